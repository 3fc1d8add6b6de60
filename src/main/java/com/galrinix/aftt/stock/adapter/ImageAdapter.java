/*
 * Shows products as picture-and-name cells for a scrolling widget that never reaches an end. A
 * non-empty list reports Integer.MAX_VALUE items, and getItem and getView fold each position back
 * onto the list. A picture with a URL is loaded through the shared ImageLoader instance; an empty
 * URL shows a bundled placeholder. Each cell also gets a background resource read from the theme
 * in the constructor.
 */
package com.galrinix.aftt.stock.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.been.ProductBeen;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private ArrayList<ProductBeen> products;

    private Context context;

    /**
     * Resource id from the first attribute of the HelloGrallery styleable, or 0 when the theme
     * does not set it. It is applied as every picture's background, and a value of 0 clears the
     * background.
     */
    private int backgroundRes;

    public ImageAdapter(Context context,ArrayList<ProductBeen> pros) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.HelloGrallery);
        backgroundRes = typedArray.getResourceId(0, 0);
        // recycle hands the TypedArray back to the framework, so it must come after the last read
        // from it.
        typedArray.recycle();
        this.products = pros;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // An empty list reports 0 items. Any other size reports Integer.MAX_VALUE so the widget
        // can scroll without end, and positions wrap back onto the real list.
        return products.size() == 0 ? products.size() : Integer.MAX_VALUE;
    }

    public void setData( ArrayList<ProductBeen> products ){

        this.products = products;

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        System.out.println("arg0 == " + position);

        // Wraps an unbounded position back into range. With 5 products, position 12 gives n = 2
        // and index 12 - 2*5 = 2, the same as 12 % 5.
        int n = position / products.size();

        ProductBeen image = products.get(position - n * products.size());

        return image;
    }

    @Override
    public long getItemId(int position) {

        // Subtracts the size only once, so this matches the wrapped index only for positions below
        // twice the size. With 5 products, position 7 gives 2, but position 12 gives 7.
        if ( position >= products.size() ) {

            return position - products.size();

        } else {

            return position;

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;

        if ( convertView == null ) {

            convertView = View.inflate(context, R.layout.picture_item_layout,null);

            holder = new ImageViewHolder();

            holder.pictureView = (ImageView)convertView.findViewById(R.id.picture);

            holder.textView = (TextView)convertView.findViewById(R.id.text);

            convertView.setTag(holder);

        } else {

            holder = (ImageViewHolder)convertView.getTag();

        }

        ProductBeen product;

        if ( products.size() != 0 ) {

            // Same wrap as getItem: with 5 products, position 12 shows product 2.
            product = products.get(position % products.size());

        } else {

            product = products.get(products.size());

        }

        // An empty URL never reaches the image loader and shows the bundled no-upload drawable
        // instead.
        if ( !product.getImageUrl().equals("") ) {

            ImageLoader.getInstance().displayImage(product.getImageUrl(),holder.pictureView);

        } else {

            holder.pictureView.setImageResource(R.drawable.ic_noupload);

        }

        holder.textView.setText(product.getProductName());

        // Scale type and background are set on every bind, so recycled cells get them as well.
        holder.pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.pictureView.setBackgroundResource(backgroundRes);
        return convertView;
    }

    private class ImageViewHolder{

        ImageView pictureView;

        TextView textView;

    }

}
