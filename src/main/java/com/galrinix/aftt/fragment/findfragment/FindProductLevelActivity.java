/*
 * Shows the subtypes of one parent type in three linked views: a horizontal tab strip, a swipeable
 * pager with one page per subtype, and a drop-down menu that lists the same subtypes. The parent
 * id and title arrive as intent extras. loadTypes fetches the subtypes, puts one extra entry in
 * front and hands that same list to all three adapters, so position n names the same type in the
 * tab strip, the pager and the menu. A choice made in any of the three moves the pager and updates
 * the highlight in the other two. The skin is applied once at start from the stored path and again
 * each time a SkinChangeEvent arrives.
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
import android.util.Log;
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

public class FindProductLevelActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView levelRecycler;
    private FindLevelAdapter levelAdapter;

    private ViewPager viewPager;
    private LevelPagerAdapter pagerAdapter;

    private FindPPCPopMenu popMenu;   //类别下拉选项框
    private FindTypeMenuAdapter typeMenuAdapter;
    private RelativeLayout topBar;
    private TextView titleView;
    private ImageView backButton;
    private ImageView expandButton;
    private ImageView skinNavImage;
    /**
     * Parent type id read from the extras. It stays 0 when no extras are passed, and it is used
     * both as the key of the subtype request and as the id of the entry put in front of the list.
     */
    private long exampleTypeId = 0;
    private boolean pendingFlag = false;
    /**
     * Extra keys that callers must use when they start this activity. The id is read as a long and
     * the name as a string.
     */
    public static final String EXAMPLE_TYPE_ID = "example_type_id";
    public static final String EXAMPLE_TYPE_NAME = "example_type_name";

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        skinNavImage = (ImageView) findViewById(R.id.iv_skin_nav);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.tittle);
        Intent intent = getIntent();
        String exampleTypeName = "";

        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // getLong returns 0 when the key is absent, so a caller that leaves out the id
                // makes the screen request type 0.
                exampleTypeId = bundle.getLong(EXAMPLE_TYPE_ID);
                exampleTypeName = bundle.getString(EXAMPLE_TYPE_NAME);
            }
        }

        expandButton = (ImageView) findViewById(R.id.expamd);
        expandButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tittle)).setText(exampleTypeName);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new LevelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab taps arrive here with the tapped position, and the pager and menu follow it.
        // typeMenuAdapter is assigned further down, which works because this callback only runs on
        // a tap, after initViews has returned.
        levelAdapter = new FindLevelAdapter(this, new FindLevelAdapter.SelectedCallBack() {
            @Override
            public void SelectPosition(int position) {
                FindProductLevelActivity.this.viewPager.setCurrentItem(position);
                typeMenuAdapter.setSelectedIndex(position);
            }
        });
        levelRecycler = (RecyclerView) findViewById(R.id.mRecyclerView);

        levelRecycler.setAdapter(levelAdapter);
        levelRecycler.setItemAnimator(new DefaultItemAnimator());
        levelRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseApplication.getApplication(), LinearLayoutManager.HORIZONTAL, false);   //设置水平滚动
        levelRecycler.setLayoutManager(mLayoutManager);

        // The pager is where every selection ends up: swipes, tab taps and menu picks all change
        // the current page, and this listener then moves the tab and menu highlights to match.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Skips the update when the page index is past the end of the tab list, for
                // example while the tab adapter still reports 0 items.
                if (null != levelAdapter && arg0 < levelAdapter.getItemCount()) {
                    levelAdapter.setSelectedIndex(arg0);
                    typeMenuAdapter.setSelectedIndex(arg0);
                }
            }
        });

        // The popup gets its own adapter over the same list that loadTypes fills later. The
        // listeners set below run only after user input, so they can use every field assigned in
        // this method.
        popMenu = new FindPPCPopMenu(this);
        typeMenuAdapter = new FindTypeMenuAdapter(this);
        popMenu.setFindTypeAdapter(typeMenuAdapter);


        popMenu.setFindOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A menu pick sets all three views directly and then closes the popup.
                // smoothScrollToPosition brings the chosen tab into view, because the strip
                // becomes visible again once the dismiss listener runs.
                levelRecycler.smoothScrollToPosition(position);
                viewPager.setCurrentItem(position);
                levelAdapter.setSelectedIndex(position);
                typeMenuAdapter.setSelectedIndex(position);
                popMenu.dismiss();
            }
        });

        //菜单收回时的监听
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the three visual changes that onClick makes when it opens the menu: the
                // button background, the hidden tab strip and the arrow direction.
                findViewById(R.id.expamd).setBackgroundColor(getResources().getColor(R.color.white));
                levelRecycler.setVisibility(View.VISIBLE);
                expandButton.setImageResource(R.drawable.ic_find_down_arraw);
            }
        });

        // Until the request's success callback runs, the tab, pager and menu adapters all report 0
        // items.
        loadTypes();
        // With no stored skin path, the layout's default look is kept.
        if (TextUtils.isEmpty(SPConfig.getSkinPath())) {
            return;
        }
        applySkin(SPConfig.getSkinPath());
    }

    private void applySkin(String skinName) {
        FileCach.changeSkinMethod(skinName, topBar, skinNavImage, backButton, titleView);
    }

    /**
     * On either kind of error only a toast is shown, and the three adapters stay empty.
     */
    private void loadTypes() {
        FindApi findApi = new FindApi(null);
        findApi.list(exampleTypeId, new RequestCallback<FindTypeBean>() {
            @Override
            public void onException(String message) {
                showToast(message);
            }

            @Override
            public void onAPIException(ErrorBean error) {
                showToast(error.getMessage());
            }

            @Override
            public void allTaskFinish() {
            }

            @Override
            public void onSuccess(List<FindTypeBean> types) {
                // 在列表最前面加入"全部"类别
                FindTypeBean all = new FindTypeBean();
                all.setType_name("全部");
                // The leading entry reuses the parent id, so its page is built for the whole
                // parent type. Every fetched type moves up one position: a response of 3 types
                // becomes 4 tabs, with the first fetched type at index 1.
                all.setType_id(exampleTypeId);
                types.add(0, all);
                // All three adapters receive the same list object, which is what keeps index n the
                // same type in the tab, page and menu.
                levelAdapter.setTypes(types);
                pagerAdapter.setTypes(types);
                typeMenuAdapter.setTypes(types);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            // Opening the menu hides the tab strip and flips the arrow up. The popup's dismiss
            // listener restores both, whether the menu closes by a pick or otherwise.
            case R.id.expamd:
                popMenu.show(expandButton);
                findViewById(R.id.expamd).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                levelRecycler.setVisibility(View.GONE);
                expandButton.setImageResource(R.drawable.ic_find_up_arraw);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findbusinesslevel);
        // initViews needs the content view in place, because it looks up every view by id.
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handler for skin change events. The log line only prints the expected background path, and
     * the actual work is done by applySkin with the new skin url.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        Log.e("tag", event.getSkinUrl() + "/navigation_bg.png");
        applySkin(event.getSkinUrl());
    }

    /**
     * Adapter for the tab strip. It keeps the selected index but never changes it on a tap: it
     * reports the position through SelectedCallBack, and the activity decides and then calls
     * setSelectedIndex.
     */
    private static class FindLevelAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context context;
        private List<FindTypeBean> types;
        private int selectedIndex = 0;
        private SelectedCallBack callback;

        public FindLevelAdapter(Context context, SelectedCallBack callback) {
            this.context = context;
            this.callback = callback;
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int index) {
            View convertView = View.inflate(context, R.layout.item_find_lavel_layout, null);
            // One listener, the adapter itself, serves every row, and each row carries its
            // position in its tag.
            convertView.setOnClickListener(this);
            TabViewHolder holder = new TabViewHolder(convertView);
            return holder;
        }

        public void setSelectedIndex(int index) {
            // Does nothing when the index is unchanged. Otherwise it rebinds every row, so the old
            // highlight and the new one are both redrawn.
            if (selectedIndex != index) {
                this.selectedIndex = index;
                this.notifyDataSetChanged();
            }
        }

        public void bindTab(TabViewHolder holder, int position) {
            // The tag is rewritten on every bind, so a recycled row reports the position it shows
            // now rather than its earlier one.
            holder.itemView.setTag(position);
            FindTypeBean bean = types.get(position);
            holder.nameView.setText(bean.getType_name());
            // The selected tab differs in text color and shows its underline. The size is 14dp in
            // both branches.
            if (position == this.selectedIndex) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_252525));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.lineView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * types stays null until the fetch succeeds, and getItemCount returns 0 for null, so
         * bindTab never reads the list before then.
         */
        public void setTypes(List<FindTypeBean> types) {
            this.types = types;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (null != types) {
                return types.size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindTab((TabViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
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

        @Override
        public void onClick(View view) {
            // Clicks on views with no Integer tag are ignored.
            if (view.getTag() instanceof Integer) {
                Integer index = (Integer) view.getTag();
                if (null != callback) {
                    callback.SelectPosition(index);
                }
            }
        }

        public interface SelectedCallBack {
            public void SelectPosition(int index);
        }
    }

    /**
     * List adapter for the drop-down menu. It holds the activity through a weak reference and
     * reads it for inflation and colors in getView.
     */
    private static class FindTypeMenuAdapter extends BaseAdapter {
        private WeakReference<FindProductLevelActivity> activityRef;
        private int selectedIndex = 0;
        private List<FindTypeBean> types;

        public FindTypeMenuAdapter(FindProductLevelActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        public void setSelectedIndex(int index) {
            if (selectedIndex != index) {
                this.selectedIndex = index;
                this.notifyDataSetChanged();
            }
        }

        public void setTypes(List<FindTypeBean> types) {
            this.types = types;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (types != null) {
                return types.size();
            }
            return 0;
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
            TypeNameHolder holder;
            // A row is inflated only when no recycled view is given. The holder is stored in the
            // row's tag, so a reused row skips the findViewById lookup.
            if (convertView == null) {
                holder = new TypeNameHolder();
                convertView = View.inflate(activityRef.get(), R.layout.item_find_type_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.typename);
                convertView.setTag(holder);
            } else {
                holder = (TypeNameHolder) convertView.getTag();
            }

            FindTypeBean bean = types.get(position);
            // The selected row gets a different text color. Both branches set the same name text.
            if (position == this.selectedIndex) {
                holder.nameView.setTextColor(activityRef.get().getResources().getColor(R.color.color_ffb21d));
                holder.nameView.setText(bean.getType_name());
            } else {
                holder.nameView.setTextColor(activityRef.get().getResources().getColor(R.color.color_666666));
                holder.nameView.setText(bean.getType_name());
            }
            return convertView;
        }

        private static class TypeNameHolder {
            public TextView nameView;
        }
    }

    /**
     * Pager adapter that holds one FindProductLavelFragment per type, each created with that
     * type's id.
     */
    private static class LevelPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTypes(List<FindTypeBean> types) {
            // The list is created on the first call. Each call adds one fragment per type, in list
            // order, to the list built so far.
            if (this.fragments == null) {
                this.fragments = new ArrayList<>();
            }
            if (null != types) {
                for (FindTypeBean bean : types) {
                    Fragment f = FindProductLavelFragment.newInstance(bean.getType_id());
                    this.fragments.add(f);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 pages until setTypes has supplied at least one type.
            if (null != fragments && fragments.size() > 0) {
                return fragments.size();
            } else {
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position outside the list.
            if (null != fragments && fragments.size() > 0 && position < fragments.size()) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
