/*
 * Lists goods matching a search keyword, using the feed list and adapter from
 * AbsProductFeedListFragment. A SearchModelEvent stores the keyword and calls setRefreshing.
 * getOnlineData asks GoodsApi for goods filtered by keyword, type and order, adding the stored
 * location only for NEARBY ordering. Paging carries both a page counter and the publish time of
 * the last item received, and a refresh sends 0 and page 1. The callback caches refresh results in
 * the database, moves the paging cursor forward and passes each result to updateAdapterList.
 * EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.galrinix.aftt.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SearchOrderType;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.events.SearchModelEvent;
import com.galrinix.aftt.fragment.AbsProductFeedListFragment;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.model.FeedGoodsModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchGoodsTypesListFragment extends AbsProductFeedListFragment implements View.OnClickListener {

    private String goodsTypeName;
    private long goodsTypeId;
    private SearchOrderType orderType;
    private String searchKeyword = "";

    public static SearchGoodsTypesListFragment newInstance(){
        return new SearchGoodsTypesListFragment();
    }

    @Override
    protected void getOnlineData(boolean is_refresh) {
        // A refresh sends publish time 0 and page 1. A load-more sends the publish time of the
        // previous last item and the current page.
        long lastPublishTime = is_refresh ? 0 : mLastPublishTime;
        long pageNum = is_refresh ? 1 : page;
        GeoBean geoBean = null;

        // The stored location goes with the request only for NEARBY ordering; every other order
        // sends null.
        if (orderType != null && orderType == SearchOrderType.NEARBY) {
            geoBean = SPConfig.getGeoBean();
        }

        GoodsApi api = new GoodsApi(SPConfig.getAccessToken());
        api.getGoods2(SPConfig.getMainType(),lastPublishTime,pageNum,searchKeyword,goodsTypeName,goodsTypeId,orderType,geoBean,1,0,new GoodsListCallback(this, lastPublishTime));
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    protected void initCreateViewComplete(View rootView) {
        mListView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    private final class GoodsListCallback extends RequestCallback<FeedGoodsModel> {

        /**
         * Zero marks a refresh request. It decides whether an empty result shows the no-data view,
         * whether results are cached, and whether updateAdapterList appends.
         */
        private long requestedPublishTime = 0;

        public GoodsListCallback(SearchGoodsTypesListFragment fragment, long requestedPublishTime) {
            this.requestedPublishTime = requestedPublishTime;
        }

        @Override
        public void onAPIException(ErrorBean error) {
            showToast(error.getMessage());
        }

        @Override
        public void onSuccess(List<FeedGoodsModel> goodsModels) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (goodsModels == null || goodsModels.isEmpty()) {
                // Reached also when goodsModels is null.
                if ((goodsModels == null || goodsModels.size() == 0) && requestedPublishTime == 0) {
                    showNoData();
                } else {
                    showToast("暂无更多信息");
                    hideNoData();
                }
            } else {
                // Only refresh results are written to the database, so load-more pages never reach
                // the cache.
                if (requestedPublishTime < 1) {
                    DBHelper.getInstance().insertFeedGoods(goodsModels);
                }
                // The cursor for the next load-more is the publish time of the goods in the last
                // returned model; if that model has no goods, the cursor stays as it was.
                GoodsBean goodsExtras = goodsModels.get(goodsModels.size() - 1).getGoods();

                if (goodsExtras != null) {
                    mLastPublishTime = goodsExtras.getPublish_time();
                }

                if (goodsModels.size() == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }

            // The page counter advances after every delivered response, empty ones included. The
            // append flag is true only for load-more requests.
            page++;
            updateAdapterList(goodsModels,requestedPublishTime>0,true);
        }

        @Override
        public void allTaskFinish() {

            // Ends the refresh indicator after the request's callbacks have run.
            setRefreshComplete();
        }

        @Override
        public void onException(String statusMessage) {
            super.onException(statusMessage);
            Toast.makeText(BaseApplication.getApplication(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only events flagged as refresh change the item's collect state.
     */
    public void onEventMainThread(RefreshGoodsEvent event) {

        if (event.is_refresh()) {
            FeedGoodsModel model = event.getFeedGoodsModel();
            updateCollect(model);
        }
    }

    public void onEventMainThread(RefreshProductEvent event) {
        updateItem(event.getGoodsModel());
    }

    /**
     * Events with a null keyword are ignored; any other event replaces the keyword and starts a
     * refresh.
     */
    public void onEventMainThread(SearchModelEvent event){
        if(event != null && event.getWork_key() != null){
            searchKeyword = event.getWork_key();
            setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
