/*
 * Shows the business tab of the find screen: a pull-to-refresh list whose header holds an image
 * carousel and a paged grid of main types, followed by groups of businesses, each group with its
 * own nested list. A pull-down, or the delayed refresh queued when the views are first built,
 * calls loadData with page 1, which fetches the first page of groups and also reloads the carousel
 * and the type pages; a pull-up fetches the next page. FindHeadCallback passes the returned groups
 * to FindBusinessAdapter, which replaces its items on page 1 and appends them otherwise. The
 * shared mCurrentHttpRequestPage counter is advanced before a pull-up request and stepped back
 * when that request fails. Follow and unfollow actions in the nested rows post
 * RefreshAttentionBusinessEvent, which this fragment receives to mark the matching businesses in
 * every group.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.AttentionApi;
import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.FindApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.banner.BGABanner;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FindTypeBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.FindFragmentEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fragment.OnFindBannerClickListenerImpl;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.BusinessModel;
import com.galrinix.aftt.model.FindBannerModer;
import com.galrinix.aftt.model.FindBusinessModel;
import com.galrinix.aftt.model.FindHeadModel;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.DeviceUtils;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.widget.MyListView;
import com.galrinix.aftt.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the carousel's adapter, so the banner calls fillBannerItem to draw each picture URL
 * handed to setData.
 */
public class FindBusinessFragment extends BaseFragment implements BGABanner.Adapter {
    /**
     * Message codes for FragmentMessageHandler: 0 ends the refresh animation and 1 starts a
     * pull-down refresh.
     */
    private static final int MSG_REFREASH_COMPLETE = 0;
    private static final int MSG_PULL_DOWN_TO_REFRESH = 1;
    private View rootView;
    private FindBusinessAdapter adapter;
    private PullToRefreshListView listView;
    private View bannerHeader;
    private BGABanner banner;


    private MainTypePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;

    private int[] findTypeIcons = new int[]{R.drawable.ic_find_type1,R.drawable.ic_find_type2,
    R.drawable.ic_find_type3,R.drawable.ic_find_type4,R.drawable.ic_find_type5,
    R.drawable.ic_find_type6,R.drawable.ic_find_type7,R.drawable.ic_find_type8,
    R.drawable.ic_find_type9,R.drawable.ic_find_type10};
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, and messages sent from callbacks are handled there.
     */
    protected final FragmentMessageHandler mHandler = new FragmentMessageHandler(
            this);

    /**
     * Holds the fragment weakly so that queued messages, such as the 300 ms delayed refresh, don't
     * keep a discarded fragment alive; a message that arrives after the fragment is collected is
     * dropped.
     */
    private static final class FragmentMessageHandler extends Handler {
        private final WeakReference<FindBusinessFragment> fragmentRef;

        public FragmentMessageHandler(FindBusinessFragment fragment) {
            fragmentRef = new WeakReference<FindBusinessFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            FindBusinessFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_REFREASH_COMPLETE:
                    // listView stays null until onCreateView has run initViews, so both cases
                    // check it first.
                    if (fragment.listView != null) {
                        fragment.listView.onRefreshComplete();
                    }
                    break;
                case MSG_PULL_DOWN_TO_REFRESH:
                    if (fragment.listView != null) {
                        fragment.listView.setRefreshing();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after initViews, which creates every view and the adapter used here. The header is
     * added before setAdapter so that the carousel and type pager form the first row of the list,
     * above the group rows.
     */
    private void initListView() {
        ListView listView1 = listView.getRefreshableView();
        listView1.setHeaderDividersEnabled(false);
        listView1.addHeaderView(bannerHeader);
        listView.setAdapter(adapter);
        banner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                // The tag is the list of banner models stored by the banner request in loadData.
                // It stays null until that request succeeds, and the size check ignores a position
                // past the end of the stored list.
                if (banner.getTag() != null) {
                    List<BannerModel> bannerModels = (List<BannerModel>) banner.getTag();
                    if (position < bannerModels.size()) {
                        BannerModel bannerModel = bannerModels.get(position);
                        CarouselAdUtils.setBannerData(bannerModel, getParentFragment());
                    }
                }
            }
        });
    }

