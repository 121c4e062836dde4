/*
 * Supplies the drawer's text rows from a list the caller owns, and marks at most one row as
 * activated, rebinding every visible row when that choice changes.
 */
package com.melteto.starlike.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drawer menu rows, one per title. The row given to setViewSelected is shown activated.
 */
public class MenuAdapter extends BaseAdapter {
    private final ArrayList<String> mTitles;
    /**
     * -1 matches no position, so no row is activated until setViewSelected is called; an
     * out-of-range position likewise activates nothing.
     */
    private int selectedPosition = -1;

    public MenuAdapter(ArrayList<String> titles) {
        mTitles = titles;
    }

    public void setViewSelected(int position) {
        selectedPosition = position;
        // Needed so the visible rows rebind and the previously selected row loses its activated
        // state.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        // The platform's activated list row layout is a single TextView, which is why a new or
        // recycled row can be cast directly.
        TextView title = (TextView) convertView;
        title.setText(mTitles.get(position));
        title.setActivated(position == selectedPosition);
        return convertView;
    }
}
