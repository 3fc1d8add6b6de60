/*
 * Shows the goods published by the user whose id is HomepageActivity.mUid as a pull-to-refresh
 * feed managed by the inherited list fragment. getOnlineData asks GoodsApi for a page. It passes 0
 * for a fresh load, or the publish time of the last item seen for the next page.
 * DynamicFeedCallback then stores the new cursor in mLastPublishTime, sets the no-data view and
 * hands the list to updateAdapterList. EventBus events for user or business changes call
 * setRefreshing again, and RefreshGoodsEvent is passed on to updateCollect.
 */
package com.galrinix.aftt.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.UserInfoUpdatedEvent;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.fragment.AbsFeedListFragment;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class DynamicFragment extends AbsFeedListFragment implements ScrollableHelper.ScrollableContainer {

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected void getOnlineData(boolean isFresh) {
        if (NetUtils.canNetworking()) {
            // A fresh load sends 0, and a later page sends the cursor saved from the previous
            // page. For example, if the last item shown had publish_time 5000, the next request
            // passes 5000 as sinceId. Without a network no request is made.
            long sinceId = isFresh ? 0 : mLastPublishTime;
            new GoodsApi(SPConfig.getAccessToken()).getUserPublishedGoods(HomepageActivity.mUid, sinceId, new DynamicFeedCallback(sinceId, this));
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the inner list view rather than the pull-to-refresh wrapper, and gives null
        // until the list exists.
        return mListView != null ? mListView.getRefreshableView() : null;
    }

    @Override
    protected void initCreateViewComplete(View view) {
        show_publish = !HomepageActivity.is_product;
        setRefreshing();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration here pairs with unregister in onDestroy. Greenrobot EventBus finds the
        // onEventMainThread methods by name and calls them on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Business and user updates both call setRefreshing, as initCreateViewComplete does after the
     * view is built.
     */
    public void onEventMainThread(BusinessInfoUpdatedEvent event) {
        setRefreshing();
    }

    public void onEventMainThread(RefreshGoodsEvent event) {
        super.updateCollect(event.getFeedGoodsModel());
    }

    public void onEventMainThread(UserInfoUpdatedEvent event) {
        setRefreshing();
    }

    /**
     * Holds the fragment only through a WeakReference, so a request still in flight does not keep
     * it alive. Each callback checks that the fragment is still there before touching it.
     * requestedId is the sinceId the request was sent with, and 0 means a fresh load.
     */
    private static final class DynamicFeedCallback extends RequestCallback<FeedGoodsModel> {

        private long requestedId = 0;
        private final WeakReference<DynamicFragment> fragmentRef;

        public DynamicFeedCallback(long requestId, DynamicFragment fragment) {
            this.requestedId = requestId;
            this.fragmentRef = new WeakReference<DynamicFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().setRefreshComplete();
            }
        }

        @Override
        public void onAPIException(ErrorBean errBean) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showToast(errBean.getMessage());
            }
        }

        @Override
        public void onException(String e) {
            super.onException(e);
            // The toast is shown only while the fragment still has an activity that is not
            // finishing.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null && !fragmentRef.get().getActivity().isFinishing()) {
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onSuccess(List<FeedGoodsModel> goodsList) {

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null && !fragmentRef.get().getActivity().isFinishing()) {
                final DynamicFragment fragment = fragmentRef.get();

                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }

                if (goodsList != null && !goodsList.isEmpty()) {
                    // The last element's publish time becomes the cursor that the next pull-up
                    // request sends.
                    FeedGoodsModel feedGoodsModel = goodsList.get(goodsList.size() - 1);
                    GoodsBean goodsBean = feedGoodsModel.getGoods();
                    if (goodsBean != null) {
                        fragment.mLastPublishTime = goodsBean.getPublish_time();
                    }
                    if (goodsList.size() == 0) {
                        fragment.HomeNoData(true);
                    } else {
                        fragment.HomeNoData(false);
                    }
                } else if ((goodsList == null || goodsList.size() == 0) && requestedId == 0) {
                    fragment.HomeNoData(true);
                } else {
                    fragment.HomeNoData(false);
                }

                // requestedId > 0 is true only for later pages, so a fresh load passes false and a
                // later page passes true. A null list is passed through as it is.
                fragment.updateAdapterList(goodsList, requestedId > 0, true);
            }
        }
    }

}