    /**
     * refreash selects page 1 for a pull-down, and otherwise the page that onPullUpToRefresh has
     * already advanced. Only a page-1 load refetches the carousel and the type pages, so paging
     * down adds groups without redrawing the header.
     */
    private void loadData(boolean refreash) {
        int requestPage;
        if (refreash) {
            requestPage = 1;
        } else {
            requestPage = mCurrentHttpRequestPage;
        }
        // Each request gets its own FindHeadCallback, which fills the adapter and ends the refresh
        // animation.
        new FindApi(SPConfig.getAccessToken()).groupWithGoodsType(requestPage, PAGE_SIZE, SPConfig.getMainType(), new FindHeadCallback(this));
        if (requestPage == 1) {
            new Banner(null).list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new RequestCallback<BannerModel>() {
                @Override
                public void allTaskFinish() {
                }

                // Keeps the models as the banner's tag so the click listener can map a tapped
                // position back to its model. A non-empty list shows the pictures, an empty list
                // hides the banner but keeps its space, and a null list removes the banner from
                // the layout.
                @Override
                public void onSuccess(List<BannerModel> models) {
                    if (models != null) {
                        banner.setTag(models);
                        final List<String> picUrls = new ArrayList<String>();
                        for (BannerModel model : models) {
                            picUrls.add(model.getImage());
                        }
                        if (picUrls.size() > 0) {
                            Activity activity = FindBusinessFragment.this.getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // The banner's data and visibility are set on the UI thread, and
                                // only while the activity is not finishing.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        banner.setData(picUrls, null);
                                        banner.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            banner.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
            });
            //加载MainType
            new FindApi(null).getFindTypeList(SPConfig.getMainType(), new RequestCallback<MainTypeModel>() {
                @Override
                public void allTaskFinish() {
                }

                @Override
                public void onSuccess(List<MainTypeModel> models) {
                    Activity activity = FindBusinessFragment.this.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Runs before the new page files are written under the same Bcustom
                        // prefix.
                        FileCach.deleteFilter("Bcustom");
                        int spage;
                        // Rounds up to whole pages of ten: 23 types give 3 pages, 20 give 2 and 7
                        // give 1.
                        if(models.size() % 10 == 0){
                            spage = models.size() / 10;
                        }else{
                            spage = models.size() / 10 + 1;
                        }
                        for (int j = 0; j < spage; j++) {
                            List<MainTypeModel> newF = new ArrayList<>();
                            // A full page takes ten items and the last page takes the rest. With
                            // 23 types, page 0 holds items 0-9, page 1 holds 10-19 and page 2
                            // holds 20-22 in Bcustom2.txt. With exactly 20 types, page 1 falls
                            // through to the else branch and still gets items 10-19.
                            if ((j + 1) * 10 < models.size()) {
                                for (int i = j * 10; i < (j + 1) * 10; i++) {
                                    newF.add(models.get(i));
                                }
                                FileCach.write(newF,"Bcustom"+j+".txt");

                            } else {
                                for (int i = j * 10; i < models.size(); i++) {
                                    newF.add(models.get(i));
                                }

                                FileCach.write(newF,"Bcustom"+j+".txt");
                            }
                        }

                        indicator.setradiusSize(8);
                        pagerAdapter = new MainTypePagerAdapter(getChildFragmentManager());
                        // Copied into a final local so that the anonymous listener can read it.
                        final int finalPageCount = spage;
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Pager positions repeat every finalPageCount, so the modulo maps them
                                // back to an indicator dot. With 3 pages, position 751 lights dot
                                // 1.
                                indicator.move(0, position % finalPageCount);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        // Up to five types show one row of icons; more than five show two rows.
                        int pageCount = 1;
                        if(models.size() > 5){
                            pageCount = 2;
                        }
                        pagerAdapter.setTypes(models); //设置数据源并通知数据更新
                        viewPager.setAdapter(pagerAdapter); //viewPager设置适配器
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        // The height is the number of rows times 65 dp, plus 5 dp above and 5 dp
                        // below, converted to pixels. For example, 8 types give 2 * 65 + 5 + 5 =
                        // 140 dp, and 4 types give 75 dp.
                        int mainHeight = pageCount * DeviceUtils.dip2px(BaseApplication.getApplication(), 65) +
                                DeviceUtils.dip2px(BaseApplication.getApplication(), 5) +
                                DeviceUtils.dip2px(BaseApplication.getApplication(), 5);
                        if(params != null) {
                            params.height = mainHeight;
                        }
                        viewPager.setLayoutParams(params);
                        // With more than one page, the adapter reports pages * 1000 items so that
                        // swiping can repeat many times. The start item, spage * 250, is a
                        // multiple of spage, so it lands on the first page and dot 0. For example,
                        // 3 pages give a count of 3000, a start item of 750, and 750 % 3 = 0. A
                        // single page shows no indicator and does not repeat.
                        if(spage != 1){
                            indicator.setVisibility(View.VISIBLE);
                            indicator.setindicatorCount(spage);
                            int itemposition = spage * 500 / 2;
                            viewPager.setCurrentItem(itemposition);
                        }else{
                            indicator.setVisibility(View.GONE);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAPIException(ErrorBean errorBean) {
                    showToast(errorBean.getMessage());
                }

                @Override
                public void onException(String errorMsg) {
                    showToast(errorMsg);
                }

            });
        }
    }

    /**
     * Builds the header, the list and the adapter, and wires up the refresh listener. Because
     * onCreateView reuses the root view, this runs only once per fragment instance. PAGE_SIZE is
     * the page size sent with each groupWithGoodsType request.
     */
    private void initViews() {
        PAGE_SIZE = 3;
        // Registered here and unregistered in onDestroy, so registration follows the once-only
        // view setup and not each call to onCreateView.
        EventBus.getDefault().register(this);
        bannerHeader = View.inflate(getActivity(), R.layout.find_heard_banner_layout, null);
        banner = (BGABanner) bannerHeader.findViewById(R.id.findbanner);
        banner.setAdapter(this);
        banner.setAutoPlayInterval(4000);
        viewPager = (ViewPager) bannerHeader.findViewById(R.id.find_viewpager);
        indicator = (ViewPagerIndicator) bannerHeader.findViewById(R.id.viewIndicate);
        // The dots start at radius 4; the type callback in loadData raises this to 8.
        indicator.setradiusSize(4);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        adapter = new FindBusinessAdapter(this);
        // Only pull-down is available until a page returns groups; FindHeadCallback then enables
        // both directions.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that FindHeadCallback clears the old groups instead of
                // appending to them.
                mCurrentHttpRequestPage = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request is sent; the error callbacks move it
                // back if the load fails.
                mCurrentHttpRequestPage++;
                loadData(false);
            }
        });
        // Queues the first refresh 300 ms after setup. The handler calls setRefreshing, which
        // shows the refresh header and starts the first load through the refresh listener.
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MSG_PULL_DOWN_TO_REFRESH), 300);
    }

    public static FindBusinessFragment newInstance() {
        FindBusinessFragment fragment = new FindBusinessFragment();
        return fragment;
    }

    /**
     * model is one of the picture URLs passed to banner.setData in loadData; ic_banner_defult is
     * used both while loading and on failure.
     */
    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        AsyImageLoader.getInstance().loadImage((String) model, (ImageView) view,
                R.drawable.ic_banner_defult, R.drawable.ic_banner_defult);
    }

    /**
     * Keeps one root view for the fragment's whole lifetime. When the view is rebuilt, the cached
     * root is first detached from its old container, because a view that already has a parent
     * cannot be added to another. initViews and initListView run only on the first call, and in
     * that order, because the list setup uses the header and the adapter that initViews creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_findbusiness, container, false);
            initViews();
            initListView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forces a pull-down refresh, even when the list is in both-direction mode.
     */
    public void onEventMainThread(FindFragmentEvent event) {
        if (event != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }

    /**
     * Reloads after a main type change, unless MainFragment.istypeRefresh is set.
     */
    public void onEventMainThread(MainFragmentEvent event) {
        if ("maintype".equals(event.getFlagStr())) {
            if (!MainFragment.istypeRefresh) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        }
    }


    /**
     * The follow handler in this file posts is_add 0 and the unfollow handler posts 1. The flag is
     * set to match before every group is updated.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        BusinessBean businessModel = event.getBean();
        if (event.getIs_add() == 0) {//关注
            businessModel.setFollowed(true);
        } else {//取消关注
            businessModel.setFollowed(false);
        }
        adapter.upBusinessData(businessModel);
    }

    @Override
    public void onStart() {
        // Refreshes when returning to the fragment if FileCach.isRefreshDue() says so. onStop saves the
        // current time, which appears to feed this check.
        if (FileCach.isRefreshDue()) {
            listView.setRefreshing();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        SPConfig.saveCounttime(FileCach.getCurrentTime());
        super.onStop();
    }

    /**
     * Backs the outer list with two kinds of row. FindBannerModer items become a single image row;
     * every other item is cast to FindBusinessModel and shown as a titled group with a nested
     * business list. itemList stays null until the first addItems call, and getCount treats null
     * as empty.
     */
    public class FindBusinessAdapter extends BaseAdapter {

        private List<FindHeadModel> itemList;
        private final OnFindBannerClickListenerImpl bannerClickListener;
        /**
         * These are the values returned by getItemViewType; they must stay within 0 and
         * getViewTypeCount() - 1.
         */
        private final int bannerViewType = 0;
        private final int businessViewType = 1;

        /**
         * clear is true for page 1, so a refresh replaces the groups while later pages are
         * appended. items must not be null, because addAll would throw.
         */
        public void addItems(List<FindHeadModel> items, boolean clear) {
            if (itemList == null) {
                itemList = new ArrayList<FindHeadModel>();
            }
            if (clear) {
                itemList.clear();
            }
            itemList.addAll(items);
            notifyDataSetChanged();
        }

        public FindBusinessAdapter(FindBusinessFragment fragment) {
            super();
            // The click listener is built once and shared by every banner row; it finds the tapped
            // model through the image's tag.
            bannerClickListener = new OnFindBannerClickListenerImpl(fragment);
        }

        @Override
        public int getCount() {
            return itemList != null ? itemList.size() : 0;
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
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Called only for positions below getCount, so itemList has already been created here.
         */
        @Override
        public int getItemViewType(int position) {
            if (itemList.get(position) instanceof FindBannerModer) {
                return bannerViewType;
            } else {
                return businessViewType;
            }
        }

        /**
         * The list reuses convertView only for a row of the same view type, so each branch can
         * rely on the holder class stored in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == bannerViewType) {
                FindBannerHolder bannerHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.list_item_feed_banner, null);
                    bannerHolder = new FindBannerHolder();
                    bannerHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    View line = convertView.findViewById(R.id.banner_line);
                    line.setVisibility(View.VISIBLE);
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (FindBannerHolder) convertView.getTag();
                }
                // The model is set as the image's tag on every bind, because a recycled view still
                // carries the previous row's model.
                FindBannerModer bannerModel = (FindBannerModer) itemList.get(position);
                if (bannerHolder.bannerImage != null) {
                    bannerHolder.bannerImage.setTag(bannerModel);
                    bannerHolder.bannerImage.setOnClickListener(bannerClickListener);
                }
                AsyImageLoader.getInstance().loadImage(
                        bannerModel.getImage(),
                        bannerHolder.bannerImage, R.drawable.ic_loading, R.drawable.ic_loading);
            } else if (type == businessViewType) {
                FindItemHolder findHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(),
                            R.layout.item_find_layout, null);
                    findHolder = new FindItemHolder();
                    findHolder.titleText = (TextView) convertView
                            .findViewById(R.id.title);
                    findHolder.subtitleText = (TextView) convertView
                            .findViewById(R.id.title2);
                    findHolder.businessListView = (MyListView) convertView
                            .findViewById(R.id.mylistview);
                    findHolder.moreButton = (TextView) convertView
                            .findViewById(R.id.btn_more);
                    convertView.setTag(findHolder);
                } else {
                    findHolder = (FindItemHolder) convertView.getTag();
                }
                final FindBusinessModel findBusinessModel = (FindBusinessModel) itemList
                        .get(position);
                final FindTypeBean typeBean = findBusinessModel.getType();
                if (typeBean != null) {
                    findHolder.titleText.setText("商家·" + typeBean.getType_name());
                    findHolder.subtitleText.setText(typeBean.getEnglish_name());
                }
                // A new nested adapter is created on each bind, so the nested list always shows
                // the group's current business models, including follow flags changed by
                // upBusinessData.
                List<BusinessModel> businessModels = findBusinessModel.getBusinessList();
                BusinessListAdapter businessAdapter = new BusinessListAdapter(
                        businessModels);

                findHolder.businessListView.setAdapter(businessAdapter);
                findHolder.businessListView.setVisibility(View.VISIBLE);

                // The more button opens FindBusinessLevelActivity for this group's type and passes
                // the type's id and name in the bundle.
                findHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("example_type_id", typeBean.getType_id());
                        bundle.putString("example_type_name", typeBean.getType_name());
                        getActivity().startActivity(new Intent(getActivity(), FindBusinessLevelActivity.class).putExtras(bundle));
                    }
                });
            }
            return convertView;
        }

        private class FindBannerHolder {
            private ImageView bannerImage;
        }

        private class FindItemHolder {
            private TextView titleText;
            private TextView subtitleText;
            private MyListView businessListView;
            private TextView moreButton;
        }

        /**
         * Marks every business with the event's id in every group, since one business can appear
         * under several types. It then rebinds the list so that the nested adapters redraw the
         * follow button.
         */
        public void upBusinessData(BusinessBean data) {
            for (FindHeadModel headModel : itemList) {
                if (headModel instanceof FindBusinessModel) {
                    FindBusinessModel businessModel = (FindBusinessModel) headModel;
                    List<BusinessModel> list = businessModel.getBusinessList();
                    for (BusinessModel model : list) {
                        if (model.getId() == data.getId()) {
                            model.setFollowed(data.getFollowed());
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Drives the nested list inside each group: entries with a link are ad banners, and the rest
     * are businesses with a follow button. The list is used as given, so changes made by
     * upBusinessData appear on the next bind.
     */
    private class BusinessListAdapter extends BaseAdapter {
        private List<BusinessModel> businessList;
        /**
         * As in the outer adapter, these must stay within 0 and getViewTypeCount() - 1.
         */
        private final int bannerViewType = 0;
        private final int businessViewType = 1;

        public BusinessListAdapter(List<BusinessModel> list) {
            businessList = list;
        }

        @Override
        public int getCount() {
            return businessList != null ? businessList.size() : 0;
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
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * A non-null link alone marks an entry as a banner, whatever else the entry holds.
         */
        @Override
        public int getItemViewType(int position) {
            BusinessModel businessModel = businessList.get(position);
            if (businessModel.getLink() != null) {
                return bannerViewType;
            } else {
                return businessViewType;
            }
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final BusinessModel businessModel = businessList.get(position);
            int type = getItemViewType(position);
            if (type == bannerViewType) {
                BusinessBannerHolder bannerHolder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.list_item_feed_banner, null);
                    bannerHolder = new BusinessBannerHolder();
                    bannerHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    View line = convertView.findViewById(R.id.banner_line);
                    line.setVisibility(View.VISIBLE);
                    View lineDown = convertView.findViewById(R.id.banner_line_down);
                    lineDown.setVisibility(View.VISIBLE);
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (BusinessBannerHolder) convertView.getTag();
                }
                AsyImageLoader.getInstance().loadImage(businessList.get(position).getImage(), bannerHolder.bannerImage, R.drawable.ic_loading, R.drawable.ic_loading);
                // Repackages the entry as a BannerModel so that CarouselAdUtils handles a tap here
                // the same way as a tap on the header carousel.
                bannerHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setId(businessModel.getId());
                        bannerModel.setImage(businessModel.getImage());
                        bannerModel.setLink(businessModel.getLink());
                        CarouselAdUtils.setBannerData(bannerModel, getParentFragment());
                    }
                });
            } else if (type == businessViewType) {
                BusinessItemHolder itemHolder;
                if (convertView == null) {
                    itemHolder = new BusinessItemHolder();
                    convertView = View.inflate(getContext(), R.layout.item_find_bus_layout, null);
                    itemHolder.nameText = (TextView) convertView.findViewById(R.id.bus_name);
                    itemHolder.vipIcon = (ImageView) convertView.findViewById(R.id.bus_vip);
                    itemHolder.noticeText = (TextView) convertView.findViewById(R.id.bus_noty);
                    itemHolder.logoImage = (ImageView) convertView.findViewById(R.id.bus_pic);

                    itemHolder.attentionBg = (RelativeLayout) convertView.findViewById(R.id.attention_contact_bg);
                    itemHolder.attentionButton = (Button) convertView.findViewById(R.id.btn_attention_contact);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (BusinessItemHolder) convertView.getTag();
                }
                // Copies the entry into a new BusinessBean on each bind. The click handlers below
                // hold this copy, so following changes the copy, and the list entry is updated
                // only when the posted event reaches upBusinessData.
                BusinessModel model = businessList.get(position);
                final BusinessBean bean = new BusinessBean();
                bean.setIs_vip(model.getIs_vip());
                bean.setName(model.getName());
                bean.setNotice(model.getNotice());
                bean.setLogo_img_url(model.getLogo_img_url());
                bean.setFollowed(model.getFollowed());
                bean.setQq(model.getQq());
                bean.setMobile(model.getMobile());
                bean.setWechat(model.getWechat());
                bean.setId(model.getId());
                if (bean.getIs_vip()) {
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                    itemHolder.nameText.setTextColor(getResources().getColor(R.color.color_vip));
                } else {
                    itemHolder.vipIcon.setVisibility(View.GONE);
                    itemHolder.nameText.setTextColor(getResources().getColor(R.color.color_252525));
                }
                itemHolder.nameText.setText(bean.getName());
                itemHolder.noticeText.setText(bean.getNotice());


                String avatarUrl = bean.getLogo_img_url();
                // A followed business gets the grey scheme and the already-followed label; any
                // other business gets the orange scheme and the follow label.
                if (Boolean.TRUE.equals(bean.getFollowed())) {
                    itemHolder.attentionBg.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                    itemHolder.attentionButton.setTextColor(getResources().getColor(R.color.color_ebebeb));
                    itemHolder.attentionButton.setText("已关注");
                } else {
                    itemHolder.attentionBg.setBackgroundColor(getResources().getColor(R.color.color_ffb21d));
                    itemHolder.attentionButton.setTextColor(getResources().getColor(R.color.color_ffb21d));
                    itemHolder.attentionButton.setText("关注");
                }

                // Logos for which isAliOSSImage is true are requested at 50 by 50 through
                // ImageService.resize, and other URLs load unchanged. A missing or empty URL shows
                // the default logo at once, so a recycled row doesn't keep another business's
                // logo.
                if (avatarUrl != null && !avatarUrl.isEmpty()) {
                    if (AsyImageLoader.isAliOSSImage(avatarUrl)) {
                        String resizeImage = ImageService.resize(
                                avatarUrl, 50, 50);
                        AsyImageLoader.getInstance().loadCircleImage(
                                resizeImage, itemHolder.logoImage,
                                R.drawable.ic_default_logo);
                    } else {
                        AsyImageLoader.getInstance().loadCircleImage(
                                avatarUrl, itemHolder.logoImage,
                                R.drawable.ic_default_logo);
                    }
                } else {
                    itemHolder.logoImage.setImageResource(R.drawable.ic_default_logo);
                }

                // Tapping a row opens HomepageActivity with the copied bean in HomepageExtras
                // under the EXTRAS key, then records an analytics event.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                        HomepageExtras extras = new HomepageExtras();
                        extras.setBusinessBean(bean);
                        intent.putExtra("EXTRAS", extras);
                        getActivity().startActivity(intent);
                        MobclickAgent.onEvent(getContext(), "Find_busi_to_homepage", FileCach.getMobmap());
                    }
                });
                itemHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, the tap only opens LoginActivity. With a login, the
                        // copy's followed flag chooses between an unfollow and a follow request,
                        // and a processing dialog covers the wait.
                        boolean isLogin = SPConfig.getAccessToken().isLogin();
                        if (!isLogin) { //如果没登陆状态--提示登录
                            getActivity().startActivity(
                                    new Intent(getActivity(), LoginActivity.class));
                        } else {
                            showProcessingDialog();
                            if (Boolean.TRUE.equals(bean.getFollowed())) {
                                new AttentionApi(SPConfig.getAccessToken()).destory(bean.getId(), AttentionType.BUSINESS, new RequestCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean commonBean) {
                                        // A response whose result is false counts as a failure and
                                        // leaves the copy's flag unchanged.
                                        if (commonBean.getResult()) {
                                            bean.setFollowed(false);
                                            { //取消关注成功，立即刷新当前列表
                                                showToast("取消关注成功");
                                                // Unless isTabSelectFour is set, the signed-in
                                                // account's stored attention count drops by one. It
                                                // changes in the user record if one exists for the
                                                // uId, and otherwise in the business record; if
                                                // neither exists, nothing is written.
                                                if (!SPConfig.isTabSelectFour()){
                                                    long uId = SPConfig.getAccessToken().getuId();
                                                    UserBean userBean = DBHelper.getInstance().getUser(uId);
                                                    BusinessBean businessBean = null;
                                                    if (userBean == null) {
                                                        businessBean = DBHelper.getInstance().getBusiness(uId);
                                                    }

                                                    if (userBean != null) {
                                                        userBean.setAttentionCount(userBean.getAttentionCount() - 1);
                                                        DBHelper.getInstance().updateUserInfo(userBean);
                                                    } else if (businessBean != null) {
                                                        businessBean.setAttentionCount(businessBean.getAttentionCount() - 1);
                                                        DBHelper.getInstance().updateBusinessInfo(businessBean);
                                                    }
                                                }
                                                // Value 1 makes onEventMainThread clear the followed
                                                // flag on every matching entry.
                                                EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, bean));
                                            }
                                        } else {
                                            { //取消关注失败
                                                showToast("取消关注失败");
                                            }
                                        }
                                        closeProcessingDialog();
                                    }

                                    @Override
                                    public void onAPIException(ErrorBean errorBean) {
                                        { //取消关注失败
                                            showToast(errorBean.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onException(String errorMsg) {
                                        { //取消关注失败
                                            showToast(errorMsg);
                                        }
                                    }

                                    // The error handlers above only show a toast, so the dialog is
                                    // closed here as well as in onSuccess.
                                    @Override
                                    public void allTaskFinish() {
                                        closeProcessingDialog();
                                    }
                                });
                            } else {
                                new AttentionApi(SPConfig.getAccessToken()).createOne(bean.getId(), AttentionType.BUSINESS, new RequestCallback<BusinessBean>() {
                                    @Override
                                    public void allTaskFinish() {
                                        closeProcessingDialog();
                                    }

                                    @Override
                                    public void onSuccess(BusinessBean businessBean) {
                                        showToast("关注成功");
                                        { //关注成功，立即刷新当前列表
                                            bean.setFollowed(true);
                                            // Mirrors the unfollow path: unless isTabSelectFour is
                                            // set, the stored attention count of the user, or
                                            // failing that of the business, goes up by one.
                                            if (!SPConfig.isTabSelectFour()){
                                                long uId = SPConfig.getAccessToken().getuId();
                                                UserBean userBean = DBHelper.getInstance().getUser(uId);
                                                BusinessBean bBean = null;
                                                if (userBean == null) {
                                                    bBean = DBHelper.getInstance().getBusiness(uId);
                                                }

                                                if (userBean != null) {
                                                    userBean.setAttentionCount(userBean.getAttentionCount() + 1);
                                                    DBHelper.getInstance().updateUserInfo(userBean);
                                                } else if (bBean != null) {
                                                    bBean.setAttentionCount(bBean.getAttentionCount() + 1);
                                                    DBHelper.getInstance().updateBusinessInfo(bBean);
                                                }
                                            }
                                            // Value 0 makes onEventMainThread set the followed
                                            // flag on every matching entry.
                                            EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, bean));
                                        }
                                        closeProcessingDialog();
                                    }

                                    @Override
                                    public void onAPIException(ErrorBean errorBean) {
                                        showToast(errorBean.getMessage());
                                    }

                                    @Override
                                    public void onException(String errorMsg) {
                                        showToast(errorMsg);
                                    }
                                });
                                // Logged as soon as the follow request is sent, before any result
                                // arrives; the unfollow path logs nothing.
                                MobclickAgent.onEvent(getContext(), "Find_busi_attontion", FileCach.getMobmap());
                            }
                        }
                    }
                });
            }


            return convertView;
        }

        private class BusinessBannerHolder {
            private ImageView bannerImage;
        }

        private class BusinessItemHolder {
            TextView nameText;
            ImageView vipIcon;
            TextView noticeText;
            ImageView logoImage;
            Button attentionButton;
            RelativeLayout attentionBg;
        }
    }

    /**
     * Handles one page request for groups. allTaskFinish ends the refresh through mHandler.
     * onSuccess ends it directly and again through the handler, then applies the list on the UI
     * thread while the activity is not finishing.
     */
    private final class FindHeadCallback extends
            RequestCallback<FindHeadModel> {
        private final WeakReference<FindBusinessFragment> fragmentRef;

        public FindHeadCallback(FindBusinessFragment fragment) {
            super();
            fragmentRef = new WeakReference<FindBusinessFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            FindBusinessFragment.this.mHandler.obtainMessage(MSG_REFREASH_COMPLETE).sendToTarget();
        }

        @Override
        public void onSuccess(final List<FindHeadModel> models) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().listView.onRefreshComplete();
            }
            Activity activity = FindBusinessFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FindBusinessFragment.this.mHandler.obtainMessage(MSG_REFREASH_COMPLETE).sendToTarget();
                        if (models.size() > 0) {
                            FindBusinessFragment.this.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            FindBusinessFragment.this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        boolean clear = false;
                        // mCurrentHttpRequestPage is read when the result arrives, not when the
                        // request was sent.
                        if (mCurrentHttpRequestPage == 1) {
                            clear = true;
                        }
                        FindBusinessFragment.this.adapter.addItems(models, clear);
                    }
                });
            }
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            // Steps the page back so that the next pull-up requests the same page again. For
            // example, a failed page 3 leaves the counter at 2, and the next pull-up moves it back
            // to 3. Page 1 is never lowered.
            if (mCurrentHttpRequestPage > 1) {
                mCurrentHttpRequestPage--;
            }
            showToast(errorBean.getMessage());
        }

        @Override
        public void onException(String errorMsg) {
            // Steps the page back in the same way as onAPIException.
            if (mCurrentHttpRequestPage > 1) {
                mCurrentHttpRequestPage--;
            }
            showToast(errorMsg);
        }
    }


    /**
     * Supplies child fragments to the type pager. In loadData, setTypes receives the full type
     * list before viewPager.setAdapter is called.
     */
    private class MainTypePagerAdapter extends FragmentPagerAdapter {
        List<MainTypeModel> typeList;

        public MainTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 设置类型数据，通知视图更新
         */
        public void setTypes(List<MainTypeModel> typeList) {
            this.typeList = typeList;
            notifyDataSetChanged();
        }

        /**
         * Counts pages of ten, rounding up, and multiplies by 1000 when there is more than one
         * page. For example, 23 types give 3000 items, 7 types give 1, and a null or empty list
         * gives 0.
         */
        @Override
        public int getCount() {
            int size = 0;
            if (typeList != null) {
                if(typeList.size() % 10 == 0){
                    size = typeList.size() / 10;
                }else {
                    size = typeList.size() / 10 + 1;
                }
                if(size != 1){
                    size = size * 1000;
                }
            }
            return size;
        }

        /**
         * Receives the raw pager position, which can be far above the page count when the pages
         * repeat; findCustomFragment.newInstance is given that position unchanged.
         */
        @Override
        public Fragment getItem(int position) {
            return findCustomFragment.newInstance(position);
        }
    }


}
