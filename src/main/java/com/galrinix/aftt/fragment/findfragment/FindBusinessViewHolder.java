/*
 * ViewHolder for FindGoodsTypeAdapter; onCreateViewHolder fills in imageView after construction.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class FindBusinessViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    public FindBusinessViewHolder(View v)
    {
        super(v);
    }
}
