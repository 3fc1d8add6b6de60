/*
 * Hosts the two find pages, business and product, in a pager under a pair of tab headers, and
 * keeps each header's color, size and underline in step with the current page and the active skin.
 * A header tap only moves the pager; the page listener then restyles the headers and records an
 * analytics event. applySkin repaints the top bar, the two icons and the headers at start and each
 * time a SkinChangeEvent arrives through EventBus. The fragment registers on the bus in onCreate
 * and unregisters in onDestroy, and it keeps its inflated view, so initViews runs once per
 * instance. The search button requires a logged-in user, and the menu button opens the type
 * screen.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.MainTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.widget.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainFindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Two fixed pages: index 0 is business and index 1 is product. The header styling, the search
     * tag and the header clicks all depend on this order.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(FindBusinessFragment.newInstance());
            fragments.add(FindProductFragment.newInstance());
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position at or past the page count.
            return fragments != null && position < fragments.size() ? fragments.get(position % fragments.size()) : null;
        }
    }
    /**
     * Kept across onCreateView calls so the views and listeners are built only once.
     */
    private View rootView;

    private ImageView menuButton;
    private ImageView searchButton;

    private TextView businessTab;
    private TextView productTab;
    private MyViewPager viewPager;
    private TextView businessLine;
    private TextView productLine;
    private RelativeLayout topBar;
    private ImageView skinNavImage;

    private void initViews() {
        searchButton = (ImageView) rootView.findViewById(R.id.et_search_business);
        searchButton.setOnClickListener(this);

        menuButton = (ImageView) rootView.findViewById(R.id.iv_openleft);
        menuButton.setOnClickListener(this);

        businessTab = (TextView) rootView.findViewById(R.id.findbusiness);
        productTab = (TextView) rootView.findViewById(R.id.findproduct);
        viewPager = (MyViewPager) rootView.findViewById(R.id.findviewpage);
        businessLine = (TextView) rootView.findViewById(R.id.businessline);
        productLine = (TextView) rootView.findViewById(R.id.productline);
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        skinNavImage = (ImageView) rootView.findViewById(R.id.iv_skin_nav);

        rootView.findViewById(R.id.rlfindbusiness).setOnClickListener(this);
        rootView.findViewById(R.id.rlfindproduct).setOnClickListener(this);

        // The child fragment manager nests the page fragments under this fragment.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Both colors are read from skincolor.xml in the current skin folder, before the
                // page check.
                String unCol = FileCach.xmlPullParseXML(SPConfig.getSkinPath() + "/skincolor.xml", FileCach.skinUnslCol);
                String slCol = FileCach.xmlPullParseXML(SPConfig.getSkinPath() + "/skincolor.xml", FileCach.skinSlCol);
                if (arg0 == 0) {
                    // An empty path or the value local selects the built-in resource colors; any
                    // other path uses the colors parsed from the skin. The selected header is
                    // drawn larger, 19 against 18, and shows its underline.
                    if (TextUtils.isEmpty(SPConfig.getSkinPath()) || SPConfig.getSkinPath().equals("local")) {
                        businessTab.setTextColor(getResources().getColor(R.color.color_252525));
                        productTab.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                    } else {
                        businessTab.setTextColor(Color.parseColor(slCol));
                        productTab.setTextColor(Color.parseColor(unCol));
                    }
                    businessTab.setTextSize(19);
                    productTab.setTextSize(18);
                    productLine.setVisibility(View.GONE);
                    businessLine.setVisibility(View.VISIBLE);
                    // Records which header the user moved to, with FileCach.getMobmap() as the
                    // event attributes.
                    MobclickAgent.onEvent(getContext(), "Find_nav_business", FileCach.getMobmap());
                } else if (arg0 == 1) {
                    if (TextUtils.isEmpty(SPConfig.getSkinPath()) || SPConfig.getSkinPath().equals("local")) {
                        productTab.setTextColor(getResources().getColor(R.color.color_252525));
                        businessTab.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                    } else {
                        businessTab.setTextColor(Color.parseColor(unCol));
                        productTab.setTextColor(Color.parseColor(slCol));
                    }
                    businessTab.setTextSize(18);
                    productTab.setTextSize(19);
                    productLine.setVisibility(View.VISIBLE);
                    businessLine.setVisibility(View.GONE);
                    MobclickAgent.onEvent(getContext(), "Find_nav_product", FileCach.getMobmap());
                }
            }
        });

        // With no stored skin path, the layout's default look is kept.
        if (TextUtils.isEmpty(SPConfig.getSkinPath())) {
            return;
        }
        applySkin(SPConfig.getSkinPath());
    }

    private void applySkin(String skinName) {
        FileCach.changeSkinMethod(skinName, topBar, null, null, null);
        FileCach.imgIsExistChangeSkin(menuButton, skinName + "/switch.png", R.drawable.maintypebtn);
        FileCach.imgIsExistChangeSkin(searchButton, skinName + "/search.png", R.drawable.ic_search);

        // viewPager is null if an event arrives before initViews, since the bus registration in
        // onCreate comes before the view is created. The header styling below needs the pager's
        // current page.
        if (viewPager == null)
            return;
        String unCol = FileCach.xmlPullParseXML(skinName + "/skincolor.xml", FileCach.skinUnslCol);
        String slCol = FileCach.xmlPullParseXML(skinName + "/skincolor.xml", FileCach.skinSlCol);

        // Both underlines take the selected color; only their visibility depends on the page.
        productLine.setBackgroundColor(Color.parseColor(slCol));
        businessLine.setBackgroundColor(Color.parseColor(slCol));
        if (viewPager.getCurrentItem() == 0) {
            // Unlike onPageSelected, only the value local chooses the built-in colors here.
            if (skinName.equals("local")) {
                businessTab.setTextColor(getResources().getColor(R.color.color_252525));
                productTab.setTextColor(getResources().getColor(R.color.color_b2b2b2));
            } else {
                businessTab.setTextColor(Color.parseColor(slCol));
                productTab.setTextColor(Color.parseColor(unCol));
            }
            businessTab.setTextSize(19);
            productTab.setTextSize(18);
            productLine.setVisibility(View.GONE);
            businessLine.setVisibility(View.VISIBLE);
        } else if (viewPager.getCurrentItem() == 1) {
            if (skinName.equals("local")) {
                productTab.setTextColor(getResources().getColor(R.color.color_252525));
                businessTab.setTextColor(getResources().getColor(R.color.color_b2b2b2));
            } else {
                businessTab.setTextColor(Color.parseColor(unCol));
                productTab.setTextColor(Color.parseColor(slCol));
            }

            businessTab.setTextSize(18);
            productTab.setTextSize(19);
            productLine.setVisibility(View.VISIBLE);
            businessLine.setVisibility(View.GONE);
        }
    }

    public static MainFindFragment newInstance() {
        MainFindFragment fragment = new MainFindFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, not only while a view exists. onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When the view is created again, the cached view is first detached from its old parent,
        // because a view can belong to only one parent. It is then reused without running
        // initViews again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_business:
                // Users who are not logged in are sent to login instead of search.
                if (!SPConfig.getAccessToken().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    // The search tag follows the current page: 2 from business (page 0) and 1 from
                    // product (page 1). For any other page the bundle stays empty.
                    if (viewPager.getCurrentItem() == 0) {
                        bundle.putInt("tag_search_tag", 2);
                    } else if (viewPager.getCurrentItem() == 1) {
                        bundle.putInt("tag_search_tag", 1);
                    }
                    startActivity(new Intent(getActivity(), SearchActivity.class).putExtras(bundle));
                }
                break;
            case R.id.iv_openleft:
                startActivity(new Intent(getActivity(), MainTypeActivity.class));
                MobclickAgent.onEvent(getContext(), "MainType_in", FileCach.getMobmap());
                break;
            case R.id.rlfindbusiness:
                // A header tap only moves the pager; the restyling happens in onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rlfindproduct:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * EventBus delivers to this method name on the main thread, so applySkin can touch the views
     * directly.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }
}
