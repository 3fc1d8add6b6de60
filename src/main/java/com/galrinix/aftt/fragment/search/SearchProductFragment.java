/*
 * Shows search results for a keyword as a pull-to-refresh grid of goods rows and banner rows,
 * loaded page by page from ProductApi. A SearchModelEvent stores the keyword and schedules a
 * refresh through RefreshHandler; the pull-down listener resets the page to 1 and calls
 * loadProducts, and ProductListCallback feeds each result into ProductAdapter on the main thread.
 * The callback and handler hold the fragment only weakly and check that its activity is still
 * running before touching views. Column count and layout icon live in static fields shared by
 * every instance, are persisted through SPConfig and are reset in onDestroy. Tapping a row opens
 * goods details, and the collect button leads to chat or a phone call through linkEvent.
 */
package com.galrinix.aftt.fragment.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ProductApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.dialog.CommonProgressDialogFragment;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.events.SearchModelEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchProductFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the fragment; callbacks route view updates through it.
     */
    private final RefreshHandler handler = new RefreshHandler(this);
    private PullToRefreshGridView refreshGridView;
    private View rootView;
    private ProductAdapter adapter;
    private ImageView modelImageView;
    /**
     * Static, so the chosen layout is shared by every instance of this fragment; it must stay in
     * step with columnCount, where true means one column.
     */
    private static boolean bigLayout = false;
    /**
     * Only 1 or 2 is ever assigned here; onCreateView loads the persisted value when the view is
     * first inflated, and onDestroy sets it back to 2.
     */
    private static int columnCount = 2;
    /**
     * Search keyword sent with every page request; it stays null until the first SearchModelEvent
     * arrives.
     */
    private String workKey;
    private ImageView noResultView;
    private List<String> stringList = new ArrayList<>();

    /**
     * Must run only once per inflated rootView, because it also registers with EventBus and
     * onDestroy unregisters just once.
     */
    private void initViews() {
        noResultView = (ImageView) rootView.findViewById(R.id.search_not_show);
        refreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.business_expand_listview);
        ImageButton toTop = (ImageButton) rootView.findViewById(R.id.toTop);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout);
        modelImageView = (ImageView) rootView.findViewById(R.id.img_modle);
        // Sets the toggle icon and bigLayout from the column count loaded in onCreateView, so the
        // first tap switches to the other layout.
        selecImgModel(columnCount, modelImageView);
        modelImageView.setOnClickListener(this);
        ScrollListenerUtils.PRLScrollListener(refreshGridView, toTop, layout, getContext());
        // Pull-up stays off until a page returns items; ProductAdapter.updateLoadMode switches to
        // BOTH after that.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ProductAdapter(this);
        refreshGridView.getRefreshableView().setNumColumns(columnCount);
        refreshGridView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }
                // Pull-down always restarts paging; onSuccess then raises the counter to 2, so the
                // next pull-up asks for page 2.
                mCurrentHttpRequestPage = 1;
                loadProducts(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }
                // Uses the current counter, which the last successful response has already
                // advanced past the page it loaded.
                loadProducts(false);
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * With first true the request is for page 1 whatever the counter holds; otherwise it asks for
     * mCurrentHttpRequestPage. Without a network it returns quietly, so no callback runs and the
     * refresh indicator is not cleared here.
     */
    private void loadProducts(boolean first) {
        if (!NetUtils.canNetworking())
            return;

        final int page = first ? 1 : mCurrentHttpRequestPage;
        // The callback keeps the requested page so the response knows whether to replace the list
        // (page 1) or append to it.
        final ProductListCallback callback = new ProductListCallback(page, this);
        ProductApi api = new ProductApi(SPConfig.getAccessToken());
        api.list(SPConfig.getMainType(), page, workKey, 0, 0L, callback);
    }

    public static SearchProductFragment newInstance() {
        return new SearchProductFragment();
    }

    /**
     * Kept for the chat branch of linkEvent; it holds the last goods passed in while the business
     * is flagged as registered in the app.
     */
    private FeedGoodsModel pendingGoods;

    /**
     * Needs a logged-in user, otherwise it only shows a toast. If the goods' business is flagged
     * as registered in the app, it builds IM account data from the business, or from the goods
     * user when no business exists, and opens the in-app chat for that goods. Otherwise it dials
     * the business mobile number, or shows a toast when that number is empty.
     */
    public void linkEvent(FeedGoodsModel goods) {
        Boolean flag = false;
        String businessMobile = "";
        boolean hasPlatformQQ = ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.mobileqq");
        if (!hasPlatformQQ && ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.tim")) {
        }
        if (!SPConfig.getAccessToken().isLogin()) {
            showToast("请先登录再联系");
            return;
        }
        if (goods != null) {
            if (goods.getBusiness() != null) {
                BusinessBean core = goods.getBusiness();
                flag = core.getRegistFromAft();
                core.getId();
                businessMobile = core.getMobile();
                core.getQq();
            }
        }

        // flag stays false when goods or its business is null, so those cases go to the phone
        // branch, and with an empty number end in the toast.
        if (flag) {// 如果是app注册用户
            pendingGoods = goods;
            IMUserBean imUserBean;
            if (pendingGoods != null && pendingGoods.getBusiness() != null) {
                imUserBean = ChatPlatformUtils.getImUserModel(pendingGoods.getBusiness(), null);// 获取商家im账号信息
            } else {
                imUserBean = ChatPlatformUtils.getImUserModel(null, pendingGoods.getUser());// 获取用户im账号信息
            }
            ChatPlatformUtils.jumpToCustomChat(getActivity(), imUserBean, pendingGoods.is_product(), pendingGoods.getGoods());

        } else {
            if (!"".equals(businessMobile)) {
                ChatPlatformUtils.openCall(businessMobile, getActivity());
            } else {
                Toast toast = Toast.makeText(getContext(), "您还未认证或对方无联系方式", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the layout icon toggles between one wide column and two columns, saves the
        // choice through SPConfig, then resets the grid's column count and redraws rows.
        switch (view.getId()) {
            case R.id.img_modle:
                if (!bigLayout) {
                    columnCount = 1;
                    bigLayout = true;
                    modelImageView.setImageResource(R.drawable.bigbmap);

                } else {
                    columnCount = 2;
                    bigLayout = false;
                    modelImageView.setImageResource(R.drawable.smallbmap);
                }
                SPConfig.saveColumn(columnCount);
                refreshGridView.getRefreshableView().setNumColumns(columnCount);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; it is detached from its previous
        // parent before being returned, because a view that still has a parent cannot be added to
        // a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The saved column count is read only when the view is first inflated, before
            // initViews uses it to set up the grid and icon.
            columnCount = SPConfig.getColumn();
            rootView = inflater.inflate(R.layout.fragment_search_product, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("column", "" + columnCount);
        // Resets the shared static back to two columns, so a later instance starts from the
        // default until it reads the saved value again.
        columnCount = 2;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; keeps the collected flag shown here in step with changes made
     * elsewhere, matched by goods id.
     */
    public void onEventMainThread(RefreshProductEvent event) {
        if (event.getGoodsModel() != null && event.getGoodsModel().getGoods() != null) {
            adapter.updateCollected(event.getGoodsModel().getGoods().getGoods_id(),
                    event.getGoodsModel().getGoods().getIs_collected());
        }
    }

//    设置search_work_key为每次搜索的关键字
    public void onEventMainThread(SearchModelEvent event) {
        // Scrolling to the top and allowing only pull-down prepares the grid for a fresh first
        // page. The 300 ms delay lets that settle before RefreshHandler calls setRefreshing, which
        // through the refresh listener starts a page-1 load with the new keyword.
        if (event != null && event.getWork_key() != null) {
            workKey = event.getWork_key();
            refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshGridView.getRefreshableView().setSelection(0);

            handler.sendMessageDelayed(
                    handler.obtainMessage(RefreshHandler.MSG_PRE_REFRESH), 300);
        }
    }


    /**
     * A count of 2 selects the small-grid icon; any other value selects the big-layout icon.
     * bigLayout is updated to match, so onClick toggles correctly afterwards.
     */
    public void selecImgModel(int count, ImageView view) {
        if (count == 2) {
            view.setImageResource(R.drawable.smallbmap);
            bigLayout = false;
        } else {
            view.setImageResource(R.drawable.bigbmap);
            bigLayout = true;
        }
    }
    /**
     * Shows a progress dialog that does not dim the screen and cannot be closed by touching
     * outside it. Any exception from creating or showing it is only printed.
     */
    protected void showProcessingDialog(String text) {
        try{
        mProgressFragment = CommonProgressDialogFragment.newInstance(
                text, false);
        mProgressFragment.setDim(false);
        mProgressFragment.setCanceledOnTouchOutside(false);
        mProgressFragment.show(getChildFragmentManager(),
                "CommonProgressDialogFragment");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //    banner
    private static final class BannerHolder {
        /**
         * Filled once when a banner row is inflated and read back from the view's tag when that
         * view is reused.
         */
        private ImageView bannerImage;

    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment alive;
     * messages are ignored once the activity is gone or finishing.
     */
    static final class RefreshHandler extends Handler {

        private static final int MSG_PREFRESH_COMPLETE = 0;

        private static final int MSG_PRE_REFRESH = 1;

        private final WeakReference<SearchProductFragment> fragmentRef;

        public RefreshHandler(SearchProductFragment fragment) {
            fragmentRef = new WeakReference<SearchProductFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {

                SearchProductFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.getActivity() != null
                        && !fragment.getActivity().isFinishing()) {

                    switch (msg.what) {

                        case MSG_PREFRESH_COMPLETE:

                            // Sent after every response, so the pull indicator closes whether the
                            // load succeeded or failed.
                            fragment.refreshGridView.onRefreshComplete();
                            break;

                        case MSG_PRE_REFRESH:

                            // Shows the refresh header programmatically, which fires the pull-down
                            // listener and so a page-1 load.
                            fragment.refreshGridView.setRefreshing();
                            break;

                    }
                }
            }
        }

    }

    //    搜索结果回调
    private static final class ProductListCallback extends
            RequestCallback<FeedGoodsModel> {

        /**
         * Weak, so a request that is still running does not hold the fragment; each handler below
         * checks for null before use.
         */
        private final WeakReference<SearchProductFragment> fragmentRef;

        /**
         * Page this request asked for: 1 means replace the list and cache it in DBHelper, anything
         * higher means append.
         */
        private final int page;

        public ProductListCallback(int page, SearchProductFragment fragment) {
            this.page = page;
            fragmentRef = new WeakReference<SearchProductFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {

            // Closes the pull indicator through the handler, so the view call runs on the
            // handler's thread.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handler
                        .obtainMessage(RefreshHandler.MSG_PREFRESH_COMPLETE)
                        .sendToTarget();
            }
        }

        @Override
        public void onAPIException(ErrorBean errorInfo) {

            if (fragmentRef != null && fragmentRef.get() != null) {
                // On an API error the grid is emptied and the no-result image is shown, whatever
                // page was requested.
                fragmentRef.get().showToast(errorInfo.getMessage());
                if (fragmentRef.get().noResultView != null) {
                    fragmentRef.get().noResultView.setVisibility(View.VISIBLE);
                    fragmentRef.get().adapter.clearItems();
                }
            }
        }

        @Override
        public void onException(String errorInfo) {

            if (fragmentRef != null && fragmentRef.get() != null) {

                Activity activity = fragmentRef.get().getActivity();

                if (activity != null && !activity.isFinishing()) {
                    // The toast is posted to the UI thread because this method may be called off
                    // it.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            fragmentRef.get().showToast("加载失败");

                        }
                    });
                }
            }

        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> list) {
            // The list is used as delivered; null or empty counts as zero items in setItems and
            // updateLoadMode.
            final SearchProductFragment fragment = fragmentRef.get();

            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()) {

                fragment.handler
                        .obtainMessage(RefreshHandler.MSG_PREFRESH_COMPLETE)
                        .sendToTarget();
                // Only first-page results are written to the database, and only when there is at
                // least one item.
                if (page <= 1) {
                    if (list != null && !list.isEmpty()) {
                        DBHelper.getInstance().insertFeedGoods(list);
                    }
                }
                // All adapter and paging changes are posted together so they run in order on the
                // handler's thread. The counter advances even for an empty page: after page 1
                // succeeds it is 2, after page 2 it is 3.
                fragment.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        fragment.mCurrentHttpRequestPage++;
                        // For example, page 2 with 10 items added to 20 already shown gives 30
                        // rows, while a page-1 response replaces them all.
                        fragment.adapter.setItems(list, page > 1);
                        fragment.adapter.updateLoadMode(list);
                        if (fragment.adapter.getCount() > 0) {
                            fragment.noResultView.setVisibility(View.GONE);
                            fragment.refreshGridView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty list closes pull-up through updateLoadMode; the "no more
                            // data" toast shows only for a later page that left the adapter empty.
                            if (page > 1 && (list == null || list.isEmpty())) {
                                fragment.showToast("没有更多数据");
                            }
                            fragment.noResultView.setVisibility(View.VISIBLE);
                            fragmentRef.get().adapter.clearItems();
                        }
                    }
                });
            }
        }
    }

    /**
     * Inner class, so it reaches the fragment's grid, activity and startActivity directly; the
     * constructor argument is not stored.
     */
    private final class ProductAdapter extends BaseAdapter implements View.OnClickListener {
        private final int bannerViewType = 1;
        /**
         * Null until the first setItems or clearItems; every reader treats null as an empty list.
         */
        private List<HeadlineModel> items;
        private final int viewTypeCount = 2;

        public ProductAdapter(SearchProductFragment fragment) {
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Only the first item with a matching goods id is updated. Items without goods are
         * skipped; before any items are loaded nothing happens.
         */
        public void updateCollected(long id, boolean collected) {
            if (items == null) {
                return;
            }
            for (HeadlineModel item : items) {
                if (item instanceof FeedGoodsModel) {
                    FeedGoodsModel model = (FeedGoodsModel) item;
                    if (model.getGoods() != null && model.getGoods().getGoods_id() == id) {
                        model.getGoods().setIs_collected(collected);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Allows pull-up for paging only when the latest page had at least one item; otherwise
         * only pull-down stays available.
         */
        public void updateLoadMode(List<FeedGoodsModel> items) {
            int count = items == null ? 0 : items.size();
            if (count < 1) {
                refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        /**
         * When append is false the old rows are dropped first; a null or empty list leaves an
         * empty adapter. The list is created on first use, so clearItems before any load only
         * notifies.
         */
        public void setItems(List<FeedGoodsModel> items, boolean append) {
            notifyDataSetInvalidated();
            int count2 = items == null ? 0 : items.size();

            if (this.items == null) {
                this.items = new ArrayList<HeadlineModel>();
            }
            if (!append) {
                this.items.clear();
            }
            if (count2 > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
            updateLoadMode(items);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows whose goods model carries a non-empty link are drawn as banners (type 1); all
         * others are goods rows (type 0).
         */
        @Override
        public int getItemViewType(int position) {
            HeadlineModel headline = items.get(position);
            FeedGoodsModel model = headline != null ? (FeedGoodsModel) headline : null;
            if (model != null && !TextUtils.isEmpty(model.getLink()))
                return bannerViewType;
            else
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views for the first five positions are always inflated fresh; from position five on,
            // the recycled view is reused if its tag holds the right holder type.
            View view = position < 5 ? null : convertView;
            switch (bannerViewType) {
                case 1:
                    if (getItemViewType(position) == bannerViewType) {
                        BannerHolder holder = null;
                        if (view == null) {
                            holder = new BannerHolder();
                            view = getLayoutInflater(getArguments()).inflate(
                                    R.layout.list_item_feed_banner, null);
                            holder.bannerImage = (ImageView) view
                                    .findViewById(R.id.iv_banner);
                            view.setTag(holder);
                        } else {
                            // A recycled view may have been built for the other row type, so its
                            // tag is checked and a banner layout is inflated when it does not
                            // match.
                            if (view.getTag() instanceof BannerHolder) {
                                holder = (BannerHolder) view.getTag();
                            } else {
                                holder = new BannerHolder();
                                view = getLayoutInflater(getArguments())
                                        .inflate(R.layout.list_item_feed_banner, null);
                                holder.bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
                                view.setTag(holder);
                            }
                        }

                        final FeedGoodsModel feedGoods = (FeedGoodsModel) getItem(position);

                        if (holder.bannerImage != null) {
                            // Shows the loading drawable while fetching and the no-image drawable
                            // if loading fails.
                            AsyImageLoader.getInstance().loadImage(
                                    feedGoods.getImage(),
                                    holder.bannerImage,
                                    R.drawable.ic_loading,
                                    R.drawable.ic_nofineimage);
                        }
                        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the link is copied into the banner model; CarouselAdUtils
                                // decides from it where the tap leads.
                                BannerModel bannerModel = new BannerModel();
                                bannerModel.setLink(feedGoods.getLink());
                                CarouselAdUtils.setBannerData(bannerModel, SearchProductFragment.this);
                            }
                        });
                    } else if (getItemViewType(position) == 0) {
                        final FeedGoodsModel feedGoods = (FeedGoodsModel) getItem(position);
                        FeedItemHolder holder = null;
                        if (view == null) {
                            holder = new FeedItemHolder();
                            view = getLayoutInflater(getArguments()).inflate(
                                    R.layout.item_find_single_layout, null);
                            holder.collectText = (TextView) view
                                    .findViewById(R.id.collect);
                            holder.nameText = (TextView) view
                                    .findViewById(R.id.name);

                            holder.picture = (ImageView) view
                                    .findViewById(R.id.pic);
                            holder.businessNameText = (TextView) view.findViewById(R.id.bussname);
                            holder.dateText = (TextView) view.findViewById(R.id.date);
                            holder.vipPhoto =(ImageView) view.findViewById(R.id.vip_photo);

                            view.setTag(holder);
                        } else {

                            // Same tag check as for banners: a view whose tag is not a
                            // FeedItemHolder is replaced by a freshly inflated goods layout.
                            if (view.getTag() instanceof FeedItemHolder) {
                                holder = (FeedItemHolder) view.getTag();
                            } else {
                                holder = new FeedItemHolder();
                                view = getLayoutInflater(getArguments()).inflate(
                                        R.layout.item_find_single_layout, null);
                                holder.collectText = (TextView) view
                                        .findViewById(R.id.collect);
                                holder.nameText = (TextView) view
                                        .findViewById(R.id.name);

                                holder.picture = (ImageView) view
                                        .findViewById(R.id.pic);

                                holder.businessNameText = (TextView) view.findViewById(R.id.bussname);
                                holder.dateText = (TextView) view.findViewById(R.id.date);
                                holder.vipPhoto =(ImageView) view.findViewById(R.id.vip_photo);

                                view.setTag(holder);
                            }
                        }
                        // The business name, VIP badge and date are set only when a business is
                        // present. Otherwise they are cleared so a reused view does not keep the
                        // previous row's values.
                        if (feedGoods != null && feedGoods.getBusiness() != null && holder.businessNameText != null) {
                            if (feedGoods.getBusiness().getIs_vip() != null && feedGoods.getBusiness().getIs_vip()) {
                                holder.businessNameText.setTextColor(getActivity().getResources().getColor(R.color.color_vip));
                                holder.vipPhoto.setVisibility(View.VISIBLE);
                            }else{
                                holder.businessNameText.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
                                holder.vipPhoto.setVisibility(View.GONE);

                            }
                            holder.businessNameText.setText(feedGoods.getBusiness().getName()+"");
                            if (feedGoods.getGoods() != null) {
                                // publish_time is treated as milliseconds since the epoch and
                                // shown as year-month-day.
                                Date dt = new Date(feedGoods.getGoods().getPublish_time()+0);
                                SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
                                String sDateTime =  sdf.format(dt);
                                holder.dateText.setText(sDateTime+"");
                            } else {
                                holder.dateText.setText("");
                            }
                        } else if (holder.businessNameText != null) {
                            holder.businessNameText.setText("");
                            holder.vipPhoto.setVisibility(View.GONE);
                            holder.dateText.setText("");
                        }

                        HomepageExtras extras = new HomepageExtras();

                        if (feedGoods != null) {

                            String thumb = feedGoods.getThumb();
                            // The thumbnail is requested only when a URL exists, so a reused view
                            // with an empty thumb keeps its previous picture.
                            if (thumb != null && !thumb.isEmpty()) {
                                AsyImageLoader.getInstance().loadImage(
                                        thumb, holder.picture, R.drawable.ic_loading,
                                        R.drawable.ic_loading);
                            }
                            GoodsBean goods = feedGoods.getGoods();
                            extras.setUserBean(feedGoods.getUser());
                            extras.setBusinessBean(feedGoods.getBusiness());

                            if (goods != null) {
                                // The tag carries the row's model to ProductAdapter.onClick; it is
                                // set only when goods exists, and otherwise the tag from an
                                // earlier row on a reused view remains.
                                holder.collectText.setTag(feedGoods);
                                holder.nameText.setText(goods.getGoods_name());
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseApplication.getApplication(), GoodsDetailActivity.class);
                                    // The goods model itself is passed as the extra, so
                                    // GoodsDetailActivity receives it without loading it again.
                                    intent.putExtra("EXTRA_GOODS", feedGoods);
                                    startActivity(intent);

                                }
                            });
                            holder.collectText.setOnClickListener(this);
                        }

                    }
                    break;
                default:
                    break;

            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while BaseUIOption reports work in progress.
            if (BaseUIOption.isProcessing())
                return;
            switch (v.getId()) {
                case R.id.collect:
                    // A user who is not logged in is sent to the login screen instead of
                    // contacting the seller.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    FeedGoodsModel goodsModel = (FeedGoodsModel) v.getTag();
                    linkEvent(goodsModel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches the subviews of a goods row so reused views skip findViewById; it is stored in the
     * row's tag.
     */
    private static final class FeedItemHolder {
        ImageView picture;
        TextView collectText;
        TextView nameText;
        private TextView dateText;
        private TextView businessNameText;
        private ImageView vipPhoto;
    }


}
