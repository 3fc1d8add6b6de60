/*
 * Shows the signed-in user's collected goods in a pull-to-refresh list and lets them open,
 * preview, collect or uncollect each item. Pulling down resets the page counter
 * mCurrentHttpRequestPage to 1 and loads, and pulling up requests the page the counter holds.
 * CollectCallback receives each page, caches page 1 in the database, advances the counter and
 * hands the page to CollectAdapter on the UI thread. A collect toggle in the adapter posts a
 * RefreshProductEvent, and the fragment routes that event back into the adapter. FragmentHandler,
 * the adapter and the callback reach the fragment through weak references and skip their work once
 * it is gone.
 */
package com.galrinix.aftt.fragment.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicCollectFragment extends BaseFragment implements View.OnClickListener
{
    private final List<String> pendingTags = new ArrayList<>();
    private PullToRefreshListView listView;
    /**
     * Starts or ends the list's refresh animation. Message 1 is sent 300 ms late from initViews
     * and from the no-network view, and message 0 comes from CollectCallback.allTaskFinish.
     */
    private final FragmentHandler messageHandler = new FragmentHandler(this);
    private View rootView;
    private DynamicCollectFragment.CollectAdapter adapter;
    /**
     * Static, so all instances of this fragment share one list that outlives each of them; a
     * first-page result clears it and later pages append to it.
     */
    private static List<FeedGoodsModel> collectedGoods;

    /**
     * Holds the fragment weakly so a pending delayed message does not keep it alive; messages
     * arriving after the fragment is collected, or while its activity is missing or finishing, are
     * dropped.
     */
    static final class FragmentHandler extends Handler
    {
        private final WeakReference<DynamicCollectFragment> fragmentRef;

        public FragmentHandler(DynamicCollectFragment dynamicCollectFragment)
        {
            this.fragmentRef = new WeakReference<>(dynamicCollectFragment);
        }

        @Override
        public void handleMessage(Message message)
        {
            if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
            {
                DynamicCollectFragment fragment = this.fragmentRef.get();
                if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing()))
                {
                    // 0 ends the running refresh, 1 starts a new one
                    switch (message.what)
                    {
                        case 0:
                            fragment.listView.onRefreshComplete();
                            break;
                        case 1:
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
     * Binds collected goods to list rows and handles row and collect-button taps. The list it
     * shows is the page list handed to appendGoods, kept by reference rather than copied, so later
     * pages are added into that same list object.
     */
    static final class CollectAdapter extends BaseAdapter implements View.OnClickListener
    {
        private List<FeedGoodsModel> goodsList;
        private final WeakReference<DynamicCollectFragment> fragmentRef;
        private boolean loaded = false;

        public CollectAdapter(DynamicCollectFragment dynamicCollectFragment)
        {
            this.fragmentRef = new WeakReference<>(dynamicCollectFragment);
        }

        /**
         * Guards every toast in the async collect callbacks, because the fragment may have been
         * detached or collected before the response arrives.
         */
        private boolean isAttached()
        {
            DynamicCollectFragment fragment = this.fragmentRef.get();
            return (fragment != null) && fragment.isAdded();
        }

        /**
         * One listener serves every row; the model to act on comes from the view tag that getView
         * sets, so a recycled row always acts on the item it currently shows. Taps are ignored
         * while BaseUIOption.isProcessing() reports true.
         */
        public void onClick(View v)
        {
            if (BaseUIOption.isProcessing())
                return;
            Intent intent = new Intent();
            switch (v.getId())
            {
                default:
                    break;
                case R.id.layout:
                    intent.setClass(fragmentRef.get().getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("EXTRA_GOODS", (FeedGoodsModel) v.getTag());
                    fragmentRef.get().startActivity(intent);
                    return;
                case R.id.btn_collect_contact:
                    final FeedGoodsModel feedGoods = (FeedGoodsModel) v.getTag();
                    // When the user is not logged in, the login screen opens, and the collect
                    // request below is not sent.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        fragmentRef.get().getActivity().startActivity(new Intent(fragmentRef.get().getActivity(), LoginActivity.class));
                        return;
                    }
                    // The current is_collected flag picks the request: collected goods are
                    // uncollected and the rest are collected.
                    if (feedGoods.getGoods().getIs_collected())
                    {
                        new CollectApi().deleteCollect(feedGoods.getGoods().getGoods_id(), 0, new RequestCallback<CommonBean>() {
                            public void handleResult(CommonBean result) {
                                if (result.getResult()) {
                                    // The count and flag change only after the server confirms,
                                    // for example a count of 5 becomes 4 and the flag false. The
                                    // posted event reaches onEventMainThread, which syncs the flag
                                    // onto every row with the same goods id.
                                    feedGoods.getGoods().setCollect_count(feedGoods.getGoods().getCollect_count() - 1);
                                    feedGoods.getGoods().setIs_collected(false);
                                    EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
                                } else if (isAttached()) {
                                    Toast.makeText(fragmentRef.get().getActivity(), fragmentRef.get().getResources().getString(R.string.cancel_collect_fail), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void allTaskFinish() {

                            }

                            @Override
                            public void onAPIException(ErrorBean error) {
                                if (isAttached() && error != null) {
                                    fragmentRef.get().showToast(error.getMessage());
                                }
                            }

                            // Both success paths go through handleResult, so a false result shows
                            // the failure toast and a true one updates the model.
                            @Override
                            public void onSuccess(CommonBean result) {
                                handleResult(result);
                            }
                        });
                        return;
                    }
                    new CollectApi().addCollect(feedGoods.getGoods().getGoods_id(), 0, new RequestCallback<CommonBean>() {
                        public void handleResult(CommonBean result) {
                            if (result.getResult()) {
                                feedGoods.getGoods().setCollect_count(feedGoods.getGoods().getCollect_count() + 1);
                                feedGoods.getGoods().setIs_collected(true);
                                EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
                                if (isAttached())
                                    Toast.makeText(fragmentRef.get().getActivity(), fragmentRef.get().getResources().getString(R.string.add_collect_succeed), Toast.LENGTH_SHORT).show();
                                // Only the add path writes the changed model back through
                                // DBHelper; the delete path changes memory and posts the event
                                // only.
                                DBHelper.getInstance().updatatFeedGoods(feedGoods);
                            } else if (isAttached()) {
                                Toast.makeText(fragmentRef.get().getActivity(), fragmentRef.get().getResources().getString(R.string.add_collect_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void allTaskFinish() {
                        }

                        @Override
                        public void onAPIException(ErrorBean error) {
                            if (isAttached())
                                fragmentRef.get().showToast(error.getMessage());
                        }

                        @Override
                        public void onSuccess(CommonBean result) {
                            handleResult(result);
                        }
                    });
                    return;
            }

        }

        /**
         * Ends the running refresh and sets how far the user may pull. A null or empty page allows
         * pull-down only, so no further page can be requested; any other page allows both
         * directions. For example, an empty page 3 turns off pull-up until a pull-down returns
         * items.
         */
        public void refreshPullState(List goods)
        {
            int count;
            if (goods == null)
                count = 0;
            else
            count = goods.size();
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                this.fragmentRef.get().listView.onRefreshComplete();
                if (count < 1) {
                    this.fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    this.fragmentRef.get().listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }
        /**
         * isAddHeader true means an extra page to append, and an empty or null one leaves the list
         * as it is. False replaces the list outright, so a null page empties the adapter and
         * getCount returns 0.
         */
        public void appendGoods(List goods, boolean isAddHeader)
        {
            int count;
            if (goods == null)
                count = 0;
            else
            count = goods.size();
            if (isAddHeader) {
                if (count > 0) {
                    // Invalidating before the change and notifying after keeps the ListView from
                    // drawing the list mid-change.
                    notifyDataSetInvalidated();
                    if (this.goodsList == null)
                        this.goodsList = goods;
                    else
                        this.goodsList.addAll(goods);
                    notifyDataSetChanged();
                }
            } else {
                notifyDataSetInvalidated();
                this.goodsList = goods;
                notifyDataSetChanged();
            }
            refreshPullState(goods);
        }
        /**
         * Every row whose goods id matches gets the event's collected flag, duplicates included;
         * collect counts are not copied. The adapter is notified even when it has no list.
         */
        public void updateGoods(FeedGoodsModel resultFeedGoods)
        {
            if (this.goodsList != null)
            {
                Iterator it = this.goodsList.iterator();
                while (it.hasNext())
                {
                    FeedGoodsModel fd = (FeedGoodsModel) it.next();
                    if (fd.getGoods().getGoods_id() == resultFeedGoods.getGoods().getGoods_id())
                        fd.getGoods().setIs_collected(resultFeedGoods.getGoods().getIs_collected() );
                }
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if (this.goodsList != null)
            {
                return this.goodsList.size();
            }
            return 0;
        }
        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }
        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified through the models stored as view tags.
            return 0L;
        }
        /**
         * Returns null instead of throwing for a missing list or an index past the end; with 3
         * items, index 3 gives null.
         */
        public FeedGoodsModel getGoodsAt(int index)
        {
            return (this.goodsList != null) && (index < this.goodsList.size()) ? this.goodsList.get(index) : null;
        }

        /**
         * Row views are reused. Lookups and the two shared click listeners are set only when a row
         * is first inflated, and tags, text and the thumbnail listener are rebound on every call
         * so a recycled row matches its new item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder2;
            if (convertView == null)
            {
                viewHolder2 = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
                viewHolder2.thumbView = ((ImageView)convertView.findViewById(R.id.tv_goods_thumb));
                viewHolder2.titleView = ((TextView)convertView.findViewById(R.id.tv_goods_title));
                viewHolder2.vipView = ((ImageView)convertView.findViewById(R.id.vip_photo));
                viewHolder2.businessNameView = ((TextView)convertView.findViewById(R.id.tv_business_name));
                viewHolder2.timeView = ((TextView)convertView.findViewById(R.id.tv_publish_time));
                viewHolder2.collectButton = ((Button)convertView.findViewById(R.id.btn_collect_contact));
                viewHolder2.itemLayout = ((LinearLayout)convertView.findViewById(R.id.layout));
                viewHolder2.collectBackground = ((RelativeLayout)convertView.findViewById(R.id.collect_contact_bg));
                viewHolder2.typeView = ((ImageView)convertView.findViewById(R.id.iv_collect_type));
                viewHolder2.itemLayout.setOnClickListener(this);
                viewHolder2.collectButton.setOnClickListener(this);
                convertView.setTag(viewHolder2);
            }
            else {
                viewHolder2 = (ViewHolder) convertView.getTag();
            }

            FeedGoodsModel fgm = getGoodsAt(position);
            final HomepageExtras extras = new HomepageExtras();
            if (fgm != null)
            {
                List thumbs = fgm.getThumbs();
                if ((thumbs != null) && (thumbs.size() > 0))
                {
                    String thumb = (String)thumbs.get(0);
                    if (!TextUtils.isEmpty(thumb))
                    {
                        // Images hosted on Aliyun OSS are requested through ImageService.resize at
                        // 50 by 50; any other address is loaded as given. Both use the loading
                        // drawable as placeholder and as error image.
                        if (AsyImageLoader.isAliOSSImage(thumb)) {
                            String  str = ImageService.resize(thumb, 50, 50);
                            AsyImageLoader.getInstance().loadImage(str, viewHolder2.thumbView, R.drawable.ic_loading, R.drawable.ic_loading);
                        } else {
                            AsyImageLoader.getInstance().loadImage(thumb, viewHolder2.thumbView, R.drawable.ic_loading, R.drawable.ic_loading);
                        }
                    } else {
                        // A blank first thumbnail, or a missing or empty thumbnail list, shows
                        // the default logo.
                        viewHolder2.thumbView.setImageResource(R.drawable.ic_default_logo);
                    }
                } else {
                    viewHolder2.thumbView.setImageResource(R.drawable.ic_default_logo);
                }
                GoodsBean gb = fgm.getGoods();
                extras.setUserBean(fgm.getUser());
                extras.setBusinessBean(fgm.getBusiness());
                extras.setIs_product(fgm.is_product());
                viewHolder2.itemLayout.setTag(fgm);
                viewHolder2.businessNameView.setTag(extras);
                // Business details win over user details for the name, its color and the VIP
                // badge; the user's nickname is used only when no business is attached.
                if (fgm.getBusiness() != null) {
                    if (fgm.getBusiness().getIs_vip()) {
                        viewHolder2.vipView.setVisibility(View.VISIBLE);
                        viewHolder2.businessNameView.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
                    } else {
                        viewHolder2.vipView.setVisibility(View.GONE);
                        viewHolder2.businessNameView.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
                    }
                    viewHolder2.businessNameView.setText(fgm.getBusiness().getName());
                } else if (fgm.getUser() != null) {
                    if (fgm.getUser().getIs_vip()) {
                        viewHolder2.vipView.setVisibility(View.VISIBLE);
                        viewHolder2.businessNameView.setTextColor(fragmentRef.get().getResources().getColor(R.color.color_vip));
                    } else {
                        viewHolder2.vipView.setVisibility(View.GONE);
                        viewHolder2.businessNameView.setTextColor(fragmentRef.get().getResources().getColor(R.color.color2b2b2b));
                    }
                    viewHolder2.businessNameView.setText(fgm.getUser().getNick_name());
                }

                // The description is the title unless it is null or empty, in which case the goods
                // name is shown.
                if (gb != null) {
                    viewHolder2.titleView.setText(gb.getGoods_desc());
                    if (gb.getGoods_desc() == null || gb.getGoods_desc().isEmpty()) {
                        viewHolder2.titleView.setText(gb.getGoods_name());
                    }
                    viewHolder2.timeView.setText(TimeRule.getDateByLong(gb.getPublish_time()));
                    viewHolder2.collectButton.setTag(fgm);
                    // The collected flag picks both the button label and the matching text and
                    // background colors, so the row always shows the state the next tap will
                    // reverse.
                    if (gb.getIs_collected())
                    {
                        viewHolder2.collectButton.setText("已收藏");
                        viewHolder2.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_b2b2b2));
                        viewHolder2.collectBackground.setBackgroundResource(R.color.color_b2b2b2);
                    }
                    else
                    {
                        viewHolder2.collectButton.setText("收藏");
                        viewHolder2.collectButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                        viewHolder2.collectBackground.setBackgroundResource(R.color.color_ffb21d);
                    }
                    int publishType = gb.getPublish_type();
                    // Publish type 1 shows the buy flag and 2 shows the sale flag. Any other value
                    // hides the view.
                    if (publishType == 1)
                        viewHolder2.typeView.setImageResource(R.drawable.ic_flag_buy);
                    else
                    if (publishType == 2)
                        viewHolder2.typeView.setImageResource(R.drawable.ic_flag_sale);
                    viewHolder2.typeView.setVisibility((publishType == 1 || publishType == 2) ? View.VISIBLE : View.GONE);
                }
                // Final copy for the anonymous listener; the preview always opens at the first
                // image, position 0.
                final FeedGoodsModel fd = fgm;
                viewHolder2.thumbView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if ((fragmentRef.get().getActivity() != null) && (!fragmentRef.get().getActivity().isFinishing()))
                        {
                            Intent intent = new Intent(fragmentRef.get().getActivity(), ImagePreviewActivity.class);
                            intent.putExtra("EXTRA_FEED_GOODS", fd);
                            intent.putExtra("EXTRA_FEED_POSITION", 0);
                            fragmentRef.get().getActivity().startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's views once per inflated view so rebinding skips findViewById.
         */
        private static final class ViewHolder
        {
            Button collectButton;
            LinearLayout itemLayout;
            RelativeLayout collectBackground;
            TextView titleView;
            TextView businessNameView;
            ImageView typeView;
            ImageView vipView;
            ImageView thumbView;
            TextView timeView;
        }
    }
    /**
     * Remembers which page it was created for, so the result can be cached, replaced or appended
     * correctly even after the shared counter has moved on.
     */
    private final class CollectCallback extends RequestCallback<FeedGoodsModel>
    {
        private final WeakReference<DynamicCollectFragment> fragmentRef;
        private final int pageIndex;

        public CollectCallback(int index ,DynamicCollectFragment fragment)
        {
            this.pageIndex = index;
            this.fragmentRef = new WeakReference<>(fragment);
        }
        /**
         * Ends the refresh animation through the handler, so the call runs on the handler's thread
         * rather than the callback's.
         */
        @Override
        public void allTaskFinish()
        {
            if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
                this.fragmentRef.get().messageHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onAPIException(ErrorBean error)
        {
            if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
                this.fragmentRef.get().showToast(error.getMessage());
        }

        @Override
        public void onException(String message)
        {
            // Duration 0 is Toast.LENGTH_SHORT.
            super.onException(message);
            if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
                Toast.makeText(this.fragmentRef.get().getActivity(), "加载失败", 0).show();
        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> feedGoodsList)
        {
            // Results for a collected fragment or a missing or finishing activity are discarded
            // before any state changes, so the page counter does not move either.
            if ((this.fragmentRef == null) || (this.fragmentRef.get() == null))
                return;
            final DynamicCollectFragment fragment = this.fragmentRef.get();
            if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing()))
                return;
            // Only page 1, or a lower index, is written to the database, and only when it has
            // items.
            if (this.pageIndex <= 1)
                if (null != feedGoodsList && !feedGoodsList.isEmpty()) {
                    DBHelper.getInstance().insertFeedGoods(feedGoodsList);
                }
            // Advanced on every success, empty pages included, and before the UI update runs. A
            // pull-down sets the counter to 1, the page 1 result makes it 2, and the next pull-up
            // requests page 2 and leaves 3.
            mCurrentHttpRequestPage++;
            fragment.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The static list is created on first use; a page-1 result clears it and a
                    // later page is added to the end.
                    if (collectedGoods == null)
                        collectedGoods = new ArrayList();
                    else if (pageIndex <= 1)
                        collectedGoods.clear();
                    if (feedGoodsList != null)
                        collectedGoods.addAll(feedGoodsList);
                    // A page index above 1 appends, and anything else replaces the rows, matching
                    // appendGoods' isAddHeader rule.
                    fragment.adapter.appendGoods(feedGoodsList, pageIndex > 1);
                    fragment.adapter.refreshPullState(feedGoodsList);
                }
            });
        }
    }
    /**
     * isLoad true always requests page 1, and false requests the page the counter holds. Without a
     * network nothing is sent, so callers end the refresh themselves.
     */
    private void loadCollects(boolean isLoad)
    {
        if (NetUtils.canNetworking()) {
            int page = isLoad ? 1 : mCurrentHttpRequestPage;
            CollectCallback localCollectCallback = new CollectCallback(page, this);
            CollectApi collectApi = new CollectApi();
            collectApi.listCollects(page, "0", localCollectCallback);
        }
    }

    /**
     * Runs once per inflated root view, because onCreateView reuses the cached view; the EventBus
     * registration here is undone in onDestroy.
     */
    private void initViews()
    {
        EventBus.getDefault().register(this);
        this.listView = ((PullToRefreshListView)this.rootView.findViewById(R.id.pull_to_refresh_list));
        ScrollListenerUtils.PRLScrollListener(this.listView, this.rootView.findViewById(R.id.toTop), null, getActivity());
        // Pull-up stays off until refreshPullState sees a non-empty page.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.adapter = new DynamicCollectFragment.CollectAdapter(this);
        this.rootView.findViewById(R.id.home_no_net).setOnClickListener(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Without a network the refresh is ended at once and the no-network view is shown;
                // tapping that view schedules a new refresh.
                if (!NetUtils.canNetworking())
                {
                    refreshView.onRefreshComplete();
                    rootView.findViewById(R.id.home_no_net).setVisibility(View.VISIBLE);
                    return;
                }
                // The counter is reset before loading so that the next pull-up continues from page
                // 2 once page 1 succeeds.
                mCurrentHttpRequestPage = 1;
                loadCollects(true);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (!NetUtils.canNetworking())
                {
                    refreshView.onRefreshComplete();
                    rootView.findViewById(R.id.home_no_net).setVisibility(View.VISIBLE);
                    return;
                }
                loadCollects(false);
            }
        });
        // The delayed message 1 starts the refresh animation once the list is set up.
        this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(1), 300L);
    }

    public static DynamicCollectFragment newInstance()
    {
        return new DynamicCollectFragment();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
            // Retries by scheduling the same delayed refresh start that initViews uses.
            case R.id.home_no_net:
                this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(1), 300L);

        }
    }
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to another one, so the cached root is
        // detached from its old container before it is returned.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null)
                parent.removeView(this.rootView);
            return this.rootView;
        } else {
            // initViews runs only here, on the first inflate, so its listeners and EventBus
            // registration are set once.
            this.rootView = inflater.inflate(R.layout.fragment_dynamiccollect, container, false);
            initViews();
            return this.rootView;
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers this on the main thread, from the toggles in this adapter or from anywhere
     * else that posts RefreshProductEvent, and the adapter then copies the new collected flag onto
     * matching rows.
     */
    public void onEventMainThread(RefreshProductEvent event)
    {
        if (this.adapter != null) {
            this.adapter.updateGoods(event.getGoodsModel());
        }
        this.adapter.notifyDataSetChanged();
    }
}
