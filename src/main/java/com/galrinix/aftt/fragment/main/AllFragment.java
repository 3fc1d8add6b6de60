/*
 * Shows the home feed for every publish type (publishType 0) in a pull-to-refresh list inherited
 * from AbsHeadlineFeedListFragment. onCreate seeds the filter from SPConfig and registers on
 * EventBus. When the launching intent carries both a scheme and data, onCreate also opens that
 * link 500 ms later. getOnlineData sends the filtered page request, and AllGoodsCallback writes
 * mFirstGoodsTime, mLastPublishTime and page back into the fragment, so the next call with isFresh
 * false continues after the last item shown. EventBus handlers change the filter or edit single
 * items and then call setRefreshing. onDestroy unregisters and drops the pending link runnable.
 */
package com.galrinix.aftt.fragment.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SelectPopApi;
import com.galrinix.aftt.api.ShowDetailApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.GoodsDeleteEvent;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.events.LoginOutEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.NewShowEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshPublishEvent;
import com.galrinix.aftt.extras.HomepageExtras;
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
import java.util.HashMap;
import java.util.List;

/**
 * 首页-全部
 */
public class AllFragment extends AbsHeadlineFeedListFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Static, so all AllFragment instances share it. The position and maintype branches of the
     * MainFragmentEvent handler apply a new filter only while it is false, then set it to true, so
     * later events of those kinds are ignored until it is false again.
     */
    public static boolean isRefesh = true;
    /**
     * Static counter raised on each successful page response, before any check on the fragment.
     */
    private static int loadCount;
    /**
     * Category filter sent with every page request; -1 only until onCreate replaces it with
     * SPConfig.getMainType(). MainFragmentEvent and LoginEvent overwrite it later.
     */
    private long goodsTypeId = -1;
    /**
     * Stays 0 unless SPConfig holds a non-zero value or a MainFragmentEvent supplies one.
     */
    private long sifterValue = 0;
    private String scheme;
    private String dataString;
    private boolean onlineLoading = false;    //在线加载数据状态标志
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * deep-link runnable.
     */
    private Handler handler = new Handler();

    public static AllFragment newInstance() {
        return new AllFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the intent that started the hosting activity, so getActivity() must be non-null
        // here.
        Intent intent = getActivity().getIntent();
        scheme = intent.getScheme();
        Log.e("scheme",scheme+"s");
        dataString = intent.getDataString();
        goodsTypeId = SPConfig.getMainType();
        if (SPConfig.getSifValue() != 0) {
            sifterValue = SPConfig.getSifValue();
        }
        if (scheme != null && dataString != null){
            // The link is opened 500 ms later rather than inline; onDestroy cancels the runnable
            // if it has not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openDeepLink();
                }
            },500);
        }
        // Balanced by unregister in onDestroy; without it, none of the onEventMainThread handlers
        // below are called.
        EventBus.getDefault().register(this);
    }

    /**
     * Takes the text after the last '/' and splits it on '&'. It drops the first 3 characters of
     * the first part to get the id and the first 5 of the second part to get the type. For
     * example, a last segment of id=42&type=goods gives id 42 and type goods, which loads goods 42
     * through detailCallback. The prefixes are skipped by length only, never compared.
     */
    private void openDeepLink(){
        String[] split = dataString.split("\\/");
        String s = split[split.length - 1];
        String[] split1 = s.split("&");
        // Keeps both substring calls in range: fewer than two parts, or parts no longer than their
        // skipped prefix, end the method silently.
        if (split1.length < 2 || split1[0].length() < 3 || split1[1].length() < 5) {
            return;
        }
        String s1 = split1[0];
        String id = s1.substring(3, s1.length());
        String s2 = split1[1];
        String type = s2.substring(5, s2.length());
        // A non-numeric id returns here, so the later Long.parseLong calls cannot throw.
        try {
            Long.parseLong(id);
        } catch (NumberFormatException e) {
            return;
        }
        // goods and product ask the server first and open GoodsDetailActivity from detailCallback.
        // business and user open HomepageActivity at once with a bean built from the id alone. Any
        // other type does nothing.
        switch (type){
            case "goods":
                new ShowDetailApi(null).goodsDetail(Long.parseLong(id), detailCallback);
                break;
            case "product":
                new ShowDetailApi(null).productDetail(Long.parseLong(id), detailCallback);
                break;
            case "business":
                HomepageExtras homepageExtras = new HomepageExtras();
                homepageExtras.setUid(Long.parseLong(id));
                BusinessBean businessBean = new BusinessBean(Long.parseLong(id));
                homepageExtras.setBusinessBean(businessBean);
                Intent intent = new Intent(BaseApplication.getApplication(),HomepageActivity.class);
                intent.putExtra("EXTRAS",homepageExtras);
                // Started through the fragment, so the fragment must still be attached when the
                // delayed runnable fires.
                startActivity(intent);
                break;
            case "user":
                HomepageExtras homepageExtras1 = new HomepageExtras();
                homepageExtras1.setUid(Long.parseLong(id));
                UserBean businessBean1 = new UserBean(Long.parseLong(id));
                homepageExtras1.setUserBean(businessBean1);
                Intent intent1 = new Intent(BaseApplication.getApplication(),HomepageActivity.class);
                intent1.putExtra("EXTRAS",homepageExtras1);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Shared by the goods and product lookups in openDeepLink; its allTaskFinish does nothing.
     */
    private RequestCallback<FeedGoodsModel> detailCallback = new RequestCallback<FeedGoodsModel>() {
        @Override
        public void allTaskFinish() {

        }

        @Override
        public void onSuccess(FeedGoodsModel feedGoodsModel) {
            showGoods(feedGoodsModel);
        }

        // Runs the RequestCallback base onSuccess first, then hands the whole model to
        // GoodsDetailActivity as the serializable extra EXTRA_GOODS.
        public void showGoods(FeedGoodsModel feedGoodsModel) {
            super.onSuccess(feedGoodsModel);
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_GOODS", feedGoodsModel);
            startActivity(intent.putExtras(bundle));
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            // Every API error here becomes a short toast saying the goods does not exist or was
            // deleted, before the base handling runs.
            Toast.makeText(getContext(), "该商品不存在或已被删除", Toast.LENGTH_SHORT).show();
            super.onAPIException(errorBean);
        }
    };


    /**
     * 获取新发布条数
     */
    @Override
    protected void getNewPublishCount() {
        //获取新发布数量
        new SelectPopApi(null).getPublishCount(SPConfig.getMainType(), mFirstGoodsTime, SPConfig.getSifTypeId(), SPConfig.getSifValue(),
                new RequestCallback<NewShowModel>() {

                    // The count request above sends mFirstGoodsTime, which AllGoodsCallback takes
                    // from the first item of a page. It also sends the SPConfig filters rather
                    // than this fragment's goodsTypeId and sifterValue fields.
                    @Override
                    public void allTaskFinish() {
                        delayHandleMethod();
                    }

                    @Override
                    public void onSuccess(List<NewShowModel> newShowModels) {
                        // Only records whether any returned model has publish type 1 or 2, then
                        // posts one NewShowEvent with those two flags and true. For models of
                        // types 1 and 3, the event carries isBuy true and isSupply false. A null
                        // or empty list posts nothing.
                        if (newShowModels != null && newShowModels.size() > 0) {

                            boolean isBuy = false;
                            boolean isSupply = false;
                            for (int i = 0; i < newShowModels.size(); i++) {
                                NewShowModel model = newShowModels.get(i);
                                if (model.getPublish_type() == 1) {
                                    isBuy = true;
                                }
                                if (model.getPublish_type() == 2) {
                                    isSupply = true;
                                }
                            }
                            //发送新发布数量显示事件
                            EventBus.getDefault().post(new NewShowEvent(isBuy, isSupply, true));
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
        // With no network nothing is requested, so no callback runs and the refresh state is left
        // to the base class.
        if (NetUtils.canNetworking()) {


            NETWORK(false);


            // 0 asks for the first page; otherwise the mLastPublishTime stored by the previous
            // AllGoodsCallback is sent, with the page counter it raised.
            final long reqId = isFresh ? 0 : mLastPublishTime;
            // This tab always sends 0, overwriting the shared publishType field before the
            // request.
            publishType = 0;
            //获取数据
            new SelectPopApi(null).getSifterListgoods(goodsTypeId, sifterValue, reqId, publishType, page, new AllGoodsCallback(reqId, this));

            //获取banner
            if (reqId == 0) {
                // The banner is fetched only alongside a first-page request.
                new Banner(null).list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new bannerCallBack());
            }
        }
    }

    /**
     * 提供滚动view --fixedHead
     */
    @Override
    public View getScrollableView() {
        // Null until the list view exists.
        return mListView != null ? mListView.getRefreshableView() : null;
    }

    @Override
    public void onStart() {
        //如果有缓存新增条数，则刷新
        if (FileCach.isRefreshDue()) {
            // FileCach.isRefreshDue decides whether to reload on start; onStop stores the current
            // time through SPConfig.saveCounttime.
            setRefreshing();
        }
        if (bgaBanner != null && bgaBanner.getVisibility() == View.VISIBLE) {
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
        // Branches are tried in order: position 0 with isRefesh false applies the event's filter,
        // a refresh state of s reloads with the current filter, and a maintype flag with isRefesh
        // false applies the filter. Only the first and third branches change goodsTypeId and
        // sifterValue.
        if (fragmentEvent.getPosition() == 0 && !isRefesh) {//跳页面时的筛选刷新
            goodsTypeId = fragmentEvent.getGoodsTypeId();
            sifterValue = fragmentEvent.getSifterValue();
            setRefreshing();
            isRefesh = true;
        } else if ("s".equals(fragmentEvent.getRefreshState())){//刷新按钮的筛选刷新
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
        // Re-reads the main type after login; sifterValue is kept.
        goodsTypeId = SPConfig.getMainType();
        setRefreshing();
    }

    //退出类型也切换
    public void onEventMainThread(LoginOutEvent loginOutEvent) {
        setRefreshing();
    }

    /**
     * 商品发布接收
     */
    public void onEventMainThread(PublishGoodsEvent event) {

        // Every published item is inserted, whatever its publish type; BuyFragment keeps only type
        // 1.
        if (null != event && null != event.getFeedGoodsModel()) {
            event.getFeedGoodsModel().getGoods();
            addSingleItem(event.getFeedGoodsModel());
        }
    }
    /**
     * 收藏后，更新item
     */
    public void onEventMainThread(RefreshGoodsEvent event) {
        if (event.is_refresh()) {
            updateCollect(event.getFeedGoodsModel());
        }
    }

    /**
     * 更新商品接收
     *
     * @param event
     */
    public void onEventMainThread(RefreshPublishEvent event) {
        // Removes the old entry by id first, then reloads the whole list.
        if (null != event) {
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
        // The task below ends by calling setRefreshing, so the first load follows view creation.
        new AllFragment.HeadlineLoadTask().execute();
    }

    /**
     * Non-static inner task, so it holds the fragment until onPostExecute. The background step
     * yields null, so updateAdapterList gets a null list with both flags false before
     * setRefreshing is called.
     */
    private final class HeadlineLoadTask extends AsyncTask<Void, Void, List<HeadlineModel>> {

        protected List<HeadlineModel> buildHeadlines(Void... params) {
            return null;
        }

        protected void applyHeadlines(List<HeadlineModel> result) {
            updateAdapterList(result, false, false);
            setRefreshing();
        }

        @Override
        protected List<HeadlineModel> doInBackground(Void... params) {
            return buildHeadlines(params);
        }

        @Override
        protected void onPostExecute(List<HeadlineModel> result) {
            applyHeadlines(result);
        }
    }

    /**
     * Static, so it holds no hidden reference to the fragment, which is reached only through the
     * weak reference. One instance is made per request, so lastGoods starts null each time.
     */
    private static final class AllGoodsCallback extends RequestCallback<HeadlineModel> {

        /**
         * The reqId sent with the request: 0 marks a first page, anything else a follow-up page.
         */
        private  long requestedPublishTime = 0;
        private final WeakReference<AllFragment> fragmentRef;
        private  GoodsBean lastGoods = null;
        public AllGoodsCallback(long requestedId, AllFragment fragment) {
            requestedPublishTime = requestedId;
            fragmentRef = new WeakReference<AllFragment>(fragment);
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
        public void onSuccess(List<HeadlineModel> list) {


            loadCount++;

            if (fragmentRef == null) return;

            if (fragmentRef.get() == null) return;

            AllFragment fragment = fragmentRef.get();

            // Responses arriving after the activity is gone or finishing are dropped here, after
            // loadCount was raised.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;

            //第一次刷新通知首页更新数据
            if (requestedPublishTime < 1) {
                EventBus.getDefault().post(new NewShowEvent("all"));
            }
            //网络获取商品为空
            if (list == null || list.isEmpty()) {
                // Only a non-null empty first page shows the no-data view; a null list or an empty
                // follow-up page does not.
                if (list != null && list.size() == 0 && requestedPublishTime == 0) {
                    fragment.HomeNoData(true);
                } else {
                    fragment.HomeNoData(false);
                }

            } else {
                if (requestedPublishTime < 1) {

                }
                if (list.get(0) instanceof FeedGoodsModel) {

                    FeedGoodsModel feedGoodsModel = (FeedGoodsModel) list.get(0);
                    GoodsBean goodsBean = feedGoodsModel.getGoods();
                    if (goodsBean != null) {
                        // Stored for getNewPublishCount, which asks how many items are newer than
                        // this.
                        fragment.mFirstGoodsTime = goodsBean.getPublish_time();

                    }
                }

                // If the last element is not a FeedGoodsModel, the whole page is discarded and
                // lastGoods stays null, so paging does not advance.
                if (list.get(list.size() - 1) instanceof FeedGoodsModel) {
                    FeedGoodsModel feedGoodsModel = (FeedGoodsModel) list.get(list.size() - 1);
                    lastGoods = feedGoodsModel.getGoods();
                } else {
                    list.clear();
                }
                // For a page whose last goods has publish_time 1700, mLastPublishTime becomes 1700
                // and page rises by one, so the next getOnlineData(false) sends reqId 1700 and the
                // new page.
                if (lastGoods != null) {
                    fragment.mLastPublishTime = lastGoods.getPublish_time();
                    fragment.page++;
                }

                if (list.size() == 0 && requestedPublishTime == 0) {
                    //显示没有商品
                    fragment.HomeNoData(true);
                } else {
                    fragment.HomeNoData(false);
                }
            }

            // The second argument is true only for follow-up pages; this also runs for null or
            // empty lists.
            fragment.updateAdapterList(list, requestedPublishTime > 0, true);

            //延迟加载
            fragment.delayHandleMethod();


        }

        @Override
        public void onAPIException(ErrorBean bean) {
            if (fragmentRef != null) {

                if (fragmentRef.get() != null) {

                    fragmentRef.get().showToast(bean.getMessage());
                }
            }
        }

        @Override
        public void onException(String exception) {
            // Base handling runs first; the load-failed toast needs a live fragment with a
            // context.
            super.onException(exception);
            if (fragmentRef != null) {

                if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                    Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    // 具体的PV数量由umeng后台记录
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page in Umeng.
        MobclickAgent.onPageStart("AllFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllFragment");
    }


    /**
     * 友盟次数统计
     * @param data
     */
    @Override
    protected void umengEvenCount(FeedGoodsModel data) {
        // data.getGoods() and its publish type must be non-null. Type 1 is labeled 求购 and any
        // other value 供货 in the map sent with the event.
        HashMap<String, String> map = new HashMap<String, String>();
        if (data.getGoods().getPublish_type().intValue() == 1) {
            map.put("type", "求购");
        } else {
            map.put("type", "供货");
        }
        MobclickAgent.onEvent(getContext(), "AllFragment_to_goodsDetail", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the deep-link runnable if still pending, so openDeepLink never runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
