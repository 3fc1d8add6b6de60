/*
 * Shows a pull-to-refresh list whose header holds an auto-playing image banner and a swipeable
 * grid of type icons, and whose rows are either banner images or groups of products. Pulling down
 * resets the page counter shared with BaseFragment to 1 and reloads the first page of groups, the
 * banner images and the type list. The type list is split into chunks of ten, cached to files and
 * shown through a looping pager. Pulling up advances the counter and appends the next page; a
 * failed request moves it back. EventBus events update collect state or view counts in place or
 * force a refresh, and the static load method toggles an item's collected state on the server and
 * broadcasts the result.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.FindApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.banner.BGABanner;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FindTypeBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.dialog.CommonProgressDialogFragment;
import com.galrinix.aftt.events.FindFragmentEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.fragment.OnFindBannerClickListenerImpl;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.FindBannerModer;
import com.galrinix.aftt.model.FindHeadModel;
import com.galrinix.aftt.model.FindProductModel;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.model.ProductModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.DeviceUtils;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.widget.MyGridView;
import com.galrinix.aftt.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindProductFragment extends BaseFragment implements BGABanner.Adapter {
    /**
     * Shared by every instance because it is static. FindHeadAdapter reads it as the product
     * grid's column count on each bind, and onDestroyView resets it to 1.
     */
    private static int columnCount = 1;
    /**
     * Set by selecImgModel: false for type 2, true for any other type.
     */
    private static boolean bigImageMode = false;

    /**
     * Kept after the view is destroyed, so onCreateView can hand back the same tree instead of
     * inflating and wiring a new one.
     */
    private View rootView;
    /**
     * Inflated once in initViews and added as the ListView header. It holds the banner, the type
     * pager and its indicator.
     */
    private View headerView;
    private PullToRefreshListView pullToRefreshList;
    private FindHeadAdapter headAdapter;
    private BGABanner banner;
    private ViewPager bannerPager;
    private ViewPagerIndicator pageIndicator;
    private MainTypePagerAdapter pagerAdapter;

    /**
     * The product from the last linkEvent call whose business registered through the app. It is
     * read straight after being set, to open the chat.
     */
    private ProductModel selectedProduct;
    private int[] typeIconIds = new int[]{
            R.drawable.ic_find_type1, R.drawable.ic_find_type2, R.drawable.ic_find_type3, R.drawable.ic_find_type4,
            R.drawable.ic_find_type5, R.drawable.ic_find_type6, R.drawable.ic_find_type7, R.drawable.ic_find_type8,
            R.drawable.ic_find_type9, R.drawable.ic_find_type10
    };

    /**
     * Takes no arguments and puts nothing in a Bundle.
     */
    public static FindProductFragment newInstance() {
        FindProductFragment fragment = new FindProductFragment();
        return fragment;
    }

    /**
     * BGABanner calls this for each page. Each model is one of the image URL strings that loadData
     * passes to banner.setData, which is why the String cast holds. The same default drawable is
     * passed for both image arguments.
     */
    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        AsyImageLoader.getInstance().loadImage(
                (String) model, (ImageView) itemView, R.drawable.ic_banner_defult, R.drawable.ic_banner_defult);
    }

    /**
     * Contact flow for a product cell. A logged-out user only gets a toast. A logged-in user gets
     * in-app chat when the business's registFromAft flag is TRUE. Otherwise a call is placed to
     * its mobile number, and with no number a toast is shown.
     */
    public void linkEvent(ProductModel model) {
        String phoneNumber = "";
        Boolean isAftRegist=false;
        // True when either of the two package names is installed on the device.
        Boolean isServiceInstalled = ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.mobileqq")
                || ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.tim");
        if (!isServiceInstalled) {
           //QQ未安装
        }

        // Everything below needs a logged-in token. A logged-out tap ends at the toast.
        if (!SPConfig.getAccessToken().isLogin()) {
            showToast("请先登录再联系");
        }else {
            // A null model or null business leaves isAftRegist false and phoneNumber empty, so
            // control falls through to the last toast.
            if(model != null && model.getBusiness() != null) {
                BusinessBean businessBean = model.getBusiness();
                // Boolean.TRUE.equals counts a null flag as false, where unboxing a null would
                // throw.
                isAftRegist = Boolean.TRUE.equals(businessBean.getRegistFromAft());
                businessBean.getId();
                phoneNumber = businessBean.getMobile();
                businessBean.getQq();
            }

            // The chat branch is checked first, so a business registered through the app is
            // chatted with even when it also has a mobile number.
            if (isAftRegist) {
                selectedProduct = model;
                //直接跳转对话界面
                if(selectedProduct!= null && selectedProduct.getBusiness() != null) {
                    // Builds the chat user from the business alone. The second argument is passed
                    // as null.
                    IMUserBean imUserBean = ChatPlatformUtils.getImUserModel(selectedProduct.getBusiness(), null);
                    ChatPlatformUtils.jumpToCustomChat(
                            getActivity(), imUserBean, selectedProduct.is_product(), selectedProduct.getGoods());
                }else {
                    showToast("无此用户联系方式");
                }
            }else if(phoneNumber != null && !"".equals(phoneNumber)){
                ChatPlatformUtils.openCall(phoneNumber, getActivity());
            }else {
                Toast.makeText(getContext(), "您还未认证或对方无联系方式", Toast.LENGTH_SHORT).show();
            }



        }
    }


    /**
     * Pages the main types ten per page. When there is more than one page, the count is multiplied
     * by 1000 so the ViewPager can be swiped almost without end. loadData starts it in the middle
     * of that range and reduces positions modulo the real page count for the indicator.
     */
    private static class MainTypePagerAdapter extends FragmentPagerAdapter {
        /**
         * Null until setMainTypes runs, and getCount reports 0 pages while it is null.
         */
        List<MainTypeModel> mainTypes;

        public MainTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the list reference and notifies, so the ViewPager asks getCount again.
         */
        public void setMainTypes(List<MainTypeModel> mainTypes) {
            this.mainTypes = mainTypes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int pageCount = 0;
            if (mainTypes != null) {
                // Ceiling division by ten. For example, 23 types give 23/10 + 1 = 3 pages, and 20
                // types give exactly 2.
                pageCount = mainTypes.size() % 10 == 0 ? mainTypes.size() / 10 : mainTypes.size() / 10 + 1;
                // Only a multi-page list is multiplied. A single page stays at 1 so it cannot be
                // swiped, and an empty list stays at 0. For example, 3 pages report 3000.
                if (pageCount != 1) {
                    pageCount = 1000 * pageCount;
                }
            }
            return pageCount;
        }

        @Override
        public Fragment getItem(int i) {
            // The raw virtual position is passed unreduced, so with 3 pages it can be any value up
            // to 2999.
            return FindProductCustomFragment.newInstance(i);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment views can be destroyed and created again. The kept rootView has to be detached
        // from its old parent first, because a View with a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Only this first pass wires the views. EventBus registration and the delayed LOADING
            // message therefore happen once per fragment instance, not once per view.
            rootView = inflater.inflate(R.layout.fragment_findproduct, container, false);
            initViews();
            initListView();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Since columnCount is static, this resets the grid column count for every instance, not
        // just this one.
        columnCount = 1;
        super.onDestroyView();
    }

    /**
     * Must run after initViews, which creates pullToRefreshList, headerView, headAdapter and
     * banner.
     */
    private void initListView() {
        ListView listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        // PAGE_SIZE, inherited from BaseFragment, is the number of groups loadData asks for per
        // page.
        PAGE_SIZE = 3;
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(headAdapter);
        banner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The tag is the BannerModel list that loadData's banner callback stores. It stays
                // null until a banner load succeeds, so clicks before that do nothing.
                if(banner.getTag() != null) {//判断是否为空 避免空指针异常
                    List<BannerModel> banners = (List<BannerModel>) banner.getTag();
                    // Ignores a position beyond the stored list, for example when the shown images
                    // and the tag list are out of step.
                    if(position >= banners.size()){
                        return;
                    }
                    BannerModel selectedBanner = banners.get(position);
                    // Hands the chosen banner to CarouselAdUtils together with the parent
                    // fragment, not this fragment.
                    CarouselAdUtils.setBannerData(selectedBanner,getParentFragment());
                }
            }
        });
    }

    /**
     * Registers with EventBus; the matching unregister is in onDestroy. Because the root view is
     * reused, this runs once per instance, so there is no duplicate registration. It ends by
     * queuing LOADING 300 ms later, which puts the list into its refreshing state.
     */
    private void initViews() {
        EventBus.getDefault().register(this);
        headerView = View.inflate(getActivity(), R.layout.find_heard_banner_layout, null);
        banner = (BGABanner) headerView.findViewById(R.id.findbanner);
        banner.setAdapter(this);
        // Auto-play interval in milliseconds: 4000 ms moves to the next banner page every four
        // seconds.
        banner.setAutoPlayInterval(4000);
        bannerPager = (ViewPager) headerView.findViewById(R.id.find_viewpager);
        pageIndicator = (ViewPagerIndicator) headerView.findViewById(R.id.viewIndicate);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        headAdapter = new FindHeadAdapter(this);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline pulls return before the counter is touched, so a later pull-up still
                // asks for the right page.
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    return;
                } else {
                    // Resetting to 1 makes FindCallback replace the rows instead of appending, and
                    // makes loadData fetch the banner and type list again.
                    mCurrentHttpRequestPage = 1;
                }
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    return;
                } else {
                    // The page counter moves forward before the request is sent. It is rolled
                    // back when the request fails.
                    mCurrentHttpRequestPage++;
                }
                // loadData(false) requests mCurrentHttpRequestPage, which was just advanced. For
                // example, after page 1 the pull-up asks for page 2.
                loadData(false);
            }
        });
        // mHandler is created by a field initializer, so it already exists when this runs.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(FragmentHandler.LOADING), 300);
    }

    /**
     * Handles a page of list groups. It stops the refresh spinner and sets the pull mode from
     * whether the page had rows. Page 1 replaces the adapter's rows; any later page is appended.
     * The failure paths show the message and move the page counter back.
     */
    private final class FindCallback extends RequestCallback<FindHeadModel> {
        private final WeakReference<FindProductFragment> fragmentRef;

        public FindCallback(FindProductFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(List<FindHeadModel> findHeadModels) {
            // The weak reference is checked before stopping the spinner directly.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().pullToRefreshList.onRefreshComplete();
            }
            // Also stops the spinner through the handler's queue, the same message allTaskFinish
            // posts.
            mHandler.obtainMessage(FragmentHandler.REFRESH_COMPLETE).sendToTarget();
            // An empty page switches to pull-down only, so pulling up stops once the server has no
            // more groups. A non-empty page enables both directions again.
            if (findHeadModels.size() > 0) {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The clear flag comes from the counter. For example, after a pull-up from page 1 the
            // counter is 2, so the new groups are appended below the first three.
            headAdapter.setHeadModels(findHeadModels, mCurrentHttpRequestPage == 1);
        }

        @Override
        public void allTaskFinish() {
            // Posts REFRESH_COMPLETE, the same message onSuccess posts.
            mHandler.obtainMessage(FragmentHandler.REFRESH_COMPLETE).sendToTarget();
        }

        @Override
        public void onException(String msg) {
            // Undoes the advance made before the pull-up. For example, a failed request for page 3
            // sets the counter back to 2, so the next pull-up asks for page 3 again. A failed
            // first page keeps the counter at 1.
            if (mCurrentHttpRequestPage > 1) {
                mCurrentHttpRequestPage--;
            }
            showToast(msg);
        }

        @Override
        public void onAPIException(ErrorBean e) {
            if (mCurrentHttpRequestPage > 1) {
                mCurrentHttpRequestPage--;
            }
            showToast(e.getMessage());
        }
    }

    /**
     * A static handler holding only a weak reference, so queued messages do not keep the fragment
     * alive. Messages that arrive after the fragment is collected are dropped. The no-argument
     * Handler constructor binds it to the Looper of the thread that creates the fragment.
     */
    private static final class FragmentHandler extends Handler {
        /**
         * Message what code that stops the list's refresh spinner.
         */
        public static final int REFRESH_COMPLETE = 0;
        /**
         * Message what code that puts the list into its refreshing state.
         */
        public static final int LOADING = 1;
        private final WeakReference<FindProductFragment> fragmentRef;

        public FragmentHandler(FindProductFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                FindProductFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    case REFRESH_COMPLETE:
                        // The list can be null if a message arrives before onCreateView has wired
                        // the views.
                        if (fragment.pullToRefreshList != null) {
                            fragment.pullToRefreshList.onRefreshComplete();
                        }
                        break;
                    case LOADING:
                        if (fragment.pullToRefreshList != null) {
                            fragment.pullToRefreshList.setRefreshing();
                        }
                        break;
                }
            }
        }
    }

    /**
     * One handler per fragment, created when the fragment is constructed.
     */
    protected final FragmentHandler mHandler = new FragmentHandler(this);

    /**
     * Toggles whether a goods item is collected. A logged-out user is sent to LoginActivity and
     * nothing is requested. On a true server result, the goods object is changed in place: count
     * and flag are updated. A RefreshProductEvent is then posted so every registered fragment
     * copies the new state onto its matching items. A false result only shows a failure toast.
     */
    public static void load(ProductModel productModel, GoodsBean goods, WeakReference<FindProductFragment> fragment)
    {
        boolean isLogin = SPConfig.getAccessToken().isLogin();
        if(!isLogin){
            Intent loginActivity = new Intent(fragment.get().getActivity(), LoginActivity.class);
            fragment.get().getActivity().startActivity(loginActivity);
            return;
        }
        // The branch follows the item's current state. For example, a collected item with count 5
        // is deleted and, on success, ends at count 4 with the flag false.
        if(goods.getIs_collected()){
            CollectApi collectApi = new CollectApi();
            collectApi.deleteCollect(goods.getGoods_id(), 1, new RequestCallback<CommonBean>(){
                @Override
                public void onSuccess(CommonBean result) {
                    handleResult(result);
                }

                public void handleResult(CommonBean commonBean) {
                    // The server's success flag decides whether the local state changes at all.
                    boolean ischeaked = commonBean.getResult();
                    if (ischeaked) {
                        FeedGoodsModel feedGoodsModel = new FeedGoodsModel();
                        goods.setCollect_count(goods.getCollect_count() - 1);
                        goods.setIs_collected(false);
                        feedGoodsModel.setGoods(goods);
                        feedGoodsModel.setBusiness(productModel.getBusiness());
                        feedGoodsModel.setThumb(productModel.getThumb());
                        feedGoodsModel.setIs_product(productModel.is_product());
                        // This fragment receives its own event too, through
                        // onEventMainThread(RefreshProductEvent).
                        EventBus.getDefault().post(new RefreshProductEvent(feedGoodsModel));
                    } else {
                        Toast.makeText(fragment.get().getContext(), fragment.get().getResources().getString(R.string.cancel_collect_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAPIException(ErrorBean e) {
                    // The message is shown only when both the reference and the error are
                    // non-null.
                    if(fragment!=null && e!=null){
                        fragment.get().showToast(e.getMessage());
                    }
                }

                @Override
                public void allTaskFinish() {
                    //do nothing
                }
            });
        }else{
            CollectApi collectApi = new CollectApi();
            collectApi.addCollect(goods.getGoods_id(),1, new RequestCallback<CommonBean>(){
                @Override
                public void onSuccess(CommonBean result) {
                    handleResult(result);
                }

                public void handleResult(CommonBean commonBean) {
                    boolean ischeaked = commonBean.getResult();
                    if (ischeaked) {
                        FeedGoodsModel feedGoodsModel = new FeedGoodsModel();
                        // An uncollected item with count 5 becomes 6 with the flag true.
                        goods.setCollect_count(goods.getCollect_count() + 1);
                        goods.setIs_collected(true);
                        feedGoodsModel.setGoods(goods);
                        feedGoodsModel.setBusiness(productModel.getBusiness());
                        feedGoodsModel.setThumb(productModel.getThumb());
                        feedGoodsModel.setIs_product(productModel.is_product());
                        EventBus.getDefault().post(new RefreshProductEvent(feedGoodsModel));
                        Toast.makeText(fragment.get().getContext(), fragment.get().getResources().getString(R.string.add_collect_succeed), Toast.LENGTH_SHORT).show();
                        // After a successful add, the updated item is also stored through
                        // DBHelper.
                        DBHelper.getInstance().updatatFeedGoods(feedGoodsModel);
                    } else {
                        Toast.makeText(fragment.get().getContext(), fragment.get().getResources().getString(R.string.add_collect_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAPIException(ErrorBean e) {
                    fragment.get().showToast(e.getMessage());
                }

                @Override
                public void allTaskFinish() {
                    //do nothing
                }
            });
        }
    }

    /**
     * Adapter for the outer list rows. A FindBannerModer row shows one banner image. Any other row
     * is treated as a FindProductModel group: a title, a grid of its products, and a button that
     * opens the type's own screen. The row list grows as pages are appended. Positions have no
     * item objects or IDs: getItem returns null and getItemId returns 0.
     */
    private static class FindHeadAdapter extends BaseAdapter {
        /**
         * ListView requires view type values in the range 0 to getViewTypeCount() - 1; these two
         * values fill it.
         */
        private final int TYPE_BANNER = 0;
        private final int TYPE_ITEM = 1;
        /**
         * A single listener shared by every banner row. It finds the clicked model from the image
         * view's tag, which getView sets.
         */
        private final OnFindBannerClickListenerImpl bannerClickListener;
        private List<FindHeadModel> headModels;
        private WeakReference<FindProductFragment> fragmentRef;

        public FindHeadAdapter(FindProductFragment fragment) {
            this.bannerClickListener = new OnFindBannerClickListenerImpl(fragment);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Adds one to the view count of every product whose goods id matches, in every group. An
         * id that appears in two groups is raised in both. With no rows loaded yet, it does
         * nothing.
         */
        public void increaseViewCount(long goodsId) {
            if (headModels == null) {
                return;
            }
            for (FindHeadModel model : headModels) {
                // Only FindProductModel rows carry products; banner rows are skipped.
                if (model instanceof FindProductModel) {
                    for (ProductModel productModel : ((FindProductModel) model).getProducts()) {
                        if (productModel.getGoods().getGoods_id() == goodsId) {
                            productModel.getGoods().setView_count(productModel.getGoods().getView_count() + 1);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the collected flag and count from the event onto every product with the same
         * goods id, then redraws. With no rows loaded yet, it does nothing.
         */
        public void updateCollectState(FeedGoodsModel feedGoodsModel) {
            if (headModels != null) {
                for (FindHeadModel model : headModels) {
                    if (model instanceof FindProductModel) {
                        for (ProductModel productModel : ((FindProductModel) model).getProducts()) {
                            if (productModel.getGoods().getGoods_id() == feedGoodsModel.getGoods().getGoods_id()) {
                                productModel.getGoods().setIs_collected(feedGoodsModel.getGoods().getIs_collected());
                                productModel.getGoods().setCollect_count(feedGoodsModel.getGoods().getCollect_count());
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * The adapter keeps its own list and copies the given rows into it, so the caller's list
         * is not held. With clear true the rows are replaced; with clear false they are appended.
         * For example, two pages of three groups give six rows.
         */
        public void setHeadModels(List<FindHeadModel> headModels, boolean clear) {
            if (this.headModels == null) {
                this.headModels = new ArrayList<FindHeadModel>();
            }
            if (clear) {
                this.headModels.clear();
            }
            this.headModels.addAll(headModels);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return headModels != null ? headModels.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Safe to index because ListView only asks for positions below getCount, which is 0
            // while the list is null.
            return headModels.get(position) instanceof FindBannerModer ? TYPE_BANNER : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView recycles views per view type, so a convertView here always carries the
            // holder class inflated for the same type.
            if (getItemViewType(position) == TYPE_BANNER) {
                FindBannerHolder bannerHolder = null;
                if (convertView == null) {
                    convertView = View.inflate(fragmentRef.get().getContext(), R.layout.list_item_feed_banner, null);
                    bannerHolder = new FindBannerHolder();
                    bannerHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    convertView.findViewById(R.id.banner_line).setVisibility(View.VISIBLE);
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (FindBannerHolder) convertView.getTag();
                }
                FindBannerModer findBannerModer = (FindBannerModer) headModels.get(position);
                // The model goes into the image's tag so the shared bannerClickListener can tell
                // which banner was tapped.
                if (bannerHolder.bannerImage != null) {
                    bannerHolder.bannerImage.setTag(findBannerModer);
                    bannerHolder.bannerImage.setOnClickListener(bannerClickListener);
                }
                AsyImageLoader.getInstance().loadImage(findBannerModer.getImage(),
                        bannerHolder.bannerImage, R.drawable.ic_loading, R.drawable.ic_loading);
            } else if (getItemViewType(position) == TYPE_ITEM) {
                FindGridHolder gridHolder = null;
                if (convertView == null) {
                    convertView = View.inflate(fragmentRef.get().getContext(), R.layout.item_find_layout, null);
                    gridHolder = new FindGridHolder();
                    gridHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    gridHolder.subtitleView = (TextView) convertView.findViewById(R.id.title2);
                    gridHolder.gridView = (MyGridView) convertView.findViewById(R.id.mygridview);
                    gridHolder.moreButton = (TextView) convertView.findViewById(R.id.btn_more);
                    convertView.setTag(gridHolder);
                } else {
                    gridHolder = (FindGridHolder) convertView.getTag();
                }
                // Read on every bind, so a change to the static columnCount takes effect the next
                // time a row is drawn.
                final int numCol = columnCount ;
                gridHolder.gridView.setNumColumns(numCol);
                FindProductModel findProductModel = (FindProductModel) headModels.get(position);
                final FindTypeBean type = findProductModel.getType();
                // A null type leaves the texts a recycled row had before, and makes the more
                // button do nothing.
                if (type != null) {
                    gridHolder.titleView.setText("产品·" + type.getType_name());
                    gridHolder.subtitleView.setText(type.getEnglish_name());
                }
                List<ProductModel> list = findProductModel.getProducts();
                // A new grid adapter is built on every bind, holding this group's product list.
                ProductAdapter proAdapter = new ProductAdapter(list, fragmentRef.get());
                gridHolder.gridView.setAdapter(proAdapter);
                gridHolder.gridView.setVisibility(View.VISIBLE);
                gridHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null type opens nothing.
                        if (type == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // FindProductLevelActivity receives the type id and name under these two
                        // keys.
                        bundle.putLong("example_type_id", type.getType_id());
                        bundle.putString("example_type_name",type.getType_name());
                        fragmentRef.get().getActivity().startActivity(new Intent(fragmentRef.get().getActivity(), FindProductLevelActivity.class).putExtras(bundle));
                    }
                });
            }
            return convertView;
        }

        private class FindBannerHolder {
            private ImageView bannerImage;
        }

        private class FindGridHolder {
            private TextView titleView;
            private TextView subtitleView;
            private MyGridView gridView;
            private TextView moreButton;
        }
    }

    /**
     * Adapter for the product cells inside one group's grid. Every cell takes the first switch
     * branch: a product with a link shows a banner image, and any other product shows the
     * single-item layout. That layout has date, name, business, VIP badge, thumbnail and a contact
     * button. A tap on the whole cell opens goods details, or hands a built banner to
     * CarouselAdUtils.
     */
    private static class ProductAdapter extends BaseAdapter {
        private final int viewTypeBanner = 1;
        private final int viewTypeProduct = 2;
        private List<ProductModel> products;
        private WeakReference<FindProductFragment> fragmentRef;

        public ProductAdapter(List<ProductModel> products, FindProductFragment fragment) {
            this.products = products;
            this.fragmentRef = new WeakReference<>(fragment);
            // The adapter is not attached to a grid yet, so this notify reaches no observer.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // goods and business can be null. The cell click below still runs with a null goods.
            final ProductModel product = products.get(position);
            final GoodsBean goods = product.getGoods();
            BusinessBean business = product.getBusiness();
            // the single-item layout is always used; the grid branch is not reached
            int type = 1;
            ProductBannerHolder bannerHolder = null;
            ProductGridHolder gridHolder = null;
            ProductItemHolder itemHolder =null;
            switch(type){
                case 1:
                    // Both the banner layout and the goods layout share one view type. A recycled
                    // view of the other kind is inflated afresh instead of reused.
                    if (product.getLink() != null) {
                        //展示Banner
                        if (convertView == null || !(convertView.getTag() instanceof ProductBannerHolder)) {
                            bannerHolder = new ProductBannerHolder();
                            convertView = View.inflate(fragmentRef.get().getContext(), R.layout.list_item_feed_banner, null);
                            bannerHolder.image = (ImageView) convertView.findViewById(R.id.iv_banner);
                            // Both separator lines are shown for banner cells inside the grid; the
                            // outer banner row shows only the upper one.
                            convertView.findViewById(R.id.banner_line).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.banner_line_down).setVisibility(View.VISIBLE);
                            convertView.setTag(bannerHolder);
                        } else {
                            bannerHolder = (ProductBannerHolder) convertView.getTag();
                        }
                        AsyImageLoader.getInstance().loadImage(product.getImage(), bannerHolder.image, R.drawable.ic_loading, R.drawable.ic_loading);
                    } else {
                        //展示产品
                        if (convertView == null || !(convertView.getTag() instanceof ProductItemHolder)) {
                            itemHolder = new ProductItemHolder();
                            convertView = View.inflate(fragmentRef.get().getContext(), R.layout.item_find_single_layout, null);
                            itemHolder.collectView = (TextView) convertView.findViewById(R.id.collect);
                            itemHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                            itemHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
                            itemHolder.businessNameView=(TextView)convertView.findViewById(R.id.bussname);
                            itemHolder.dateView=(TextView)convertView.findViewById(R.id.date);
                            itemHolder.vipView = (ImageView) convertView.findViewById(R.id.vip_photo);
                            convertView.setTag(itemHolder);
                        } else {
                            itemHolder = (ProductItemHolder) convertView.getTag();
                        }
                        // Text, image and contact listener are set only when goods is present.
                        // Otherwise the cell keeps what a recycled view held.
                        if (goods != null) {
                            // The publish time is used as epoch milliseconds by Date. before_time
                            // is 0, so it passes through unchanged. The format uses the device's
                            // default time zone, so in UTC a value of 86400000 prints 1970-01-02.
                            Long send_time = goods.getPublish_time();
                            long before_time = 0;
                            long long_send_time = send_time + before_time;
                            SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String date = date_sdf.format(new Date(long_send_time));
                            itemHolder.dateView.setText(date + "");
                            itemHolder.nameView.setText(goods.getGoods_name());
                            // Only an explicit true counts as VIP. A null business or a null flag
                            // takes the plain colour and hides the badge.
                            if(business != null && business.getIs_vip() != null && business.getIs_vip()){
                                itemHolder.businessNameView.setTextColor(fragmentRef.get().getContext().getResources().getColor(R.color.vip_color));
                                itemHolder.vipView.setVisibility(View.VISIBLE);
                            }else{
                                itemHolder.businessNameView.setTextColor(fragmentRef.get().getContext().getResources().getColor(R.color.color_252525));
                                itemHolder.vipView.setVisibility(View.GONE);
                            }
                            itemHolder.businessNameView.setText(business != null ? business.getName() : "");
                            String imageUrl = product.getThumb();
                            // The thumbnail URL is passed through ImageService.resize with 150 by
                            // 115 before loading.
                            AsyImageLoader.getInstance().loadImage(
                                    ImageService.resize(imageUrl, 150, 115), itemHolder.picView, R.drawable.ic_loading, R.drawable.ic_loading);
                            // The contact button runs linkEvent's chat-or-call flow and records an
                            // analytics event with the shared parameter map.
                            itemHolder.collectView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FindProductFragment fragment = fragmentRef.get();
                                    fragment.linkEvent(product);
                                    MobclickAgent.onEvent(fragment.getContext(), "Find_pro_contact", FileCach.getMobmap());
                                }
                            });
                        }
                    }
                    break;
                case 2:
                    if (convertView == null) {
                        gridHolder = new ProductGridHolder();
                        convertView = View.inflate(fragmentRef.get().getContext(), R.layout.item_find_product_layout, null);
                        gridHolder.collectView = (TextView) convertView.findViewById(R.id.collect);
                        gridHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                        gridHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
                        convertView.setTag(gridHolder);
                    } else {
                        gridHolder = (ProductGridHolder) convertView.getTag();
                    }
                    if (goods != null) {
                        gridHolder.nameView.setText(goods.getGoods_name());
                        String imageUrl = product.getThumb();
                        AsyImageLoader.getInstance().loadImage(
                                ImageService.resize(imageUrl, 160, 205), gridHolder.picView, R.drawable.ic_loading, R.drawable.ic_loading);
                        gridHolder.collectView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FindProductFragment fragment = fragmentRef.get();
                                fragment.linkEvent(product);
                            }
                        });
                    }
                    break;
            }
            // Set on every bind for both layouts, so a recycled view always carries the listener
            // for its current product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        //进入商品详情
                       if(product.getLink() == null){
                           FeedGoodsModel feedGoodsModel = new FeedGoodsModel();
                           feedGoodsModel.setGoods(goods);
                           feedGoodsModel.setBusiness(product.getBusiness());
                           feedGoodsModel.setThumb(product.getThumb());
                           feedGoodsModel.setIs_product(product.is_product());
                           Intent goodsIntent=new Intent();
                           goodsIntent.setClass(fragmentRef.get().getActivity(), GoodsDetailActivity.class);
                           goodsIntent.putExtra("EXTRA_GOODS", feedGoodsModel);
                           fragmentRef.get().getActivity().startActivity(goodsIntent);
                           MobclickAgent.onEvent(fragmentRef.get().getContext(), "Find_pro_to_goodsDetail", FileCach.getMobmap());
                       }else{
                       // A product with a link is turned into a BannerModel, so it goes through
                       // the same CarouselAdUtils handling as header banners. Here it is passed
                       // this fragment, not the parent.
                       BannerModel bannerModel = new BannerModel();
                       bannerModel.setId(product.getId());
                       bannerModel.setImage(product.getImage());
                       bannerModel.setLink(product.getLink());
                       CarouselAdUtils.setBannerData(bannerModel,fragmentRef.get());
                       }
                }
            });
            return convertView;
        }

        private class ProductItemHolder {
            private ImageView picView;
            private TextView nameView;
            private TextView collectView;
            private TextView businessNameView;
            private TextView dateView;
            private ImageView vipView;
        }

        private class ProductGridHolder {
            private ImageView picView;
            private TextView nameView;
            private TextView collectView;
        }

        private class ProductBannerHolder {
            public ImageView image;
        }
    }


    /**
     * EventBus 2 delivers to methods named onEventMainThread on the main thread. This copies a
     * collect change, including ones made by load, onto matching products.
     */
    public void onEventMainThread(RefreshProductEvent event) {
        headAdapter.updateCollectState(event.getGoodsModel());
    }

    /**
     * Counts one more view for the goods id carried by the posted VisitCountModel.
     */
    public void onEventMainThread(VisitCountModel model) {
        headAdapter.increaseViewCount(model.getGoods_id());
    }

    public void onEventMainThread(FindFragmentEvent event)
    {
        // A non-null event switches to pull-down only and starts a refresh, discarding any pull-up
        // state.
        if (event != null) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullToRefreshList.setRefreshing();
        }
    }

    public void onEventMainThread(MainFragmentEvent event){
        // Refreshes only for the maintype flag, and only while MainFragment.istypeRefresh is
        // false.
        if("maintype".equals(event.getFlagStr()) && MainFragment.istypeRefresh == false){
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullToRefreshList.setRefreshing();
        }
    }

    /**
     * Requests one page of groups for the stored main type, with PAGE_SIZE groups per page. Page 1
     * is used when clearing; otherwise the current counter is used. Only page 1 also reloads the
     * header banner and the type grid.
     */
    private void loadData(final boolean clear) {
        int page = 1;
        if (clear) {
            page = 1;
        } else {
            page = mCurrentHttpRequestPage;
        }
        FindApi findApi = new FindApi(SPConfig.getAccessToken());
        findApi.groupWithGoodsType1(page, PAGE_SIZE,SPConfig.getMainType(),new FindCallback(this));
        if (page == 1) {
                Banner bannerApi = new Banner(null);
                // The banner callback switches to the UI thread itself and skips the update when
                // the activity is gone or finishing.
                bannerApi.list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new RequestCallback<BannerModel>() {

                    @Override
                    public void onSuccess(final List<BannerModel> bannerModels) {
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(bannerModels != null) {
                                        List<String> imageUrls = new ArrayList<>();
                                        // The tag is stored before the images, so the click
                                        // handler in initListView can map a position back to its
                                        // model.
                                        banner.setTag(bannerModels);
                                        for(BannerModel bannerModel:bannerModels){
                                            imageUrls.add(bannerModel.getImage());
                                        }
                                        // An empty list hides the banner but keeps its space
                                        // (INVISIBLE); a null list removes the space too (GONE).
                                        if(imageUrls.size() > 0){
                                            banner.setData(imageUrls, null);
                                            banner.setVisibility(View.VISIBLE);
                                        }else{
                                            banner.setVisibility(View.INVISIBLE);
                                        }
                                    }else{
                                        banner.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void allTaskFinish() {
                    }
                });
                FindApi findTypeApi = new FindApi(null);
                // Loads the main types. Its success callback runs the header UI code directly and
                // checks only that the activity is alive.
                findTypeApi.getFindTypeList(SPConfig.getMainType(), new RequestCallback<MainTypeModel>() {
                    @Override
                    public void onSuccess(List<MainTypeModel> mainTypeModels) {
                        final Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // Cached files matched by the Pcustom filter are removed before the
                            // fresh chunks are written.
                            FileCach.deleteFilter("Pcustom");
                            // The same ceiling division as MainTypePagerAdapter. For 23 types this
                            // gives 3 pages.
                            int pageCount = mainTypeModels.size() % 10 == 0 ? mainTypeModels.size() / 10 : mainTypeModels.size() / 10 + 1;
                            for (int i = 0; i < pageCount; i++) {
                                List<MainTypeModel> typeModels = new ArrayList<>();
                                // A page that stops before the end of the list takes a full ten;
                                // the last page takes what remains. For 23 types: file 0 holds 0
                                // to 9, file 1 holds 10 to 19, file 2 holds 20 to 22. For exactly
                                // 20, the second chunk goes through the else branch with the same
                                // result.
                                if (((i + 1) * 10 < mainTypeModels.size())) {
                                    for (int j = (i) * 10; j < (i + 1) * 10; j++) {
                                        typeModels.add(mainTypeModels.get(j));
                                    }
                                    FileCach.write((ArrayList) typeModels, "Pcustom" + i + ".txt");
                                } else {
                                    for (int j = (i) * 10; j < mainTypeModels.size(); j++) {
                                        typeModels.add(mainTypeModels.get(j));
                                    }
                                    FileCach.write((ArrayList) typeModels, "Pcustom" + i + ".txt");
                                }
                            }
                            final int pageTotal=pageCount;
                            pageIndicator.setindicatorCount(pageTotal);
                            pageIndicator.setradiusSize(8);
                            pagerAdapter = new MainTypePagerAdapter(getChildFragmentManager());
                            pagerAdapter.setMainTypes(mainTypeModels);
                            bannerPager.setAdapter(pagerAdapter);
                            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // Maps the virtual pager position to a real page for the dots.
                                    // For example, with 3 pages, position 751 lights dot 1.
                                    pageIndicator.move(0, position % pageTotal);
                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {
                                }
                            });
                            // More than five types need two icon rows. The pager height is rows
                            // times 65 dp, plus 5 dp twice. For example, eight types give 2 × 65 +
                            // 10 = 140 dp.
                            int rowCount = mainTypeModels.size() > 5 ? 2 : 1;
                            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                            int w = DeviceUtils.dip2px(BaseApplication.getApplication(), 65);
                            int h = rowCount * w + DeviceUtils.dip2px(BaseApplication.getApplication(), 5) + DeviceUtils.dip2px(BaseApplication.getApplication(), 5);
                            if (params != null) {
                                params.height = h;
                            }
                            // Set back so the changed height is applied.
                            bannerPager.setLayoutParams(params);
                            if (pageTotal != 1) {
                                pageIndicator.setVisibility(View.VISIBLE);
                                pageIndicator.setindicatorCount(pageTotal);
                                // Starts at 250 times the page count, a multiple of it, so the
                                // first real page is shown with room to swipe both ways. For
                                // example, with 3 pages it starts at 750 of 3000, and 750 % 3 = 0.
                                bannerPager.setCurrentItem(500 * pageTotal / 2);
                            } else {
                                pageIndicator.setVisibility(View.GONE);
                            }
                            // Both adapters redraw so the resized header and new pages show
                            // together.
                            pagerAdapter.notifyDataSetChanged();
                            headAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onAPIException(ErrorBean e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void allTaskFinish() {
                    }
                });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the single register in initViews. It sits here rather than in onDestroyView
        // because the view and its registration outlive view destruction.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onStart() {
        // Starts a refresh on start when FileCach reports one is due. pullToRefreshList exists by
        // now, since onCreateView runs before onStart.
        if(FileCach.isRefreshDue()){
            pullToRefreshList.setRefreshing();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stores the current time from FileCach through SPConfig when the fragment stops.
        long showCountTime = FileCach.getCurrentTime();
        SPConfig.saveCounttime(showCountTime);
        super.onStop();
    }
    /**
     * Type 2 shows the small-image icon and clears bigImageMode. Any other type shows the
     * big-image icon and sets it.
     */
    public void selecImgModel(final int type, ImageView iv_smallimg){
        if(type == 2){
            iv_smallimg.setImageResource(R.drawable.smallbmap);
            bigImageMode = false;
        }else{
            iv_smallimg.setImageResource(R.drawable.bigbmap);
            bigImageMode = true;
        }
    }

    /**
     * Shows a non-dimmed dialog that cannot be dismissed by touching outside it, through the child
     * fragment manager under a fixed tag. Any exception from building or showing it is printed and
     * swallowed, so the caller carries on without a dialog.
     */
    protected void showProcessingDialog(final String message) {

        try{
        this.mProgressFragment = CommonProgressDialogFragment
                .newInstance(message, false);
           this.mProgressFragment.setDim(false);
           this.mProgressFragment.setCanceledOnTouchOutside(false);
        this.mProgressFragment.show(this.getChildFragmentManager(),
                "CommonProgressDialogFragment");
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
}
