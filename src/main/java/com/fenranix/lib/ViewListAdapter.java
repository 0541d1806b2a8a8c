/*
 * List adapter that shows views built by the caller as rows, in the order they were added.
 */
package com.fenranix.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over ready-made views, one row per added view.
 */
public class ViewListAdapter extends BaseAdapter {
    /**
     * Each row is the stored view object itself, and positions index straight into this list.
     */
    private final List<View> items = new ArrayList<View>();

    public void addItem(View view) {
        items.add(view);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the stored view is returned, so rows are never recycled.
        return items.get(position);
    }
}
