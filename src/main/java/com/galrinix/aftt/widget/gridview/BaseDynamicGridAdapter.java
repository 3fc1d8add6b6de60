/*
 * The adapter behind a DynamicGridView: it keeps the items in display order, tells the grid how
 * many columns to lay out, and moves an item when the grid reports a drag. Subclasses supply
 * getView.
 */
package com.galrinix.aftt.widget.gridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final int mColumnCount;
    private final List<Object> mItems = new ArrayList<Object>();

    /**
     * The context is not kept; subclasses inflate their rows from the grid they are shown in.
     */
    public BaseDynamicGridAdapter(Context context, int columnCount) {
        mColumnCount = columnCount;
    }

    public void add(Object item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public void set(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The items in their current order, as the user arranged them.
     */
    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns null for a position outside the list.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int getColumnCount() {
        return mColumnCount;
    }

    /**
     * Moves the item at from to position to; the items between shift by one.
     */
    void reorder(int from, int to) {
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
