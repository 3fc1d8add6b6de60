/*
 * Binds stock models into rows showing the product number, name and colour as HTML, a picture and
 * one small view per size with its quantity. Each row is tagged with its Integer position, and the
 * SyncImageLoader callbacks use that tag with findViewWithTag to update only a row that still
 * shows that position. loadImage and the scrollListener field limit loading to the visible range
 * and lock the loader during scrolling; the constructor does not register that listener on the
 * list. Taps on a row's jump area go to the handler given through setJumpHandler.
 */
package com.galrinix.aftt.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.bean.SizeBean;
import com.galrinix.aftt.model.StockModel;
import com.galrinix.aftt.stock.utils.SyncImageLoader;
import com.yt.log.LogUtil;

import java.util.List;
import java.util.Vector;

public class NewStockAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced as a whole by setData; null means zero rows.
     */
    private Vector<StockModel> stocks;

    private final ListView listView;
    private Context context;
    private Handler jumpHandler = null;

    public NewStockAdapter(Context context,ListView listView) {

        inflater = LayoutInflater.from(context);

        this.context = context;

        imageLoader = new SyncImageLoader();

        this.listView = listView;

    }

    public void setJumpHandler( Handler handler ) {

        jumpHandler = handler;

    }

    @Override
    public int getCount() {
        return stocks != null ? stocks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Both branches yield stocks.get(position), so a null entry comes back as null.
        return stocks.get(position) != null ? stocks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position , View convertView, ViewGroup parent) {

        // A fresh holder on every call: the tag carries the position for the image callbacks, not
        // a holder.
        StockViewHolder holder = new StockViewHolder();

        if ( convertView == null ) {

            convertView = inflater.inflate(R.layout.newstock_item_layout, null);

        }

        // Autoboxed position. onImageLoad looks the row up by an equal Integer, so a recycled view
        // rebound to another position stops matching the old request.
        convertView.setTag(position);

        holder.sizeLayout = (LinearLayout)convertView.findViewById(R.id.layout);

        holder.nameView = (TextView)convertView.findViewById(R.id.name);

        holder.pictureView = (ImageView)convertView.findViewById(R.id.picture);

        holder.pictureView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        holder.jumpView = (RelativeLayout)convertView.findViewById(R.id.jump);

        StockModel model = stocks.get(position);

        // Number and name in black, colour name in #5CACEE, each separated by two &nbsp entities.
        holder.nameView.setText(Html.fromHtml("<font color=\"#000000\">" + model.getProductNo() + "</font>" + "&nbsp&nbsp<font color=\"#000000\">" + model.getProductName() + "</font>"
                                              + "&nbsp&nbsp<font color=\"#5CACEE\">" + model.getColorName() + "</font>"));

        holder.pictureView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if ( !model.getImageUrl().equals("") ) {

            // Clears the drawable so a recycled view does not show the previous row's picture
            // before the loader's callback arrives.
            holder.pictureView.setImageDrawable(null);

            // The request is keyed by position, and its result arrives through imageLoadListener.
            imageLoader.loadImage(position, model.getImageUrl() , imageLoadListener);

        } else {

            holder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_noupload));

        }

        holder.jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( jumpHandler != null ) {
                    // The message what is the row position; taps before setJumpHandler is called are
                    // ignored.
                    jumpHandler.obtainMessage(position).sendToTarget();
                }
            }
        });

        List<SizeBean> sizes = model.getSizeList();

        // Size views are rebuilt on every bind. removeAllViews drops the previous row's views,
        // then one size_item_layout is inflated per entry, so three sizes give three child views.
        holder.sizeLayout.removeAllViews();

        for ( int i = 0;i < sizes.size();i++ ) {

            SizeBean sizeBean = sizes.get(i);

            View v = View.inflate(context, R.layout.size_item_layout,null);

            ((TextView)v.findViewById(R.id.size)).setText(sizeBean.getName());

            ((TextView)v.findViewById(R.id.quilte)).setText(sizeBean.getQuality()+"");

            holder.sizeLayout.addView(v);

        }

        return convertView;
    }

    private class StockViewHolder{

        TextView nameView;
        ImageView pictureView;
        LinearLayout sizeLayout;
        RelativeLayout jumpView;

    }

    SyncImageLoader imageLoader;

    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener(){

        @Override
        public void onImageLoad(Integer t, Drawable drawable) {

            // A null view means no row on screen is still tagged with this position, and the
            // drawable is dropped.
            View view = listView.findViewWithTag(t);

            if ( view != null ) {

                ImageView imageViewByTag = (ImageView)view.findViewById(R.id.picture);

                imageViewByTag.setImageDrawable(drawable);

            }

        }

        @Override
        public void onError(Integer t) {

            StockModel s = (StockModel)getItem(t);

            // Same lookup as onImageLoad: a failed load shows ic_noupload only if the row is still
            // on screen with this position.
            View view = listView.findViewWithTag(t);

            if ( view != null ) {

                ImageView imageViewByTag = (ImageView)view.findViewById(R.id.picture);

                imageViewByTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_noupload));
            }
        }

    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // A drag or a fling calls lock(); only the idle state calls loadImage to set the range
            // and unlock.
            switch(scrollState){

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                    LogUtil.e(NewStockAdapter.class.getName(), "SCROLL_STATE_IDLE");
                    loadImage();
                }break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                    LogUtil.e(NewStockAdapter.class.getName(), "SCROLL_STATE_FLING");
                    imageLoader.lock();
                }break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                    imageLoader.lock();
                }break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

        }
    };

    public void loadImage(){

        int start = listView.getFirstVisiblePosition();

        int end = listView.getLastVisiblePosition();

        // Clamps a last visible position that runs past the data, for example from a footer row.
        // With 6 stocks and last visible position 6, end becomes 5.
        if(end >= getCount())end = getCount()-1;

        imageLoader.setLoadLimit(start, end);

        imageLoader.unlock();

    }

    public void setData ( Vector<StockModel> stocks ) {

        // Keeps the caller's Vector reference and redraws; image requests already made still refer
        // to row positions.
        this.stocks = stocks;

        notifyDataSetChanged();

    }

}
