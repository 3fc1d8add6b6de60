package com.galrinix.aftt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 通用 Adapter: subclasses bind one item in convert. The adapter shows the list it
 * is given (not a copy), so removeSelect(int) also removes the row from the caller's list. It
 * also keeps a set of selected items for check lists (addSelect, getSelects, setCheckAll ...).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    private final List<T> selects = new ArrayList<T>();

    /**
     * @param datas may be null, which shows an empty list
     */
    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Shows items (null shows an empty list) and refreshes.
     */
    public void setItems(List<T> items) {
        mDatas = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter; the list handed in earlier is left untouched.
     */
    public void clearItems() {
        mDatas = new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Removes the row at position (ignored when out of range) and refreshes.
     */
    public void removeSelect(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        T item = mDatas.remove(position);
        selects.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Marks item as selected; an item already selected is not added twice.
     */
    public void addSelect(T item) {
        if (!selects.contains(item)) {
            selects.add(item);
        }
    }

    /**
     * Unmarks item.
     */
    public void removeSelect(T item) {
        selects.remove(item);
    }

    /**
     * The selected items, in the order they were selected.
     */
    public List<T> getSelects() {
        return selects;
    }

    /**
     * Selects every item and refreshes.
     */
    public void setCheckAll() {
        selects.clear();
        for (T item : mDatas) {
            if (!selects.contains(item)) {
                selects.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the selection and refreshes.
     */
    public void setUnCheckAll() {
        selects.clear();
        notifyDataSetChanged();
    }
}
