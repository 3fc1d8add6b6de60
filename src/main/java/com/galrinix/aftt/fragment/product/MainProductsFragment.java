/*
 * Shows a paged, pull-to-refresh list of product feed items, opens a goods detail or image preview
 * on tap, and toggles each item's collected state. Pages arrive through LoadProductsCallback,
 * which advances the shared page counter, caches a non-empty first page in the database, appends
 * each page to the static goodsCache and hands it to ProductAdapter to replace or extend the rows.
 * UiHandler carries refresh start and end messages to the list; START_REFRESH is posted when the
 * hot-keyword task finishes. Collect changes are posted as RefreshProductEvent over EventBus, and
 * this fragment's subscriber copies the new flags onto every cached item with the same goods id.
 */
package com.galrinix.aftt.fragment.product;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ProductApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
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

/**
 * Registers with EventBus for its whole lifetime (onCreate to onDestroy) and keeps one root view
 * across view recreations, so list state and adapter survive when the fragment's view is torn down
 * and rebuilt.
 */
public class MainProductsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built at field initialisation, so it posts to the looper of the thread that created the
     * fragment; it holds the fragment only weakly.
     */
    private final UiHandler handler = new UiHandler(this);
    private final List<String> searchKeywords = new ArrayList<>();
    /**
     * Static, so it outlives any single fragment instance; it only grows, since nothing here
     * clears it.
     */
    private static List<FeedGoodsModel> goodsCache;
    private View rootView;
    private PullToRefreshListView listView;
    private ProductAdapter adapter;

    // 发送请求获取列表
    private void loadProducts(boolean isRefresh) {
        // Returns with no callback at all when offline, so no COMPLETE_REFRESH is sent; the pull
        // listeners check the network first and end the spinner themselves.
        if (!NetUtils.canNetworking()) {
            return;
        }
        // A refresh always asks for page 1; paging on uses the counter that each successful
        // response advances, e.g. after page 1 succeeds the counter is 2 and the next pull-up
        // requests page 2.
        int currentHttpRequestPage = isRefresh ? 1 : mCurrentHttpRequestPage;
        // The callback remembers which page it asked for, so its response can decide between
        // replacing and appending rows.
        LoadProductsCallback mLoadProductsCallback = new LoadProductsCallback(currentHttpRequestPage, this);
        new ProductApi(SPConfig.getAccessToken()).list(-1, currentHttpRequestPage, "", 0, 0,
                mLoadProductsCallback);
    }

    private void initViews() {

        //头部搜索框
        rootView.findViewById(R.id.et_search_business).setOnClickListener(this);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);

        //滑动置顶
        ImageButton ibToTop = (ImageButton) rootView.findViewById(R.id.toTop);
        // Wires the back-to-top button to the list's scrolling.
        ScrollListenerUtils.PRLScrollListener(listView, ibToTop, null,
                getContext());

        adapter = new ProductAdapter(this);
        listView.setAdapter(adapter);
        // Only pull-down is allowed until a page arrives; updatePullMode turns on pull-up once a
        // non-empty page is shown.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {
                    //上拉加载的时候已经+1，下拉刷新的时候取消加1，恢复默认状态
                    mCurrentHttpRequestPage = 1;
                    loadProducts(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {
                    // Reuses the current counter as the page number, so a pull-up fetches the page
                    // after the last one loaded.
                    loadProducts(false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                // The click can arrive after the view or activity is gone; each of these would
                // otherwise throw below.
                if (null == listView || null == adapter || null == getActivity()) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                // ListView positions count header views, so subtract them to get the adapter
                // index; with one header, position 1 becomes index 0.
                int realPos = position - listView.getRefreshableView()
                        .getHeaderViewsCount();
                FeedGoodsModel feedGoodsModel = adapter.getGoodsAt(realPos);
                if (feedGoodsModel != null) {
                    Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
                    intent.putExtra("EXTRA_GOODS", feedGoodsModel);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    private void loadSearchKeywords() {
        // Reads hot search keywords from the database off the main thread, then finishes on the
        // main thread.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                return DBHelper.getInstance().listHotSearchKeywords();
            }

            @Override
            protected void onPostExecute(List<String> keywords) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseApplication.getApplication(),
                        R.layout.list_item_drop_down, keywords);
                // Posting START_REFRESH after a short delay puts the list into its refreshing
                // state once the view is set up; the first page load depends on that state
                // reaching the pull-down listener.
                handler.sendMessageDelayed(handler.obtainMessage(UiHandler.START_REFRESH), 300);
            }
        }.execute();
    }

    /**
     * Turns one list request's outcome into UI work; each access to the fragment goes through a
     * weak reference and is skipped once the fragment is collected.
     */
    private final class LoadProductsCallback extends RequestCallback<FeedGoodsModel> {
        private final int page;
        private final WeakReference<MainProductsFragment> fragmentRef;

        public LoadProductsCallback(int page, MainProductsFragment fragment) {
            this.page = page;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void allTaskFinish() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handler.obtainMessage(UiHandler.COMPLETE_REFRESH).sendToTarget();
            }
        }

        @Override
        public void onAPIException(final ErrorBean errorBean) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                // Server-reported errors show the server's own message; transport failures go to
                // onException and show a fixed message instead.
                fragmentRef.get().showToast(errorBean.getMessage());
            }
        }

        @Override
        public void onException(String content) {
            super.onException(content);
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> list) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            final MainProductsFragment fragment = fragmentRef.get();
            // A response landing after the activity has started finishing is dropped, which also
            // skips the page counter increment below.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            // Only a non-empty first page is written to the database cache; later pages are never
            // stored.
            if (page <= 1 && list != null && !list.isEmpty()) {
                // 插入数据库缓存
                DBHelper.getInstance().insertFeedGoods(list);
            }
            // Incremented before the UI update is posted, so a pull-up started right after this
            // already requests the next page.
            mCurrentHttpRequestPage ++;
            // The list and adapter must be touched on the main thread, and this callback's thread
            // is not assumed to be it.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (goodsCache == null) {
                        goodsCache = new ArrayList<>();
                    }
                    // Every page from every response is added to the static cache, refreshes
                    // included, so one goods item can appear in it several times; the
                    // collect-state sync below updates every match.
                    goodsCache.addAll(list);
                    // Page 1 replaces the rows; any later page is appended to them.
                    fragment.adapter.setGoods(list, page <= 1 ? false : true);
                    fragment.adapter.updatePullMode(list);
                }
            });
        }
    }

    /**
     * Static, so it reaches the fragment only through its weak reference; it serves both as the
     * list's data source and as the click listener for each row's body and collect button.
     */
    private static final class ProductAdapter extends BaseAdapter implements View.OnClickListener {
        private final WeakReference<MainProductsFragment> fragmentRef;
        private List<FeedGoodsModel> goodsList;
        /**
         * Set on each collect toggle to the direction of the request in flight.
         */
        private boolean collectPending = false;

        public ProductAdapter(MainProductsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public FeedGoodsModel getGoodsAt(int position) {
            // Returns null when no list is set or the index is past the end, which callers use to
            // skip rows and clicks.
            if (goodsList != null && position < goodsList.size()) {
                return goodsList.get(position);
            }

            return null;
        }

        /**
         * Marks every feed whose business has the given id; several feeds from one business are
         * all updated.
         */
        public void updateBusinessFollow(long id, int type) {
            if (goodsList == null) {
                return;
            }
            for (FeedGoodsModel feed : goodsList) {
                BusinessBean businessBean = feed.getBusiness();
                if (businessBean == null) {
                    continue;
                }
                if (businessBean.getId() == id) {
                    // 0关注，1取消关注
                    businessBean.setFollowed(type == 0);
                }
            }
        }

        // 重置下拉模式
        public void updatePullMode(List<FeedGoodsModel> list) {
            // A null list is treated like an empty page.
            final int size = list == null ? 0 : list.size();
            if (fragmentRef != null && fragmentRef.get() != null) {
                // An empty page means there is nothing more to load, so pull-up is switched off;
                // any non-empty page turns it back on.
                if (size < 1) {
                    fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }

        public void setGoods(List<FeedGoodsModel> list, boolean append) {
            final int size = list == null ? 0 : list.size();
            // An empty appended page leaves the current rows untouched, while an empty or null
            // first page clears them.
            if (append) {
                if (size > 0) {
                    notifyDataSetInvalidated();
                    if (goodsList == null) {
                        // The first appended page becomes the backing list itself, so later
                        // appends add to that same list object.
                        goodsList = list;
                    } else {
                        goodsList.addAll(list);
                    }
                    notifyDataSetChanged();
                }
            } else {
                notifyDataSetInvalidated();
                // Keeps the caller's list object instead of copying it; later appends grow that
                // list.
                goodsList = list;
                notifyDataSetChanged();
            }

            // Reapplied on each call, using the size of the page just received rather than the
            // total row count.
            updatePullMode(list);
        }

        @Override
        public int getCount() {
            return goodsList != null ? goodsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports id 0; the item click handler works from positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: views are looked up and listeners attached only when a
            // row is first inflated; recycled rows fetch them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_product, parent, false);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.tv_goods_thumb);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_goods_title);
                holder.businessNameView = (TextView) convertView.findViewById(R.id.tv_business_name);
                holder.publishTimeView = (TextView) convertView.findViewById(R.id.tv_publish_time);
                holder.collectButton = (Button) convertView.findViewById(R.id.btn_collect_contact);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.collectContactBg = (RelativeLayout) convertView.findViewById(R.id.collect_contact_bg);

                // Both listeners are this adapter; onClick tells them apart by view id and reads
                // the feed from the clicked view's tag.
                holder.itemLayout.setOnClickListener(this);
                holder.collectButton.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FeedGoodsModel feed = getGoodsAt(position);
            // Carries the feed's user, business and product flag on the business name view's tag.
            HomepageExtras extras = new HomepageExtras();
            if (feed != null) {
                String url = feed.getThumb();
                if (url != null && !url.isEmpty()) {
                    // The loading drawable serves as both the placeholder and the error image.
                    AsyImageLoader.getInstance().loadImage(url, holder.thumbView, R.drawable.ic_loading,
                            R.drawable.ic_loading);
                }
                GoodsBean goods = feed.getGoods();
                extras.setUserBean(feed.getUser());
                extras.setBusinessBean(feed.getBusiness());
                extras.setIs_product(feed.is_product());
                holder.itemLayout.setTag(feed);
                holder.businessNameView.setTag(extras);

                if (feed.getBusiness() != null) {
                    holder.businessNameView.setText(feed.getBusiness().getName());
                } else if (feed.getUser() != null) {
                    holder.businessNameView.setText(feed.getUser().getNick_name());
                }

                // Cleared first so a recycled row whose feed has no goods does not keep the
                // previous row's feed, and a click then does nothing.
                holder.collectButton.setTag(null);
                if (goods != null) {
                    holder.titleView.setText(goods.getGoods_name());
                    holder.publishTimeView.setText(TimeRule.getDateByLong(goods.getPublish_time()));

                    holder.collectButton.setTag(feed);

                    // The collected state sets the button label, its text colour and the
                    // background colour together, so all three have to stay in step.
                    if (goods.getIs_collected()) {
                        holder.collectButton.setText("已收藏");
                        holder.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                        holder.collectContactBg.setBackgroundResource(R.color.color_ffb21d);
                    } else {
                        holder.collectButton.setText("收藏");
                        holder.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.colorb1b1b1));
                        holder.collectContactBg.setBackgroundResource(R.color.colorb1b1b1);
                    }
                }

                // A new listener is made on each bind because it captures this row's feed.
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragmentRef.get().getActivity() == null
                                || fragmentRef.get().getActivity().isFinishing()) {
                            return;
                        }

                        Intent intent = new Intent(fragmentRef.get().getActivity(), ImagePreviewActivity.class);
                        intent.putExtra("EXTRA_FEED_GOODS", feed);
                        // The preview always opens at the first image.
                        intent.putExtra("EXTRA_FEED_POSITION", 0);
                        fragmentRef.get().getActivity().startActivity(intent);
                    }
                });

            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while BaseUIOption reports that processing is under way.
            if (BaseUIOption.isProcessing()) {
                return;
            }

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.layout:
                    intent.setClass(fragmentRef.get().getContext(), GoodsDetailActivity.class);
                    // The row body's tag was set to its feed in getView.
                    intent.putExtra("EXTRA_GOODS", (FeedGoodsModel) v.getTag());
                    fragmentRef.get().startActivity(intent);
                    break;
                case R.id.btn_collect_contact:
                    final FeedGoodsModel feed = (FeedGoodsModel) v.getTag();
                    if (feed == null || feed.getGoods() == null) {
                        break;
                    }
                    // The button's current state chooses the request: a collected item is removed
                    // from collections, any other item is added.
                    if (feed.getGoods().getIs_collected()) {
                        collectPending = false;
                        new CollectApi().deleteCollect(feed.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
                            @Override
                            public void allTaskFinish() {
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                // Only a true result changes local state; the same feed object
                                // sits in the adapter's list, so the count and flag changed here
                                // are what the row shows on its next redraw.
                                if (data.getResult()) {
                                    feed.getGoods().setCollect_count(feed.getGoods().getCollect_count() - 1);
                                    feed.getGoods().setIs_collected(false);
                                    // The fragment's own subscriber receives this event, copies
                                    // the flags onto matching cached items and redraws the list.
                                    EventBus.getDefault().post(new RefreshProductEvent(feed));
                                    if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                                        Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().getString(R.string.cancel_collect_succeed), Toast.LENGTH_SHORT).show();
                                    }
                                    // Keeps the database copy of the feed in step with the new
                                    // collected state.
                                    DBHelper.getInstance().updatatFeedGoods(feed);
                                } else if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                                    Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().getString(R.string.cancel_collect_fail), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAPIException(ErrorBean errorBean) {
                                if (fragmentRef == null || fragmentRef.get() == null) {
                                    return;
                                }
                                fragmentRef.get().showToast(errorBean.getMessage());
                            }
                        });
                    } else {
                        collectPending = true;
                        new CollectApi().addCollect(feed.getGoods().getGoods_id(), 1, new RequestCallback<CommonBean>() {
                            @Override
                            public void allTaskFinish() {
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                if (data.getResult()) {
                                    // Mirrors the removal branch with the count raised by one and
                                    // the flag set.
                                    feed.getGoods().setCollect_count(feed.getGoods().getCollect_count() + 1);
                                    feed.getGoods().setIs_collected(true);
                                    EventBus.getDefault().post(new RefreshProductEvent(feed));
                                    if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                                        Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().getString(R.string.add_collect_succeed), Toast.LENGTH_SHORT).show();
                                    }
                                    DBHelper.getInstance().updatatFeedGoods(feed);
                                } else if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                                    Toast.makeText(fragmentRef.get().getContext(), fragmentRef.get().getContext().getResources().getString(R.string.add_collect_fail), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAPIException(ErrorBean errorBean) {
                                if (fragmentRef == null || fragmentRef.get() == null) {
                                    return;
                                }
                                fragmentRef.get().showToast(errorBean.getMessage());
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static final class UiHandler extends Handler {
        /**
         * Ends the pull spinner after a request finishes.
         */
        private static final int COMPLETE_REFRESH = 0;
        /**
         * Starts the refreshing state after the keyword task completes.
         */
        private static final int START_REFRESH = 1;

        private final WeakReference<MainProductsFragment> fragmentRef;

        public UiHandler(MainProductsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            final MainProductsFragment fragment = fragmentRef.get();
            // Pending messages may still arrive after the activity starts finishing; listView is
            // not touched then.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case COMPLETE_REFRESH:
                    fragment.listView.onRefreshComplete();
                    break;
                case START_REFRESH:
                    fragment.listView.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    }

    public static MainProductsFragment newInstance() {
        return new MainProductsFragment();
    }

    @Override
    public void onClick(View v) {
        if (BaseUIOption.isProcessing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_search:
                // A search reload starts again from page 1, the same way a pull-down does.
                mCurrentHttpRequestPage = 1;
                loadProducts(true);
                break;
            case R.id.et_search_business:
                // Search happens in a separate activity; the header field only opens it.
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    static final class ViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView businessNameView;
        TextView publishTimeView;
        Button collectButton;

        LinearLayout itemLayout;
        RelativeLayout collectContactBg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus delivers onEventMainThread methods on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any queued START_REFRESH or COMPLETE_REFRESH so none is handled after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root view may still be attached to a previous container; it must be detached
        // before it is returned again, or adding it would fail because a view can have only one
        // parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView); //removeView的作用是将view从父容器中移除
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_product, container, false);
            // Views are wired and the keywords loaded only on the first creation; later calls
            // reuse the kept view and its adapter.
            initViews();
            loadSearchKeywords();
        }

        return rootView;
    }

    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (adapter != null) {
            // The event's is_add value is passed as the follow type, where 0 means follow.
            adapter.updateBusinessFollow(event.getBean().getId(), event.getIs_add());
        }
    }

    // 收藏状态变化时，同步是否收藏
    public void onEventMainThread(RefreshProductEvent event) {
        if (goodsCache == null) {
            return;
        }
        // Every cached copy of the goods is updated, since the same item may be cached more than
        // once.
        for (FeedGoodsModel feed : goodsCache) {
            GoodsBean bean2 = feed.getGoods();
            if (bean2.getGoods_id() == event.getGoodsModel().getGoods().getGoods_id()) {
                bean2.setIs_collected(event.getGoodsModel().getGoods().getIs_collected());
                // The liked flag is copied along with the collected flag.
                bean2.setIsLiked(event.getGoodsModel().getGoods().getIsLiked());
            }
        }
        // Redraws visible rows so their collect buttons show the new state.
        adapter.notifyDataSetChanged();
    }
}
