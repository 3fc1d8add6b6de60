/*
 * Binds merchants into rows with an introduction, a coloured status label, an icon and a set of
 * action buttons. Each bind looks the row's views up again and tags the row with its Integer
 * position rather than a holder. Apply, detail, jump and row taps post Messages to the handler;
 * the QQ and album buttons start activities directly. The constructor attaches a scroll listener
 * that locks a SyncImageLoader while the list moves and, once it stops, limits that loader to the
 * visible rows and unlocks it.
 */
package com.galrinix.aftt.stock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.ui.WebAccessActivity;
import com.galrinix.aftt.stock.utils.SyncImageLoader;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.yt.log.LogUtil;

import java.util.List;

/**
 * Merchant list where at most one row, selectedPosition, shows its expanded panel; button taps are
 * sent to the handler set through setClickHandler.
 */
public class MerchantAdapter extends BaseAdapter {

    private List<MerchantBeen> merchants;

    private Activity activity;

    /**
     * Kept so loadImage can read the visible range and findViewWithTag can find rows by their
     * position tag.
     */
    private ListView listView;

    /**
     * Null until setClickHandler runs. The apply, detail, jump, more and row listeners all
     * dereference it, so it must be set before rows can be tapped.
     */
    private Handler handler = null;

    private LayoutInflater inflater;

    /**
     * -1 matches no position, so no row starts expanded.
     */
    private int selectedPosition = -1;

    public MerchantAdapter(Activity activity,ListView listView){
        this.activity = activity;
        this.listView = listView;
        imageLoader = new SyncImageLoader();
        inflater = LayoutInflater.from(activity);
        // A ListView holds a single scroll listener, so this replaces any listener set on it
        // before.
        this.listView.setOnScrollListener(scrollListener);
    }

    public void setClickHandler( Handler handler ){
        this.handler = handler;
    }

