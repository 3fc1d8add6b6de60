/*
 * Shows business search results in a pull-to-refresh list. A SearchModelEvent stores the keyword,
 * jumps to the top and, after 300 ms, has the handler start a refresh, which reaches the pull-down
 * listener and requests page 1 from BusinessApi; pull-up requests the current page instead. Each
 * request's callback carries a sequence number, so a response only reaches the adapter if no newer
 * request was made after it. The adapter draws banner rows and business rows; the follow button
 * calls AttentionApi, adjusts the cached follow count and posts a RefreshAttentionBusinessEvent,
 * which this fragment also receives to keep its rows in sync. EventBus registration happens once
 * in initViews and is undone in onDestroy.
 */
package com.galrinix.aftt.fragment.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.AttentionApi;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.SearchModelEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.CarouselAdUtils;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SearchBusinessFragment extends BaseFragment{

    /**
     * Belongs to this instance; the static handler reaches it through its weak reference to the
     * fragment.
     */
    private PullToRefreshListView listView;

    /**
     * Each BusinessListCallback increments this counter when it is built, and its success block
     * runs only if the counter still holds its own value. For example, request A takes 1 and
     * request B takes 2; if A's response arrives after B was sent, it sees 2 and is ignored.
     */
    private AtomicLong searchSequence = new AtomicLong(0);
    private ImageView emptyView;

    private BusinessAdapter businessAdapter;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. The weak reference lets a queued message outlive the fragment without keeping it
     * alive.
     */
    private final FragmentHandler uiHandler  = new FragmentHandler(this);

    private View rootView;

    // message 0 completes the pull-to-refresh, message 1 starts it
    private static final class FragmentHandler extends Handler {

        private final WeakReference<SearchBusinessFragment> fragmentRef;
        public FragmentHandler(SearchBusinessFragment fragment){
            super();
            this.fragmentRef = new WeakReference<SearchBusinessFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // When the fragment has been garbage collected, a pending message does nothing.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            SearchBusinessFragment fragment = fragmentRef.get();
            switch (msg.what){
                case 0:
                    // listView is assigned only in initViews, so this check covers a message
                    // handled before the views exist.
                    if (fragment.listView != null) {
                        fragment.listView.onRefreshComplete();
                    }
                    break;
                case 1:
                    if (fragment.listView != null) {
                        fragment.listView.setRefreshing();
                    }
                    break;
            }
        }
    }

    /**
     * This is replaced by each SearchModelEvent that has a non-null keyword, and it is sent with
     * every search request; the starting empty value searches with no keyword.
     */
    private String searchKeyword = "";

    public SearchBusinessFragment(){
    }

    /**
     * A refresh always asks for page 1. A load-more asks for mCurrentHttpRequestPage, which the
     * success block increments. For example, after page 1 succeeds the counter is 2, so the next
     * pull-up requests page 2.
     */
    private void requestSearch(boolean is_refresh) {
        int page = is_refresh ? 1 : super.mCurrentHttpRequestPage;
        new BusinessApi(SPConfig.getAccessToken()).search(SPConfig.getMainType(),page,searchKeyword,new BusinessListCallback(page));
    }

    /**
     * Remembers which page it asked for, so that page 1 replaces the list and later pages are
     * appended.
     */
    final class BusinessListCallback extends RequestCallback<BusinessBean>{

        private int pageNumber;
        /**
         * The number is taken at construction, which happens in requestSearch just before the
         * search call is made.
         */
        private final long sequence = searchSequence.incrementAndGet();
        public BusinessListCallback(int page){
            this.pageNumber = page;
        }
        @Override
        public void onSuccess(final List<BusinessBean> businesses) {
            // A response that arrives after the fragment is detached is dropped.
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise. The staleness check is inside the block, so it compares against the
            // counter as it is when the UI work actually runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sequence != searchSequence.get()) {
                        return;
                    }
                    // The page counter advances only for responses that pass the sequence check.
                    mCurrentHttpRequestPage++;

                    // A page-1 response replaces the whole list, even with a null or empty result,
                    // which clears it. Any later page is appended.
                    businessAdapter.applyBusinesses(businesses,pageNumber>1);

                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // Restores pull-up, because an earlier empty page may have limited the list to
                    // pull-from-start.
                    listView.setMode(PullToRefreshBase.Mode.BOTH);

                    // An empty first page shows the empty image. An empty later page shows a "no
                    // more data" toast and turns off pull-up until the next accepted response
                    // resets the mode to BOTH.
                    if (businesses == null||businesses.isEmpty()) {
                        if (pageNumber == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据");
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            });

            // Completion is queued even for a stale response dropped inside the block, so the
            // refresh indicator always ends; it does not run when the activity check above
            // returned early.
            uiHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onAPIException(ErrorBean error) {
            // On an API error the page counter is left as it is, so the next pull-up asks for the
            // same page again.
            uiHandler.obtainMessage(0).sendToTarget();
            showToast(error.getMessage());
        }

        @Override
        public void allTaskFinish() {
            // Completion is sent only while the list still shows the refresh indicator, so a
            // response that already ended it is not ended twice.
            if (listView != null && listView.isRefreshing()) {
                uiHandler.obtainMessage(0).sendToTarget();
            }
        }
    }



    /**
     * Called only when rootView is first inflated, so EventBus registration and the listeners are
     * set up once per fragment instance; onDestroy unregisters.
     */
    private void initViews(){
        EventBus.getDefault().register(this);
        emptyView = (ImageView) rootView.findViewById(R.id.search_not_show);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.business_expand_listview);
        ImageButton mToTopView = (ImageButton) rootView.findViewById(R.id.toTop);
        ScrollListenerUtils.PRLScrollListener(listView,mToTopView,null,getContext());
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        businessAdapter = new BusinessAdapter();
        listView.getRefreshableView().setAdapter(businessAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Without a network connection, the pull-down ends the indicator at once and shows
                // the no-network notice instead of sending a request.
                boolean networking = NetUtils.canNetworking();
                if (!networking) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {

                    // The counter is reset here as well as in requestSearch, so later pull-ups
                    // count on from page 1.
                    mCurrentHttpRequestPage = 1;
                    requestSearch(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean networking = NetUtils.canNetworking();
                if (!networking) {
                    refreshView.onRefreshComplete();
                    showNoNetwork();
                } else {
                    // Load-more uses the current counter, for example page 3 after pages 1 and 2
                    // have succeeded.
                    requestSearch(false);
                }
            }
        });
    }


    public static SearchBusinessFragment newInstance(){
        return new SearchBusinessFragment();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView is reused across view recreation. It is first detached from any old
        // parent, because a View with a parent cannot be added to another container. Inflation and
        // initViews happen only when no view exists yet.
        if(rootView!=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_search_business, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Holds the result list that applyBusinesses sets and draws two row kinds: a banner row when
     * the business has a link, and a regular business row otherwise.
     */
    private class BusinessAdapter extends BaseAdapter{
        private List<BusinessBean> businesses;

        /**
         * Finds rows by id and copies the event's follow flag into every entry with that id, then
         * redraws. It does nothing while no list has been set.
         */
        public void updateFollowState(BusinessBean bean) {

            if (businesses != null) {
                for (BusinessBean business : businesses) {
                    if (business.getId() == bean.getId()) {
                        business.setFollowed(bean.getFollowed());
                    }
                }

                notifyDataSetChanged();
            }
        }

        /**
         * An append with a null or empty input leaves the list unchanged and sends no
         * notification. For example, 20 rows plus a 10-item page gives 30. A replace stores the
         * given list reference itself, and null makes the count 0.
         */
        public void applyBusinesses(List<BusinessBean> businesses,boolean is_append) {
            int created = businesses == null ? 0 : businesses.size();
            if (is_append) {
                if (created> 0) {
                    this.notifyDataSetInvalidated();
                    if (this.businesses == null) {
                        this.businesses = new ArrayList<>();
                    }
                    this.businesses.addAll(businesses);
                    notifyDataSetChanged();
                }
            } else {
                this.notifyDataSetInvalidated();
                this.businesses = businesses;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return businesses != null ? businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return businesses != null && position < businesses.size() ? businesses.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Type 1 marks a banner row, which is any business with a non-empty link; getView uses
         * this to pick the layout.
         */
        @Override
        public int getItemViewType(int position) {
            BusinessBean business = businesses.get(position);
            if (business != null && !TextUtils.isEmpty(business.getLink())) {
                return 1;
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (getItemViewType(position) == 1) {
                BannerHolder holder;
                if (convertView == null) {
                    holder = new BannerHolder();
                    convertView = getLayoutInflater(getArguments()).inflate(R.layout.list_item_feed_banner, null);
                    holder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    convertView.setTag(holder);
                } else {
                    // A recycled view may belong to the other row kind. The holder type stored in
                    // the tag tells them apart, and a mismatch inflates a fresh view.
                    if (convertView.getTag() instanceof BannerHolder) {
                        holder = (BannerHolder) convertView.getTag();
                    } else {
                        holder = new BannerHolder();
                        convertView = getLayoutInflater(getArguments()).inflate(R.layout.list_item_feed_banner, null);
                        holder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                        convertView.setTag(holder);
                    }
                }

                final BusinessBean business = (BusinessBean)getItem(position);
                if (holder.bannerImage != null) {
                    AsyImageLoader.getInstance().loadImage(business.getImage(), holder.bannerImage,R.drawable.ic_loading,R.drawable.ic_nofineimage);
                }

                // A banner click wraps only the business link in a BannerModel and passes it to
                // CarouselAdUtils along with this fragment.
                holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerModel model = new BannerModel();
                        model.setLink(business.getLink());
                        CarouselAdUtils.setBannerData(model,SearchBusinessFragment.this);
                    }
                });
            } else if (getItemViewType(position) == 0){
                ItemHolder holder;
                if (convertView == null){
                    holder = new ItemHolder();
                    convertView = View.inflate(getContext(), R.layout.item_find_bus_layout,null);
                    holder.vipIcon = (ImageView) convertView.findViewById(R.id.bus_vip);
                    holder.nameView = (TextView) convertView.findViewById(R.id.bus_name);
                    holder.noticeView = (TextView) convertView.findViewById(R.id.bus_noty);
                    holder.logoView = (ImageView) convertView.findViewById(R.id.bus_pic);
                    holder.attentionContainer = (RelativeLayout) convertView.findViewById(R.id.attention_contact_bg);
                    holder.attentionButton = (Button) convertView.findViewById(R.id.btn_attention_contact);
                    convertView.setTag(holder);
                }else {
                    if (convertView.getTag() instanceof ItemHolder){
                        holder = (ItemHolder) convertView.getTag();
                    }else {
                        holder = new ItemHolder();
                        convertView = View.inflate(getContext(), R.layout.item_find_bus_layout,null);
                        holder.vipIcon = (ImageView) convertView.findViewById(R.id.bus_vip);
                        holder.nameView = (TextView) convertView.findViewById(R.id.bus_name);
                        holder.noticeView = (TextView) convertView.findViewById(R.id.bus_noty);
                        holder.logoView = (ImageView) convertView.findViewById(R.id.bus_pic);
                        holder.attentionContainer = (RelativeLayout) convertView.findViewById(R.id.attention_contact_bg);
                        holder.attentionButton = (Button) convertView.findViewById(R.id.btn_attention_contact);
                        convertView.setTag(holder);
                    }
                }

                // Regular row: fills the VIP marker, name, notice, logo and follow button from the
                // business at this position.
                final BusinessBean business = businesses.get(position);
                if (business.getIs_vip()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_vip));
                } else {
                    holder.vipIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_252525));
                }
                holder.nameView.setText(business.getName());
                holder.noticeView.setText(business.getNotice());
                String logo_img_url = business.getLogo_img_url();
                // A null follow flag counts as not followed, both for drawing here and in the
                // click handler.
                boolean followed = Boolean.TRUE.equals(business.getFollowed());
                if (followed) {
                    holder.attentionContainer.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                    holder.attentionButton.setTextColor(getResources().getColor(R.color.color_ebebeb));
                    holder.attentionButton.setText("已关注");
                } else {
                    holder.attentionContainer.setBackgroundColor(getResources().getColor(R.color.color_ffb21d));
                    holder.attentionButton.setTextColor(getResources().getColor(R.color.color_ffb21d));
                    holder.attentionButton.setText("关注");
                }

                // A logo hosted on Ali OSS is requested resized to 50x50 through ImageService.
                // Other URLs are loaded as they are, and a missing URL shows the default logo
                // without loading anything.
                if (!TextUtils.isEmpty(logo_img_url)) {
                    if(AsyImageLoader.isAliOSSImage(logo_img_url)){
                        String new_image_url = ImageService.resize(logo_img_url, 50, 50);
                        AsyImageLoader.getInstance().loadCircleImage(new_image_url,holder.logoView,R.drawable.ic_default_logo);
                    }else {
                        AsyImageLoader.getInstance().loadCircleImage(logo_img_url,holder.logoView,R.drawable.ic_default_logo);
                    }
                } else {
                    holder.logoView.setImageResource(R.drawable.ic_default_logo);
                }

                // A row click opens HomepageActivity with the business wrapped in HomepageExtras
                // under the "EXTRAS" key. The intent is built with the application context but
                // started from the fragment's activity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                        HomepageExtras extras = new HomepageExtras();
                        extras.setBusinessBean(business);
                        intent.putExtra("EXTRAS", extras);
                        getActivity().startActivity(intent);
                    }
                });
                // A logged-out user is sent to LoginActivity without any request. Otherwise the
                // current flag chooses between unfollowing and following.
                holder.attentionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!SPConfig.getAccessToken().isLogin()) {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                            return;
                        }

                        // The processing dialog opened here is closed both by the result handlers
                        // and by allTaskFinish.
                        showProcessingDialog();

                        if (Boolean.TRUE.equals(business.getFollowed())) {
                            //unfollow
                            AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                            api.destory(business.getId(), AttentionType.BUSINESS, new RequestCallback<CommonBean>() {

                                // Acts only when the server result is true. It marks the bean as
                                // unfollowed and, unless the fourth tab is selected, decrements
                                // the cached follow count, for example from 5 to 4. It then posts
                                // the event, whose handler here redraws the matching rows.
                                private void handleUnfollowResult(CommonBean bean) {
                                    if (bean.getResult()) {
                                        business.setFollowed(false);
                                        showToast("取消关注成功");
                                        if (!SPConfig.isTabSelectFour()) {
                                            // keep the logged-in account's cached follow count in sync
                                            long uid = SPConfig.getAccessToken().getuId();
                                            UserBean user = DBHelper.getInstance().getUser(uid);
                                            BusinessBean ownBusiness = null;
                                            // The business record for the uid is looked up only
                                            // when no user record exists for it, so at most one
                                            // cached count is changed.
                                            if (user == null) {
                                                ownBusiness = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (user != null) {
                                                user.setAttentionCount(user.getAttentionCount().intValue() - 1);
                                                DBHelper.getInstance().updateUserInfo(user);
                                            } else if (ownBusiness != null) {
                                                ownBusiness.setAttentionCount(ownBusiness.getAttentionCount().intValue() - 1);
                                                DBHelper.getInstance().updateBusinessInfo(ownBusiness);
                                            }
                                        }
                                        // The event is posted with 1 for an unfollow; the follow
                                        // path posts 0.
                                        EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, business));
                                    } else {
                                        showToast("取消关注失败");
                                    }
                                    closeProcessingDialog();
                                }

                                @Override
                                public void onSuccess(CommonBean bean) {
                                    handleUnfollowResult(bean);

                                }

                                @Override
                                public void allTaskFinish() {
                                    closeProcessingDialog();
                                }

                                // API errors and exceptions only show a message; the follow state
                                // and the cached count stay unchanged.
                                @Override
                                public void onAPIException(ErrorBean error) {
                                    showToast(error.getMessage());
                                }

                                @Override
                                public void onException(String statusMessage) {
                                    showToast(statusMessage);
                                }
                            });
                        }else{
                            AttentionApi api = new AttentionApi(SPConfig.getAccessToken());

                            api.createOne(business.getId(), AttentionType.BUSINESS, new RequestCallback<BusinessBean>() {

                                // Unlike the unfollow path, this does not inspect the returned
                                // bean: any success marks the business as followed and increments
                                // the cached count, for example from 4 to 5.
                                private void handleFollowResult(BusinessBean obj) {
                                    showToast("关注成功");
                                    business.setFollowed(true);
                                    if (!SPConfig.isTabSelectFour()) {
                                        // keep the logged-in account's cached follow count in sync
                                        long uid = SPConfig.getAccessToken().getuId();
                                        UserBean user = DBHelper.getInstance().getUser(uid);
                                        BusinessBean ownBusiness = null;
                                        if (user == null) {
                                            ownBusiness = DBHelper.getInstance().getBusiness(uid);
                                        }
                                        if (user != null) {
                                            user.setAttentionCount(user.getAttentionCount().intValue() + 1);
                                            DBHelper.getInstance().updateUserInfo(user);
                                        } else if (ownBusiness != null) {
                                            ownBusiness.setAttentionCount(ownBusiness.getAttentionCount().intValue() + 1);
                                            DBHelper.getInstance().updateBusinessInfo(ownBusiness);
                                        }
                                    }
                                    EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, business));
                                    closeProcessingDialog();
                                }

                                @Override
                                public void onSuccess(BusinessBean obj) {
                                    handleFollowResult(obj);
                                }

                                @Override
                                public void allTaskFinish() {
                                    closeProcessingDialog();
                                }

                                @Override
                                public void onAPIException(ErrorBean error) {
                                    showToast(error.getMessage());
                                }

                                @Override
                                public void onException(String statusMessage) {
                                    showToast(statusMessage);
                                }
                            });
                        }
                    }
                });

            }
            return convertView;
        }

        class ItemHolder{
            ImageView vipIcon;
            TextView nameView;
            TextView noticeView;
            ImageView logoView;
            Button attentionButton;
            RelativeLayout attentionContainer;
        }

        private class BannerHolder {
            private ImageView bannerImage;
        }

    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. This receives both
     * follow changes posted by this fragment and those posted elsewhere, and applies them to the
     * matching rows.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (businessAdapter != null) {
            businessAdapter.updateFollowState(event.getBean());
        }
    }

    /**
     * Events with a null keyword are ignored. Otherwise the mode is limited to pull-from-start so
     * that the refresh started by message 1 goes through onPullDownToRefresh, the list jumps to
     * the top, and the refresh starts after 300 ms.
     */
    public void onEventMainThread(SearchModelEvent event){
        if(event != null && event.getWork_key() != null){
            searchKeyword = event.getWork_key();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getRefreshableView().setSelection(0);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1),300);
        }
    }

    private final View.OnClickListener noopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    /**
     * This unregisters what initViews registered, so events stop reaching a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
