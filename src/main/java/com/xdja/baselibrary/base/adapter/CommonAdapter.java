/*
 * Base ListView adapter: each new row is inflated once from getLayoutResId, a ViewHolder is stored
 * in its tag and reused when the row is recycled, and onBindView gets the holder and the item for
 * every position shown. Subclasses fill listData themselves.
 */
package com.xdja.baselibrary.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over listData (null means no rows): each row is inflated from getLayoutResId()
 * and bound by onBindView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> listData;

    public CommonAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this does not check for null, so it must only be called while getCount
        // is above zero.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled row and its holder now show a different
        // position.
        holder.position = position;
        onBindView(holder, getItem(position));
        return convertView;
    }

    public abstract int getLayoutResId();

    public abstract void onBindView(ViewHolder viewHolder, T item);
}