    /**
     * Only triggers a redraw. Each row's panel visibility is decided in getView by comparing its
     * position with this value.
     */
    public void setExpandedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return merchants != null ? merchants.size() : 0;

    }

    public void setData( List<MerchantBeen> merchants ){

        this.merchants = merchants;

        notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so position must be below getCount().
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on every call and never stored: all views are looked up again on
        // each bind.
        final MerchantViewHolder holder = new MerchantViewHolder();

        if ( convertView == null ) {

            convertView = View.inflate(activity, R.layout.item_merchant_layout,null);

        }

        // The boxed position lets listView.findViewWithTag(position) find this row later. A
        // recycled view has its tag overwritten with the new position, so it stops matching the
        // old one.
        convertView.setTag(Integer.valueOf(position));

        holder.applyButton = (Button)convertView.findViewById(R.id.apply);

        holder.detailButton = (Button)convertView.findViewById(R.id.detail);

        holder.typeView = (TextView)convertView.findViewById(R.id.type);

        holder.introduceView = (TextView)convertView.findViewById(R.id.introduce);

        holder.pictureView = (ImageView)convertView.findViewById(R.id.salerpicture);

        holder.qqView = (ImageView)convertView.findViewById(R.id.qq);

        holder.earthButton = (Button) convertView.findViewById(R.id.earth);

        holder.expandLayout = (LinearLayout)convertView.findViewById(R.id.expamd);

        holder.moreView = (TextView)convertView.findViewById(R.id.more);

        holder.jumpButton = (Button) convertView.findViewById(R.id.jump);

        holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.layout);

        final MerchantBeen been = merchants.get(position);

        // An empty buyer note is replaced by a fixed placeholder sentence. Either way the text is
        // the name, two spaces and the phone, then a newline and the note.
        if ( been.getBuyerKnow().equals("") ) {

            holder.introduceView.setText(been.getName() + "  " +been.getLinkPhone()+ "\n" + " 这个商家很懒，什么都没留下");

        } else {

            holder.introduceView.setText(been.getName() + "  " +been.getLinkPhone()+"\n" + been.getBuyerKnow());

        }

        holder.typeView.setText(been.getConfirmInfo());

        // Hidden on every bind; expansion is otherwise driven by taps on the row's root layout.
        holder.moreView.setVisibility(View.GONE);

        // Colours the status by its confirm-info value: one value green (#43CD80), one red
        // (#CD0000), three black. Any other value leaves the colour the reused view had before.
        if ( been.getConfirmInfo().equals("申请中") ) {

            holder.typeView.setTextColor(Color.parseColor("#43CD80"));

        } else if ( been.getConfirmInfo().equals("已认证") ) {

            holder.typeView.setTextColor(Color.parseColor("#000000"));

        } else if ( been.getConfirmInfo().equals("已拒绝") ) {

            holder.typeView.setTextColor(Color.parseColor("#CD0000"));

        } else if ( been.getConfirmInfo().equals("需认证") ) {

            holder.typeView.setTextColor(Color.parseColor("#000000"));

        } else if ( been.getConfirmInfo().equals("免认证") ) {

            holder.typeView.setTextColor(Color.parseColor("#000000"));

        }

        // The three statuses that grey out the button are the same ones coloured green, black and
        // red above; every other status enables it. Both branches set the enabled state and the
        // colour, so a recycled row never keeps the previous merchant's button state.
        if ( been.getConfirmInfo().equals("已认证") || been.getConfirmInfo().equals("已拒绝") || been.getConfirmInfo().equals("申请中") ) {

            holder.applyButton.setEnabled(false);

            holder.applyButton.setTextColor(Color.parseColor("#CDC9C9"));

        } else {

            holder.applyButton.setEnabled(true);

            holder.applyButton.setTextColor(Color.parseColor("#3fb6ec"));

        }

        // Icons load through AsyImageLoader, not the SyncImageLoader field. A missing URL or a
        // failed load both end with the ic_noupload drawable.
        if ( been.getIconUrl() != null && !been.getIconUrl().equals("")) {

            AsyImageLoader.getInstance().loadImage(been.getIconUrl(),holder.pictureView,new SimpleImageLoadingListener(){

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    holder.pictureView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_noupload));
                }

            });

        } else {

            holder.pictureView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_noupload));
        }

        // The three button messages carry this row's merchant as obj and differ only in what: 0
        // for apply, 1 for detail, 2 for jump.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                handler.obtainMessage(0,been).sendToTarget();

            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                handler.obtainMessage(1,been).sendToTarget();

            }
        });

        holder.jumpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                handler.obtainMessage(2,been).sendToTarget();

            }
        });

        holder.qqView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ( !been.getQq().equals("") ) {

                    // Builds a chat URI from the merchant's QQ number and hands it to whichever
                    // app handles the mqqwpa scheme. An empty number shows a toast instead.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ been.getQq();

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                } else {

                    Toast.makeText(activity,"该商家没有客服QQ",Toast.LENGTH_SHORT).show();

                }

            }
        });

        holder.earthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {

                // The album URL travels to WebAccessActivity under the key url. The intent is
                // built before the empty check, but it is started only for a non-empty URL,
                // followed by a slide-in-from-right transition.
                Bundle bundle = new Bundle();

                bundle.putString("url", been.getPhotoUrl());

                Intent jumpToPztActivity = new Intent(activity, WebAccessActivity.class);

                jumpToPztActivity.putExtras(bundle);

                if ( !been.getPhotoUrl().equals("") ) {

                    activity.startActivity(jumpToPztActivity);

                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    Toast.makeText(activity,"该商家没有相册",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A collapsed panel posts what 3 with the position as obj, then what 3 again with
                // arg1 = position and arg2 = INVISIBLE for the last row or VISIBLE for any other.
                // An expanded panel is hidden here without telling the handler.
                int visitble = holder.expandLayout.getVisibility();

                System.out.println("visitble == " + visitble);

                if ( visitble == View.GONE ) {

                    handler.obtainMessage(3, position).sendToTarget();
                    holder.moreView.setText("点击");

                    // Last-row check: with 10 merchants, only position 9 sends INVISIBLE as arg2.
                    if ( position == merchants.size() - 1 ) {

                        handler.obtainMessage(3,position,View.INVISIBLE).sendToTarget();

                    } else {

                        handler.obtainMessage(3,position,View.VISIBLE).sendToTarget();

                    }

                } else {

                    // Only the view is changed: selectedPosition still equals this row, so the
                    // next getView shows the panel again unless setExpandedPosition is called.
                    holder.expandLayout.setVisibility(View.GONE);
                    holder.moreView.setText("点击");
                }

            }
        });

        // Decided on every bind, so a recycled view never keeps another row's expanded panel.
        if ( position == selectedPosition ) {

            holder.expandLayout.setVisibility(View.VISIBLE);

        } else {

            holder.expandLayout.setVisibility(View.GONE);

        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same steps and messages as the more link's listener, triggered by a tap anywhere
                // on the row.
                int visitble = holder.expandLayout.getVisibility();

                System.out.println("visitble == " + visitble);

                if ( visitble == View.GONE ) {

                    handler.obtainMessage(3, position).sendToTarget();
                    holder.moreView.setText("点击");

                    if ( position == merchants.size() - 1 ) {

                        handler.obtainMessage(3,position,View.INVISIBLE).sendToTarget();

                    } else {

                        handler.obtainMessage(3,position,View.VISIBLE).sendToTarget();

                    }

                } else {

                    holder.expandLayout.setVisibility(View.GONE);
                    holder.moreView.setText("点击");
                }

            }
        });

        return convertView;
    }

    private class MerchantViewHolder{

        Button applyButton;

        Button detailButton;

        TextView typeView;

        TextView introduceView;

        ImageView pictureView;

        ImageView qqView;

        Button earthButton;

        LinearLayout expandLayout;

        TextView moreView;

        Button jumpButton;

        RelativeLayout rootLayout;

    }

    SyncImageLoader imageLoader;

    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener(){

        @Override
        public void onImageLoad(Integer t, Drawable drawable) {

            // A null result means no row on screen still carries this position tag, for example
            // because it scrolled off or was rebound, and the drawable is dropped.
            View view = listView.findViewWithTag(t);

            if (view != null) {

                ImageView imageViewByTag = (ImageView)view.findViewById(R.id.salerpicture);

                imageViewByTag.setImageDrawable(drawable);

                System.out.println(t + "drawable == " + drawable);

            }
        }

        @Override
        public void onError(Integer t) {

            MerchantBeen s = (MerchantBeen)getItem(t);

            View view = listView.findViewWithTag(s);

            if ( view != null ) {

                ImageView imageViewByTag = (ImageView)view.findViewById(R.id.salerpicture);

                imageViewByTag.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_noupload));
            }
        }

    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // A drag or a fling calls lock(). Only the idle state calls loadImage, which sets the
            // visible range and then unlocks.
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

        // The last visible position can run past the data, because header and footer rows count as
        // positions, so end is clamped. With 8 merchants and last visible position 8, end becomes
        // 7; an empty list gives -1.
        if(end >= getCount())end = getCount()-1;

        // The range is set before unlock(), so it is already in place when the loader is released.
        imageLoader.setLoadLimit(start, end);

        imageLoader.unlock();

    }

}
