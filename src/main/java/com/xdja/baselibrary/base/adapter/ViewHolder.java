/*
 * Caches a row's child views by id in a SparseArray, so each findViewById runs once per row;
 * CommonAdapter updates position on every bind.
 */
package com.xdja.baselibrary.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of one row of a CommonAdapter and the position it shows.
 */
public class ViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();
    int position;

    ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException in the
        // caller.
        return (V) view;
    }

    public int getPosition() {
        return position;
    }
}
