/*
 * Shows the products of the user whose id is HomepageActivity.mUid in a one-column pull-to-refresh
 * grid, loaded page by page from ProductApi. Pull-down requests page 1 and replaces the list.
 * Pull-up advances mCurrentHttpRequestPage, requests that page and appends it, and
 * ProductFeedCallback rolls the counter back if the request fails. RefreshHandler runs refresh
 * start (message 1) and completion (message 0) on the main thread. EventBus events either restart
 * the refresh after 300 ms or patch the collected flag of one item. Tapping a row opens the goods
 * detail screen, and the collect view contacts the seller through linkEvent.
 */
package com.galrinix.aftt.fragment.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.galrinix.aftt.HomepageActivity;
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
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.events.UserInfoUpdatedEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private View rootView;
    private ImageView emptyView;
    private PullToRefreshGridView listView;
    private GoodsAdapter adapter;
    /**
     * The goods whose seller linkEvent last opened an in-app chat for.
     */
    private FeedGoodsModel pendingGoods;
    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive.
     */
    private final RefreshHandler handler = new RefreshHandler(this);

    private int pageIndex = 1;


    private void initViews() {
        emptyView = (ImageView) rootView.findViewById(R.id.home_not_show);
        listView = (PullToRefreshGridView) rootView.findViewById(R.id.business_expand_listview);

        ImageButton toTop = (ImageButton) rootView.findViewById(R.id.toTop);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout);
        ScrollListenerUtils.PRLScrollListener(listView, toTop, layout, getContext());
        // Only pull-down is allowed at first. updateRefreshMode enables pull-up as well once a
        // non-empty page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new GoodsAdapter(this);
        // One column makes the grid behave as a plain list of single-item rows.
        listView.getRefreshableView().setNumColumns(1);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }

                // A pull-down resets the page counter to 1, so the next pull-up asks for page 2.
                mCurrentHttpRequestPage = 1;
                loadGoods(true);
                // Queues message 0, which ends the refresh indicator on the main thread after this
                // callback returns. This is separate from allTaskFinish, which ends it again when
                // the request completes.
                handler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                    return;
                }
                // The counter advances before the request and is rolled back if the request fails.
                mCurrentHttpRequestPage++;
                loadGoods(false);
            }
        });

        // After 300 ms, message 1 calls setRefreshing on the list. In the pull-to-refresh library
        // this shows the header and runs onPullDownToRefresh, so the first page loads without a
        // gesture.
        handler.sendMessageDelayed(handler.obtainMessage(1), 300);

    }

    private void loadGoods(boolean isFresh) {
        if (NetUtils.canNetworking()) {
            // Fresh loads always ask for page 1. Otherwise the page already advanced by
            // onPullUpToRefresh is used; for example, counter 3 requests page 3. The callback
            // keeps that page number to choose between append and replace and to roll back on
            // failure.
            int page = isFresh ? 1 : mCurrentHttpRequestPage;
            new ProductApi(null).getuserTimeline(page, HomepageActivity.mUid, new ProductFeedCallback(page, this));
        }
    }

    public static ProductFragment newInstance() {
        return new ProductFragment();
    }

    @Override
    public View getScrollableView() {
        // Returns the pull-to-refresh wrapper itself, not the inner grid.
        return listView;
    }

    /**
     * 商品联系商家
     */
    public void linkEvent(FeedGoodsModel feedGoodsModel) {
        Boolean isRegistered = false;
        // QQ contact counts as available if either the QQ app or the TIM app is installed.
        Boolean isInstallQQ = ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.mobileqq") || ChatPlatformUtils.isApkInstalled(BaseApplication.getApplication(), "com.tencent.tim");
        String phone = "", qq = "";
        // Without login the method stops with a toast before it looks at the goods.
        if (!SPConfig.getAccessToken().isLogin()) {
            showToast("请先登录再联系");
            return;
        }
        if (feedGoodsModel != null && feedGoodsModel.getBusiness() != null) {
            BusinessBean businessBean = feedGoodsModel.getBusiness();
            // Only a business whose getRegistFromAft is Boolean.TRUE counts as registered, and
            // null counts as false. Goods without a business keep the empty phone and QQ values.
            isRegistered = Boolean.TRUE.equals(businessBean.getRegistFromAft());
            businessBean.getId();
            phone = businessBean.getMobile();
            qq = businessBean.getQq();
        }
        // A registered seller gets an in-app chat built from the business by ChatPlatformUtils,
        // and the goods and their is_product flag are passed along.
        if (isRegistered) {
            pendingGoods = feedGoodsModel;
            final IMUserBean imUserBean = (pendingGoods != null) && (pendingGoods.getBusiness() != null) ?
                    ChatPlatformUtils.getImUserModel(pendingGoods.getBusiness(), null)
                    : ChatPlatformUtils.getImUserModel(null, pendingGoods.getUser());

            ChatPlatformUtils.jumpToCustomChat(getActivity(), imUserBean, pendingGoods.is_product(), pendingGoods.getGoods());

        } else {
            // Otherwise the order is QQ (non-empty number and app installed), then a phone call,
            // then a toast when neither contact exists.
            if (qq != null && !"".equals(qq) && isInstallQQ) {
                ChatPlatformUtils.openQQ(getActivity(), qq);
            } else if (phone != null && !"".equals(phone)) {
                ChatPlatformUtils.openCall(phone, getActivity());
            } else
                Toast.makeText(getContext(), "您还未认证或对方无联系方式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. An existing rootView is first detached
        // from its old parent so it can be returned again. initViews runs only on the first
        // inflation, so listeners and the initial delayed refresh are set up once per fragment
        // instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_product, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register in onCreate so the bus drops
        // its reference to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BusinessInfoUpdatedEvent event) {
        // Business or user changes restart the list after 300 ms through message 1, the same path
        // as the initial load.
        handler.sendMessageDelayed(handler.obtainMessage(1), 300);
    }

    public void onEventMainThread(RefreshProductEvent event) {
        // Only events that carry goods reach the adapter, which matches them by goods_id.
        if (event.getGoodsModel() != null && event.getGoodsModel().getGoods() != null) {
            adapter.updateCollected(event.getGoodsModel().getGoods().getGoods_id(), event.getGoodsModel().getGoods().getIs_collected());
        }
    }

    public void onEventMainThread(UserInfoUpdatedEvent event) {
        handler.sendMessageDelayed(handler.obtainMessage(1), 300);
    }

    protected void showProcessingDialog(String message) {
        // Any exception while creating or showing the non-dimmed dialog, which can't be closed by
        // touching outside it, is printed and not rethrown.
        try {
            mProgressFragment = CommonProgressDialogFragment.newInstance(message,
                    false);
            mProgressFragment.setDim(false);
            mProgressFragment.setCanceledOnTouchOutside(false);
            mProgressFragment.show(getChildFragmentManager(),
                    "CommonProgressDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the views of one row, so a recycled row skips the findViewById lookups.
     */
    private static final class ItemHolder {// 单项 item
        TextView nameView;
        TextView dateView;
        TextView collectView;
        ImageView thumbView;
        ImageView vipView;
        TextView businessView;
    }

    /**
     * Holds the feed list, which replaceGoods creates on first use, so getCount is 0 until the
     * first response. Rows use one layout, and the adapter itself handles clicks on the collect
     * view.
     */
    private final class GoodsAdapter extends BaseAdapter implements View.OnClickListener {
        private List<FeedGoodsModel> goodsList;
        private final int singleViewType = 1;
        private final int multiViewType = 2;

        public GoodsAdapter(ProductFragment fragment) {

        }

        public FeedGoodsModel getGoodsAt(int position) {
            // Positions past the end, or any position before data is loaded, give null instead of
            // throwing.
            return (goodsList != null && position < goodsList.size()) ? goodsList.get(position) : null;
        }

        // 更新收藏状态
        public void updateCollected(long id, boolean isCollected) {
            if (goodsList == null) {
                return;
            }
            // Stops at the first goods with the given id, and redraws the list even when nothing
            // matched.
            for (FeedGoodsModel feedGoodsModel : goodsList) {
                if (feedGoodsModel.getGoods() != null && feedGoodsModel.getGoods().getGoods_id() == id) {
                    feedGoodsModel.getGoods().setIs_collected(isCollected);
                    break;
                }
            }
            this.notifyDataSetChanged();
        }

        public void updateRefreshMode(List<FeedGoodsModel> items) {
            int size = items == null ? 0 : items.size();
            // Judges only the page just received. For example, an empty page 4 switches back to
            // PULL_FROM_START and turns off pull-up, while a page of 10 items enables BOTH.
            if (size < 1) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        public void replaceGoods(List<FeedGoodsModel> list, boolean isMore) {
            // Invalidates first, then rebuilds. With isMore false (page 1) the list is cleared
            // before adding; with isMore true (later pages) it is appended. A null list adds
            // nothing, but a fresh load still clears.
            this.notifyDataSetInvalidated();
            int size = list == null ? 0 : list.size();
            if (goodsList == null) {
                goodsList = new ArrayList<FeedGoodsModel>();
            }
            if (!isMore) {
                goodsList.clear();
            }
            if (size > 0) {
                goodsList.addAll(list);
            }
            this.notifyDataSetChanged();
            updateRefreshMode(list);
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            final FeedGoodsModel item = getGoodsAt(position);
            // The type is fixed to the single layout, so only the first case runs.
            int type = singleViewType;
            switch (type) {
                case singleViewType:
                    // A new row inflates the layout and stores its holder as the tag. A recycled
                    // row reuses the holder it already has.
                    if (convertView == null) {
                        holder = new ItemHolder();
                        convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_find_single_layout, null);
                        holder.collectView = (TextView) convertView.findViewById(R.id.collect);
                        holder.nameView = (TextView) convertView.findViewById(R.id.name);
                        holder.thumbView = (ImageView) convertView.findViewById(R.id.pic);
                        holder.businessView = (TextView) convertView.findViewById(R.id.bussname);
                        holder.dateView = (TextView) convertView.findViewById(R.id.date);
                        holder.vipView = (ImageView) convertView.findViewById(R.id.vip_photo);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }
                    if (item != null) {
                        if (item.getBusiness() != null) {
                            // getIs_vip is a Boolean that may be null. Null counts as non-VIP,
                            // which gives the normal text color and hides the badge.
                            if (item.getBusiness().getIs_vip()!=null&&item.getBusiness().getIs_vip()) {
                                holder.businessView.setTextColor(ProductFragment.this.getActivity().getResources().getColor(R.color.color_vip));
                                holder.vipView.setVisibility(View.VISIBLE);
                            } else {
                                holder.businessView.setTextColor(ProductFragment.this.getActivity().getResources().getColor(R.color.color_252525));
                                holder.vipView.setVisibility(View.GONE);
                            }
                            holder.businessView.setText(item.getBusiness().getName());
                        } else {
                            // Rows without a business clear the name and badge, since a recycled
                            // view may still show the previous row's values.
                            holder.businessView.setText("");
                            holder.vipView.setVisibility(View.GONE);
                        }
                        //时间格式转换
                        if (item.getGoods() != null) {
                            // publish_time is read as milliseconds since the epoch, as Date(long)
                            // expects. It is shown as yyyy-MM-dd in the device's default time
                            // zone.
                            String  publishDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(item.getGoods().getPublish_time() + 0));
                            holder.dateView.setText(publishDate);
                        } else {
                            holder.dateView.setText("");
                        }
                        String thumbUrl = item.getThumb();
                        if (thumbUrl != null && !thumbUrl.isEmpty()) {
                            // The thumbnail URL goes through ImageService.resize with 150 and 115
                            // before loading, and R.drawable.ic_loading is given for both drawable
                            // arguments.
                            String url = ImageService.resize(thumbUrl, 150, 115);
                            AsyImageLoader.getInstance().loadImage(url, holder.thumbView, R.drawable.ic_loading, R.drawable.ic_loading);
                        } else {
                            // Clearing the image keeps a recycled row from showing an old
                            // thumbnail.
                            holder.thumbView.setImageDrawable(null);
                        }

                    }
                    break;
                default:
                    break;
            }
            final HomepageExtras extras = new HomepageExtras();
            if (item != null) {
                final GoodsBean goodsBean = item.getGoods();
                extras.setUserBean(item.getUser());
                extras.setBusinessBean(item.getBusiness());
                if (goodsBean != null) {
                    // The collect view carries its row's item as its tag, so the shared click
                    // handler knows which goods to act on.
                    holder.collectView.setTag(item);
                    holder.nameView.setText(goodsBean.getGoods_name());
                }
                // Tapping the row opens GoodsDetailActivity with the item under EXTRA_GOODS.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(BaseApplication.getApplication(), GoodsDetailActivity.class);
                        intent.putExtra("EXTRA_GOODS", item);
                        startActivity(intent);
                    }
                });
                holder.collectView.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while BaseUIOption reports processing.
            if (BaseUIOption.isProcessing())
                return;

            switch (v.getId()) {
                case R.id.collect:
                    // A logged-out user is sent to LoginActivity. A logged-in one reaches
                    // linkEvent with the row's item, which contacts the seller.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        FeedGoodsModel tag = (FeedGoodsModel) v.getTag();
                        linkEvent(tag);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新处理器
     */
    static final class RefreshHandler extends Handler {
        private final WeakReference<ProductFragment> fragmentRef;

        public RefreshHandler(ProductFragment fragment) {
            fragmentRef = new WeakReference<ProductFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            if (fragmentRef != null && fragmentRef.get() != null) {
                final ProductFragment frg = fragmentRef.get();

                // Messages that arrive after the activity is gone or finishing are dropped.
                if (frg == null || frg.getActivity() == null || frg.getActivity().isFinishing()) {
                    return;
                }

                // what 0 ends the refresh indicator and what 1 starts a refresh; other values are
                // ignored.
                switch (msg.what) {
                    case 0:
                        frg.listView.onRefreshComplete();
                        break;
                    case 1:
                        frg.listView.setRefreshing();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Records the page the request was sent for. requestedPage decides whether results are
     * appended and whether a failure rolls the counter back.
     */
    private static final class ProductFeedCallback extends RequestCallback<FeedGoodsModel> {
        private long requestedPage = 0;
        private final WeakReference<ProductFragment> fragmentRef;

        public ProductFeedCallback(int page, ProductFragment fragment) {
            this.requestedPage = page;
            this.fragmentRef = new WeakReference<ProductFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            // Ends the refresh indicator when RequestCallback reports all tasks finished.
            final ProductFragment fragment = fragmentRef.get();
            if (fragmentRef != null && fragment != null)
                fragment.listView.onRefreshComplete();
        }

        @Override
        public void onAPIException(ErrorBean errBean) {
            // API errors roll the page back before showing the server's message.
            rollBackPage();
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showToast(errBean.getMessage());
            }
        }

        @Override
        public void onException(String e) {
            super.onException(e);
            // Network or other failures also roll the page back before the toast.
            rollBackPage();
            // getActivity() is checked for null here, as in onSuccess.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null && !fragmentRef.get().getActivity().isFinishing())
                Toast.makeText(fragmentRef.get().getContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }

        private void rollBackPage() {
            final ProductFragment fragment = fragmentRef.get();
            // Undoes the pull-up increment only for pages above 1, and only if the counter still
            // equals the failed page. For example, counter 3 with page 3 failing returns the
            // counter to 2. If a pull-down has reset it to 1 in the meantime, 1 != 3 and nothing
            // changes.
            if (fragment != null && requestedPage > 1 && fragment.mCurrentHttpRequestPage == requestedPage) {
                fragment.mCurrentHttpRequestPage--;
            }
        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> goodsList) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                final ProductFragment fragment = fragmentRef.get();

                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }

                // The list and empty-view updates run through runOnUiThread on the activity
                // checked above.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (goodsList != null && !goodsList.isEmpty()) {
                            goodsList.toArray();
                            if (requestedPage < 1)
                                DBHelper.getInstance().insertFeedGoods(goodsList);

                            // The goods_id of the last item is stored in mLastItemId.
                            GoodsBean goodsBean = goodsList.get(goodsList.size() - 1).getGoods();
                            if (goodsBean != null) {
                                fragment.mLastItemId = goodsBean.getGoods_id();
                            }
                            if (goodsList.size() == 0) {
                                fragment.emptyView.setVisibility(View.VISIBLE);
                            } else {
                                fragment.emptyView.setVisibility(View.GONE);
                            }
                        } else if ((goodsList == null || goodsList.size() == 0) && fragment.mCurrentHttpRequestPage == 1) {
                            fragment.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            fragment.emptyView.setVisibility(View.GONE);
                        }

                        // requestedPage > 1 makes pages 2 and up append and page 1 replace.
                        // replaceGoods also resets the pull mode from this response.
                        fragment.adapter.replaceGoods(goodsList, requestedPage > 1);
                    }
                });
            }
        }
    }

}
