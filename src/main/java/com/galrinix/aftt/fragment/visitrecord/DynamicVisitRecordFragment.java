/*
 * Shows the user's goods visit history as a pull-to-refresh list that loads 20 records per request
 * and pages forward on pull-up. initView wires the list and adapter, then posts a delayed message
 * to RefreshHandler. Its setRefreshing call starts the refresh state, which the pull-to-refresh
 * library reports to the pull-down listener, and so page 1 is loaded. VisitRecordCallback stores
 * page 1 in the database and advances mCurrentHttpRequestPage. On the UI thread it then replaces
 * or appends the adapter data, and allTaskFinish has the handler end the spinner. GoodsAdapter
 * draws the rows, opens detail or image preview on taps, and toggles the collect state through
 * CollectApi. It posts a RefreshGoodsEvent, and the fragment's EventBus subscriber removes that
 * item from the list.
 */
package com.galrinix.aftt.fragment.visitrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.VisitRecordApi;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DynamicVisitRecordFragment extends BaseFragment{
    /**
     * Kept for the fragment's lifetime, so later onCreateView calls reuse this view and initView,
     * EventBus registration and the first auto refresh happen once per instance.
     */
    private View rootView;
    /**
     * Static, so it outlives any single fragment instance and is shared by all of them. onSuccess
     * appends every page it receives to it, including repeated page 1 reloads.
     */
    private static List<FeedGoodsModel> cachedGoods;

    private PullToRefreshListView listView;
    private GoodsAdapter goodsAdapter;
    /**
     * Created during construction with a weak reference back to this fragment. A delayed message
     * still queued after the fragment is gone therefore finds a cleared or finishing reference and
     * does nothing.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);


    /**
     * 请求浏览记录，true 时从第一页开始
     */
    private void loadVisitRecords(boolean isQuery4Holding) {
        // Without network no request is made and no callback will run; the pull listeners check
        // the network themselves before calling here.
        if (NetUtils.canNetworking()) {
            // A reload always asks for page 1. Otherwise the counter is used, which onSuccess has
            // already advanced: after page 1 succeeds it is 2, so the next pull-up requests page
            // 2.
            int page = isQuery4Holding ? 1 : this.mCurrentHttpRequestPage;
            // The callback keeps the requested page so that onSuccess can decide between replacing
            // and appending the adapter data.
            VisitRecordCallback callback = new VisitRecordCallback(page, this);
            VisitRecordApi api = new VisitRecordApi(SPConfig.getAccessToken());
            // Requests 20 records per page; the third argument is passed as the literal "0".
            api.historyVisit(page, 20, "0", callback);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Paired with the unregister in onDestroy; because initView runs once per inflated
        // rootView, the fragment is registered once.
        EventBus.getDefault().register(this);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
        // Hooks the list's scroll to the toTop view from the same layout.
        ScrollListenerUtils.PRLScrollListener(listView,rootView.findViewById(R.id.toTop),null,getContext());
        // Starts with pull-down only; updateRefreshMode switches to BOTH once a received page has
        // items, which enables pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        goodsAdapter = new GoodsAdapter(this);
        listView.setAdapter(goodsAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    // Ends the spinner at once, since no request is made and so allTaskFinish will
                    // never arrive to stop it.
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {
                    // Resets the counter before a reload. onSuccess then moves it to 2, so the
                    // next pull-up continues from page 2 instead of a stale page.
                    DynamicVisitRecordFragment.this.mCurrentHttpRequestPage = 1;
                    loadVisitRecords(true);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {
                    // Uses the counter as left by the last successful response, so pages are
                    // requested in order 2, 3, 4 as long as each one succeeds.
                    loadVisitRecords(false);
                }

            }
        });
        // Triggers the first load 300 ms after setup. The handler drops the message if the
        // activity is gone or finishing by then.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(RefreshHandler.MSG_REFRESH_IMMEDIATELY), 300L);
    }

    public static DynamicVisitRecordFragment newInstance() {
        return new DynamicVisitRecordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view may still be attached to the container of an earlier creation. Android
        // allows a view only one parent, so it is detached before being returned to be added
        // again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_dynamiccollect, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed matches the reuse of rootView
        // across onCreateView calls.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 订阅者，移除数据后刷新ListView
     * @param event
     */
    public void onEventMainThread(RefreshGoodsEvent event) {
        // Delivered on the main thread by EventBus because of the onEventMainThread name. Every
        // RefreshGoodsEvent, whether from collecting or un-collecting, removes the carried item
        // from this list.
        if (goodsAdapter != null) {
            goodsAdapter.removeGoods(event.getFeedGoodsModel());
        }
        goodsAdapter.notifyDataSetChanged();
    }
    


    /**
     * Binds FeedGoodsModel rows and acts as the shared click listener for the row layout and
     * collect button. It reaches the fragment only through a weak reference.
     */
    static final class GoodsAdapter extends BaseAdapter implements View.OnClickListener {

        private final WeakReference<DynamicVisitRecordFragment> fragmentRef;
        private List<FeedGoodsModel> goods;
        /**
         * Set to true just before an add-collect request and to false just before a delete.
         */
        private boolean pendingCollect =false;

        public GoodsAdapter(DynamicVisitRecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public FeedGoodsModel getGoodsAt(int index) {
            // Returns null when no page has been loaded or the index is past the end, and getView
            // then leaves the row's views as they were.
            return goods != null && index < goods.size() ? goods.get(index) : null;
        }

        /**
         * Items are removed by equals on FeedGoodsModel, so the event must carry the same object,
         * or an equal one, that is held in the list. If no page has been loaded yet, goods is
         * still null and nothing is removed.
         */
        public void removeGoods(FeedGoodsModel feedGoods) {
            if (feedGoods!=null && goods!=null){
                goods.remove(feedGoods);
            }
            notifyDataSetChanged();
        }

        /**
         * 更新刷新状态
         *
         * @param list
         */
        public void updateRefreshMode(List<FeedGoodsModel> list) {
            // Works on the list it is given, not the adapter's total. If a later page comes back
            // empty, pull-up is switched off even though earlier items are still shown: 0 items
            // gives PULL_FROM_START and 20 items gives BOTH.
            int size = list == null ? 0 : list.size();
            // The fragment may already be collected, in which case the mode is left unchanged.
            if (fragmentRef != null && fragmentRef.get() != null) {
                // 什么都没有值
                if (size < 1) {
                    fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }

        /**
         * appendToList is false for page 1 and true for later pages.
         */
        public void setGoods(List<FeedGoodsModel> goods, boolean appendToList) {
            int size = goods == null ? 0 : goods.size();
            if (appendToList) {
                // An empty or null page in append mode leaves the data untouched, but the refresh
                // mode is still updated below.
                if (size > 0) {
                    notifyDataSetInvalidated();
                    if (this.goods == null) {
                        // The first appended list object itself becomes the backing list, so later
                        // addAll calls and removeGoods change that same list.
                        this.goods = goods;
                    } else {
                        this.goods.addAll(goods);
                    }
                    notifyDataSetChanged();
                }
            }else{
                // Replace mode takes the given list as-is; a null list makes getCount return 0 and
                // shows an empty list.
                notifyDataSetInvalidated();
                this.goods = goods;
                notifyDataSetChanged();
            }
            updateRefreshMode(goods);
        }

        @Override
        public int getCount() {
            return goods != null ? goods.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their child views cached in a ViewHolder tag. The adapter
            // is set as click listener at that point, so recycled rows keep the same listeners.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                convertView = layoutInflater.inflate(R.layout.list_item_product, parent, false);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.tv_goods_thumb);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_goods_title);
                viewHolder.vipPhoto = (ImageView) convertView.findViewById(R.id.vip_photo);
                viewHolder.businessName = (TextView) convertView.findViewById(R.id.tv_business_name);
                viewHolder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
                viewHolder.collectButton = (Button) convertView.findViewById(R.id.btn_collect_contact);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                viewHolder.collectBg = (RelativeLayout) convertView.findViewById(R.id.collect_contact_bg);
                viewHolder.collectType = (ImageView) convertView.findViewById(R.id.iv_collect_type);
                viewHolder.itemLayout.setOnClickListener(this);
                viewHolder.collectButton.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both collect controls are hidden on every bind. The text, colours and tag set on
            // them further down still apply to the hidden views.
            viewHolder.collectButton.setVisibility(View.GONE);
            viewHolder.collectBg.setVisibility(View.GONE);
            final FeedGoodsModel feedGoods = getGoodsAt(position);
            // A fresh extras object per bind carries user, business and product flag, and is
            // stored on the business name view's tag.
            HomepageExtras extras = new HomepageExtras();
            if (feedGoods != null) {
                List<String> thumbs = feedGoods.getThumbs();
                if (thumbs != null && thumbs.size()>0) {
                    // Only the first thumbnail is loaded, with ic_loading used for both the
                    // placeholder and the error image.
                    AsyImageLoader.getInstance().loadImage(thumbs.get(0),viewHolder.thumb,R.drawable.ic_loading,R.drawable.ic_loading);
                }
                GoodsBean goods = feedGoods.getGoods();
                extras.setUserBean(feedGoods.getUser());
                extras.setBusinessBean(feedGoods.getBusiness());
                extras.setIs_product(feedGoods.is_product());
                // onClick reads this tag to know which goods to open in GoodsDetailActivity.
                viewHolder.itemLayout.setTag(feedGoods);
                viewHolder.businessName.setTag(extras);
                // Business data takes priority: its VIP flag and name are used when present, and
                // the user's VIP flag and nick name are used only without a business.
                if(feedGoods.getBusiness()!=null){
                    if(feedGoods.getBusiness().getIs_vip()){
                        viewHolder.vipPhoto.setVisibility(View.VISIBLE);
                        viewHolder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
                    }else{
                        viewHolder.vipPhoto.setVisibility(View.GONE);
                        viewHolder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
                    }
                    viewHolder.businessName.setText(feedGoods.getBusiness().getName());
                }else if(feedGoods.getUser()!=null){
                    if(feedGoods.getUser().getIs_vip()){
                        viewHolder.vipPhoto.setVisibility(View.VISIBLE);
                        viewHolder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
                    }else{
                        viewHolder.vipPhoto.setVisibility(View.GONE);
                        viewHolder.businessName.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
                    }
                    viewHolder.businessName.setText(feedGoods.getUser().getNick_name());
                }
                if (goods != null) {
                    viewHolder.title.setText(goods.getGoods_desc());
                    viewHolder.publishTime.setText(TimeRule.getDateByLong(goods.getPublish_time()));
                    viewHolder.collectButton.setTag(feedGoods);
                    // The label and colour follow the current collected flag, which onClick flips
                    // after a successful server reply.
                    if (goods.getIs_collected()) {
                        viewHolder.collectButton.setText("已收藏");
                        viewHolder.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                        viewHolder.collectBg.setBackgroundResource(R.color.color_ffb21d);
                    } else {
                        viewHolder.collectButton.setText("收藏");
                        viewHolder.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.colorb1b1b1));
                        viewHolder.collectBg.setBackgroundResource(R.color.colorb1b1b1);
                    }
                    int publish_type = goods.getPublish_type();
                    // 1：求购，2：出售
                    if(publish_type==1){
                        viewHolder.collectType.setImageResource(R.drawable.ic_flag_buy);
                    }else if(publish_type==2){
                        viewHolder.collectType.setImageResource(R.drawable.ic_flag_sale);
                    }
                    // Made visible whenever goods data exists, whichever publish type it has.
                    viewHolder.collectType.setVisibility(View.VISIBLE);
                }
                // A new listener per bind captures this row's model, so the preview opens on the
                // goods of the row tapped, starting at image position 0.
                viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (
                                (fragmentRef.get().getActivity() != null)
                                        && (!fragmentRef.get().getActivity().isFinishing())) {
                            Intent intent = new Intent(fragmentRef.get().getActivity(), ImagePreviewActivity.class);
                            intent.putExtra("EXTRA_FEED_GOODS", feedGoods);
                            intent.putExtra("EXTRA_FEED_POSITION",0);
                            fragmentRef.get().getActivity().startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Any click is ignored while BaseUIOption.isProcessing() reports true.
            if (BaseUIOption.isProcessing()) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.layout:
                    intent.setClass(fragmentRef.get().getContext(), GoodsDetailActivity.class);
                    // The tag was set in getView to the row's FeedGoodsModel.
                    intent.putExtra("EXTRA_GOODS", (FeedGoodsModel) v.getTag());
                    fragmentRef.get().startActivity(intent);
                    break;
                case R.id.btn_collect_contact:
                    final FeedGoodsModel feedGoods = (FeedGoodsModel) v.getTag();
                    // The local collected flag chooses between delete and add. The flag and count
                    // change only after the server reports success, so a failed call leaves the
                    // row as it was.
                    if (feedGoods.getGoods().getIs_collected()) {
                        pendingCollect = false;
                        CollectApi collectApi = new CollectApi();
                        // Deletes by goods id with 0 as the second argument; the add branch passes
                        // 1 there instead.
                        collectApi.deleteCollect(feedGoods.getGoods().getGoods_id(),0, new RequestCallback<CommonBean>() {
                            public void handleResult(CommonBean bean) {
                                if (bean.getResult()) {
                                    // On success the count goes down by one and the flag is
                                    // cleared. The event is posted, a toast confirms, and the
                                    // updated model is written to the database, in that order.
                                    feedGoods.getGoods().setCollect_count(
                                            feedGoods.getGoods().getCollect_count() - 1);
                                    feedGoods.getGoods().setIs_collected(false);
                                    // The fragment's subscriber handles this event by removing
                                    // feedGoods from the visit list.
                                    EventBus.getDefault().post(new RefreshGoodsEvent(true,feedGoods,false));
                                    Toast.makeText(fragmentRef.get().getContext(),
                                            fragmentRef.get().getContext().getResources().getString(R.string.cancel_collect_succeed),
                                            Toast.LENGTH_SHORT).show();
                                    DBHelper.getInstance().updatatFeedGoods(feedGoods);
                                } else {
                                    Toast.makeText(fragmentRef.get().getContext(),
                                            fragmentRef.get().getContext().getResources().getString(R.string.cancel_collect_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void allTaskFinish() {

                            }

                            @Override
                            public void onAPIException(ErrorBean errorBean) {
                                // API errors show the server's message, if the fragment still
                                // exists.
                                if (fragmentRef != null && fragmentRef.get() != null) {
                                    fragmentRef.get().showToast(errorBean.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(CommonBean o) {
                                handleResult(o);
                            }
                        });

                    } else {
                        // Adding mirrors the delete branch, with a count increase, the flag set to
                        // true and a true last argument in the event.
                        pendingCollect = true;
                        CollectApi collectApi = new CollectApi();
                        collectApi.addCollect(feedGoods.getGoods().getGoods_id(),
                                1,new RequestCallback<CommonBean>() {
                                    public void handleResult(CommonBean result) {

                                        if (result.getResult()) {
                                            feedGoods.getGoods().setCollect_count(
                                                    feedGoods.getGoods().getCollect_count() + 1);
                                            feedGoods.getGoods().setIs_collected(true);
                                            // The same subscriber removes the item from this list
                                            // after a collect as well.
                                            EventBus.getDefault().post(new RefreshGoodsEvent(true, feedGoods, true));
                                            Toast.makeText(fragmentRef.get().getContext(),
                                                    fragmentRef.get().getContext().getResources().getString(R.string.add_collect_succeed),
                                                    Toast.LENGTH_SHORT).show();
                                            DBHelper.getInstance().updatatFeedGoods(feedGoods);
                                        } else {
                                            Toast.makeText(fragmentRef.get().getContext(),
                                                    fragmentRef.get().getContext().getResources().getString(R.string.add_collect_fail),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void allTaskFinish() {

                                    }

                                    @Override
                                    public void onAPIException(ErrorBean errorBean) {
                                        if (fragmentRef != null && fragmentRef.get() != null) {
                                            fragmentRef.get().showToast(errorBean.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(CommonBean o) {
                                        handleResult(o);
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }


        /**
         * Caches one row's child views so getView avoids repeated findViewById lookups on recycled
         * rows.
         */
        static final class ViewHolder {
            ImageView thumb; // 缩略图

            TextView title; // 商品名称

            ImageView vipPhoto; // 会员头像
            TextView businessName; //商家名称

            TextView publishTime;// 发布时间
            Button collectButton; // 收藏

            LinearLayout itemLayout; // 条目
            RelativeLayout collectBg; // 收藏背景
            ImageView collectType; // 收藏类型
        }

    }

    /**
     * 根据 Message.what 控制列表的刷新状态
     */
    static final class RefreshHandler extends Handler {
        private final WeakReference<DynamicVisitRecordFragment> fragmentRef;

        public static final int MSG_PULL_REFRESH_COMPLETE = 0x00;
        public static final int MSG_REFRESH_IMMEDIATELY = 0x01;

        public RefreshHandler(DynamicVisitRecordFragment fragment) {
            this.fragmentRef = new WeakReference<DynamicVisitRecordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the fragment has been collected or its activity is missing
            // or finishing, so a late message never touches a dead list.
            if (fragmentRef != null && fragmentRef.get() != null) {
                DynamicVisitRecordFragment fragment = fragmentRef.get();
                if ((fragment.getActivity() != null)
                        && (!fragment.getActivity().isFinishing())) {
                    switch (msg.what) {

                        // 停止当前刷新动作
                        case MSG_PULL_REFRESH_COMPLETE:
                            // Sent from allTaskFinish once a request is over, this stops the pull
                            // spinner.
                            fragment.listView.onRefreshComplete();
                            break;

                        // 立即开始刷新
                        case MSG_REFRESH_IMMEDIATELY:
                            // Shows the spinner and starts the refresh state, which leads into
                            // onPullDownToRefresh and a page 1 load.
                            fragment.listView.setRefreshing();
                            break;

                        default:
                            break;
                    }

                }
            }
        }

    }

    /**
     * A non-static inner class: the page counter is updated through the enclosing instance, while
     * the other calls go through fragmentRef.
     */
    private final class VisitRecordCallback extends RequestCallback<FeedGoodsModel> {

        private final WeakReference<DynamicVisitRecordFragment> fragmentRef;
        private final int page;

        public VisitRecordCallback(int page, DynamicVisitRecordFragment fragment) {
            this.page = page;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> feedGoodsList) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                final DynamicVisitRecordFragment fragment = fragmentRef.get();
                if (
                        (fragment.getActivity() != null)
                                && (!fragment.getActivity().isFinishing())
                        ) {
                    // Only page 1 results, and only when non-empty, are inserted into the local
                    // database; later pages are not stored.
                    if (page <= 1) {
                        if (feedGoodsList != null && !feedGoodsList.isEmpty()) {
                            DBHelper.getInstance().insertFeedGoods(feedGoodsList);
                        }
                    }
                    // Advances on every successful response, even an empty one. Example: a
                    // pull-down sets 1 and success makes it 2; a pull-up then loads 2 and success
                    // makes it 3.
                    DynamicVisitRecordFragment.this.mCurrentHttpRequestPage++;
                    // Adapter data and list mode are changed on the UI thread, as ListView
                    // requires.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cachedGoods == null) {
                                cachedGoods = new ArrayList<>();
                            }
                            if (feedGoodsList != null) {
                                cachedGoods.addAll(feedGoodsList);
                            }
                            // Page 1 replaces the rows and later pages append; updateRefreshMode
                            // also runs inside setGoods with the same list.
                            fragment.goodsAdapter.setGoods(feedGoodsList, !(page <= 1));
                            fragment.goodsAdapter.updateRefreshMode(feedGoodsList);
                        }
                    });

                }
            }

        }


        @Override
        public void allTaskFinish() {
            // Runs when the request finishes and posts the completion message through the handler,
            // so onRefreshComplete runs on the handler's looper.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().refreshHandler.obtainMessage(RefreshHandler.MSG_PULL_REFRESH_COMPLETE).sendToTarget();
            }
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showToast(errorBean.getMessage());
            }
        }

        @Override
        public void onException(String reson) {
            // The base handling runs first; the failure toast is shown only if the fragment and
            // its context are still available.
            super.onException(reson);
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
