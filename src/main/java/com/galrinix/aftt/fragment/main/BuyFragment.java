/*
 * Shows the buy-request feed (publishType 1) in the same list base class as AllFragment, without
 * deep-link handling. onCreate seeds goodsTypeId and sifterValue from SPConfig and registers on
 * EventBus. FeedLoadTask then triggers the first refresh once the view exists, but only when a
 * network is available. getOnlineData sends the filtered page request, and BuyGoodsCallback writes
 * mFirstGoodsTime, mLastPublishTime and page back, so a call with isFresh false continues after
 * the last item. EventBus handlers apply filter changes addressed to position 2, add newly
 * published buy items and remove edited or deleted goods.
 */
package com.galrinix.aftt.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SelectPopApi;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.GoodsDeleteEvent;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.events.LoginOutEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.NewShowEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshPublishEvent;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.fragment.AbsHeadlineFeedListFragment;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.NewShowModel;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 求购
 */
public class BuyFragment extends AbsHeadlineFeedListFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Static flag separate from AllFragment's. Position-2 and maintype filter events apply only
     * while it is false, and each sets it to true afterwards.
     */
    public static boolean isRefesh = true;
    private long goodsTypeId = -1;
    private long sifterValue = 0;


    boolean onlineLoading = false;    //在线加载数据状态标志

    public static BuyFragment newInstance() {
        return new BuyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsTypeId = SPConfig.getMainType();
        if (SPConfig.getSifValue() != 0) {
            // 0 in SPConfig leaves the default 0.
            sifterValue = SPConfig.getSifValue();
        }
        // Balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * 获取新发布条数
     */
    @Override
    protected void getNewPublishCount() {
        //获取新发布数量
        new SelectPopApi(null).getPublishCount(SPConfig.getMainType(), mFirstGoodsTime, SPConfig.getSifTypeId(), SPConfig.getSifValue(),
                new RequestCallback<NewShowModel>() {

                    @Override
                    public void allTaskFinish() {
                        // Calls delayHandleMethod when the count request's tasks finish, as
                        // BuyGoodsCallback does after a page.
                        delayHandleMethod();
                    }

                    @Override
                    public void onSuccess(List<NewShowModel> newShowModels) {
                        // Only publish type 1 is looked for. The event always carries false for
                        // supply and false as its third argument, unlike AllFragment's true. A
                        // null or empty list posts nothing.
                        if (newShowModels != null && newShowModels.size() > 0) {
                            boolean isBuy = false;
                            for (int i = 0; i < newShowModels.size(); i++) {
                                NewShowModel model = newShowModels.get(i);
                                if (model.getPublish_type() == 1) {
                                    isBuy = true;
                                }
                            }
                            //发送新发布数量显示事件
                            EventBus.getDefault().post(new NewShowEvent(isBuy, false, false));
                        }
                    }
                });
    }

    /**
     * 获取首页数据
     *
     * @param isFresh true 第一次加载
     */
    @Override
    protected void getOnlineData(final boolean isFresh) {
        onlineLoading = true;
        if (NetUtils.canNetworking()) {

            NETWORK(false);

            // 0 requests the first page; otherwise the last item's publish time stored by
            // BuyGoodsCallback is sent together with page.
            final long reqId = isFresh ? 0 : mLastPublishTime;
            // This tab always sends 1 in the shared publishType field.
            publishType = 1;
            //获取数据
            new SelectPopApi(null).getSifterListgoods(goodsTypeId, sifterValue,reqId, publishType, page, new BuyGoodsCallback(reqId, this));

            //获取banner
            if(reqId == 0){
                // The banner loads only with a first page.
                new Banner(null).list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new bannerCallBack());
            }

        }
    }




    /**
     * 提供滚动view --fixedHead
     */
    @Override
    public View getScrollableView() {
        // Null before the list view is created.
        return mListView != null ? mListView.getRefreshableView() : null;
    }

    @Override
    public void onStart() {
        //如果有缓存新增条数，则刷新
        if (FileCach.isRefreshDue()) {
            // Reloads on start when FileCach.isRefreshDue says so; onStop records the time it is
            // checked against.
            setRefreshing();
        }
        if (bgaBanner != null && bgaBanner.getVisibility() == View.VISIBLE) {
            // Autoplay resumes only for a visible banner.
            bgaBanner.startAutoPlay();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        //记录当前时间
        SPConfig.saveCounttime(FileCach.getCurrentTime());
        super.onStop();
    }

    /**
     * 切换筛选刷新数据
     *
     * @param fragmentEvent
     */
    public void onEventMainThread(MainFragmentEvent fragmentEvent) {
        // Same order as in AllFragment, but the first branch matches position 2. Only the first
        // and third branches replace the filter fields.
        if (fragmentEvent.getPosition() == 2 && !isRefesh) {//跳页面时的筛选刷新
            goodsTypeId = fragmentEvent.getGoodsTypeId();
            sifterValue = fragmentEvent.getSifterValue();
            setRefreshing();
            isRefesh = true;
        } else if ("s".equals(fragmentEvent.getRefreshState())) {//刷新按钮的筛选刷新
            setRefreshing();

        } else if ("maintype".equals(fragmentEvent.getFlagStr()) && !isRefesh) {//切换tab的筛选刷新
            goodsTypeId = fragmentEvent.getGoodsTypeId();
            sifterValue = fragmentEvent.getSifterValue();
            setRefreshing();
            isRefesh = true;
        }
    }

    //用户切换类型刷新
    public void onEventMainThread(LoginEvent loginEvent) {
        // Login re-reads the main type and keeps sifterValue.
        goodsTypeId = SPConfig.getMainType();
        setRefreshing();
    }

    //退出类型也切换
    public void onEventMainThread(LoginOutEvent loginOutEvent) {
        setRefreshing();
    }


    /**
     * 发布成功后，添加一条item
     */
    public void onEventMainThread(PublishGoodsEvent event) {
        if (null != event) {
            if (null != event.getFeedGoodsModel()) {
                // Only buy items (publish type 1) are inserted; the event's goods and its type
                // must be non-null.
                if (event.getFeedGoodsModel().getGoods().getPublish_type().intValue() == 1) {
                    addSingleItem(event.getFeedGoodsModel());
                }

            }
        }
    }

    /**
     * 收藏后，更新item
     */
    public void onEventMainThread(RefreshGoodsEvent event) {
        if (event.is_refresh()) {
            // Updates the single item only when the event asks for it.
            updateCollect(event.getFeedGoodsModel());
        }
    }

    /**
     * 更新商品接收
     *
     * @param event
     */
    public void onEventMainThread(RefreshPublishEvent event) {
        if (null != event) {
            // The old entry is removed before the full reload.
            deleteItemByGoodsId(event.getOldGoodsId());
            setRefreshing();
        }
    }

    public void onEventMainThread(GoodsDeleteEvent event) {
        if (event != null) {
            deleteItemByGoodsId(event.getGoodsId());
        }
    }

    @Override
    protected void initCreateViewComplete(View fragmentLayout) {
        Log.e("TAG", "initCreateViewComplete: 求购初始化");

        // Kicks off the first refresh asynchronously after the view is built.
        new BuyFragment.FeedLoadTask(this).execute();

    }

    /**
     * Static with a weak reference, so a running task does not keep a destroyed fragment alive.
     */
    private static final class FeedLoadTask extends AsyncTask<Void, Void, List<FeedGoodsModel>> {

        private final WeakReference<BuyFragment> fragmentRef;

        public FeedLoadTask(BuyFragment fragment) {
            fragmentRef = new WeakReference<BuyFragment>(fragment);
        }

        protected List<FeedGoodsModel> buildFeedGoods(Void... params) {
            if (fragmentRef == null) return null;
            if (fragmentRef.get() == null) return null;
            if (fragmentRef.get().getActivity() == null || fragmentRef.get().getActivity().isFinishing()) return null;
            return null;
        }

        /**
         * Calls setRefreshing only while the fragment is still referenced and NetUtils reports a
         * network; offline, the list stays empty until something else calls setRefreshing.
         */
        protected void refreshIfOnline(List<FeedGoodsModel> result) {
            if (fragmentRef == null) return;
            if (fragmentRef.get() == null) return;
            if (NetUtils.canNetworking()) {
                fragmentRef.get().setRefreshing();
            }
        }

        @Override
        protected List<FeedGoodsModel> doInBackground(Void... params) {
            return buildFeedGoods(params);
        }

        @Override
        protected void onPostExecute(List<FeedGoodsModel> result) {
            refreshIfOnline(result);
        }
    }

    /**
     * One instance per request; the fragment is reached only through the weak reference, and each
     * handler returns quietly once it is cleared.
     */
    private static final class BuyGoodsCallback extends RequestCallback<HeadlineModel> {

        /**
         * 0 for a first-page request, otherwise the publish time sent as reqId.
         */
        private long requestedPublishTime = 0;
        private final WeakReference<BuyFragment> fragmentRef;
        private GoodsBean lastGoods = null;

        public BuyGoodsCallback(long requestedId, BuyFragment fragment) {
            requestedPublishTime = requestedId;
            fragmentRef = new WeakReference<BuyFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    fragmentRef.get().setRefreshComplete();
                }
            }

        }

        @Override
        public void onSuccess(List<HeadlineModel> headlineModelList) {

            if (fragmentRef == null) return;

            if (fragmentRef.get() == null) return;

            BuyFragment fragment = fragmentRef.get();

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;

            //第一次刷新通知首页更新数据
            if (requestedPublishTime < 1) {
                // Tells listeners the buy tab loaded a first page.
                EventBus.getDefault().post(new NewShowEvent("buy"));
            }

            if (headlineModelList == null || headlineModelList.isEmpty()) {

                // No-data view only for a non-null empty first page.
                if (headlineModelList != null && headlineModelList.size() == 0 && requestedPublishTime == 0) {
                    fragment.HomeNoData(true);
                } else {
                    fragment.HomeNoData(false);
                }
            } else {
                if (requestedPublishTime < 1) {

                }
                if (headlineModelList.get(0) instanceof FeedGoodsModel) {

                    FeedGoodsModel feedGoodsModel = (FeedGoodsModel) headlineModelList.get(0);
                    GoodsBean goodsBean = feedGoodsModel.getGoods();
                    if (goodsBean != null) {
                        // Saved for the new-item count query in getNewPublishCount.
                        fragment.mFirstGoodsTime = goodsBean.getPublish_time();
                    }
                }

                // A last element that is not a FeedGoodsModel discards the page and leaves paging
                // unchanged.
                if (headlineModelList.get(headlineModelList.size() - 1) instanceof FeedGoodsModel) {
                    FeedGoodsModel feedGoodsModel = (FeedGoodsModel) headlineModelList.get(headlineModelList.size() - 1);
                    lastGoods = feedGoodsModel.getGoods();
                } else {
                    headlineModelList.clear();
                }

                // For example, a last goods with publish_time 900 sets mLastPublishTime to 900 and
                // raises page by one for the next request.
                if (lastGoods != null) {
                    fragment.mLastPublishTime = lastGoods.getPublish_time();
                    fragment.page++;
                }

                if (headlineModelList.size() == 0 && requestedPublishTime == 0) {
                    //显示没有商品
                    fragment.HomeNoData(true);
                } else {
                    fragment.HomeNoData(false);
                }
            }

            // The second argument is true only for follow-up pages.
            fragment.updateAdapterList(headlineModelList, requestedPublishTime > 0, true);

            //延迟加载
            fragment.delayHandleMethod();


        }

        @Override
        public void onAPIException(ErrorBean bean) {
            if (fragmentRef != null) {

                if (fragmentRef.get() != null) {

                    // Shows the server's message through the fragment's showToast.
                    fragmentRef.get().showToast(bean.getMessage());
                }
            }
        }

        @Override
        public void onException(String exception) {
            // Base handling first, then a load-failed toast while a context exists.
            super.onException(exception);
            if (fragmentRef != null) {

                if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                    Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing started in onResume.
        MobclickAgent.onPageEnd("BuyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BuyFragment");
    }

    /**
     * No analytics event is sent when this tab opens goods details.
     */
    @Override
    protected void umengEvenCount(FeedGoodsModel data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No handler or pending runnable exists here, so unregistering from EventBus is the only
        // cleanup.
        EventBus.getDefault().unregister(this);
    }


}
