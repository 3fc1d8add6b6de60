/*
 * Lists merchant names in the shared one-text-view row layout, caching that view in a holder on
 * the row's tag. Only merchants whose confirm info equals one fixed status string show their name;
 * for every other merchant the text view is hidden, while the row itself stays in the list.
 */
package com.galrinix.aftt.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.been.MerchantBeen;

import java.util.List;

public class SalerAdapter extends BaseAdapter {

    /**
     * Null until setData runs, which makes getCount report zero.
     */
    private List<MerchantBeen> merchants = null;
    private Context context;

    public SalerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return merchants != null ? merchants.size() : 0;
    }

    public void setData(List<MerchantBeen> merchants){
        this.merchants = merchants;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SalerViewHolder holder;

        if ( convertView == null ) {

            convertView = View.inflate(context,R.layout.item_menu_layout,null);

            holder = new SalerViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.flagName);

            convertView.setTag(holder);

        } else {

            holder = (SalerViewHolder)convertView.getTag();

        }

        MerchantBeen been = merchants.get(position);

        // Both branches set visibility, so a recycled row never keeps the previous merchant's
        // shown or hidden state.
        if ( been.getConfirmInfo().equals("已认证") ) {

            holder.nameView.setText(been.getName());

            holder.nameView.setVisibility(View.VISIBLE);

        } else {

            // The previous name text is left in the view but not displayed.
            holder.nameView.setVisibility(View.GONE);

        }

        return convertView;
    }

    private class SalerViewHolder {

        TextView nameView;

    }

}
