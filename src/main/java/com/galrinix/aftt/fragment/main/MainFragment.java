/*
 * Builds the home screen: a three-page pager (all, sell, buy) under a scrollable header, with a
 * goods-type drop-down on the title, a hot sifter shortcut and a popup for picking a second-level
 * type and sifters. Every change of type or sifter value is saved through SPConfig and posted on
 * EventBus as a MainFragmentEvent with the current page index. Before posting, the static isRefesh
 * flags of the child fragments are set from allRefresh, sellRefresh and buyRefresh. Network
 * callbacks fill the views, and on login the JPush alias is set through a Handler that can retry.
 * initViews runs once per fragment instance and registers with EventBus, and onDestroy unregisters
 * and drops pending alias messages.
 */
package com.galrinix.aftt.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nineoldandroids.view.ViewHelper;
import com.galrinix.aftt.CustomGoodsTypeActivity;
import com.galrinix.aftt.MainTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.PushApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SelectPopApi;
import com.galrinix.aftt.api.TagApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.GoodsDeleteEvent;
import com.galrinix.aftt.events.GoodsTypeEvent;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.NewShowEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshPublishEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.fixedheadscroll.PagerSlidingTabStrip;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.fixedheadscroll.ScrollableLayout;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BarHintModel;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.model.SifterMainModel;
import com.galrinix.aftt.model.SifterTagModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.widget.HomePPCPopMenu;
import com.galrinix.aftt.widget.MyViewPager;
import com.galrinix.aftt.widget.wheel.SelectPopView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 首页-首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * While true, onEventMainThread(MainFragmentEvent) returns before doing anything.
     * secondTypeCallback sets it back to true when its request finishes. It is public static, so
     * one value is shared by every instance and by any class that reads it.
     */
    public static boolean istypeRefresh = true;
    /**
     * aliasHandler treats MSG_SET_ALIAS and MSG_SET_ALIAS_RETRY the same way. The retry code is
     * only used for the 60-second delayed attempt that aliasCallback schedules after result 6002.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_ALIAS_RETRY = 1002;
    /**
     * The type sent in every MainFragmentEvent. It starts at -1 and is replaced in initViews, in
     * the title menu, in dataRefreshMethod and on a main-type change.
     */
    private long selectedTypeId = -1;
    /**
     * The sifter value sent with the type. dataRefreshMethod fills it from the sum of checked
     * sifters (getCheckedValue) or from SPConfig, and 0 means no sifter applied.
     */
    private long sifterValue = 0;
    private int pageIndex = 0;
    /**
     * Passed as the offset of TagApi.list with a page size of 20. Only the login event resets it
     * to 0, and the tag callback never advances it.
     */
    private long tagOffset = 0;//用户的标签
    private View rootView;
    private TextView tvHot, tvLine2, tipView;
    private RelativeLayout rlHot, rlSelect;
    private ImageView hotImage, guideImage, skinNavImage, imgAll, imgSell, imgBuy, redDot, openLeftImage;
    private TextView tvSelect, tvTitle;
    private RelativeLayout topBar, rlNavbar;

    /**
     * Rows of the title drop-down. The callbacks that fill it put an entry for the main type
     * first.
     */
    private CommonAdapter<CustomGoodsTypeBean> typeListAdapter;
    private HomePPCPopMenu popMenu;

    /**
     * TabAdapter reads this through its weak reference for the tab count and tab titles, so it
     * must be set before the tab row is first measured.
     */
    private MainFragment.TypePagerAdapter pagerAdapter;
    private int tabIndex;

    private MyViewPager viewPager;
    private RecyclerView tabRecycler;
    private LinearLayout bannerLayout;
    private ScrollableLayout scrollableLayout;
    /**
     * Two modes of the same adapter class: typeAdapter (type mode) drives the upper grid of the
     * popup and sifterAdapter the lower sifter grid.
     */
    private SelectAdapter sifterAdapter, typeAdapter;
    private SelectPopView selectPopView;

    private String bannerCacheFile = "BannerModel.txt", tagCacheFile = "TagBean.txt",
            customTypeCacheFile = "CustomGoodsTypeBean.txt";
    /**
     * Cache file for sifterChecked. It is written when the popup is confirmed or when the hot
     * sifter preselects a row, and deleted when the selection is reset.
     */
    private String sifterCacheFile = "siftertag.txt";
    /**
     * One flag per row of sifterAdapter, shared by the fragment and the adapter. It is null after
     * every reset, and SelectAdapter.setItems rebuilds it before the sifter grid is drawn.
     */
    private ArrayList<Boolean> sifterChecked;
    private boolean hasSifter = false;//判断所选的一级分类是否有二级分类
    /**
     * These three flags are copied into the children's static isRefesh fields on each page change.
     * See resetRefreshFlags and onPageSelected for how they move.
     */
    private boolean allRefresh = true;//判断是否刷新,根据各个不同的分类而定
    private boolean sellRefresh = true;// 卖家页面
    private boolean buyRefresh = true;// 买家页面
    private ImageView searchIcon;//首页搜索图像


    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The view is kept across view re-creation. On later calls it is detached from its old parent,
     * because a view can have only one parent. initViews runs only on the first inflate, so
     * listeners and the EventBus registration are set up once per instance.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * 总的布局初始化
     */
    private void initViews() {

        // Restores the last selection: the saved sifter type id unless it is -1, otherwise the
        // main type. The end of initViews resets these values again.
        if (SPConfig.getSifTypeId() != -1) {
            selectedTypeId = SPConfig.getSifTypeId();
        } else {
            selectedTypeId = SPConfig.getMainType();
        }
        // sifterValue is taken over only when the saved value is non-zero, so a saved 0 leaves the
        // field at its initial 0.
        if (SPConfig.getSifValue() != 0) {
            sifterValue = SPConfig.getSifValue();
        }

        // The cached object is cast to ArrayList<Boolean>. The file holds whatever FileCach.write
        // last stored for sifterChecked.
        if (FileCach.read(sifterCacheFile) != null) {
            sifterChecked = (ArrayList<Boolean>) FileCach.read(sifterCacheFile);
        }
        // Any press on the root hides the hint text and the red dot. Returning true makes the root
        // consume the whole gesture. tipView and redDot are assigned below, which works because
        // the listener only runs after initViews has finished.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        tipView.setVisibility(View.INVISIBLE);
                        redDot.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Registration happens once per instance, since initViews does not run again. It pairs
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        tipView = (TextView) rootView.findViewById(R.id.MyTipView);
        tipView.setVisibility(View.INVISIBLE);
        rlNavbar = (RelativeLayout) rootView.findViewById(R.id.rl_navbar);
        redDot = (ImageView) rootView.findViewById(R.id.reddot);
        tvHot = (TextView) rootView.findViewById(R.id.tv_hot);
        imgAll = (ImageView) rootView.findViewById(R.id.img_all);
        imgSell = (ImageView) rootView.findViewById(R.id.img_sell);
        imgBuy = (ImageView) rootView.findViewById(R.id.img_buy);
        tvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        rlHot = (RelativeLayout) rootView.findViewById(R.id.rl_hot);
        hotImage = (ImageView) rootView.findViewById(R.id.img_hot);
        rlSelect = (RelativeLayout) rootView.findViewById(R.id.rl_select);
        tvLine2 = (TextView) rootView.findViewById(R.id.tv_line2);
        skinNavImage = (ImageView) rootView.findViewById(R.id.iv_skin_nav);
        rlHot.setOnClickListener(this);
        rlSelect.setOnClickListener(this);
        redDot.setVisibility(View.INVISIBLE);
        // Requests the hot sifter for the main type. hotSifterCallback then shows or hides rlHot
        // and records whether a sifter exists.
        new SelectPopApi(null).getHotSifter(SPConfig.getMainType(), hotSifterCallback);
        // The hint banner is requested only for logged-in users. HintCallback shows the tip and
        // the red dot when the text is non-empty.
        if (SPConfig.getAccessToken().isLogin()) {
            new Banner(SPConfig.getAccessToken()).get(new HintCallback());
        }
        openLeftImage = (ImageView) rootView.findViewById(R.id.iv_openleft);
        openLeftImage.setOnClickListener(this);
        guideImage = (ImageView) rootView.findViewById(R.id.iv_guideMain);
        guideImage.setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);

        // The title shows the saved sifter type name when there is one, otherwise the main type
        // name.
        if (!TextUtils.isEmpty(SPConfig.getSifTypeName())) {
            tvTitle.setText(SPConfig.getSifTypeName());
        } else {
            tvTitle.setText(SPConfig.getMainTypeName());
        }

        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);

        // Starts with no items; LoadTypesTask, secondTypeCallback, onActivityResult and the
        // GoodsTypeEvent handler fill it. The row whose id equals selectedTypeId is drawn in the
        // highlight colours.
        typeListAdapter = new CommonAdapter<CustomGoodsTypeBean>(BaseApplication.getApplication(), null,
                R.layout.home_spinner_layout) {

            @Override
            public void convert(ViewHolder vh, CustomGoodsTypeBean item, int position) {
                vh.setText(R.id.text, item.getName());
                if (selectedTypeId == item.getId()) {
                    vh.setTextColorRes(R.id.text, R.color.color_ffb21d);
                    vh.setBackgroundRes(R.id.text, R.color.color_f7f7f7);
                } else {
                    vh.setTextColorRes(R.id.text, R.color.color_252525);
                    vh.setBackgroundRes(R.id.text, R.color.white);
                }
            }


        };

        popMenu = new HomePPCPopMenu(BaseApplication.getApplication());
        popMenu.setMuneAdapter(typeListAdapter);
        // Closing the menu restores the drop-down arrow on the title, whatever closed it.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_drop, 0);
            }
        });
        // Picking a type of the title menu shows that type's goods; the default entry (id -1)
        // stands for the main type.
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CustomGoodsTypeBean item = (CustomGoodsTypeBean) adapterView.getItemAtPosition(position);
                // The menu's default entry has id -1, so it maps to the main type id instead.
                selectedTypeId = item.getId() > 0 ? item.getId() : SPConfig.getMainType();
                sifterValue = 0;
                tvTitle.setText(item.getName());
                // Saving value 0 and index 0 clears any sifter chosen in the popup, so the new
                // type starts unfiltered.
                SPConfig.saveSifter(selectedTypeId, item.getName(), 0L, 0);
                // Must run before the event is posted, so that only the visible page's child sees
                // isRefesh false.
                resetRefreshFlags();
                EventBus.getDefault().post(new MainFragmentEvent(selectedTypeId, sifterValue, viewPager.getCurrentItem()));
                // Redraws the rows so the highlight follows the new selectedTypeId.
                typeListAdapter.notifyDataSetChanged();
                popMenu.dismiss();
            }
        });
        // The footer action opens the custom type editor with request code 0. Its result comes
        // back in onActivityResult.
        popMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(MainFragment.this.getActivity(), CustomGoodsTypeActivity.class);
                startActivityForResult(startIntent, 0);
                popMenu.dismiss();
            }
        });

        // The popup holds two grids: the upper one lists second-level types and the lower one
        // lists sifters that can be checked together.
        selectPopView = new SelectPopView(BaseApplication.getApplication(), MainFragment.this);
        typeAdapter = new SelectAdapter(MainFragment.this, true);
        sifterAdapter = new SelectAdapter(MainFragment.this, false);
        selectPopView.setGridAdapter(sifterAdapter);
        selectPopView.setUpGridAdapter(typeAdapter);
        // Restores the saved grid position. It is reset to 0 at the end of initViews, and
        // SelectAdapter.setItems reads SPConfig again.
        if (SPConfig.getSifIndex() != 0) {
            typeAdapter.selectedIndex = (SPConfig.getSifIndex());
        }
        // Left empty because taps on grid rows are handled by listeners that SelectAdapter.getView
        // sets on each row.
        selectPopView.setGridItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
        // The popup's confirm action applies the picked type and checked sifters.
        selectPopView.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataRefreshMethod(false);
            }
        });

        bannerLayout = (LinearLayout) rootView.findViewById(R.id.vp_main_banner);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        // Declared final because the pager strip listener below captures it.
        final TabAdapter tabAdapter = new TabAdapter(this);
        tabRecycler.setItemAnimator(new DefaultItemAnimator());
        tabRecycler.setHasFixedSize(true);
        tabRecycler.setLayoutManager(new LinearLayoutManager(BaseApplication.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        searchIcon = (ImageView) rootView.findViewById(R.id.homepage_iv_search);
        searchIcon.setOnClickListener(this);
        // setupTabs
        tabIndex = 0;
        viewPager = (MyViewPager) rootView.findViewById(R.id.vp_main_content);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TypePagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so neighbouring pages keep their state while the user
        // swipes.
        viewPager.setOffscreenPageLimit(1);
        //viewPager为pager的父容器一般为ScrollableLayout;
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loads the cached custom types from the database off the main thread, so the title menu
        // has rows before any network reply.
        new LoadTypesTask().execute();

        // Tags and the push alias are only set for logged-in users. The alias is the user id as a
        // string, sent to the handler after a 300 ms delay.
        if (SPConfig.getAccessToken().isLogin()) {
            new TagApi(SPConfig.getAccessToken()).list(SPConfig.getMainType(), tagOffset, 20, tagCallback);
            aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, SPConfig.getAccessToken().getuId() + ""), 300);
        }
        scrollableLayout = (ScrollableLayout) rootView.findViewById(R.id.scrollableLayout);

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int h) {
                // Parallax: the banner moves by half the scroll. For example y = 200 gives a
                // translation of 100.
                double ratio = 0.5;
                ViewHelper.setTranslationY(bannerLayout, (float) (y * ratio));
            }
        });

        PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerStrip);
        pagerStrip.setViewPager(viewPager, getActivity());
        // The cast requires every page fragment to implement ScrollableContainer. It tells the
        // layout which page's list to scroll after the header, starting with page 0.
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(0));
        pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Builds the analytics map: "用户" or "商家" by role for logged-in users, "游客" for
                // guests. Page 0 is all, 1 is sell and 2 is buy, the same order as
                // TypePagerAdapter.
                if (tabAdapter != null && tabRecycler != null) {
                    HashMap<String, String> map=new HashMap<String, String>();
                    if (SPConfig.getAccessToken() != null && SPConfig.getAccessToken().isLogin()) {
                        int role_type = SPConfig.getAccessToken().getRoleType();
                        map.put("type",role_type==AccessToken.ROLE_TYPE_USER?"用户":"商家");
                    }else {
                        map.put("type","游客");
                    }
                    if (position == 1) {
                        MobclickAgent.onEvent(getContext(), "SellFragmentClick", map);
                    } else if (position == 0) {
                        MobclickAgent.onEvent(getContext(), "AllFragmentClick", map);
                    } else if (position == 2) {
                        // The buy page needs login. A guest is sent to LoginActivity and the pager
                        // jumps back to page 0. The early return skips the flag copying and the
                        // event for this selection.
                        if (!SPConfig.getAccessToken().isLogin()) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getActivity().startActivity(intent);
                            viewPager.setCurrentItem(0);
                            return;
                        }
                        MobclickAgent.onEvent(getContext(), "BuyFragmentClick", map);
                    }
                    tabRecycler.scrollToPosition(position);
                    tabAdapter.setSelectedTab(position);
                }
                // The flags are copied before the event is posted, and the flag of the shown page
                // is set to true afterwards. Example: after a type change on page 0, sellRefresh
                // is false, so the first switch to page 1 sets SellFragment.isRefesh to false.
                // sellRefresh then becomes true, so later switches to page 1 pass true until the
                // next change.
                AllFragment.isRefesh = MainFragment.this.allRefresh;
                SellFragment.isRefesh = MainFragment.this.sellRefresh;
                BuyFragment.isRefesh = MainFragment.this.buyRefresh;
                EventBus.getDefault().post(new MainFragmentEvent(MainFragment.this.selectedTypeId,
                        MainFragment.this.sifterValue, viewPager.getCurrentItem()));
                if (position == 0) {
                    allRefresh = true;
                } else if (position == 1) {
                    sellRefresh = true;
                } else if (position == 2) {
                    buyRefresh = true;
                }
                // Moves the header scrolling onto the newly selected page's list.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A saved main type of 0 shows the guide image and opens the main type picker straight
        // away.
        if (SPConfig.getMainType() == 0) {
            guideImage.setVisibility(View.VISIBLE);
            Intent startIntent = new Intent(BaseApplication.getApplication(), MainTypeActivity.class);
            getContext().startActivity(startIntent);
        }

        bannerLayout.setVisibility(View.GONE);

        // Reapplies the saved skin. Later skin changes arrive through SkinChangeEvent.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }

        // Every fresh view starts with no sifter. The checked flags and their cache file are
        // discarded and the saved sifter is reset to the main type with value 0 and index 0. This
        // overrides the values restored at the top of initViews.
        hasSifter = false;
        sifterChecked = null;
        FileCach.delete(sifterCacheFile);
        typeAdapter.selectedIndex = 0;
        SPConfig.saveSifter(SPConfig.getMainType(), "", 0L, 0);
        sifterValue = 0;
        selectedTypeId = SPConfig.getMainType();
        tvTitle.setText(SPConfig.getMainTypeName());
    }

    //换肤功能
    private void applySkin(String skinUrl) {
        FileCach.changeSkinMethod(skinUrl, topBar, skinNavImage, null, tvTitle);
        FileCach.imgIsExistChangeSkin(openLeftImage, skinUrl + "/switch.png", R.drawable.maintypebtn);
        FileCach.imgIsExistChangeSkin(searchIcon, skinUrl + "/search.png", R.drawable.ic_search);
    }


    /**
     * 保存标签数据
     *
     * @param datas
     */
    private void saveTagData(List<TagBean> datas) {
        // Stores the tags returned by tagCallback in the local database.
        DBHelper.getInstance().insertTagData(datas);
    }

    /*
     * 数据刷新,（切换分类等）
     */
    public void dataRefreshMethod(boolean isFirstNav) {
        allRefresh = false;
        sellRefresh = false;
        buyRefresh = false;
        if (viewPager.getCurrentItem() == 0) {//全部界面刷新
            AllFragment.isRefesh = false;
            allRefresh = true;
        } else if (viewPager.getCurrentItem() == 1) {//(卖家)
            SellFragment.isRefesh = false;
            sellRefresh = true;
        } else if (viewPager.getCurrentItem() == 2) {//(买家)
            BuyFragment.isRefesh = false;
            buyRefresh = true;
        }
        if (isFirstNav) {
            // The hot shortcut saves its value through SPConfig.saveSifValue before calling here,
            // so the value read back is already the new one.
            selectedTypeId = SPConfig.getSifTypeId();
            sifterValue = SPConfig.getSifValue();
            EventBus.getDefault().post(new MainFragmentEvent(selectedTypeId, sifterValue, viewPager.getCurrentItem()));
        } else {
            // In type mode this is the row at selectedIndex in the popup's upper grid.
            MainTypeModel tempModel = (MainTypeModel) typeAdapter.getSelectedModel();
            if (tempModel != null && tempModel instanceof MainTypeModel) {
                selectedTypeId = tempModel.getType_id();
                sifterValue = sifterAdapter.getCheckedValue();
                // "全部" is the entry showSelectPop inserts with the main type id. For it, the title
                // and saved name fall back to the main type name.
                if (!tempModel.getType_name().equals("全部")) {
                    tvTitle.setText(tempModel.getType_name());
                    SPConfig.saveSifter(selectedTypeId, tempModel.getType_name(), sifterValue, typeAdapter.selectedIndex);
                } else {
                    tvTitle.setText(SPConfig.getMainTypeName());
                    SPConfig.saveSifter(selectedTypeId, SPConfig.getMainTypeName(), sifterValue, typeAdapter.selectedIndex);
                }
                EventBus.getDefault().post(new MainFragmentEvent(tempModel.getType_id(),
                        sifterAdapter.getCheckedValue(), viewPager.getCurrentItem()));
                // Stores the checked flags, so reopening the popup restores them through
                // SelectAdapter.setItems.
                FileCach.write(sifterChecked, sifterCacheFile);
                // The analytics label joins the main type name, "下" and the picked type name.
                String temp = SPConfig.getMainTypeName() + "下" + tempModel.getType_name();
                MobclickAgent.onEvent(getContext(), "Main_secondType", FileCach.getMobStatistics(temp));

            }
            // Only the popup path dismisses the popup; the hot shortcut never opened it.
            selectPopView.dismiss();
        }

    }

    /**
     * Runs on the looper of the thread that creates the fragment. msg.obj carries the alias string
     * and tags are passed as null. onDestroy removes pending messages so no call is made after the
     * fragment is gone.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS_RETRY:
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getContext(),
                            (String) msg.obj,
                            null,
                            aliasCallback);
                    break;
                default:
            }
        }
    };

    // 设置别名的回调
    TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    new PushApi(SPConfig.getAccessToken()).Upload(alias, new RequestCallback<CommonBean>() {
                        @Override
                        public void onSuccess(CommonBean result) {
                            handleUploadResult(result);
                        }

                        @Override
                        public void allTaskFinish() {

                        }
                    });
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (NetUtils.canNetworking()) {
                        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS_RETRY, alias), 1000 * 60);
                    }
                    break;
                default: {
                    String logs = "Failed with errorCode = " + code;
                    break;
                }
            }
        }

        // Only a successful upload is logged; a failed result is ignored.
        private void handleUploadResult(CommonBean result) {
            if (result.getResult()) {
                Log.e("TAG", "onSuccess: 提交成功");
            }
        }

    };

    // 热门筛选项的回调
    private RequestCallback<SifterMainModel> hotSifterCallback =
            new RequestCallback<SifterMainModel>() {
                @Override
                public void onSuccess(SifterMainModel result) {
                    // Only the first main type and the first sifter are looked at. An empty list
                    // is treated like a missing one.
                    if (result != null && result.getGoodsTypes() != null) {
                        List<MainTypeModel> mainTypes = result.getGoodsTypes();
                        if (mainTypes != null && !mainTypes.isEmpty() && mainTypes.get(0) != null) {
                            // When the first type is not marked as having sifters (is_sifter other
                            // than 1), the hot shortcut and its divider are hidden and deselected.
                            if (mainTypes.get(0).getIs_sifter() != 1) {
                                rlHot.setVisibility(View.GONE);
                                rlHot.setBackground(null);
                                rlHot.setSelected(false);
                                tvLine2.setVisibility(View.GONE);
                            } else {
                                List<SifterTagModel> datas = result.getGoodsSifters();
                                if (datas != null && !datas.isEmpty() && datas.get(0) != null) {
                                    SifterTagModel tempTagModel = datas.get(0);
                                    rlHot.setVisibility(View.VISIBLE);
                                    tvLine2.setVisibility(View.VISIBLE);
                                    // The model is stored as the view tag for the rl_hot click and
                                    // hotShowMethod. hasSifter is set in the same step, so a true
                                    // hasSifter means a tag is present.
                                    hasSifter = true;
                                    rlHot.setTag(tempTagModel);
                                    tvHot.setText(tempTagModel.getSifter_name());
                                    AsyImageLoader.getInstance().loadImage(tempTagModel.getIcon_url(), hotImage);
                                    // Highlights the shortcut when the saved sifter value equals
                                    // this sifter's value.
                                    if (SPConfig.getSifValue() == tempTagModel.getSifter_value()) {
                                        rlHot.setBackground(getResources().getDrawable(R.drawable.shape_yellowbg_radius));
                                        rlHot.setSelected(true);
                                    }
                                } else {
                                    rlHot.setBackground(null);
                                    rlHot.setSelected(false);
                                    rlHot.setVisibility(View.GONE);
                                    tvLine2.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            rlHot.setVisibility(View.GONE);
                            tvLine2.setVisibility(View.GONE);
                        }
                    } else {
                        rlHot.setVisibility(View.GONE);
                        tvLine2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void allTaskFinish() {

                }
            };

    /**
     * Re-shows the hot shortcut only when the last hot request found one. The highlight follows
     * whether sifterValue equals the stored sifter's value.
     */
    public void hotShowMethod() {                           //点击某一分类后,热切换功能出现
        // 热切换
        if (hasSifter) {
            rlHot.setVisibility(View.VISIBLE);
            tvLine2.setVisibility(View.VISIBLE);
            if (((SifterTagModel) rlHot.getTag()).getSifter_value() == sifterValue) {
                rlHot.setBackground(getResources().getDrawable(R.drawable.shape_yellowbg_radius));
                rlHot.setSelected(true);
            } else {
                rlHot.setBackground(null);
                rlHot.setSelected(false);
            }
        }
    }

    /**
     * Leaves only the visible page's flag true and sets that child's static isRefesh to false.
     * Example: on page 1 sellRefresh becomes true, SellFragment.isRefesh false, and allRefresh and
     * buyRefresh false. The other children's statics are changed only when their page is next
     * selected.
     */
    private void resetRefreshFlags() {
        allRefresh = false;
        sellRefresh = false;
        buyRefresh = false;
        if (viewPager.getCurrentItem() == 0) {
            AllFragment.isRefesh = false;
            allRefresh = true;
        } else if (viewPager.getCurrentItem() == 1) {
            SellFragment.isRefesh = false;
            sellRefresh = true;
        } else if (viewPager.getCurrentItem() == 2) {
            BuyFragment.isRefesh = false;
            buyRefresh = true;
        }
    }

    /**
     * Each reply page is stored in the database. The offset is not advanced here, so only the
     * first 20 tags are requested.
     */
    private RequestCallback<TagBean> tagCallback = new RequestCallback<TagBean>() {

        @Override
        public void onSuccess(List<TagBean> result) {
            saveTagData(result);
        }

        @Override
        public void allTaskFinish() {

        }
    };

    // 处理一级、二级分类返回结果的回调
    private RequestCallback<GoodsTypeBean> secondTypeCallback =
            new RequestCallback<GoodsTypeBean>() {
                @Override
                public void allTaskFinish() {
                    // Reopens the guard in onEventMainThread(MainFragmentEvent) once the
                    // second-type request has finished.
                    istypeRefresh = true;
                }

                @Override
                public void onSuccess(List<GoodsTypeBean> result) {
                    // A null or empty reply leaves the menu unchanged. Otherwise the raw types go
                    // to the database and are converted to menu rows, with the main type entry
                    // first under the real main type id, not -1.
                    if (result != null && !result.isEmpty()) {
                        DBHelper.getInstance().insertGoodsTypes(result);
                        List<CustomGoodsTypeBean> list = new ArrayList<>();
                        for (GoodsTypeBean goodsTypeBean : result) {
                            CustomGoodsTypeBean customGoodsTypeBean = new CustomGoodsTypeBean();
                            customGoodsTypeBean.setName(goodsTypeBean.getType_name());
                            customGoodsTypeBean.setDesc(goodsTypeBean.getType_desc());
                            customGoodsTypeBean.setId(goodsTypeBean.getType_id());
                            list.add(customGoodsTypeBean);
                        }
                        CustomGoodsTypeBean red = new CustomGoodsTypeBean();//把选中的一级分类放在二级分类的第一位
                        red.setName(SPConfig.getMainTypeName());
                        red.setId(SPConfig.getMainType());
                        list.add(0, red);
                        if (MainFragment.this.typeListAdapter != null) {
                            MainFragment.this.typeListAdapter.clearItems();
                            MainFragment.this.typeListAdapter.setItems(list);
                        }
                    }

                }

                @Override
                public void onAPIException(final ErrorBean bean) {
                    // API errors show a fixed message; other exceptions show their own message.
                    MainFragment.this.showToast("加载失败");
                }

                @Override
                public void onException(final String message) {
                    MainFragment.this.showToast(message);
                }
            };
    private RequestCallback<SifterMainModel> sifterCallback =
            new RequestCallback<SifterMainModel>() {
                @Override
                public void onSuccess(SifterMainModel result) {
                    showSelectPop(result);
                }

                @Override
                public void allTaskFinish() {
                    // When the sifter request finishes, the hot shortcut is hidden if it was
                    // visible.
                    if (rlHot.getVisibility() == View.VISIBLE) {
                        rlHot.setVisibility(View.GONE);
                        tvLine2.setVisibility(View.GONE);
                    }
                }
            };//进入三级分类调用接口请求数据

    /**
     * Fills both popup grids and shows the popup anchored to the nav bar. The "全部" entry is added
     * to the reply's own list, so typeAdapter receives it at index 0.
     */
    private void showSelectPop(SifterMainModel result) {
        if (result.getGoodsTypes() != null) {
            List<MainTypeModel> models = result.getGoodsTypes();
            MainTypeModel temp = new MainTypeModel();
            temp.setType_name("全部");
            temp.setType_id(SPConfig.getMainType());
            models.add(0, temp);
            // The height follows the type count including "全部": up to 4 gives 208, 5 to 8 gives
            // 248, more gives 290. Example: 3 types plus "全部" make 4, so 208.
            if (models.size() <= 4) {
                selectPopView.setRlMainHeight(208);
            } else if (models.size() > 4 && models.size() <= 8) {
                selectPopView.setRlMainHeight(248);
            } else {
                selectPopView.setRlMainHeight(290);
            }
            typeAdapter.setItems(result.getGoodsTypes());
        }
        if (result.getGoodsSifters() != null) {
            // setItems must run before the popup draws the grid, because getView reads
            // sifterChecked, which setItems builds.
            sifterAdapter.setItems(result.getGoodsSifters());
        }
        selectPopView.show(rlNavbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the menu footer. The edited list is carried as a serializable
        // extra under "EXTRA_TYPE_IDS_LIST".
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<CustomGoodsTypeBean> customGoodsTypeBeans =
                    (ArrayList<CustomGoodsTypeBean>) data.getSerializableExtra("EXTRA_TYPE_IDS_LIST");
            if (typeListAdapter != null) {
                addDefaultType(customGoodsTypeBeans);
                typeListAdapter.clearItems();
                typeListAdapter.setItems(customGoodsTypeBeans);
            }
        }
    }

    /**
     * Prepends an id -1 entry named after the main type when the list is empty or its first id is
     * not positive. Example: an empty list becomes one default entry, and a list starting with id
     * 5 is left unchanged. The list is changed in place.
     */
    private void addDefaultType(List<CustomGoodsTypeBean> customGoodsTypeBeans) {
        boolean hasDefault = customGoodsTypeBeans.isEmpty() ? true :
                (customGoodsTypeBeans.get(0).getId() > 0 ? false : true);
        if (hasDefault) {
            CustomGoodsTypeBean customGoodsTypeBean = new CustomGoodsTypeBean();
            customGoodsTypeBean.setId(-1L);
            customGoodsTypeBean.setName(SPConfig.getMainTypeName());
            customGoodsTypeBeans.add(0, customGoodsTypeBean);
        }
    }

    /**
     * 获取并加载缓存的分类列表
     */
    private final class LoadTypesTask extends AsyncTask<Void, Void, List<CustomGoodsTypeBean>> {

        @Override
        protected List<CustomGoodsTypeBean> doInBackground(Void... params) {
            return loadCachedTypes(params);
        }

        @Override
        protected void onPostExecute(List<CustomGoodsTypeBean> result) {
            showCachedTypes(result);
        }

        protected List<CustomGoodsTypeBean> loadCachedTypes(Void... params) {
            return DBHelper.getInstance().listCustomGoodsTypes();
        }

        protected void showCachedTypes(List<CustomGoodsTypeBean> datas) {
            if (datas != null) {
                MainFragment.this.typeListAdapter.setItems(datas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the sifter popup: the sifters for the main type are requested, and
            // sifterCallback shows the popup when they arrive.
            case R.id.rl_select:
                tipView.setVisibility(View.INVISIBLE);
                redDot.setVisibility(View.INVISIBLE);
                new SelectPopApi(null).getsifter(SPConfig.getMainType(), sifterCallback);
                break;
            case R.id.rl_hot:
                // Toggles the hot sifter. The value is saved before dataRefreshMethod(true),
                // because that method reads it back from SPConfig. Deselecting saves 0 and also
                // drops the cached checks, so the popup starts unchecked next time.
                if (rlHot.isSelected()) {
                    rlHot.setBackground(null);
                    rlHot.setSelected(false);
                    SPConfig.saveSifValue(0L);
                    dataRefreshMethod(true);
                    if (FileCach.read(sifterCacheFile) != null) {
                        FileCach.delete(sifterCacheFile);
                    }
                } else {
                    rlHot.setBackground(getResources().getDrawable(R.drawable.shape_yellowbg_radius));
                    rlHot.setSelected(true);
                    SPConfig.saveSifValue(((SifterTagModel) rlHot.getTag()).getSifter_value());
                    dataRefreshMethod(true);
                }
                break;
            case R.id.tv_title:
                // Shows the type menu below the top bar. The arrow is reset by the dismiss
                // listener.
                popMenu.showAsDropDown(topBar);
                break;
            case R.id.iv_openleft://打开分类
                tipView.setVisibility(View.INVISIBLE);
                redDot.setVisibility(View.INVISIBLE);
                Intent startIntent = new Intent(BaseApplication.getApplication(), com.galrinix.aftt.MainTypeActivity.class);
                getContext().startActivity(startIntent);
                MobclickAgent.onEvent(getContext(), "MainType_in",FileCach.getMobmap());
                break;
            case R.id.iv_guideMain:
                guideImage.setVisibility(View.GONE);
                break;
            case R.id.homepage_iv_search:
                tipView.setVisibility(View.INVISIBLE);
                redDot.setVisibility(View.INVISIBLE);
                // Search needs login; a guest is sent to LoginActivity instead.
                if (!SPConfig.getAccessToken().isLogin()) {
                    Intent loginintent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(loginintent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getApplication(), SearchActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Three fixed pages, in the order all (id -1), sell (id -3) and buy (id -2), which
     * onPageSelected and TabAdapter rely on. The fragments are created once in the constructor, so
     * getItem returns the same instance for a position each time it is called.
     */
    private static final class TypePagerAdapter extends FragmentPagerAdapter {

        private final WeakReference<MainFragment> fragmentRef;
        private List<CustomGoodsTypeBean> titles;

        private List<BaseFragment> fragments;

        public TypePagerAdapter(MainFragment fragment, FragmentManager fm) {
            super(fm);
            fragmentRef = new WeakReference<MainFragment>(fragment);
            fragments = new ArrayList<BaseFragment>();
            titles = new ArrayList<CustomGoodsTypeBean>();
            CustomGoodsTypeBean allBean = new CustomGoodsTypeBean();
            allBean.setId(-1L);
            allBean.setName(BaseApplication.getApplication().getString(R.string.button_to_all));
            titles.add(allBean);
            CustomGoodsTypeBean sBean = new CustomGoodsTypeBean();
            sBean.setId(-3L);
            sBean.setName(BaseApplication.getApplication().getString(R.string.button_to_sell));
            titles.add(sBean);
            CustomGoodsTypeBean buyBean = new CustomGoodsTypeBean();
            buyBean.setId(-2L);
            buyBean.setName(BaseApplication.getApplication().getString(R.string.button_to_buy));
            titles.add(buyBean);
            fragments.add(AllFragment.newInstance());
            fragments.add(SellFragment.newInstance());
            fragments.add(BuyFragment.newInstance());
        }

        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for any position past the list. Within range, the modulo leaves the
            // position unchanged.
            return fragments != null && position < fragments.size() ? fragments.get(position % fragments.size()) :
                    null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && position < titles.size()) {
                CustomGoodsTypeBean title = titles.get(position);
                if (title != null && title.getName() != null) {
                    return title.getName();
                }
            }
            // Fallback title when a position has no named entry.
            return "unkown";
        }
    }

    /**
     * The clickable tab row above the pager. It reads the count and titles from the fragment's
     * pagerAdapter through a weak reference and shows nothing once the fragment is gone.
     */
    private static final class TabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private final WeakReference<MainFragment> fragmentRef;

        private int selectedTab = 0;

        public TabAdapter(MainFragment fragment) {
            fragmentRef = new WeakReference<MainFragment>(fragment);
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_main_tab, parent, false);
            view.setOnClickListener(this);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTab((TabViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                MainFragment fragment = fragmentRef.get();
                if (fragment.pagerAdapter != null) {
                    return fragment.pagerAdapter.getCount();
                }
            }
            return 0;
        }

        /**
         * Redraws only when the selection changes, so repeated calls with the same page cost
         * nothing.
         */
        public void setSelectedTab(int selectedTab) {
            if (selectedTab != this.selectedTab) {
                this.selectedTab = selectedTab;
                notifyDataSetChanged();
            }
        }

        public void bindTab(TabViewHolder vh, int position) {
            // The position is stored as the view tag so onClick can tell which tab was hit.
            vh.itemView.setTag(position);
            vh.titleView.setText(null);
            if (fragmentRef != null && fragmentRef.get() != null) {
                MainFragment fragment = fragmentRef.get();
                if (fragment.pagerAdapter != null) {
                    CharSequence title = fragment.pagerAdapter.getPageTitle(position);
                    if (title != null) {
                        vh.titleView.setText(title.toString());
                    }
                }
            }
            // Both branches set the same 14dip size; only the divider under the selected tab
            // differs.
            if (position == selectedTab) {
                vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                vh.dividerView.setVisibility(View.VISIBLE);
            } else {
                vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                vh.dividerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof Integer) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    MainFragment fragment = fragmentRef.get();
                    if (fragment.viewPager != null) {
                        Integer pos = (Integer) view.getTag();
                        // 点击到买家要登录
                        if (pos == 2 && !SPConfig.getAccessToken().isLogin()) {
                            Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                            fragment.getContext().startActivity(intent);
                        } else {
                            fragment.viewPager.setCurrentItem(pos);
                        }
                    }
                }
            }
        }
    }

    private static final class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View dividerView;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            dividerView = itemView.findViewById(R.id.divider_footer);
        }

    }

    /**
     * A RecyclerView adapter over MainTypeModel rows. On each bind it sets a click listener that
     * reports the holder's current layout position, so clicks stay correct after items move.
     */
    private static class SelectPopAdapter extends RecyclerView.Adapter {
        private List<MainTypeModel> items;
        private OnRecycleItemClick itemClickListener;

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SelectViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public SelectViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(parent.getContext(), R.layout.select_item_mainpop, null);
            SelectViewHolder selectViewHolder = new SelectViewHolder(rootView);
            return selectViewHolder;
        }

        final public void bindItem(final SelectViewHolder holder, int position) {
            holder.itemView.setTag(position);
            MainTypeModel model = items.get(position);
            if (model != null) {
                holder.nameView.setText(model.getType_name());
            }
            if (itemClickListener != null) {
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.nameView, holder.getLayoutPosition());
                    }
                });
            }
        }

        public class SelectViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public SelectViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        public interface OnRecycleItemClick {
            public abstract void onItemClick(View parent, int position);
        }
    }

    /**
     * A non-static inner adapter with two modes. In type mode it shows a single pick tracked by
     * selectedIndex. In sifter mode it shows independent checks stored in the fragment's
     * sifterChecked. A tap only changes local state; the choice is applied when the popup is
     * confirmed.
     */
    private class SelectAdapter extends BaseAdapter {

        private List<?> items;
        private WeakReference<MainFragment> activityRef;
        private boolean isTypeMode;
        private int selectedIndex = 0;

        public SelectAdapter(MainFragment activity, boolean isType) {
            activityRef = new WeakReference<MainFragment>(activity);
            isTypeMode = isType;
        }

        /**
         * Sums the values of the checked sifters, so selections combine as a sum; distinct
         * power-of-two values would make it work like a bitmask. Type mode always returns 0.
         * sifterChecked must match items in length; when it is null the value is 0.
         */
        public int getCheckedValue() {
            int value = 0;
            if (!isTypeMode && sifterChecked != null) {
                for (int i = 0; i < sifterChecked.size(); i++) {
                    if (sifterChecked.get(i)) {
                        value += ((SifterTagModel) (items.get(i))).getSifter_value();
                    }
                }
            }
            return value;
        }

        public void setItems(List<?> itemList) {
            // In sifter mode, the checks are restored from the cache file, or else all start
            // false. When the hot shortcut is present and selected, they are rebuilt so that only
            // the row whose name equals the hot sifter's text is checked. Example: hot "X" with
            // rows A, X, B gives false, true, false, which is then cached.
            if (!isTypeMode) {
                if (FileCach.read(sifterCacheFile) != null) {
                    sifterChecked = (ArrayList<Boolean>) FileCach.read(sifterCacheFile);
                } else {
                    sifterChecked = new ArrayList<Boolean>();
                    for (int i = 0; i < itemList.size(); i++) {
                        sifterChecked.add(false);
                    }
                }
                if (hasSifter && rlHot.isSelected()) {
                    if (sifterChecked != null) {
                        sifterChecked.clear();
                    } else {
                        sifterChecked = new ArrayList<Boolean>();
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        SifterTagModel tempModel = (SifterTagModel) itemList.get(i);
                        if (tvHot.getText().equals(tempModel.getSifter_name())) {
                            sifterChecked.add(true);
                        } else {
                            sifterChecked.add(false);
                        }
                    }
                    FileCach.write(sifterChecked, sifterCacheFile);
                }
            }
            // Both modes take the saved index, so the type grid reopens on the last confirmed row.
            selectedIndex = SPConfig.getSifIndex();
            items = itemList;
            notifyDataSetChanged();
        }

        /**
         * Only meaningful in type mode; sifter mode returns null.
         */
        public Object getSelectedModel() {
            return isTypeMode ? items.get(selectedIndex) : null;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (isTypeMode) {
                MainTypeModel model = (MainTypeModel) items.get(position);
                PopItemHolder holder;
                if (convertView == null) {
                    holder = new PopItemHolder();
                    View rootView = View.inflate(activityRef.get().getContext(), R.layout.select_item_mainpop, null);
                    holder.nameView = (TextView) rootView.findViewById(R.id.tv_name);
                    convertView = rootView;
                    convertView.setTag(holder);
                } else {
                    holder = (PopItemHolder) convertView.getTag();
                }
                // The selected row gets the yellow background and the others the gray one. A tap
                // moves selectedIndex and redraws the grid, so only one row is yellow at a time.
                if (selectedIndex == position) {
                    holder.nameView.setBackground(getResources().getDrawable(R.drawable.shape_yellowbg_radius));
                } else {
                    holder.nameView.setBackground(getResources().getDrawable(R.drawable.shape_graybg_radiu));
                }
                holder.nameView.setText(model.getType_name());

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setBackground(getResources().getDrawable(R.drawable.shape_yellowbg_radius));
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                });

            } else {
                SifterTagModel model = (SifterTagModel) items.get(position);
                GridItemHolder holder;
                if (convertView == null) {
                    holder = new GridItemHolder();
                    View rootView = View.inflate(activityRef.get().getContext(), R.layout.select_item_gridsifter, null);
                    holder.nameView = (TextView) rootView.findViewById(R.id.tv_name);
                    holder.iconView = (ImageView) rootView.findViewById(R.id.img_left);
                    holder.rowBg = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
                    convertView = rootView;
                    convertView.setTag(holder);
                } else {
                    holder = (GridItemHolder) convertView.getTag();
                }
                // The background follows the row's flag. A tap flips the flag and repaints just
                // that row, without notifying the adapter.
                if (sifterChecked.get(position)) {
                    holder.rowBg.setBackground(activityRef.get().getResources().getDrawable(R.drawable.shape_yellow_radius));
                } else {
                    holder.rowBg.setBackground(activityRef.get().getResources().getDrawable(R.drawable.shape_comment_edittext));
                }
                holder.nameView.setText(model.getSifter_name());
                AsyImageLoader.getInstance().loadImage(model.getIcon_url(), holder.iconView);
                holder.rowBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sifterChecked.get(position)) {

                            v.setBackground(activityRef.get().getResources().getDrawable(R.drawable.shape_comment_edittext));
                            sifterChecked.set(position, false);
                        } else {
                            v.setBackground(activityRef.get().getResources().getDrawable(R.drawable.shape_yellow_radius));
                            sifterChecked.set(position, true);
                        }
                    }
                });
            }
            return convertView;
        }

        private class PopItemHolder {
            private TextView nameView;
        }

        private class GridItemHolder {
            private TextView nameView;
            private ImageView iconView;
            private RelativeLayout rowBg;
        }
    }

    /**
     * Shows the bar hint for logged-in users. Non-empty text is prefixed with four spaces and
     * shown together with the red dot, and a press on the root hides both again.
     */
    private class HintCallback extends RequestCallback<BarHintModel> {

        @Override
        public void onSuccess(BarHintModel result) {
            showHint(result);
        }

        public void showHint(BarHintModel result) {
            super.onSuccess(result);
            if (result != null) {
                if (result.getHintContent() != null && !result.getHintContent().equals("")) {
                    tipView.setText("    " + result.getHintContent());
                    tipView.setVisibility(View.VISIBLE);
                    redDot.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void allTaskFinish() {

        }
    }

    @Override
    public void onDestroy() {
        // Pending alias messages are removed so no JPush call runs after the fragment is
        // destroyed, and the EventBus registration from initViews is released.
        super.onDestroy();
        aliasHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reapplies the skin whenever another screen posts a new skin path.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }

    public void onEventMainThread(GoodsDeleteEvent event) {

    }

    /**
     * Rebuilds the title menu from the event's types, with the default entry (id -1) first. The
     * list is stored as the custom types that LoadTypesTask reads on the next start.
     */
    public void onEventMainThread(GoodsTypeEvent event) {
        if (event == null) {
            return;
        }
        List<CustomGoodsTypeBean> list = new ArrayList<>();
        CustomGoodsTypeBean red = new CustomGoodsTypeBean();
        red.setName(SPConfig.getMainTypeName());
        red.setId(-1L);
        list.add(0, red);
        for (GoodsTypeBean goodsTypeBean : event.getList()) {
            CustomGoodsTypeBean customGoodsTypeBean = new CustomGoodsTypeBean();
            customGoodsTypeBean.setName(goodsTypeBean.getType_name());
            customGoodsTypeBean.setDesc(goodsTypeBean.getType_desc());
            customGoodsTypeBean.setId(goodsTypeBean.getType_id());
            list.add(customGoodsTypeBean);
        }
        DBHelper.getInstance().insertCustomGoodsType(list);
        typeListAdapter.setItems(list);
    }


    /**
     * After login, tags are reloaded from offset 0 and the push alias is set, as initViews does
     * for a user who is already logged in.
     */
    public void onEventMainThread(LoginEvent event) {
        if (SPConfig.getAccessToken().isLogin()) {
            tagOffset = 0;
            new TagApi(SPConfig.getAccessToken()).list(SPConfig.getMainType(), tagOffset, 20, tagCallback);
            aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, SPConfig.getAccessToken().getuId() + ""), 300);
        }
    }

    public void onEventMainThread(MainFragmentEvent event) {
        // Only events flagged "maintype" are handled, and only while istypeRefresh is false.
        if (event.getFlagStr() == null || !event.getFlagStr().equals("maintype")) {
            return;
        }
        if (istypeRefresh) {
            return;
        }
        //请求（一级分类）二级分类数据
        new GoodsTypeApi(null).getSecondType(event.getGoodsTypeId(), secondTypeCallback);
        // Resets the sifter state the same way the end of initViews does. The hot shortcut is
        // deselected, the checks and their cache are dropped, and the type returns to the main
        // type with value 0 and index 0.
        rlHot.setBackground(null);
        rlHot.setSelected(false);
        allRefresh = false;
        sellRefresh = false;
        buyRefresh = false;
        this.selectedTypeId = SPConfig.getMainType();
        tvTitle.setText(SPConfig.getMainTypeName());
        hasSifter = false;
        sifterChecked = null;
        FileCach.delete(sifterCacheFile);
        typeAdapter.selectedIndex = 0;
        SPConfig.saveSifter(SPConfig.getMainType(), "", 0L, 0);
        sifterValue = 0;
        // After resetting the flags for the visible page, the new type is posted so that page
        // reloads.
        if (viewPager != null) {
            resetRefreshFlags();
            EventBus.getDefault().post(new MainFragmentEvent(selectedTypeId, sifterValue, viewPager.getCurrentItem()));
        }

        // The hot sifter and tags are requested again, because both depend on the main type.
        new SelectPopApi(null).getHotSifter(SPConfig.getMainType(), hotSifterCallback);
        if (SPConfig.getAccessToken().isLogin()) {
            new TagApi(SPConfig.getAccessToken()).list(SPConfig.getMainType(), tagOffset, 20, tagCallback);
        }
    }

    public void onEventMainThread(PublishGoodsEvent event) {

    }

    public void onEventMainThread(RefreshPublishEvent event) {

    }

    public void onEventMainThread(RefreshGoodsEvent event) {
        if (event.is_refresh()) {

        }
    }

    /**
     * An empty page string shows "new" markers. imgAll shows when allShow is set along with buy or
     * sell. Otherwise imgBuy shows for buy without sell and imgSell for sell without buy. Example:
     * allShow false with both buy and sell true shows nothing. A non-empty page string ("all",
     * "sell" or "buy") hides that page's marker.
     */
    public void onEventMainThread(NewShowEvent event) {
        if (TextUtils.isEmpty(event.getPageStr())) {
            if (event.isAllShow()) {
                if (event.isBuyShow() || event.isSellShow()) {
                    imgAll.setVisibility(View.VISIBLE);
                }
            } else {
                if (event.isBuyShow()) {
                    if (!event.isSellShow()) {
                        imgBuy.setVisibility(View.VISIBLE);
                    }
                } else if (event.isSellShow()) {
                    imgSell.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (event.getPageStr().equals("all")) {
                imgAll.setVisibility(View.INVISIBLE);
            }
            if (event.getPageStr().equals("sell")) {
                imgSell.setVisibility(View.INVISIBLE);
            }
            if (event.getPageStr().equals("buy")) {
                imgBuy.setVisibility(View.INVISIBLE);
            }
        }
    }


}
