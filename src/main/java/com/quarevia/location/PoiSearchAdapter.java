/*
 * Binds point-of-interest search results to list rows, showing each item's title and snippet. A
 * row shows a checked radio button only when its item is the very object held in
 * LocationActivity.selectedItem, and the last row swaps which of two bottom separators is visible.
 */
package com.quarevia.location;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.xdja.baselibrary.base.adapter.CommonAdapter;
import com.xdja.baselibrary.base.adapter.ViewHolder;

import java.util.List;

/**
 * LocationActivity下方列表的适配器<br>
 * 项目名：朋友圈<br>
 */
public class PoiSearchAdapter extends CommonAdapter<PoiItem> {

    public PoiSearchAdapter(Context mContext) {
        super(mContext);
    }

    public PoiSearchAdapter(Context mContext, List<PoiItem> listData) {
        super(mContext);
        // Holds the caller's list itself, so later changes to that list appear on later binds.
        this.listData = listData;
    }

    /**
     * Only swaps the list; nothing here refreshes the views.
     */
    public void setData(List<PoiItem> data) {
        this.listData = data;
    }

    @Override
    public void onBindView(ViewHolder viewHolder, PoiItem poiItem) {
        TextView addressTv = viewHolder.getView(R.id.address);
        TextView titleTv = viewHolder.getView(R.id.title);

        RadioButton radioButton = viewHolder.getView(R.id.radioBtn);
        View bottomLine1 = viewHolder.getView(R.id.bottom_line1);
        View bottomLine2 = viewHolder.getView(R.id.bottom_line2);

        titleTv.setText(poiItem.getTitle());
        addressTv.setText(poiItem.getSnippet());
        // Compared by reference, so an equal but separate PoiItem is not marked.
        if (poiItem == LocationActivity.selectedItem) {
            radioButton.setChecked(true);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            radioButton.setChecked(false);
            radioButton.setVisibility(View.GONE);
        }
        // With 5 items, position 4 hides bottom_line1 and shows bottom_line2; positions 0 to 3 do
        // the reverse.
        bottomLine1.setVisibility(viewHolder.getPosition()==listData.size()-1?View.GONE:View.VISIBLE);
        bottomLine2.setVisibility(viewHolder.getPosition()==listData.size()-1?View.VISIBLE:View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moments_location_item_layout;
    }
}
