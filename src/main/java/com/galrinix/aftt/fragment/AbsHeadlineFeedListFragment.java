/*
 * Shows a pull-to-refresh feed of goods rows and banner rows below an auto-playing banner header,
 * and keeps those rows in step with collect, like, comment, follow, visit and profile changes.
 * Subclasses load the data in getOnlineData and pass it to updateAdapterList and the other
 * protected helpers, which all go through the single FeedListAdapter. Refresh-state changes and
 * full list replacements are posted to FragmentHandler, so they run in posting order on its
 * looper. Row click handlers call CollectApi and LikeApi, update DBHelper records and post
 * EventBus events. The root view is inflated once and reused whenever the view is recreated.
 */
package com.galrinix.aftt.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LikeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.banner.BGABanner;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.CommentCountEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.SifterTagModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.galrinix.aftt.videoRecord.NormalPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsHeadlineFeedListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Paging cursor for subclasses. Pull-down sets it back to 0 before calling
     * getOnlineData(true), and pull-up leaves it as it is, so the next request can continue from
     * it.
     */
    protected long mLastPublishTime = 0;
    /**
     * Page number. Pull-down resets it to 1 and pull-up leaves it unchanged here.
     */
    protected int page = 1;
    protected PullToRefreshListView mListView;
    private FeedListAdapter feedAdapter;
    private View rootView;
    protected BGABanner bgaBanner;
    protected int publishType;
    protected boolean show_publish;
    private View unloginView, loginButton;
    private View noDataView;
    /**
     * A Handler built with the default constructor binds to the looper of the thread that creates
     * the fragment. It reaches the fragment only through a weak reference, so queued messages do
     * not keep a destroyed fragment reachable.
     */
    protected final FragmentHandler mHandler = new FragmentHandler(this);
    /**
     * Used only for publishCountRunnable, so removeCallbacks on it affects nothing but the
     * publish-count poll.
     */
    protected final Handler delayHandel = new Handler();
    private View homeNoDataView, homeNoNetView;
    /**
     * Added as a ListView header, so the banner scrolls with the rows instead of staying fixed
     * above them.
     */
    private View bannerHeaderView;
    protected boolean is_refresh = false;
    /**
     * When false, getView hides both the buy and the sale icon on every goods row, whatever the
     * publish type. initHeaderView sets it to true.
     */
    protected boolean show_publish_type = true;
    protected boolean is_check_refresh = true;
    protected long mFirstGoodsTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the cached root may still sit in its old parent. A View can
        // have only one parent, so it is detached before being returned, and the header setup is
        // not run again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without attaching, because the caller adds the returned view to container.
            rootView = inflater.inflate(R.layout.abs_list_fragment_goods, container, false);
            initHeaderView();
        }
        return rootView;
    }

    /**
     * Finds every view the fragment keeps in fields, builds the banner header and wires the pull
     * and click handlers. onCreateView calls it only while rootView is null, so it runs once per
     * fragment instance. initCreateViewComplete runs after the adapter and login button are ready
     * but before the refresh listener and banner header are attached.
     */
    private void initHeaderView() {
        bannerHeaderView = View.inflate(getActivity(), R.layout.main_head_banner_layout, null);

        bgaBanner = (BGABanner) bannerHeaderView.findViewById(R.id.head_banner);
        bgaBanner.setAdapter(new BannerImageAdapter());
        // Banner pages advance every 4 × 1000 = 4000 ms.
        bgaBanner.setAutoPlayInterval(4 * 1000);

        unloginView = rootView.findViewById(R.id.havenot_login_view);
        show_publish = false;
        show_publish_type = true;
        loginButton = rootView.findViewById(R.id.btn_login);
        noDataView = rootView.findViewById(R.id.nodata);
        homeNoDataView = rootView.findViewById(R.id.home_nodata);
        homeNoNetView = rootView.findViewById(R.id.home_no_net);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
        ImageButton toTopView = (ImageButton) rootView.findViewById(R.id.toTop);
        // Connects the list's scrolling to the back-to-top button. replaceFeedItems attaches it
        // again after a fresh load of more than two rows.
        ScrollListenerUtils.PRLScrollListener(mListView, toTopView, null, getActivity());
        feedAdapter = new FeedListAdapter(this);
        mListView.setAdapter(feedAdapter);
        // 设置刷新模式
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loginButton.setOnClickListener(loginClickListener);
        // Subclass hook. At this point mListView, the empty-state views and the adapter already
        // exist.
        initCreateViewComplete(rootView);

        homeNoNetView.setOnClickListener(refreshClickListener);
        // Pull-down resets paging and asks for a full reload, and pull-up asks for the next chunk.
        // Both stop early when NetUtils reports no network: they show the no-network view and end
        // the refresh animation, so the list does not stay in the refreshing state.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //下拉刷新初始化状态
                if (!NetUtils.canNetworking()) {
                    NETWORK(true);
                    // Only pull-down posts CallbackFailEvent. Pull-up just shows the no-network
                    // view and ends the animation.
                    EventBus.getDefault().post(new CallbackFailEvent());
                    setRefreshComplete();
                } else {
                    // 下拉刷新
                    mLastPublishTime = 0;
                    // Both cursors are reset before the call, so getOnlineData(true) starts from
                    // the first page.
                    page = 1;
                    getOnlineData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //上拉加载更多
                if (!NetUtils.canNetworking()) {
                    NETWORK(true);
                    setRefreshComplete();
                } else {
                    getOnlineData(false);
                }
            }
        });
        //广告滚动部分
        mListView.getRefreshableView().addHeaderView(bannerHeaderView, null, true);

        // Reads the BannerModel list that bannerCallBack.onSuccess stores as the banner's tag. The
        // size check skips clicks that arrive before a list long enough for that position is set.
        // The chosen model is then passed to CarouselAdUtils together with the parent fragment.
        bgaBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                if (banner.getTag() != null) {
                    List<BannerModel> models = (List<BannerModel>) banner.getTag();
                    if (models.size() > position) {
                        CarouselAdUtils.setBannerData(models.get(position), getParentFragment());
                    }
                }
            }
        });
    }

    /**
     * isRefresh is true from pull-down, after mLastPublishTime and page have been reset, and false
     * from pull-up, where both are left as they were.
     */
    protected abstract void getOnlineData(boolean isRefresh);

    /**
     * Called by publishCountRunnable once the delay queued in delayHandleMethod elapses.
     */
    protected abstract void getNewPublishCount();

    protected void showNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    //首页的无数据提示
    protected void HomeNoData(boolean is_show) {
        // Either way the generic noDataView is hidden, so after this call only the home variant
        // can be visible.
        if (is_show) {
            if (homeNoDataView != null) {
                homeNoDataView.setVisibility(View.VISIBLE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (homeNoDataView != null) {
                homeNoDataView.setVisibility(View.GONE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }


    //首页的无网络提示
    protected void NETWORK(boolean is_show) {
        // Showing the no-network view leaves the list's visibility alone. Hiding it also makes the
        // list visible again, but only when homeNoNetView exists.
        if (is_show) {
            if (homeNoNetView != null) {
                homeNoNetView.setVisibility(View.VISIBLE);
            }
        } else {
            if (homeNoNetView != null) {
                homeNoNetView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the generic empty view so it cannot show together with the login prompt.
     */
    public void showUnloginView() {
        if (unloginView != null) {
            unloginView.setVisibility(View.VISIBLE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    public void hideUnloginView() {
        if (unloginView != null) {
            unloginView.setVisibility(View.GONE);
        }
    }

    protected abstract void initCreateViewComplete(View inflataView);

    /**
     * Drops every row whose user uid or business id equals userId. When anything was removed,
     * pull-up is turned back on by switching to Mode.BOTH.
     */
    protected final void deleteInvalidUserGoods(long userId) {
        if (feedAdapter != null) {
            if (feedAdapter.removeItemsByOwnerId(userId)) {
                if (mListView != null) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }
    }

    /**
     * Rewrites the name and logo on every row owned by userId. The adapter ignores ids of 0 or
     * less.
     */
    protected final void updateMineInfo(String nickName, String logoUrl, long userId) {
        if (feedAdapter != null) {
            feedAdapter.updateUserBusinessInfo(nickName, logoUrl, userId);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted VisitCountModel while the fragment is
     * registered. Every row with the visited goods id has its view count raised by one.
     */
    public void onEventMainThread(VisitCountModel visitCountModel) {
        feedAdapter.incrementViewCount(visitCountModel.getGoods_id());
    }

    /**
     * isLoadMore true appends items to the current rows, and false replaces them.
     */
    protected void updateAdapterList(List<HeadlineModel> items, boolean isLoadMore, boolean has_update_mode) {
        if (feedAdapter != null) {
            feedAdapter.replaceFeedItems(items, isLoadMore, has_update_mode);
        }
    }

    /**
     * Queues MSG_REFRESH_COMPLETE 100 ms ahead. When it arrives, the handler calls
     * onRefreshComplete if the fragment and its list still exist.
     */
    protected void setRefreshComplete() {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FragmentHandler.MSG_REFRESH_COMPLETE), 100);
        }
    }

    /**
     * Puts the model at the top without checking for an existing row with the same goods id.
     */
    protected void addSingleItem(FeedGoodsModel feedGoods) {
        if (feedAdapter != null) {
            feedAdapter.prependFeedGoods(feedGoods);
        }
    }

    /**
     * Acts only when called on the main thread; from any other thread it returns without changing
     * the list. The adapter moves the row only if that goods id is already listed or the list is
     * empty.
     */
    protected void updateItem(FeedGoodsModel feedGoods) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (feedAdapter != null) {
                feedAdapter.moveFeedGoodsToTop(feedGoods);
            }
        }
    }

    /**
     * Follows the same main-thread rule as updateItem. The adapter puts the new GoodsBean into the
     * first row with that goods id.
     */
    protected void updateCollect(FeedGoodsModel feedGoods) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (feedAdapter != null) {
                feedAdapter.replaceGoods(feedGoods);
            }
        }
    }

    /**
     * Removes only the first row whose goods id matches.
     */
    protected final void deleteItemByGoodsId(long goodsId) {
        if (feedAdapter != null) {
            feedAdapter.removeFeedItemByGoodsId(goodsId);
        }
    }

    /**
     * Sets the mode back to pull-from-start and then queues MSG_SET_REFRESHING 300 ms ahead.
     * Tapping the no-network view lands here.
     */
    protected void setRefreshing() {
        if (mHandler != null && mListView != null) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FragmentHandler.MSG_SET_REFRESHING), 300);
        }
    }

    /**
     * Removing the pending run first keeps at most one poll queued. Repeated calls therefore push
     * the next getNewPublishCount back to a full delay after the latest call.
     */
    protected void delayHandleMethod() {
        delayHandel.removeCallbacks(publishCountRunnable);
        // 5分钟后执行
        delayHandel.postDelayed(publishCountRunnable, 1000 * 60 * 5);

    }

    /**
     * Does not reschedule itself, so each further poll needs another delayHandleMethod call.
     */
    private final Runnable publishCountRunnable = new Runnable() {

        @Override
        public void run() {
            getNewPublishCount();
        }
    };

    @Override
    public void onDestroy() {
        // Cancels a pending poll so getNewPublishCount does not run after the fragment is
        // destroyed.
        delayHandel.removeCallbacks(publishCountRunnable);
        super.onDestroy();
    }

    /**
     * Turns queued messages into calls on the fragment's list. It checks the weak reference on
     * every message and drops the message once the fragment has been collected. Only the two codes
     * below do anything; any other code is ignored.
     */
    private static final class FragmentHandler extends Handler {
        private static final int MSG_REFRESH_COMPLETE = 0x00;
        private static final int MSG_SET_REFRESHING = 0x01;

        private final WeakReference<AbsHeadlineFeedListFragment> fragmentRef;

        public FragmentHandler(AbsHeadlineFeedListFragment fragment) {
            fragmentRef = new WeakReference<AbsHeadlineFeedListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AbsHeadlineFeedListFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    if (fragment.mListView != null) {
                        fragment.mListView.onRefreshComplete();
                    }
                    break;
                case MSG_SET_REFRESHING:
                    if (fragment.mListView != null) {
                        fragment.mListView.setRefreshing();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Stored as the tag of each banner row, so a recycled row skips the findViewById lookup.
     */
    private static final class BannerItemHolder {
        public ImageView bannerImage;
    }

    /**
     * Caches every child view of a goods row, so the lookups happen once per inflated row. The
     * GalleryAdapter inside stays with the row and is rebound for each item shown in it.
     */
    private static final class GoodsItemHolder {
        public ImageView userHeadImage, videoImage;
        public TextView userNameText;
        public ImageView vipBadgeIcon, videoPlayIcon;
        public TextView publishTimeText;
        public TextView salePriceText;
        public ImageView publishBuyIcon, publishSaleIcon;
        public RecyclerView galleryView;
        public GalleryAdapter galleryAdapter;
        public TextView goodsDescText;
        public TextView geoLocationText;
        public TextView linkText;
        public TextView collectCountText;
        public TextView commentCountText;
        public TextView likeCountText;
        public TextView viewCountText;
        public RelativeLayout sifterLayout;
        public ImageView sifterIcon1, sifterIcon2, sifterIcon3, sifterIcon4, sifterIcon5;
        public LinearLayout labelGroup;
    }

    /**
     * 数据列表适配器
     *
     */
    private final class FeedListAdapter extends BaseAdapter implements View.OnClickListener {
        private WeakReference<AbsHeadlineFeedListFragment> fragmentRef;
        // banner点击事件监听器
        private final OnBannerClickListenerImpl bannerClickListener;
        /**
         * Footer added only after a load-more that returns no items. It is inflated against the
         * application context.
         */
        private final View footView;
        /**
         * Feed entries. BannerModel entries are drawn as view type 1, and every other entry is
         * treated as a FeedGoodsModel row of type 0. The list stays null until replaceFeedItems,
         * prependFeedGoods or moveFeedGoodsToTop creates it, and getCount reports 0 until then.
         * Mutators call notifyDataSetInvalidated before a change and notifyDataSetChanged after
         * it.
         */
        private LinkedList<HeadlineModel> headlineItems;

        /**
         * The banner click listener and the weak reference are both made from the same fragment,
         * and the footer is inflated once and reused.
         */
        public FeedListAdapter(AbsHeadlineFeedListFragment fragment) {
            bannerClickListener = new OnBannerClickListenerImpl(fragment);
            footView = View.inflate(BaseApplication.getApplication(), R.layout.abs_feed_goods_foot_view, null);
            fragmentRef = new WeakReference<AbsHeadlineFeedListFragment>(fragment);
        }

        /**
         * Both steps are posted to mHandler, so the list changes on that handler's thread whatever
         * thread calls this. Posts run in order, so the refresh-complete step runs before the data
         * swap. The synchronized modifier covers only the posting, not the later list change.
         */
        public synchronized void replaceFeedItems(final List<HeadlineModel> items, final boolean isLoadMore, final boolean has_update_mode) {
            final AbsHeadlineFeedListFragment fragment = fragmentRef.get();
            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.mListView.onRefreshComplete();
                }
            });

            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Observers are told the data is invalid before the clear or append, and
                    // notifyDataSetChanged follows once the new contents are in place.
                    notifyDataSetInvalidated();
                    // A refresh clears the current rows and a load-more keeps them and appends.
                    // The first call creates the list in either case.
                    if (headlineItems != null) {
                        if (!isLoadMore) {
                            headlineItems.clear();
                        }
                    } else {
                        headlineItems = new LinkedList<HeadlineModel>();
                    }

                    if (items != null && !items.isEmpty()) {
                        headlineItems.addAll(items);
                    }
                    notifyDataSetChanged();
                    // After a fresh load that leaves three or more rows, the back-to-top scroll
                    // listener is attached again; a load-more keeps the existing one.
                    if (headlineItems.size() > 2) {
                        if (!isLoadMore) {
                            ImageButton toTopView = (ImageButton) rootView.findViewById(R.id.toTop);
                            ScrollListenerUtils.PRLScrollListener(mListView, toTopView, null, getActivity());
                        }
                    }

                    // The mode follows the size of this batch, not of the whole list. An empty
                    // batch turns pull-up off and, for a load-more, adds the footer; a non-empty
                    // batch enables both directions. Example: a load-more returning 0 items leaves
                    // PULL_FROM_START with the footer, and a refresh returning 20 gives BOTH.
                    int itemCount = items != null ? items.size() : 0;
                    // 更新footview
                    if (footView != null) {
                        // Removing the footer first means repeated empty load-mores never add it
                        // twice.
                        fragment.mListView.getRefreshableView().removeFooterView(footView);
                    }
                    if (itemCount == 0) {
                        fragment.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (isLoadMore && footView != null) {
                            fragment.mListView.getRefreshableView().addFooterView(footView);
                        }
                    } else {
                        fragment.mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            });
        }

        /**
         * 根据商家的ownerId 删除 对应的所有发布
         *
         */
        public synchronized boolean removeItemsByOwnerId(long ownerId) {
            // The user uid is checked first, and the business id only when the user does not
            // match. The list is invalidated once, just before the first removal, and one
            // notifyDataSetChanged follows at the end. Example: rows [user 3, business 3, user 8]
            // with ownerId 3 become [user 8] and the method returns true.
            boolean ret = false;
            if (headlineItems != null && !headlineItems.isEmpty()) {
                Iterator<HeadlineModel> iterator = headlineItems.iterator();
                int i = 0;
                FeedGoodsModel item;
                UserBean user;
                BusinessBean business;
                while (iterator.hasNext()) {
                    HeadlineModel next = iterator.next();
                    if (next instanceof FeedGoodsModel) {
                        item = (FeedGoodsModel) next;
                        user = item.getUser();
                        if (user != null && user.getUid() == ownerId) {
                            if (!ret) {
                                notifyDataSetInvalidated();
                            }
                            iterator.remove();
                            ret = true;
                        } else {
                            business = item.getBusiness();
                            if (business != null && business.getId() == ownerId) {
                                if (!ret) {
                                    notifyDataSetInvalidated();
                                }
                                iterator.remove();
                                ret = true;
                            }
                        }
                    }
                    ++i;
                }
                if (ret) {
                    notifyDataSetChanged();
                }
            }
            return ret;
        }

        /**
         * 根据商品id 删除 对应的对象
         *
         */
        public void removeFeedItemByGoodsId(long goodsId) {
            // Locks on the list itself rather than on the adapter, and stops at the first match,
            // so a second row with the same goods id stays. Banner rows are skipped because
            // goodsBean is null for them.
            if (headlineItems != null) {
                synchronized (headlineItems) {
                    Iterator<HeadlineModel> iterator = headlineItems.iterator();
                    GoodsBean goodsBean;
                    while (iterator.hasNext()) {
                        HeadlineModel next = iterator.next();
                        goodsBean = next instanceof FeedGoodsModel ? ((FeedGoodsModel) next).getGoods() : null;
                        if (goodsBean != null && goodsBean.getGoods_id() == goodsId) {
                            notifyDataSetInvalidated();
                            iterator.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        /**
         * A model without a GoodsBean, or with an id of 0 or less, is ignored and nothing is
         * notified. In a non-empty list the new model goes first only if a row with the same id
         * was found and removed. Example: [A(5), B(7)] with id 7 becomes [new 7, A(5)], while id 9
         * leaves [A(5), B(7)] unchanged. An empty list simply receives the model.
         */
        public synchronized void moveFeedGoodsToTop(FeedGoodsModel feedGoods) {
            if (feedGoods != null) {
                GoodsBean goodsBean = feedGoods.getGoods();
                long goodsId = 0;
                if (goodsBean != null) {
                    goodsId = goodsBean.getGoods_id();
                }
                if (goodsId > 0) {
                    notifyDataSetInvalidated();
                    if (this.headlineItems == null) {
                        this.headlineItems = new LinkedList<HeadlineModel>();
                    }
                    if (!this.headlineItems.isEmpty()) {
                        boolean removed = false;
                        int itemSize = this.headlineItems.size();
                        FeedGoodsModel currentGoodsModel;
                        GoodsBean currentGoods;
                        for (int i = 0; i < itemSize; ++i) {
                            // View type 0 marks a goods row, so only non-banner entries are cast
                            // to FeedGoodsModel.
                            if (getItemViewType(i) == 0) {
                                currentGoodsModel = (FeedGoodsModel) this.headlineItems.get(i);
                                if (currentGoodsModel != null) {
                                    currentGoods = currentGoodsModel.getGoods();
                                    if (currentGoods != null && currentGoods.getGoods_id() == goodsId) {
                                        this.headlineItems.remove(i);
                                        removed = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (removed) {
                            // 更新状态
                            this.headlineItems.addFirst(feedGoods);
                        }
                    } else {
                        this.headlineItems.addFirst(feedGoods);
                    }
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * 成功点赞后更新点赞数据
         *
         */
        public void updateLikeState(GoodsBean goodsBean) {
            // Copies the liked flag, not the count, onto every goods row with the same id and then
            // redraws. The like handlers change the count on the bean they hold before calling
            // this.
            for (HeadlineModel item : headlineItems) {
                if (item instanceof FeedGoodsModel) {
                    FeedGoodsModel each = (FeedGoodsModel) item;
                    if (each.getGoods().getGoods_id() == goodsBean.getGoods_id()) {
                        each.getGoods().setIsLiked(goodsBean.getIsLiked());
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 成功获取新评论数后更新评论数
         *
         */
        public void updateCommentCount(long goodsId, int count) {
            // Before any data has loaded the event is dropped. After that, every row with the
            // goods id gets the new count, not just the first one.
            if (headlineItems == null) {
                return;
            }
            for (HeadlineModel item : headlineItems) {
                if (item instanceof FeedGoodsModel) {
                    FeedGoodsModel each = (FeedGoodsModel) item;
                    if (each.getGoods().getGoods_id() == goodsId) {
                        each.getGoods().setComment_count(count);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 关注后更新关注状态
         *
         * @param followState 0:关注
         */
        public void updateFollowState(long owerId, int followState) {
            if (headlineItems == null) {
                return;
            }
            for (HeadlineModel each : headlineItems) {
                if (!(each instanceof FeedGoodsModel)) {
                    continue;
                }
                FeedGoodsModel item = (FeedGoodsModel) each;
                BusinessBean businessBean = item.getBusiness();
                UserBean userBean = item.getUser();
                // A row that has a business is matched only by business id; its user is checked
                // only when the business is null. A followState of 0 sets followed to true, and
                // any other value, for example 1, sets it to false.
                if (businessBean != null) {
                    if (businessBean.getId() == owerId) {
                        businessBean.setFollowed(followState == 0);
                    }
                } else if (userBean != null && userBean.getUid() == owerId) {
                    userBean.setIsFollowed(followState == 0);
                }

            }
        }

        /**
         * 替换列表数据
         *
         */
        public synchronized void replaceGoods(FeedGoodsModel feedGoods) {
            if (headlineItems == null) {
                return;
            }
            // Takes the GoodsBean out of feedGoods and puts it into the first type-0 row with that
            // id. The rest of that row's model, such as user and business, is left as it was.
            if (feedGoods != null) {
                notifyDataSetInvalidated();
                GoodsBean goodsBean = feedGoods.getGoods();
                long goodsId = goodsBean.getGoods_id();
                for (int i = 0; i < headlineItems.size(); ++i) {
                    HeadlineModel each = headlineItems.get(i);
                    if (getItemViewType(i) == 0) {
                        FeedGoodsModel item = (FeedGoodsModel) each;
                        if (item.getGoods().getGoods_id() == goodsId) {
                            item.setGoods(goodsBean);
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * 访问数+1
         *
         */
        public void incrementViewCount(long goodsId) {
            if (headlineItems == null) {
                return;
            }
            // Each matching row gains one view, so a count of 12 becomes 13.
            for (HeadlineModel each : headlineItems) {
                if (each instanceof FeedGoodsModel) {
                    FeedGoodsModel item = (FeedGoodsModel) each;
                    if (item.getGoods().getGoods_id() == goodsId) {
                        item.getGoods().setView_count(item.getGoods().getView_count() + 1);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 将新增数据塞入列表头部
         *
         */
        public synchronized void prependFeedGoods(FeedGoodsModel feedGoods) {
            // A null model is ignored. Otherwise the list is created if needed and the model goes
            // to position 0.
            if (feedGoods != null) {
                notifyDataSetInvalidated();
                if (headlineItems == null) {
                    headlineItems = new LinkedList<HeadlineModel>();
                }
                headlineItems.addFirst(feedGoods);
                notifyDataSetChanged();
            }
        }

        /**
         * Ids of 0 or less are ignored. On each goods row the user is matched by uid first; only
         * when that fails is the business matched by id, and then its name and logo image URL are
         * set instead of the nick name and logo URL.
         */
        public void updateUserBusinessInfo(String userNick, String userImage, long uId) {
            if (uId > 0 && headlineItems != null) {
                notifyDataSetInvalidated();
                Iterator<HeadlineModel> it = headlineItems.iterator();
                int i = 0;
                while (it.hasNext()) {
                    HeadlineModel next = it.next();
                    if (next instanceof FeedGoodsModel) {
                        FeedGoodsModel item = (FeedGoodsModel) next;
                        UserBean user = item.getUser();
                        if (user != null && user.getUid() == uId) {
                            user.setNick_name(userNick);
                            user.setLogo_url(userImage);
                        } else {
                            BusinessBean business = item.getBusiness();
                            if (business != null && business.getId() == uId) {
                                business.setName(userNick);
                                business.setLogo_img_url(userImage);
                            }
                        }
                    }
                    ++i;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Two types, 0 for goods rows and 1 for banner rows, matching getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Any entry that is not a BannerModel counts as a goods row. getView and the mutators rely
         * on this when they cast such entries to FeedGoodsModel.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            HeadlineModel headlineModel = headlineItems.get(position);
            if (headlineModel instanceof BannerModel) {
                ret = 1;
            }
            return ret;
        }

        /**
         * Shared by the avatar, the name and every tag chip, and it chooses an action by the tag
         * type. A UserBean or BusinessBean tag opens HomepageActivity with a HomepageExtras
         * holding that bean under "EXTRAS". A FeedGoodsTagBean stored under R.id.tv_tags opens
         * SearchActivity with it as "tag_search_key". The profile paths return early if the
         * fragment is gone or its activity is finishing.
         */
        private final View.OnClickListener userClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserBean userBean;
                Intent intent;
                HomepageExtras extras;
                if (v.getTag() instanceof UserBean) {
                    if (fragmentRef == null || fragmentRef.get() == null) {
                        return;
                    }
                    AbsHeadlineFeedListFragment fragment = fragmentRef.get();
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return;
                    }

                    userBean = (UserBean) v.getTag();
                    intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                    extras = new HomepageExtras();
                    extras.setUserBean(userBean);

                    intent.putExtra("EXTRAS", extras);
                    fragment.startActivity(intent);
                    return;
                }
                if (v.getTag() instanceof BusinessBean) {
                    if (fragmentRef == null || fragmentRef.get() == null) {
                        return;
                    }
                    AbsHeadlineFeedListFragment fragment = fragmentRef.get();
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return;
                    }
                    BusinessBean businessBean = (BusinessBean) v.getTag();
                    intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                    extras = new HomepageExtras();
                    extras.setBusinessBean(businessBean);

                    intent.putExtra("EXTRAS", extras);
                    fragment.startActivity(intent);
                    return;
                }

                if (v.getTag(R.id.tv_tags) instanceof FeedGoodsTagBean) {
                    FeedGoodsTagBean tagName = (FeedGoodsTagBean) v.getTag(R.id.tv_tags);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag_search_key", tagName);
                    Intent intent_search = new Intent();
                    intent_search.putExtras(bundle);
                    intent_search.setClass(fragmentRef.get().getActivity(), SearchActivity.class);
                    fragmentRef.get().getActivity().startActivity(intent_search);
                }
            }
        };

        /**
         * Builds or reuses the row for the position's view type and then binds it. Rows are
         * recycled, so every item-dependent property is set again on each bind. Listeners that
         * capture the current item are also created anew each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                final BannerItemHolder bannerHolder;
                // A new banner row gets its holder, a visible divider and the banner click
                // listener once. A recycled row only takes the holder back from its tag.
                if (convertView == null) {
                    bannerHolder = new BannerItemHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_banner, parent, false);
                    bannerHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    View bannerLine = convertView.findViewById(R.id.banner_line);
                    bannerLine.setVisibility(View.VISIBLE);
                    bannerHolder.bannerImage.setOnClickListener(bannerClickListener);
                    convertView.setTag(bannerHolder);
                } else {
                    bannerHolder = (BannerItemHolder) convertView.getTag();
                }

                BannerModel bannerModel = (BannerModel) headlineItems.get(position);
                // 广告图像
                if (bannerHolder.bannerImage != null) {
                    // The model is stored on the image so bannerClickListener can read which
                    // banner was clicked. A URL ending in "gif" only shows the loading drawable;
                    // any other URL loads with that drawable as placeholder and error image.
                    bannerHolder.bannerImage.setTag(bannerModel);
                    if (bannerModel.getImage().endsWith("gif")) {
                        bannerHolder.bannerImage.setImageResource(R.drawable.ic_loading);
                    } else {
                        //普通图片
                        AsyImageLoader.getInstance().loadImage(bannerModel.getImage(), bannerHolder.bannerImage,
                                R.drawable.ic_loading, R.drawable.ic_loading);
                    }
                }
            } else if (getItemViewType(position) == 0) {
                final GoodsItemHolder itemHolder;
                // The holder, and the listeners that do not depend on the item (avatar, name,
                // whole row), are set up only when a row is inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_head_goods, parent, false);
                    itemHolder = new GoodsItemHolder();
                    // 头像
                    itemHolder.userHeadImage = (ImageView) convertView.findViewById(R.id.iv_user_head);
                    // 用户名
                    itemHolder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
                    itemHolder.vipBadgeIcon = (ImageView) convertView.findViewById(R.id.vip_photo);
                    // 发布时间
                    itemHolder.publishTimeText = (TextView) convertView.findViewById(R.id.tv_publish_time);
                    itemHolder.salePriceText = (TextView) convertView.findViewById(R.id.tv_sale_price);
                    //视频
                    itemHolder.videoImage = (ImageView) convertView.findViewById(R.id.img_video);
                    itemHolder.videoPlayIcon = (ImageView) convertView.findViewById(R.id.img_play);
                    // 组图
                    itemHolder.galleryView = (RecyclerView) convertView.findViewById(R.id.rv_gallery);
                    // Each row owns a horizontal gallery with its own GalleryAdapter, which
                    // setFeedGoods rebinds for every item the row shows.
                    itemHolder.galleryView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    itemHolder.galleryAdapter = new GalleryAdapter(fragmentRef);
                    itemHolder.galleryView.setAdapter(itemHolder.galleryAdapter);
                    itemHolder.galleryView.setHasFixedSize(true);

                    // 商品描述
                    itemHolder.goodsDescText = (TextView) convertView.findViewById(R.id.tv_goods_desc);
                    itemHolder.geoLocationText = (TextView) convertView.findViewById(R.id.tv_geo_location);
                    // 出价icon
                    itemHolder.publishBuyIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_buy);
                    // 售价icon
                    itemHolder.publishSaleIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_sale);
                    // 跳转链接
                    itemHolder.linkText = (TextView) convertView.findViewById(R.id.link);
                    // 收藏数
                    itemHolder.collectCountText = (TextView) convertView.findViewById(R.id.tv_collect_count);

                    itemHolder.commentCountText = (TextView) convertView.findViewById(R.id.tv_comment_count);

                    itemHolder.likeCountText = (TextView) convertView.findViewById(R.id.tv_like_count);

                    itemHolder.viewCountText = (TextView) convertView.findViewById(R.id.tv_view_count);

                    itemHolder.sifterLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sifter);
                    itemHolder.sifterIcon1 = (ImageView) convertView.findViewById(R.id.show1);
                    itemHolder.sifterIcon2 = (ImageView) convertView.findViewById(R.id.show2);
                    itemHolder.sifterIcon3 = (ImageView) convertView.findViewById(R.id.show3);
                    itemHolder.sifterIcon4 = (ImageView) convertView.findViewById(R.id.show4);
                    itemHolder.sifterIcon5 = (ImageView) convertView.findViewById(R.id.show5);
                    itemHolder.labelGroup = (LinearLayout) convertView.findViewById(R.id.ll_label_group);

                    itemHolder.userHeadImage.setOnClickListener(userClickListener);
                    itemHolder.userNameText.setOnClickListener(userClickListener);
                    // A tap on the whole row goes to the adapter's onClick, which reads the model
                    // stored under R.id.tv_user_name.
                    convertView.setOnClickListener(this);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (GoodsItemHolder) convertView.getTag();
                }
                // 获取数据
                final FeedGoodsModel feedGoods = (FeedGoodsModel) getItem(position);
                if (feedGoods != null) {
                    // The current model is stored under two ids: tv_user_name on the row for the
                    // row click, and tv_comment_count on the comment text for the comment click.
                    convertView.setTag(R.id.tv_user_name, feedGoods);
                    itemHolder.commentCountText.setTag(R.id.tv_comment_count, feedGoods);
                    // 获取用户/商家数据
                    final BusinessBean businessBean = feedGoods.getBusiness();
                    // Plays the first video with the first image as its cover. The listener is
                    // replaced on every bind, so it always refers to this row's model.
                    itemHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(fragmentRef.get().getActivity(), NormalPlayerActivity.class);
                            intent.putExtra("video_path", feedGoods.getVideos().get(0));
                            intent.putExtra("video_img", feedGoods.getImages().get(0));
                            fragmentRef.get().startActivity(intent);
                        }
                    });
                    // A row with a business shows the business; the user is shown only when
                    // business is null. The bean is stored on the avatar and the name so
                    // userClickListener can open the matching homepage.
                    if (businessBean == null) {
                        UserBean userBean = feedGoods.getUser();

                        if (userBean != null) {
                            itemHolder.userHeadImage.setTag(userBean);
                            itemHolder.userNameText.setTag(userBean);

                            // Only the user branch sets the time text size, to 13 dip.
                            itemHolder.publishTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            userBean.getUid();
                            // VIP users get the badge and the VIP name color. Other users have
                            // both reset, which also clears what a recycled row showed for its
                            // earlier item.
                            if (userBean.getIs_vip()) {
                                itemHolder.vipBadgeIcon.setVisibility(View.VISIBLE);
                                itemHolder.userNameText.setTextColor(getResources().getColor(R.color.color_vip));
                            } else {
                                itemHolder.vipBadgeIcon.setVisibility(View.GONE);
                                itemHolder.userNameText.setTextColor(getResources().getColor(R.color.color2b2b2b));
                            }
                            itemHolder.userNameText.setText(userBean.getNick_name());
                            // 获取用户头像
                            String headImageUrl = userBean.getLogo_url();
                            if (!TextUtils.isEmpty(headImageUrl)) {
                                // A URL for which the AsyImageLoader check returns true goes
                                // through ImageService.resize with 50 × 50 before loading as a
                                // circle. Any other URL loads unchanged, and an empty URL shows
                                // the default logo.
                                if (AsyImageLoader.isAliOSSImage(headImageUrl)) {
                                    headImageUrl = ImageService.resize(
                                            headImageUrl, 50, 50);
                                    AsyImageLoader.getInstance().loadCircleImage(headImageUrl,
                                            itemHolder.userHeadImage, R.drawable.ic_default_logo);
                                } else {
                                    AsyImageLoader.getInstance()
                                            .loadCircleImage(userBean.getLogo_url(), itemHolder.userHeadImage,
                                                    R.drawable.ic_default_logo);
                                }
                            } else {
                                itemHolder.userHeadImage.setImageResource(R.drawable.ic_default_logo);
                            }
                        }
                    } else {
                        itemHolder.userHeadImage.setTag(businessBean);
                        itemHolder.userNameText.setTag(businessBean);
                        businessBean.getId();
                        Log.e("tag", "name=" + businessBean.getName() + "isvip=" + businessBean.getIs_vip());
                        if (businessBean.getIs_vip()) {
                            itemHolder.vipBadgeIcon.setVisibility(View.VISIBLE);
                            itemHolder.userNameText.setTextColor(getResources().getColor(R.color.color_vip));
                        } else {
                            itemHolder.vipBadgeIcon.setVisibility(View.GONE);
                            itemHolder.userNameText.setTextColor(getResources().getColor(R.color.color2b2b2b));
                        }
                        itemHolder.userNameText.setText(businessBean.getName());
                        // 获取用户头像
                        String headImageUrl = businessBean.getLogo_img_url();
                        if (!TextUtils.isEmpty(headImageUrl)) {
                            if (AsyImageLoader.isAliOSSImage(headImageUrl)) {
                                // Business avatars are resized with 35 × 35, and the path without
                                // resizing loads without the default logo argument.
                                headImageUrl = ImageService.resize(
                                        headImageUrl, 35, 35);
                                AsyImageLoader.getInstance().loadCircleImage(headImageUrl,
                                        itemHolder.userHeadImage, R.drawable.ic_default_logo);
                                Log.e("tag", "-----------------------------"
                                        + "imgurl=" + OssInit.getImageUrl(ImageService.resize(businessBean.getLogo_img_url(), 35, 35)));
                            } else {
                                AsyImageLoader.getInstance().loadCircleImage(businessBean.getLogo_img_url(),
                                        itemHolder.userHeadImage);
                            }
                        } else {
                            itemHolder.userHeadImage.setImageResource(R.drawable.ic_default_logo);
                        }
                    }
                    // 重置图片区域
                    if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
                        // A row with videos hides the gallery and shows a cover image with a play
                        // icon. A row without videos shows the gallery and hides both video views,
                        // so a recycled row drops the earlier item's video.
                        itemHolder.galleryView.setVisibility(View.GONE);
                        itemHolder.videoImage.setVisibility(View.VISIBLE);
                        itemHolder.videoPlayIcon.setVisibility(View.VISIBLE);

                        // The cover comes from getThumbs, not getVideos. Precondition: a row with
                        // at least one video also has at least one thumbnail.
                        String videoPath = feedGoods.getThumbs().get(0);
                        AsyImageLoader.getInstance().loadImage(videoPath, itemHolder.videoImage);
                    } else {
                        itemHolder.galleryView.setVisibility(View.VISIBLE);
                        itemHolder.videoImage.setVisibility(View.GONE);
                        itemHolder.videoPlayIcon.setVisibility(View.GONE);

                    }
                    // With more than five thumbnails, the model's list is replaced by the first
                    // five plus the marker "src", which GalleryAdapter draws as ic_main_all_pic.
                    // Example: 9 thumbnails become [t0..t4, "src"]. A later bind sees 6 entries,
                    // which is still more than five, and rebuilds the same six, so the step is
                    // stable. The result is written back with setThumbs, so the gallery and
                    // ImagePreviewActivity receive the six-entry list.
                    if (feedGoods != null && feedGoods.getThumbs() != null && feedGoods.getThumbs().size() > 5) {
                        List list = new ArrayList(6);
                        List<String> list2 = feedGoods.getThumbs();
                        for (int i = 0; i < 5; i++) {
                            list.add(list2.get(i));

                        }
                        list.add("src");
                        feedGoods.setThumbs(list);


                    }
                    // Rebinds the row's gallery to this model, after any truncation above.
                    itemHolder.galleryAdapter.setFeedGoods(feedGoods);
                    // 获取商品数据
                    final GoodsBean goodsBean = feedGoods.getGoods();
                    if (goodsBean != null) {
                        List<SifterTagModel> sifters = goodsBean.getGoodsSifters();
                        // Sifter icons fill from the right: the first sifter goes into
                        // sifterIcon5, the second into sifterIcon4, and so on. All five are hidden
                        // first so a recycled row keeps none from its earlier item. Example: three
                        // sifters show icons 5, 4 and 3. With more than five sifters the layout
                        // stays visible but every icon stays hidden, because no case matches.
                        if ((sifters != null) && (sifters.size() > 0)) {
                            itemHolder.sifterLayout.setVisibility(View.VISIBLE);
                            itemHolder.sifterIcon5.setVisibility(View.GONE);
                            itemHolder.sifterIcon4.setVisibility(View.GONE);
                            itemHolder.sifterIcon3.setVisibility(View.GONE);
                            itemHolder.sifterIcon2.setVisibility(View.GONE);
                            itemHolder.sifterIcon1.setVisibility(View.GONE);
                            switch (sifters.size()) {
                                case 1:
                                    itemHolder.sifterIcon5.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(0).getIcon_url(), itemHolder.sifterIcon5);
                                    break;
                                case 2:
                                    itemHolder.sifterIcon5.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon4.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(0).getIcon_url(), itemHolder.sifterIcon5);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(1).getIcon_url(), itemHolder.sifterIcon4);
                                    break;
                                case 3:
                                    itemHolder.sifterIcon5.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon4.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon3.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(0).getIcon_url(), itemHolder.sifterIcon5);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(1).getIcon_url(), itemHolder.sifterIcon4);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(2).getIcon_url(), itemHolder.sifterIcon3);
                                    break;
                                case 4:
                                    itemHolder.sifterIcon5.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon4.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon3.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon2.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(0).getIcon_url(), itemHolder.sifterIcon5);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(1).getIcon_url(), itemHolder.sifterIcon4);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(2).getIcon_url(), itemHolder.sifterIcon3);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(3).getIcon_url(), itemHolder.sifterIcon2);
                                    break;
                                case 5:
                                    itemHolder.sifterIcon5.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon4.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon3.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon2.setVisibility(View.VISIBLE);
                                    itemHolder.sifterIcon1.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(0).getIcon_url(), itemHolder.sifterIcon5);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(1).getIcon_url(), itemHolder.sifterIcon4);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(2).getIcon_url(), itemHolder.sifterIcon3);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(3).getIcon_url(), itemHolder.sifterIcon2);
                                    AsyImageLoader.getInstance().loadImage(sifters.get(4).getIcon_url(), itemHolder.sifterIcon1);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            itemHolder.sifterLayout.setVisibility(View.GONE);
                        }
                        // Products always show the plain date. For other goods, TimeRule.getdiffer
                        // of the publish time is compared with 604800000, which is 7 × 24 × 3600 ×
                        // 1000, seven days in milliseconds. Older posts show the date and weekday,
                        // and newer ones the general format.
                        if (feedGoods.is_product()) {
                            itemHolder.publishTimeText.setText(TimeRule.getDateByLong(goodsBean.getPublish_time()));
                        } else {
                            long timer = TimeRule.getdiffer(goodsBean.getPublish_time());
                            if (timer > 604800000L) {

                                itemHolder.publishTimeText.setText(TimeRule.getDateByLong(goodsBean.getPublish_time()) + "  " + TimeRule.getWeek(goodsBean.getPublish_time()));

                            } else {

                                itemHolder.publishTimeText.setText(TimeRule.getGeneralTimeFormat(goodsBean.getPublish_time()));

                            }

                        }

                        // Counts are turned into strings by concatenation, because an int passed
                        // straight to setText is read as a string resource id.
                        itemHolder.collectCountText.setText(goodsBean.getCollect_count() + "");

                        itemHolder.commentCountText.setText(goodsBean.getComment_count() + "");

                        itemHolder.viewCountText.setText(goodsBean.getView_count() + "");
                        itemHolder.likeCountText.setText(goodsBean.getLike_count() + "");

                        String geoAddress = goodsBean.getAddress();
                        if (!TextUtils.isEmpty(geoAddress)) {

                            itemHolder.geoLocationText.setText(geoAddress);
                            itemHolder.geoLocationText.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.geoLocationText.setVisibility(View.GONE);
                        }
                        // 交易类型
                        int publishType = goodsBean.getPublish_type();
                        // Type 1 shows only the buy icon, 2 only the sale icon, and any other
                        // value both. When show_publish_type is false both are hidden. Products
                        // hide both again further down, whatever is set here.
                        if (show_publish_type) {
                            if (publishType == 1) {
                                itemHolder.publishBuyIcon.setVisibility(View.VISIBLE);
                                itemHolder.publishSaleIcon.setVisibility(View.GONE);
                            } else if (publishType == 2) {
                                itemHolder.publishBuyIcon.setVisibility(View.GONE);
                                itemHolder.publishSaleIcon.setVisibility(View.VISIBLE);
                            } else {
                                itemHolder.publishBuyIcon.setVisibility(View.VISIBLE);
                                itemHolder.publishSaleIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            itemHolder.publishBuyIcon.setVisibility(View.GONE);
                            itemHolder.publishSaleIcon.setVisibility(View.GONE);
                        }
                        String name = goodsBean.getGoods_name();
                        // 商品描述
                        String desc = goodsBean.getGoods_desc();
                        // A missing or empty description falls back to the goods name.
                        if (desc == null) {
                            desc = "";
                        }
                        if (desc == null || desc.isEmpty()) {
                            itemHolder.goodsDescText.setText(name);
                        } else {
                            itemHolder.goodsDescText.setText(desc);
                        }
                        // 价格
                        int priceNumber = 0;
                        // Only a positive price is shown, formatted through R.string.price_style.
                        // Null or 0 clears the text so a recycled row does not keep an old price.
                        // Example: 250 is shown as price_style applied to "250".
                        Integer price = goodsBean.getSale_price();
                        if (price != null) {
                            priceNumber = price;
                            if (priceNumber > 0) {
                                itemHolder.salePriceText.setText(BaseApplication.getApplication().getString(R.string.
                                        price_style, String.valueOf(priceNumber)));
                            } else {
                                itemHolder.salePriceText.setText(null);
                            }
                        } else {
                            itemHolder.salePriceText.setText(null);
                        }

                        // 购买链接
                        final String linkUrl = goodsBean.getLink_url();
                        if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
                            itemHolder.linkText.setVisibility(View.GONE);
                        } else {
                            itemHolder.linkText.setVisibility(View.GONE);
                        }

                        if (feedGoods.is_product()) {
                            itemHolder.publishBuyIcon.setVisibility(View.GONE);
                            itemHolder.publishSaleIcon.setVisibility(View.GONE);
                        }

                        itemHolder.linkText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (!linkUrl.startsWith("http://")) {
                                    intent.setData(Uri.parse("http://" + linkUrl));
                                } else {
                                    intent.setData(Uri.parse(linkUrl));
                                }
                                fragmentRef.get().startActivity(intent);
                            }
                        });
                        // The collected and liked states choose the yellow or gray icon on every
                        // bind.
                        if (goodsBean.getIs_collected()) {
                            itemHolder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
                        } else {
                            itemHolder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
                        }
                        if (goodsBean.getIsLiked()) {
                            itemHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
                        } else {
                            itemHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);
                        }
                        // Tags come from the local database for this goods id. The group is
                        // emptied first because the row may be recycled. With no tags, a blank
                        // TextView is added and the group is hidden. Each chip carries its tag
                        // bean under R.id.tv_tags, so userClickListener opens a search for it.
                        List<FeedGoodsTagBean> listBean = DBHelper.getInstance().listTagsDataByGoodsId(goodsBean.getGoods_id());
                        itemHolder.labelGroup.removeAllViews();

                        if (listBean.size() == 0) {
                            TextView tagText = new TextView(fragmentRef.get().getActivity());
                            itemHolder.labelGroup.addView(tagText);
                            itemHolder.labelGroup.setVisibility(View.GONE);

                        } else {
                            itemHolder.labelGroup.setVisibility(View.VISIBLE);

                            for (int i = 0; i < listBean.size(); i++) {

                                View view = View.inflate(fragmentRef.get().getActivity(), R.layout.main_tag_item_layout, null);
                                FeedGoodsTagBean tagName = listBean.get(i);
                                TextView tagText = (TextView) view.findViewById(R.id.tv_tags);
                                // Backgrounds alternate by index: tags 0, 1 and 2 get bg1, bg2 and
                                // bg1.
                                if (i % 2 == 0) {
                                    tagText.setBackgroundResource(R.drawable.item_lable_bg1);

                                }
                                if (i % 2 != 0) {
                                    tagText.setBackgroundResource(R.drawable.item_lable_bg2);

                                }

                                tagText.setText(tagName.getTag_name());
                                tagText.setTop(20);
                                tagText.setBottom(20);
                                view.setRight(15);
                                tagText.setTextSize(10);
                                tagText.setTextColor(getResources().getColor(R.color.white));
                                tagText.setPadding(30, 5, 30, 5);
                                tagText.setOnClickListener(userClickListener);
                                tagText.setTag(R.id.tv_tags, tagName);
                                itemHolder.labelGroup.addView(view);
                            }
                        }
                        // A final copy of the holder, used by the anonymous collect callbacks
                        // below.
                        final GoodsItemHolder holder = itemHolder;
                        //收藏监听
                        itemHolder.collectCountText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Collecting needs a login. Without one, a toast is shown and
                                // LoginActivity opens.
                                if (!SPConfig.getAccessToken().isLogin()) {
                                    showToast("请登录帐号");
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    return;
                                }
                                final CollectApi collectApi = new CollectApi();
                                // goods_type is 1 for products and 0 otherwise, and both the add
                                // call and the delete call send it.
                                int goods_type = 0;
                                if (feedGoods.is_product()) {
                                    goods_type = 1;
                                }
                                // The current flag picks the call: a collected goods is removed
                                // from the collection, any other goods is added.
                                if (goodsBean.getIs_collected()) {
                                    collectApi.deleteCollect(goodsBean.getGoods_id(), goods_type, new RequestCallback<CommonBean>() {

                                        // Reached through onSuccess below, and does nothing once
                                        // the activity is gone. It lowers the collect count by one
                                        // and clears the flag. It posts RefreshProductEvent for
                                        // products and RefreshGoodsEvent otherwise, updates the
                                        // signed-in profile's stored count, saves the feed goods,
                                        // and switches the icon with a scale animation.
                                        public void handleSuccess(CommonBean result) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                // 更新收藏
                                                goodsBean.setCollect_count(goodsBean.getCollect_count() - 1);
                                                goodsBean.setIs_collected(false);
                                                if (feedGoods.is_product()) {
                                                    EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
                                                } else {
                                                    EventBus.getDefault().post(new RefreshGoodsEvent(true, feedGoods, false));
                                                }
                                                // The signed-in id is looked up as a user first, and
                                                // as a business only when no user exists.
                                                long uId = SPConfig.getAccessToken().getuId();
                                                UserBean user = DBHelper.getInstance().getUser(uId);
                                                BusinessBean businessBean = null;
                                                if (user == null) {
                                                    businessBean = DBHelper.getInstance().getBusiness(uId);
                                                }
                                                // When SPConfig.isTabSelectFour() is true, only the
                                                // profile count is skipped; the feed goods record is
                                                // still saved below.
                                                if (!SPConfig.isTabSelectFour()) {
                                                    if (user != null) {
                                                        // The stored count never drops below zero: 0 stays
                                                        // 0, and 4 becomes 3.
                                                        if (user.getCollectCount() > 0) {
                                                            user.setCollectCount(user.getCollectCount() - 1);
                                                        }
                                                        DBHelper.getInstance().updateUserInfo(user);
                                                    } else if (businessBean != null) {
                                                        if (businessBean.getCollectCount() > 0) {
                                                            businessBean.setCollectCount(businessBean.getCollectCount() - 1);
                                                        }
                                                        DBHelper.getInstance().updateBusinessInfo(businessBean);
                                                    }
                                                }
                                                DBHelper.getInstance().updatatFeedGoods(feedGoods);
                                                holder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
                                                Animation animSuccess = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
                                                holder.collectCountText.startAnimation(animSuccess);
                                            }
                                        }

                                        @Override
                                        public void allTaskFinish() {
                                        }

                                        @Override
                                        public void onAPIException(ErrorBean errorBean) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(errorBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onException(String e) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CommonBean result) {
                                            this.handleSuccess(result);
                                        }
                                    });
                                } else {
                                    MobclickAgent.onEvent(getActivity(), "Collect_click", FileCach.getMobmap());
                                    // Mirrors the delete path: the count goes up by one, the flag
                                    // is set, and the same events and local updates follow, with
                                    // no lower bound to check.
                                    collectApi.addCollect(goodsBean.getGoods_id(), goods_type, new RequestCallback<CommonBean>() {

                                        public void handleSuccess(CommonBean result) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                // 更新收藏
                                                goodsBean.setCollect_count(goodsBean.getCollect_count() + 1);
                                                goodsBean.setIs_collected(true);
                                                if (feedGoods.is_product()) {
                                                    EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
                                                } else {
                                                    EventBus.getDefault().post(new RefreshGoodsEvent(true, feedGoods, false));
                                                }
                                                long uId = SPConfig.getAccessToken().getuId();
                                                UserBean user = DBHelper.getInstance().getUser(uId);
                                                BusinessBean businessBean = null;
                                                if (user == null) {
                                                    businessBean = DBHelper.getInstance().getBusiness(uId);
                                                }
                                                if (!SPConfig.isTabSelectFour()) {
                                                    if (user != null) {
                                                        user.setCollectCount(user.getCollectCount() + 1);
                                                        DBHelper.getInstance().updateUserInfo(user);
                                                    } else if (businessBean != null) {
                                                        businessBean.setCollectCount(businessBean.getCollectCount() + 1);
                                                        DBHelper.getInstance().updateBusinessInfo(businessBean);
                                                    }
                                                }
                                                DBHelper.getInstance().updatatFeedGoods(feedGoods);
                                                holder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
                                                Animation animSuccess = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
                                                holder.collectCountText.startAnimation(animSuccess);
                                            }
                                        }

                                        @Override
                                        public void allTaskFinish() {
                                        }

                                        @Override
                                        public void onAPIException(ErrorBean errorBean) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(errorBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onException(String e) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CommonBean result) {
                                            this.handleSuccess(result);
                                        }
                                    });
                                }
                            }
                        });

                        itemHolder.likeCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!SPConfig.getAccessToken().isLogin()) {
                                    showToast("请登录帐号");
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    return;
                                }
                                // An already liked goods is unliked, otherwise it is liked. Each
                                // success flips the flag, moves like_count by one, switches and
                                // animates the icon, and calls updateLikeState so other rows with
                                // the same id get the flag.
                                if (goodsBean.getIsLiked()) {
                                    LikeApi likeApi = new LikeApi(SPConfig.getAccessToken());
                                    likeApi.unlike(goodsBean.getGoods_id(), new RequestCallback<CommonBean>() {
                                        public void handleSuccess(CommonBean result) {
                                            goodsBean.setIsLiked(false);
                                            goodsBean.setLike_count(goodsBean.getLike_count() - 1);
                                            itemHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);
                                            Animation animSuccess = AnimationUtils.loadAnimation(itemHolder.likeCountText.getContext(), R.anim.button_scale);
                                            itemHolder.likeCountText.startAnimation(animSuccess);
                                            updateLikeState(goodsBean);
                                        }

                                        @Override
                                        public void allTaskFinish() {

                                        }

                                        @Override
                                        public void onAPIException(ErrorBean errorBean) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(errorBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onException(String e) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CommonBean object) {
                                            this.handleSuccess(object);
                                        }
                                    });
                                } else {

                                    // Only liking is reported to MobclickAgent, as "Like_click";
                                    // unliking sends no event.
                                    MobclickAgent.onEvent(getActivity(), "Like_click", FileCach.getMobmap());
                                    LikeApi likeApi = new LikeApi(SPConfig.getAccessToken());
                                    likeApi.like(goodsBean.getGoods_id(), new RequestCallback<CommonBean>() {
                                        public void handleSuccess(CommonBean result) {
                                            goodsBean.setIsLiked(true);
                                            goodsBean.setLike_count(goodsBean.getLike_count() + 1);
                                            itemHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
                                            Animation animSuccess = AnimationUtils.loadAnimation(itemHolder.likeCountText.getContext(), R.anim.button_scale);
                                            itemHolder.likeCountText.startAnimation(animSuccess);
                                            updateLikeState(goodsBean);
                                        }

                                        @Override
                                        public void allTaskFinish() {

                                        }

                                        @Override
                                        public void onAPIException(ErrorBean errorBean) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(errorBean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onException(String e) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                showToast(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(CommonBean object) {
                                            this.handleSuccess(object);
                                        }
                                    });
                                }

                            }
                        });

                        itemHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 评论按钮
                                MobclickAgent.onEvent(getActivity(), "Comment_click", FileCach.getMobmap());
                                // The model is read from the tag set during this bind, not from
                                // the captured feedGoods. EXTRA_HAVE_COMMENT is 1 when the goods
                                // has comments and 2 when it has none; the row click sends 3.
                                Object feedItem = view.getTag(R.id.tv_comment_count);
                                if (feedItem instanceof FeedGoodsModel) {
                                    FeedGoodsModel model = (FeedGoodsModel) feedItem;
                                    if (null != model) {

                                        Intent intent_goods = new Intent(BaseApplication.getApplication(),
                                                GoodsDetailActivity.class);
                                        intent_goods.putExtra("EXTRA_GOODS", model);
                                        if (goodsBean.getComment_count() > 0) {
                                            intent_goods.putExtra("EXTRA_HAVE_COMMENT", 1);
                                        } else {
                                            intent_goods.putExtra("EXTRA_HAVE_COMMENT", 2);
                                        }
                                        intent_goods.putExtra("repalyAll", "repalyAll");
                                        fragmentRef.get().startActivity(intent_goods);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Reports 0 until the list has been created.
            return headlineItems != null ? headlineItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list or for a position at or past the end, instead of
            // throwing. getView then skips binding the goods row.
            Object ret = null;
            int length = headlineItems != null && !headlineItems.isEmpty() ? headlineItems.size() : 0;
            if (length > 0 && position < length) {
                ret = headlineItems.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; BaseAdapter's default does not claim stable ids.
            return 0;
        }

        /**
         * Ignored while BaseUIOption reports processing, or when the fragment or its activity is
         * gone. Otherwise umengEvenCount lets the subclass record the click, and then
         * GoodsDetailActivity opens with the model and EXTRA_HAVE_COMMENT 3.
         */
        @Override
        public void onClick(View v) {
            if (BaseUIOption.isProcessing()) {
                return;
            }
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AbsHeadlineFeedListFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            Object feedItem = v.getTag(R.id.tv_user_name);
            if (feedItem instanceof FeedGoodsModel) {
                FeedGoodsModel feedGoods = (FeedGoodsModel) feedItem;
                if (feedGoods != null) {
                    umengEvenCount(feedGoods);
                    Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
                    intent.putExtra("EXTRA_GOODS", feedGoods);
                    intent.putExtra("EXTRA_HAVE_COMMENT", 3);
                    fragment.startActivity(intent);
                }
            }
        }
    }

    /**
     * Subclass hook, called for every row click just before the detail screen opens.
     */
    protected abstract void umengEvenCount(FeedGoodsModel feedGoods);

    /**
     * Holds the image and the play icon of one gallery cell.
     */
    private static final class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView galleryImage, playIcon;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            galleryImage = (ImageView) itemView.findViewById(R.id.iv_gallery);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Shows one goods' thumbnails in a row's horizontal gallery, and opens the video player or the
     * image preview on a tap. The thumbnail list is the model's own list, assigned by reference in
     * setFeedGoods.
     */
    private static final class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private WeakReference<AbsHeadlineFeedListFragment> fragmentRef;
        private FeedGoodsModel feedGoods;
        private List<String> thumbUrls;

        public GalleryAdapter(WeakReference<AbsHeadlineFeedListFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGalleryViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGalleryViewHolder((GalleryViewHolder) holder, position);
        }

        /**
         * Every cell uses the adapter as its click listener. The tapped item is found again from
         * the view's tag and id.
         */
        public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_item_image_view, parent, false);
            itemView.setOnClickListener(this);
            GalleryViewHolder ret = new GalleryViewHolder(itemView);
            return ret;
        }

        /**
         * Tags the cell with the model and sets its id to the position, so onClick can send
         * EXTRA_FEED_POSITION. A URL that passes the AsyImageLoader check is resized to
         * SPConfig.getPicType() on both sides. The "src" marker from getView shows
         * ic_main_all_pic. Any other URL ending in "gif" shows the loading drawable, and the rest
         * load normally. Every cell shows the play icon when the goods has videos.
         */
        public void bindGalleryViewHolder(GalleryViewHolder viewHolder, int position) {
            // Positions outside the current list are left unbound.
            if (thumbUrls != null && position < thumbUrls.size()) {
                viewHolder.itemView.setTag(feedGoods);
                viewHolder.itemView.setId(position);
                String imageUrl = thumbUrls.get(position);
                Log.d("aaaadfasf", imageUrl);
                if (imageUrl != null && AsyImageLoader.isAliOSSImage(imageUrl)) {
                    int picSize = SPConfig.getPicType();
                    imageUrl = ImageService.resize(imageUrl, picSize, picSize);
                    Log.d("aaaadfasfimageUrl", imageUrl);
                    AsyImageLoader.getInstance().loadImage(imageUrl, viewHolder.galleryImage,
                            R.drawable.ic_loading, R.drawable.ic_loading);
                    if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.playIcon.setVisibility(View.GONE);

                    }

                } else if (imageUrl != null && imageUrl.equals("src")) {
                    viewHolder.galleryImage.setImageResource(R.drawable.ic_main_all_pic);
                    if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.playIcon.setVisibility(View.GONE);

                    }

                } else {
                    //gif显示
                    if (imageUrl.endsWith("gif")) {
                        viewHolder.galleryImage.setImageResource(R.drawable.ic_loading);
                    } else {
                        //普通图片
                        AsyImageLoader.getInstance().loadImage(imageUrl, viewHolder.galleryImage,
                                R.drawable.ic_loading, R.drawable.ic_loading);
                    }
                    if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.playIcon.setVisibility(View.GONE);

                    }

                }
            }
        }

        @Override
        public int getItemCount() {
            return thumbUrls != null ? thumbUrls.size() : 0;
        }

        /**
         * A goods with no thumbnails drops the current list, so the recycled gallery shows nothing
         * from the previous row.
         */
        public void setFeedGoods(FeedGoodsModel value) {
            this.feedGoods = value;
            // A null model changes only feedGoods and leaves the old thumbnail list in place.
            if (value != null) {
                List<String> currentThumbs = value.getThumbs();
                if (currentThumbs != null && !currentThumbs.isEmpty()) {
                    // The model's list is used directly, not copied.
                    thumbUrls = currentThumbs;
                    notifyDataSetChanged();
                } else {
                    if (thumbUrls != null) {
                        // The old size is reported before the list is dropped, so the RecyclerView
                        // removes exactly those cells; a 4-thumb list removes 4 cells.
                        notifyItemRangeRemoved(0, thumbUrls.size());
                        thumbUrls = null;
                    }
                }
            }

        }

        /**
         * With videos, the first video plays with the first image as its cover. Otherwise
         * ImagePreviewActivity receives the model and the tapped position; tapping the third
         * thumbnail sends position 2.
         */
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof FeedGoodsModel) {
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                AbsHeadlineFeedListFragment fragment = fragmentRef.get();
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                FeedGoodsModel feedGoodsModel = (FeedGoodsModel) tag;
                if (feedGoodsModel.getVideos() != null && feedGoodsModel.getVideos().size() > 0) {
                    Intent intent = new Intent(fragment.getActivity(), NormalPlayerActivity.class);
                    intent.putExtra("video_path", feedGoodsModel.getVideos().get(0));
                    intent.putExtra("video_img", feedGoodsModel.getImages().get(0));
                    fragment.getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
                    intent.putExtra("EXTRA_FEED_GOODS", feedGoodsModel);
                    // 设置点击的position
                    intent.putExtra("EXTRA_FEED_POSITION", v.getId());
                    fragment.getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens LoginActivity from the button on the not-logged-in view, unless the activity is gone
     * or finishing.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Tapping the no-network view starts a pull-down refresh through setRefreshing.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setRefreshing();
        }
    };

    /**
     * Feeds the header banner. The model list is stored as the banner's tag before the image URLs
     * are set, in the same order, so a click at position n reads model n. A non-null but empty
     * result makes the banner INVISIBLE, which keeps its space. A null result removes it with
     * GONE.
     */
    public class bannerCallBack extends RequestCallback<BannerModel> {

        @Override
        public void allTaskFinish() {

        }

        @Override
        public void onSuccess(List<BannerModel> result) {
            if (result != null) {
                bgaBanner.setTag(result);
                List<String> data = new ArrayList<>();
                for (BannerModel banner : result) {
                    data.add(banner.getImage());
                }
                if (data.size() > 0) {
                    bgaBanner.setData(data, null);
                    bgaBanner.setVisibility(View.VISIBLE);
                } else {
                    bgaBanner.setVisibility(View.INVISIBLE);
                }
            } else {
                bgaBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The banner's data entries are the image URL strings built in bannerCallBack, so the model is
     * cast to String.
     */
    private class BannerImageAdapter implements BGABanner.Adapter {

        @Override
        public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
            AsyImageLoader.getInstance().loadImage((String) model, (ImageView) view, R.drawable.ic_banner_defult, R.drawable.ic_banner_defult);
        }
    }

    /**
     * Comment counts changed elsewhere are copied onto the matching rows, and the list redraws.
     */
    public void onEventMainThread(CommentCountEvent event) {
        feedAdapter.updateCommentCount(event.getGoodsId(), event.getCommentCount());
    }

    //刷新关注后列表数据的关注按钮状态
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        // Nothing happens while the activity is finishing or before the adapter exists. A business
        // bean takes priority over a user bean, and getIs_add is passed as the follow state, where
        // 0 means followed.
        if (!getActivity().isFinishing() && feedAdapter != null) {
            if (event.getBean() != null) {
                feedAdapter.updateFollowState(event.getBean().getId(), event.getIs_add());
            } else if (event.getUserBean() != null) {
                feedAdapter.updateFollowState(event.getUserBean().getUid(), event.getIs_add());
            }
        }
    }

}
