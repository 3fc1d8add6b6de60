/*
 * Shows the user's attentions as two swipeable pages, one for businesses and one for goods types,
 * with a horizontal tab strip above them. The tab strip and the ViewPager track each other both
 * ways: a tab tap sets the pager page, and a page change moves the tab highlight. Both adapters
 * hold the activity through weak references. A saved skin is applied to the top bar at start, and
 * a skin-change event applies a new one.
 */
package com.galrinix.aftt;

import de.greenrobot.event.EventBus;

import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.fragment.attentions.AttentionBusinessFragment;
import com.galrinix.aftt.fragment.attentions.AttentionGoodsTypeFragment;
import com.galrinix.aftt.utils.DeviceUtils;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttentionsListActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RecyclerView tabsView;
    private ImageView skinNavView;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout topLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * The tab adapter takes the pager adapter, so both are built before either is attached; the
     * tab strip scrolls horizontally and has fixed size.
     */
    private void initViews() {
        skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);

        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btn_add_more).setOnClickListener(this);
        tabsView = (RecyclerView) findViewById(R.id.rv_tabs);
        tabsView.setLayoutManager(new LinearLayoutManager(BaseApplication.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        tabsView.setItemAnimator(new DefaultItemAnimator());
        tabsView.setHasFixedSize(true);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        tabAdapter = new TabAdapter(this, pagerAdapter);
        tabsView.setAdapter(tabAdapter);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page is swiped rather than tapped.
                if (tabAdapter != null) {
                    tabAdapter.setSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A skin is applied only when a skin path has been saved; otherwise the layout's default
        // look stays.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    private void applySkin(String path) {
        // Passes the top bar views to FileCach.changeSkinMethod together with the skin path.
        FileCach.changeSkinMethod(path, topLayout, skinNavView, backButton, titleView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back: // 返回
                finish();
                break;
            case R.id.btn_add_more: // 添加关注: businesses on the first tab, goods types on the second
                startActivity(new Intent(this, viewPager.getCurrentItem() == 0
                        ? AddBusinessAttentionActivity.class : AddGoodsTypesAttentionActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_attentions);
        initViews();
    }

    /**
     * Handler in the EventBus main-thread naming style; it logs the new navigation image path and
     * applies the skin from the event's URL.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        Log.e("tag", event.getSkinUrl() + "/navigation_bg.png");
        applySkin(event.getSkinUrl());
    }

    private static final class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View dividerView;

        public TabViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dividerView = itemView.findViewById(R.id.divider_footer);
        }
    }

    /**
     * Tab position i selects pager page i, so the title array has to follow the order of the
     * pager's fragments.
     */
    private static final class TabAdapter extends RecyclerView.Adapter
            implements View.OnClickListener {

        private final WeakReference<AttentionsListActivity> activityRef;
        private final WeakReference<TabPagerAdapter> pagerRef;

        /**
         * Colors are parsed once and shared by every instance: one for the selected tab text and
         * one for the other tabs.
         */
        private static final int selectedColor = Color.parseColor("#ffb21d");
        private static final int normalColor = Color.parseColor("#7d7d7d");
        private final int itemWidth;
        private final String[] titles;
        private int selectedIndex = 0;

        public TabAdapter(AttentionsListActivity activity, TabPagerAdapter pagerAdapter) {
            activityRef = new WeakReference<>(activity);
            pagerRef = new WeakReference<>(pagerAdapter);
            // Shift by one halves the screen width, e.g. 1080 px gives 540 px tabs, so two tabs
            // fill the strip.
            itemWidth = (DeviceUtils.getScreenWidth(BaseApplication.getApplication()) >> 1);
            titles = BaseApplication.getApplication().getResources().getStringArray(R.array.attention_title_array);
        }

        public TabViewHolder createTabView(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_main_tab, parent, false);
            convertView.setOnClickListener(this);
            return new TabViewHolder(convertView);
        }

        /**
         * Redraws every tab only when the index really changes, so a repeat selection costs
         * nothing.
         */
        public void setSelectedIndex(int index) {
            if (index != selectedIndex) {
                this.selectedIndex = index;
                notifyDataSetChanged();
            }
        }

        public void bindTab(TabViewHolder holder, int position) {
            // The position goes into the tag so onClick knows which page to show.
            holder.itemView.setTag(position);
            ((LinearLayout.LayoutParams) holder.nameView.getLayoutParams()).width = itemWidth;
            holder.nameView.setText(titles[position]);
            // Both branches use the same text size; only the color and the visibility of the
            // divider underline mark the selected tab.
            if (position == selectedIndex) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                holder.nameView.setTextColor(selectedColor);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                holder.nameView.setTextColor(normalColor);
                // INVISIBLE rather than GONE keeps the row height the same whether or not the tab
                // is selected.
                holder.dividerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTab((TabViewHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            // Does nothing if the activity has been collected or the tag is not an index.
            if (v.getTag() instanceof Integer && activityRef != null && activityRef.get() != null) {
                AttentionsListActivity activity = activityRef.get();
                if (activity.viewPager != null) {
                    Integer index = (Integer) v.getTag();
                    // Changing the page fires onPageSelected, which moves the highlight, so the
                    // click handler does not set it itself.
                    activity.viewPager.setCurrentItem(index);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabView(parent, viewType);
        }
    }

    /**
     * Both fragments are created once in the constructor and kept in a list, business first and
     * goods type second, which fixes the page order.
     */
    private static final class TabPagerAdapter extends FragmentPagerAdapter {

        private final WeakReference<AttentionsListActivity> activityRef;
        private AttentionGoodsTypeFragment goodsTypeFragment;
        private AttentionBusinessFragment businessFragment;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, AttentionsListActivity activity) {
            super(fm);
            activityRef = new WeakReference<>(activity);
            goodsTypeFragment = AttentionGoodsTypeFragment.newInstance();
            businessFragment = AttentionBusinessFragment.newInstance();
            fragments = new ArrayList<>();
            fragments.add(businessFragment);
            fragments.add(goodsTypeFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for positions past the list.
            return fragments == null || position >= fragments.size() ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Set in initViews and read by the page-change listener.
     */
    private TabAdapter tabAdapter;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
