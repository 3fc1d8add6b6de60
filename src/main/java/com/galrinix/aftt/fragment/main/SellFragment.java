/*
 * Shows a feed of goods with publish type 2. The list is filtered by a goods type id and a sifter
 * value, and it is kept in step with app-wide EventBus events. getOnlineData sends the request to
 * SelectPopApi and passes the result to a static FeedLoadCallback. That callback holds the
 * fragment only weakly, records the first and last publish times, advances paging and then hands
 * the list to the base adapter. getNewPublishCount uses the first publish time to ask whether
 * newer items exist. The shared static isRefesh flag gates MainFragmentEvent handling, and
 * onStop/onStart use a saved time to decide whether to refresh.
 */
package com.galrinix.aftt.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class SellFragment extends AbsHeadlineFeedListFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Stays -1 until onCreate reads SPConfig.getMainType(); MainFragmentEvent and LoginEvent
     * replace it later.
     */
    private long goodsTypeId = -1;
    private long sifterValue = 0;
    /**
     * Static, so it is shared by every instance; each MainFragmentEvent that applies new filters
     * sets it back to true, so a later filter event applies only after it is false again.
     */
    public static boolean isRefesh = true;


    public static SellFragment newInstance() {
        return new SellFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsTypeId = SPConfig.getMainType();
        if (SPConfig.getSifValue() != 0) {
            sifterValue = SPConfig.getSifValue();
        }
        // Registered here and unregistered in onDestroy, so the handlers below receive events for
        // the whole created lifetime, not only while the page is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initCreateViewComplete(View rootView) {
        setRefreshing();
    }

    @Override
    protected void getNewPublishCount(){
        // Uses the current SPConfig values rather than goodsTypeId/sifterValue, plus
        // mFirstGoodsTime, which is the publish time of the first item from the last successful
        // load.
        new SelectPopApi(null).getPublishCount(SPConfig.getMainType(),mFirstGoodsTime, SPConfig.getSifTypeId(),
                SPConfig.getSifValue(), new RequestCallback<NewShowModel>() {
                    @Override
                    public void allTaskFinish() {
                        // Runs delayHandleMethod whether or not the request succeeded.
                        delayHandleMethod();
                    }
                    @Override
                    public void onSuccess(List<NewShowModel> list) {
                        if (list==null||list.size()<=0){

                        }else {

                            // True if any returned entry has publish type 2, e.g. types [1, 2]
                            // give true and [1] gives false; the event is posted only for a
                            // non-empty list.
                            boolean is_jin_ri = false;
                            for (int i =0;i<list.size();i++){
                                if (list.get(i).getPublish_type()==2) {
                                    is_jin_ri = true;

                                }
                            }

                            EventBus.getDefault().post(new NewShowEvent(false,is_jin_ri,false));
                        }
                    }
                });
    }

    @Override
    protected void getOnlineData(final boolean is_refresh) {
        loading = true;
        // Without a network connection no request is sent.
        if (NetUtils.canNetworking()) {
            NETWORK(false);
            // A refresh always restarts from id 0; paging continues from mLastPublishTime,
            // which onSuccess sets to the publish time of the last goods item received.
            long lastRequestedId = is_refresh ? 0 : this.mLastPublishTime;
            // publishType is a base-class field fixed to 2 for this feed, the same type the
            // PublishGoodsEvent handler accepts.
            publishType = 2;
            if (lastRequestedId == 0) new Banner(null).list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new bannerCallBack());
            // The callback captures lastRequestedId so onSuccess can tell a first page (0) from a
            // following page.
            new SelectPopApi(null).getSifterListgoods(goodsTypeId,sifterValue, lastRequestedId, publishType,page, new FeedLoadCallback(lastRequestedId, this));
            if (lastRequestedId == 0)
                new Banner(null).list(BannerType.MAIN_PAGE, SPConfig.getMainType(), new bannerCallBack());
        }

    }

    @Override
    protected void umengEvenCount(FeedGoodsModel feedGoodsModel) {

    }

    @Override
    public View getScrollableView() {
        // Gives the fixed-head scroll helper the inner list view, or null before the view exists.
        return mListView != null ? mListView.getRefreshableView() : null;
    }

    // -1 until the first load triggered by a MainFragmentEvent has run
    private int firstLoadState = -1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GoodsDeleteEvent goodsDeleteEvent) {
        if (goodsDeleteEvent != null) {
            deleteItemByGoodsId(goodsDeleteEvent.getGoodsId());
        }
    }

    public void onEventMainThread(RefreshPublishEvent refreshPublishEvent){
        if (refreshPublishEvent != null) {
            // The old entry is removed first, then a refresh loads the republished version.
            deleteItemByGoodsId(refreshPublishEvent.getOldGoodsId());
            setRefreshing();
        }
    }

    public void onEventMainThread(PublishGoodsEvent publishGoodsEvent) {
        // Only publish type 2 goods belong in this feed, so other new posts are not inserted.
        if (publishGoodsEvent != null && publishGoodsEvent.getFeedGoodsModel() != null && publishGoodsEvent.getFeedGoodsModel().getGoods().getPublish_type().intValue() == 2) {
            addSingleItem(publishGoodsEvent.getFeedGoodsModel());
        }
    }


    public void onEventMainThread(RefreshGoodsEvent refreshGoodsEvent){
        // Only events flagged is_refresh update the collect state of the matching item.
        if (refreshGoodsEvent.is_refresh()){
            updateCollect(refreshGoodsEvent.getFeedGoodsModel());
        }
    }

    public void onEventMainThread(MainFragmentEvent mainFragmentEvent) {

        // The branches are tried in order: position 1 with isRefesh false applies the event's
        // filters; refresh state "s" refreshes without changing filters; flag "maintype" with
        // isRefesh false applies filters. A position-1 event with isRefesh false therefore never
        // reaches the "s" branch.
        if (mainFragmentEvent.getPosition() == 1 && !isRefesh) {
            goodsTypeId = mainFragmentEvent.getGoodsTypeId();
            sifterValue = mainFragmentEvent.getSifterValue();
            // On the first such event getOnlineData(true) is also called directly, and
            // setRefreshing still follows.
            if (firstLoadState == -1) {
                getOnlineData(true);
                firstLoadState = 1;
            }
            setRefreshing();
            isRefesh = true;
        }else if ("s".equals(mainFragmentEvent.getRefreshState())){
            setRefreshing();
        }
        else if ("maintype".equals(mainFragmentEvent.getFlagStr()) && !isRefesh){
            goodsTypeId = mainFragmentEvent.getGoodsTypeId();
            sifterValue = mainFragmentEvent.getSifterValue();
            setRefreshing();
            isRefesh = true;
        }

    }

    public void onEventMainThread(LoginEvent loginEvent) {
        // Reloads the main type from SPConfig but leaves sifterValue as it was.
        goodsTypeId = SPConfig.getMainType();
        setRefreshing();
    }

    public void onEventMainThread(LoginOutEvent loginOutEvent) {
        setRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records time spent on this page.
        MobclickAgent.onPageStart("SellFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SellFragment");
    }

    boolean loading = false;

    /**
     * Static and holding only a WeakReference, so a pending request does not keep a destroyed
     * fragment alive; each callback does nothing once the fragment is gone.
     */
    private static final class FeedLoadCallback extends RequestCallback<HeadlineModel> {
        private long lastRequestedId = 0;
        /**
         * A new callback is made per request, so this stays null unless the current response ends
         * with a goods item.
         */
        private GoodsBean lastGoods = null;
        private final WeakReference<SellFragment> fragmentRef;

        public FeedLoadCallback(long lastRequestedId, SellFragment sellFragment) {
            this.lastRequestedId = lastRequestedId;
            this.fragmentRef = new WeakReference<>(sellFragment);
        }

        @Override
        public void allTaskFinish() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().setRefreshComplete();
            }
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showToast(errorBean.getMessage());
            }
        }

        @Override
        public void onException(String exception) {
            super.onException(exception);
            // Shows a short toast only while the fragment still has a context.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(List<HeadlineModel> listData) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                SellFragment sellFragment = fragmentRef.get();
                // Results are dropped when the activity is gone or finishing.
                if (sellFragment.getActivity() != null && !sellFragment.getActivity().isFinishing()) {
                    // Only a first-page load (id 0) posts the "sell" NewShowEvent.
                    if (lastRequestedId < 1)
                        EventBus.getDefault().post(new NewShowEvent("sell"));

                    if (listData != null && !listData.isEmpty()) {
                        if (lastRequestedId < 1) {
                        }
                        if (listData.get(0) instanceof FeedGoodsModel) {
                            GoodsBean goodsBean = ((FeedGoodsModel) listData.get(0)).getGoods();
                            if (goodsBean != null) {
                                sellFragment.mFirstGoodsTime = goodsBean.getPublish_time();
                            }
                        }
                        // If the last entry is not a FeedGoodsModel the whole list is cleared, so
                        // the adapter gets an empty page and paging does not advance.
                        if (listData.get(listData.size() - 1) instanceof FeedGoodsModel) {
                            lastGoods = ((FeedGoodsModel) listData.get(listData.size() - 1)).getGoods();
                        } else {
                            listData.clear();
                        }
                        // Example: last item published at T gives mLastPublishTime = T and page +
                        // 1, so the next non-refresh getOnlineData requests from T.
                        if (lastGoods != null) {
                            sellFragment.mLastPublishTime = lastGoods.getPublish_time();
                            sellFragment.page++;
                        }
                        // The no-data view appears only for an empty first page; an empty
                        // following page just leaves the existing items.
                        if (listData.size() == 0 && lastRequestedId == 0) {
                            sellFragment.HomeNoData(true);
                        } else {
                            sellFragment.HomeNoData(false);
                        }
                    } else {
                        if (listData != null && listData.size() == 0 && lastRequestedId == 0) {
                            sellFragment.HomeNoData(true);
                        } else {
                            sellFragment.HomeNoData(false);
                        }
                    }
                    // The second argument is true for a following page (lastRequestedId > 0) and
                    // false for a first-page load.
                    sellFragment.updateAdapterList(listData, lastRequestedId > 0, true);
                    sellFragment.delayHandleMethod();
                }


            }
        }
    }

    @Override
    public void onStart() {
        // Refreshes on start when FileCach.isRefreshDue() reports true; onStop saves the current time for
        // that check.
        if (FileCach.isRefreshDue()) {
            setRefreshing();
        }
        // Banner auto-play restarts only when the banner is visible.
        if (bgaBanner != null && (bgaBanner.getVisibility() == View.VISIBLE))
            bgaBanner.startAutoPlay();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stores the current time, which FileCach.isRefreshDue checks in onStart.
        SPConfig.saveCounttime(FileCach.getCurrentTime());
        super.onStop();
    }
}
