/*
 * Fills a list with fixed labels from a string-array resource, one row per entry. It shares the
 * row layout and flagName text view with the category and seller lists, and caches that text view
 * in a holder on each row's tag.
 */
package com.galrinix.aftt.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinix.aftt.R;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setFlagNames runs. getCount reads its length, so setFlagNames must be called
     * before the adapter is attached to a list.
     */
    private String[] flagNames;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return flagNames.length;
    }

    public void setFlagNames( int arrayResId ){
        // Loads the whole array in one read; each entry becomes one row, in array order.
        flagNames = context.getResources().getStringArray(arrayResId);

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return flagNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;

        if ( convertView == null ) {

            convertView = View.inflate(context,R.layout.item_menu_layout,null);

            holder = new MenuViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.flagName);

            convertView.setTag(holder);

        } else {

            holder = (MenuViewHolder)convertView.getTag();

        }

        // Row text comes straight from the array index, which matches the item position.
        holder.nameView.setText(flagNames[position]);

        return convertView;
    }

    private class MenuViewHolder {

        TextView nameView;

    }

}
