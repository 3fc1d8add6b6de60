/*
 * Backs a list widget with product categories, binding each category's name into a row view that
 * is reused when the list recycles it. The row's text view is found once at inflation and cached
 * in a holder on the view's tag, so later binds only set the text.
 */
package com.galrinix.aftt.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.bean.ProductCategoryBean;

import java.util.ArrayList;

/**
 * List adapter showing one category name per row; rows stay empty until setData supplies a list.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData runs. In that state getCount reports zero, so the list asks for no rows.
     */
    private ArrayList<ProductCategoryBean> categories = null;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Stores the caller's list reference as it is, then tells the attached list to rebuild its
     * rows from it.
     */
    public void setData( ArrayList<ProductCategoryBean> categories ){
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so position must be below getCount().
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryViewHolder holder;

        if ( convertView == null ) {

            convertView = View.inflate(context,R.layout.item_menu_layout,null);

            holder = new CategoryViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.flagName);

            // The holder kept on the tag lets a recycled row skip findViewById when it is bound
            // again.
            convertView.setTag(holder);

        } else {

            // Every inflation above sets a holder as the tag, so a view handed back for reuse
            // carries one.
            holder = (CategoryViewHolder)convertView.getTag();

        }

        // Set on every bind, so a recycled row drops the previous category's name.
        ProductCategoryBean bean = categories.get(position);

        holder.nameView.setText(bean.getName());

        return convertView;
    }

    private class CategoryViewHolder {

        TextView nameView;

    }

}
