/*
 * Shows the sub-categories of one business category as a horizontal tab strip, a ViewPager with
 * one FindBusinessLavelFragment per sub-category, and a drop-down popup listing the same names.
 * The category id and title arrive as Intent extras, and loadTypes fetches that category's
 * children. On success it puts an entry for the whole category first and hands the same list to
 * all three adapters, so index n means the same sub-category in the tabs, the pages and the popup.
 * Choosing a tab, a page or a popup row pushes that index to the other two views. Skin changes
 * restyle the top bar through applySkin.
 */
package com.galrinix.aftt.fragment.findfragment;

import de.greenrobot.event.EventBus;

import android.content.Context;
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.FindApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.FindTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.widget.FindPPCPopMenu;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FindBusinessLevelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle keys read in initViews; FindGoodsTypeAdapter puts the category name under the name
     * key as a string and the id under the id key as a long.
     */
    public static final String EXAMPLE_TYPE_ID = "example_type_id";
    public static final String EXAMPLE_TYPE_NAME = "example_type_name";
    private ViewPager viewPager;
    private TypeNameAdapter typeNameAdapter;
    private FindBusinessPagerAdapter pagerAdapter;
    private FindLevelAdapter levelAdapter;
    private RecyclerView tabRecycler;
    /**
     * Category id from the launching Intent, left at 0 when there are no extras; loadTypes sends
     * it as the request argument and also gives it to the whole-category entry it adds.
     */
    private long typeId = 0;

    private FindPPCPopMenu popMenu;

    private ImageView backButton, skinButton, expandButton;
    private RelativeLayout topBar;
    private TextView titleView;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        skinButton = (ImageView) findViewById(R.id.iv_skin_nav);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.tittle);
        Intent intent = getIntent();
        // The title stays empty unless the bundle carries a name.
        String typeName = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                typeId = bundle.getLong(EXAMPLE_TYPE_ID);
                typeName = bundle.getString(EXAMPLE_TYPE_NAME);
            }
        }
        expandButton = (ImageView) findViewById(R.id.expamd);
        expandButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tittle)).setText(typeName);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.img_modle).setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FindBusinessPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tapping a tab moves the pager and the popup highlight; the tab's own highlight follows
        // through onPageSelected below. typeNameAdapter is only assigned further down, which works
        // because this callback runs on a later click.
        levelAdapter = new FindLevelAdapter(FindBusinessLevelActivity.this, new FindLevelAdapter.SelectedCallBack() {
            @Override
            public void SelectPosition(int position) {
                viewPager.setCurrentItem(position);
                typeNameAdapter.setSelectedPosition(position);
            }
        });

        tabRecycler = (RecyclerView) findViewById(R.id.mRecyclerView);
        tabRecycler.setAdapter(levelAdapter);
        tabRecycler.setItemAnimator(new DefaultItemAnimator());
        tabRecycler.setHasFixedSize(true);
        // A horizontal linear layout makes the tab strip scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getApplication(), LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages and tabs are built from the same list, and the bound check stops an index
                // outside the tab list from being marked as selected.
                if (levelAdapter != null && position < levelAdapter.getItemCount()) {
                    levelAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The popup shows the same list as the tabs, so a row position is also a page and tab
        // index.
        popMenu = new FindPPCPopMenu(this);
        typeNameAdapter = new TypeNameAdapter(this);
        popMenu.setFindTypeAdapter(typeNameAdapter);
        popMenu.setFindOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves all three views to the chosen index, then closes the popup, which triggers
                // the dismiss listener below.
                tabRecycler.smoothScrollToPosition(position);
                viewPager.setCurrentItem(position);
                levelAdapter.setSelectedPosition(position);
                typeNameAdapter.setSelectedPosition(position);
                popMenu.dismiss();
            }
        });
        // Reverses what onClick does when the popup opens: it restores the white background, shows
        // the tab strip again and turns the arrow back down.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.expamd).setBackgroundColor(getResources().getColor(R.color.white));
                tabRecycler.setVisibility(View.VISIBLE);
                expandButton.setImageResource(R.drawable.ic_find_down_arraw);
            }
        });
        // The request runs asynchronously, so all three adapters report zero items until onSuccess
        // fills them.
        loadTypes();

        //如果已经换好了皮肤要换好皮肤
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    private void applySkin(String path) {
        // Passes the skin path and the views to restyle to FileCach.changeSkinMethod.
        FileCach.changeSkinMethod(path, topBar, skinButton, backButton, titleView);
    }

    private void loadTypes() {
        // Both failure callbacks only show a toast, so the tab strip, pager and popup stay empty.
        new FindApi(null).list(typeId, new RequestCallback<FindTypeBean>() {
            @Override
            public void onAPIException(ErrorBean errorBean) {
                showToast(errorBean.getMessage());
            }

            @Override
            public void allTaskFinish() {

            }

            @Override
            public void onException(String des) {
                showToast(des);
            }

            @Override
            public void onSuccess(List<FindTypeBean> list) {
                // A synthetic first entry carrying typeId itself, so page 0 covers the whole
                // category. For example, three children from the server become four tabs, with
                // child k at index k+1.
                FindTypeBean location = new FindTypeBean();
                location.setType_name("全部");
                location.setType_id(typeId);
                list.add(0, location);
                // The same list object goes to all three adapters, which keeps their indices
                // aligned.
                levelAdapter.setItems(list);
                pagerAdapter.setTypes(list);
                typeNameAdapter.setItems(list);
            }
        });

    }

    /**
     * Backs the popup list and keeps the activity only through a WeakReference; getView
     * dereferences it for inflation and colours.
     */
    private static class TypeNameAdapter extends BaseAdapter {
        private int selectedIndex = 0;
        private WeakReference<FindBusinessLevelActivity> activityRef;
        private List<FindTypeBean> items;

        public TypeNameAdapter(FindBusinessLevelActivity activity) {
            activityRef = new WeakReference<FindBusinessLevelActivity>(activity);
        }

        /**
         * Selecting the index that is already selected does nothing, so no needless redraw.
         */
        public void setSelectedPosition(int position) {
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        }

        /**
         * Stores the caller's list reference as given.
         */
        public void setItems(List<FindTypeBean> typeBeen) {
            items = typeBeen;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its TextView in the view tag, so findViewById runs only when a
            // new row is inflated.
            TypeNameHolder nameHolder;
            if (convertView == null) {
                nameHolder = new TypeNameHolder();
                convertView = View.inflate(activityRef.get(), R.layout.item_find_type_layout, null);
                nameHolder.nameView = (TextView) convertView.findViewById(R.id.typename);
                convertView.setTag(nameHolder);
            } else {
                nameHolder = (TypeNameHolder) convertView.getTag();
            }
            FindTypeBean bean = items.get(position);
            // The selected row gets color_ffb21d and the others get color_666666; both branches
            // set the same name text.
            if (position == selectedIndex) {
                nameHolder.nameView.setTextColor(activityRef.get().getResources().getColor(R.color.color_ffb21d));
                nameHolder.nameView.setText(bean.getType_name());
            } else {
                nameHolder.nameView.setTextColor(activityRef.get().getResources().getColor(R.color.color_666666));
                nameHolder.nameView.setText(bean.getType_name());
            }
            return convertView;
        }

        private static class TypeNameHolder {
            TextView nameView;
        }
    }

    /**
     * Adapter for the tab strip. The adapter itself is the click listener for every item, and it
     * reads the position back from the view tag.
     */
    private static class FindLevelAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<FindTypeBean> items;
        private int selectedIndex = 0;
        private Context context;
        private SelectedCallBack callback;

        public FindLevelAdapter(Context context, SelectedCallBack callback) {
            this.context = context;
            this.callback = callback;
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_find_lavel_layout, null);
            // One shared listener for all items; the position it needs comes from the tag that
            // bindTabHolder sets on each bind.
            itemView.setOnClickListener(this);
            return new TabViewHolder(itemView);
        }

        public void setSelectedPosition(int position) {
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        }

        public void bindTabHolder(TabViewHolder holder, int position) {
            // The tag is rewritten on every bind, so a recycled view reports its current position
            // to onClick.
            holder.itemView.setTag(position);
            FindTypeBean typeBean = items.get(position);
            holder.nameView.setText(typeBean.getType_name());
            // The selected tab gets darker text and a visible underline. Other tabs use INVISIBLE
            // rather than GONE, so the underline still takes up space and the item size does not
            // change.
            if (position == selectedIndex) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_252525));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.lineView.setVisibility(View.INVISIBLE);
            }
        }

        public void setItems(List<FindTypeBean> typeBeen) {
            items = typeBeen;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabHolder((TabViewHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Views without an Integer tag are ignored.
            if (object instanceof Integer) {
                Integer position = ((Integer) object).intValue();
                if (callback != null)
                    callback.SelectPosition(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        public interface SelectedCallBack {
            void SelectPosition(int position);
        }

        public final class TabViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView lineView;

            public TabViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                lineView = (ImageView) itemView.findViewById(R.id.line);
            }
        }
    }

    /**
     * Holds one fragment per sub-category, and getItem returns them by page index.
     */
    private class FindBusinessPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FindBusinessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates one FindBusinessLavelFragment per entry, in list order, from its type id, so
         * page n matches tab n. The list is created on the first call only.
         */
        public void setTypes(List<FindTypeBean> items) {
            if (fragments == null) {
                fragments = new ArrayList<Fragment>();
            }
            if (items != null) {
                for (FindTypeBean typeBean : items) {
                    FindBusinessLavelFragment fragment = FindBusinessLavelFragment.newInstance(typeBean.getType_id());
                    fragments.add(fragment);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setTypes has added fragments.
            return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an index outside the list.
            return fragments != null && fragments.size() > 0 && position < fragments.size() ? fragments.get(position) : null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.expamd:
                // Opening the popup hides the tab strip, shades the arrow's background and turns
                // the arrow up; the dismiss listener set in initViews undoes all three.
                popMenu.show(expandButton);
                findViewById(R.id.expamd).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                tabRecycler.setVisibility(View.GONE);
                expandButton.setImageResource(R.drawable.ic_find_up_arraw);

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_findbusinesslevel);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //换肤事件接收
    public void onEventMainThread(SkinChangeEvent event) {
        // Restyles the same views as at start-up, using the skin location carried by the event.
        applySkin(event.getSkinUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent's onPause and onResume calls are made as a pair, so the analytics library
        // can track this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
