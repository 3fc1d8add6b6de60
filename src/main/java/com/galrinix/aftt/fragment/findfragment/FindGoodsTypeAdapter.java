/*
 * Binds a grid of category icons and, when one is tapped, opens the second-level screen for that
 * category. addItems stores the list and sets the RecyclerView's height to fit every row of a
 * five-column grid, or hides the view when the list is empty. Each bound item view carries its
 * MainTypeModel as a tag. The click listener made in onCreateViewHolder reads it back, packs the
 * id and name under FindBusinessLevelActivity's keys, logs an analytics event and starts the
 * business or product screen, depending on mode.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.DeviceUtils;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindGoodsTypeAdapter extends RecyclerView.Adapter<FindBusinessViewHolder> {
    private List<MainTypeModel> items;
    private int mode;//0:找商家,1:找商品
    private final Fragment fragment;
    private PullToRefreshListView listView;
    private RecyclerView recyclerView;
    private BaseAdapter baseAdapter;
    private boolean enabled = true;

    public FindGoodsTypeAdapter(Fragment fragment, RecyclerView recyclerView, int mode) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.mode = mode;
    }

    public FindGoodsTypeAdapter(Fragment fragment, PullToRefreshListView listView, BaseAdapter baseAdapter, RecyclerView recyclerView, int mode) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.listView = listView;
        this.mode = mode;
        this.baseAdapter = baseAdapter;
    }

    /**
     * Replaces the list with the given one, then resizes or hides the RecyclerView to match the
     * new count.
     */
    public void addItems(List<MainTypeModel> typeModels) {
        this.items = typeModels;
        notifyDataSetChanged();
        int count = getItemCount();
        if (count > 0) {
            //判断recycleview的高度
            int row = 0;
            // row is count/5 rounded up: 10 items give 2 rows and 11 give 3.
            if (count % 5 == 0) {//5列数据
                row = count / 5;
            } else {
                row = count / 5 + 1;
            }
            // Each row is 65dp, with 5dp between rows and another 5dp added. For 2 rows that is
            // 65*2 + 5 + 5 = 140dp, converted to pixels.
            int recycleHeight = DeviceUtils.dip2px(BaseApplication.getApplication(), 65) * row + (row - 1) * DeviceUtils.dip2px(BaseApplication.getApplication(), 5) + DeviceUtils.dip2px(BaseApplication.getApplication(), 5);
            int h = DeviceUtils.dip2px(BaseApplication.getApplication(), 65) * 2 + DeviceUtils.dip2px(BaseApplication.getApplication(), 5) + DeviceUtils.dip2px(BaseApplication.getApplication(), 5);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // The height is set only when the view already has layout params.
            if (params != null) {
                params.height = recycleHeight;
                recyclerView.setLayoutParams(params);
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty or null list hides the grid entirely.
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public FindBusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(fragment.getContext(), R.layout.find_item_type_layout, null);
        FindBusinessViewHolder holder = new FindBusinessViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.find_type);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in onBindViewHolder; a view without a MainTypeModel tag does
                // nothing when clicked.
                Object o = v.getTag();
                if (o instanceof MainTypeModel) {
                    final MainTypeModel typeBean = (MainTypeModel) o;
                    Bundle bundle = new Bundle();
                    bundle.putString(FindBusinessLevelActivity.EXAMPLE_TYPE_NAME, typeBean.getType_name());
                    bundle.putLong(FindBusinessLevelActivity.EXAMPLE_TYPE_ID, typeBean.getType_id());
                    String mainTypeName = SPConfig.getMainTypeName();
                    // The analytics label joins the stored main type name, a fixed separator
                    // character and this type's name.
                    String typeName = mainTypeName + "下" + typeBean.getType_name();
                    // A mode other than 0 or 1 logs nothing and opens nothing.
                    if (mode == 0) {//找商家
                        MobclickAgent.onEvent(BaseApplication.getApplication(), "toSecondFindBusiness", FileCach.getMobStatistics(typeName));
                        fragment.startActivity(new Intent(BaseApplication.getApplication(), FindBusinessLevelActivity.class).putExtras(bundle));
                    } else if (mode == 1) {//找商品
                        MobclickAgent.onEvent(BaseApplication.getApplication(), "toSecondFindProduct", FileCach.getMobStatistics(typeName));
                        fragment.startActivity(new Intent(BaseApplication.getApplication(), FindProductLevelActivity.class).putExtras(bundle));
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FindBusinessViewHolder holder, int position) {
        MainTypeModel typeBean = items.get(position);
        // A nonzero resid means a bundled drawable. Otherwise the thumbnail is loaded
        // asynchronously, with ic_loading shown meanwhile.
        if (typeBean.getResid() != 0) {
            holder.imageView.setImageResource(typeBean.getResid());
        } else {
            AsyImageLoader.getInstance().loadImage(typeBean.getThumb(), holder.imageView, R.drawable.ic_loading);
        }
        // The click listener set in onCreateViewHolder reads this tag.
        holder.itemView.setTag(typeBean);

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
