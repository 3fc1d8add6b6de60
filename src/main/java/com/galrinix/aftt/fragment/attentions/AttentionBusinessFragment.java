/*
 * Shows the signed-in account's followed businesses in a pull-to-refresh list, loads them page by
 * page through AttentionApi, and lets each row follow or unfollow its business. Pull gestures and
 * a delayed handler message reach loadBusinesses. Its LoadBusinessCallback advances the fragment's
 * page counter and passes the result to BusinessAdapter, which appends when the requested page is
 * above 1 and replaces the list otherwise. RefreshListStateHandler applies list-state changes by
 * message: it ends refresh animations or starts a fresh load from the top. Follow taps call the
 * API, adjust the stored attention count and post RefreshAttentionBusinessEvent, which this
 * fragment receives to sync matching rows. The adapter, callback and handler hold the fragment
 * only weakly and check it and its activity before touching views.
 */
package com.galrinix.aftt.fragment.attentions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.AttentionApi;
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
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttentionBusinessFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the list, adapter and loaded rows are built once per
     * fragment instance and reused when the view is shown again.
     */
    private View rootView;
    private PullToRefreshListView listView;

    private BusinessAdapter adapter;
    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment. The callbacks and event handlers use it to run list changes in
     * order.
     */
    protected final RefreshListStateHandler mHandler = new RefreshListStateHandler(this);

    private void initViews() {
        ImageButton backImg = (ImageButton) rootView.findViewById(R.id.toTop);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
        ScrollListenerUtils.PRLScrollListener(listView, backImg, null, getContext());
        // Starts with pull-down only. updateBusinesses switches to BOTH once a non-empty page
        // arrives, which turns on pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the refresh is ended at once, so the list does not stay stuck
                // showing the refreshing indicator.
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    refreshView.onRefreshComplete();
                    return;
                }
                // Resets the counter to 1. A successful load then increments it, so after page 1
                // arrives it reads 2, ready for the next pull-up.
                mCurrentHttpRequestPage = 1;
                loadBusinesses(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    refreshView.onRefreshComplete();
                    return;
                }
                // Uses the counter as the last success left it. For example, after page 1 loaded
                // it is 2, so page 2 is requested and appended.
                loadBusinesses(false);
            }
        });

        adapter = new BusinessAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadBusinesses(boolean isUpRefresh) {
        // A pull-down always asks for page 1. A pull-up asks for the stored counter, for example 3
        // after two successful loads.
        int page = isUpRefresh ? 1 : mCurrentHttpRequestPage;
        Log.e("TAG", "getOnlineData: " + page);
        // When logged out, no request is made and the indicator is stopped. Rows already shown
        // stay as they are.
        if (SPConfig.getAccessToken().isLogin()) {
            AttentionApi attentionApi = new AttentionApi(SPConfig.getAccessToken());
            // The callback carries the requested page so it can decide between appending and
            // replacing.
            attentionApi.getBusiness(page, new LoadBusinessCallback(this, page));
        } else {
            listView.onRefreshComplete();
        }
    }

    private void scheduleRefresh() {
        if (NetUtils.canNetworking()) {
            // Queues the first load 300 ms ahead through the handler, whose MSG_REQUEST_NEW calls
            // setRefreshing so the pull listener performs the load. With no network nothing is
            // queued and the list stays empty.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(RefreshListStateHandler.MSG_REQUEST_NEW), 300);
        }
    }

    public static AttentionBusinessFragment newInstance() {
        AttentionBusinessFragment fragment = new AttentionBusinessFragment();
        return fragment;
    }

    public void addMoreBusinesses(List<BusinessBean> businesses) {
        // Null or empty input is ignored. A non-empty list is appended and the pull mode is
        // updated as in updateBusinesses.
        if (adapter != null && null != businesses && !businesses.isEmpty()) {
            adapter.updateBusinesses(businesses, true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On a later call the cached view is detached from its old parent, since a view can have
        // only one parent, and is then reused. initViews, the scheduled load and the EventBus
        // registration run only on first creation, which matches the single unregister in
        // onDestroy.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.abs_attention, container, false);
        initViews();
        scheduleRefresh();
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending message and posted runnable, so no queued refresh
            // or list update runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //商家修改信息刷新
    public void onEventMainThread(BusinessInfoUpdatedEvent event)
    {
        // Unlike scheduleRefresh, this does not check the network first. The refresh it triggers
        // goes through the pull listener, which does check.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(RefreshListStateHandler.MSG_REQUEST_NEW), 300);
    }
    //关注或取消关注后刷新关注列表
    public void onEventMainThread(RefreshAttentionBusinessEvent event)
    {
        // Both is_add values lead to the same call, which copies the followed flag from the event
        // bean onto every row with the same id and redraws.
        if (event.getIs_add() == 0){
            adapter.updateFollowState(event.getBean());
        }else {
            adapter.updateFollowState(event.getBean());
        }
    }

    /**
     * Backs the list rows and acts as the click listener for row bodies. It finds the row's
     * business through a view tag rather than through its position.
     */
    private static final class BusinessAdapter extends BaseAdapter implements View.OnClickListener {
        private final WeakReference<AttentionBusinessFragment> fragmentRef;
        /**
         * Stays null until the first successful load. getCount and getBusinessAt treat null as an
         * empty list.
         */
        private List<BusinessBean> businesses;

        public BusinessAdapter(AttentionBusinessFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public BusinessBean getBusinessAt(int position) {
            BusinessBean business = null;
            // A position past the end yields null instead of an IndexOutOfBoundsException.
            if (businesses != null && position < businesses.size()) {
                business = businesses.get(position);
            }
            return business;
        }
        public void updateFollowState(BusinessBean bean){
            if(bean != null) {
                // Updates every row whose id matches, not just the first, and then notifies once.
                for (int i = 0; i < businesses.size(); i++) {
                    BusinessBean businessBean = businesses.get(i);
                    if (businessBean.getId() == bean.getId()) {
                        businessBean.setFollowed(bean.getFollowed());
                    }
                }
                this.notifyDataSetChanged();
            }
        }
        public void updateBusinesses(List<BusinessBean> businesses, boolean isLoadMore) {
            // Updates are dropped when the fragment has been collected or its activity is gone or
            // finishing, so views of a dead screen are never changed.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AttentionBusinessFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;

            }
            // Invalidates before swapping the data, then notifies changed once the new list is in
            // place.
            notifyDataSetInvalidated();
            if (isLoadMore) {
                if (this.businesses == null) {
                    this.businesses = new ArrayList<>();
                }
                // Load-more adds the rows to the held list in place. A replace instead adopts the
                // caller's list object directly.
                this.businesses.addAll(businesses);
            } else {
                this.businesses = businesses;
            }
            notifyDataSetChanged();
            // The mode depends on the incoming page, not on the total. For example, with 20 rows
            // shown, an empty page 3 sets PULL_FROM_START and turns off further pull-up, while a
            // 10-row page keeps BOTH.
            int count = businesses == null ? 0 : businesses.size();
            if (count < 1) {
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        @Override
        public int getCount() {
            return businesses != null ? businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getBusinessAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled through the ViewHolder tag. The body click
            // listener is attached only on inflation, because the business data travels through a
            // tag that is set on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attention, parent, false);
                holder = new ViewHolder();
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.followButton = (TextView) convertView.findViewById(R.id.btn_follow);
                holder.logoView = (ImageView) convertView.findViewById(R.id.iv_att_pic);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_att_dsc);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_att_layout);
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.itemLayout.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BusinessBean business = getBusinessAt(position);
            if (null != business) {
                // VIP businesses show the VIP icon and a VIP name colour. Others hide the icon and
                // use the plain colour.
                if (business.getIs_vip()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_vip));
                } else {
                    holder.vipIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_252525));
                }
                holder.nameView.setText(business.getName());
                String url = business.getLogo_img_url();
                if (!TextUtils.isEmpty(url)) {
                    // Logos hosted on OSS are requested as a 50x50 thumbnail through
                    // ImageService.resize, and other URLs are loaded as given. Both are drawn
                    // circular with the default logo as placeholder, and an empty URL shows that
                    // default directly.
                    if (AsyImageLoader.isAliOSSImage(url)) {
                        String thumb = ImageService.resize(url, 50, 50);
                        AsyImageLoader.getInstance().loadCircleImage(thumb, holder.logoView, R.drawable.ic_default_logo);
                    } else {
                        AsyImageLoader.getInstance().loadCircleImage(url, holder.logoView, R.drawable.ic_default_logo);
                    }
                } else {
                    holder.logoView.setImageResource(R.drawable.ic_default_logo);
                }
                holder.descView.setText(business.getSimple_desc());
            }
            // Boolean.TRUE.equals treats a null followed flag as not followed, so such rows show
            // the follow style.
            if (Boolean.TRUE.equals(business.getFollowed())) {
                holder.backgroundLayout.setBackgroundColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ebebeb));
                holder.followButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ebebeb));
                holder.followButton.setText("已关注");
            } else {
                holder.backgroundLayout.setBackgroundColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                holder.followButton.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                holder.followButton.setText("关注");
            }
            // A new listener is attached on every bind and captures the business just bound, so a
            // recycled row's button always acts on its current item.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to the login screen and no API call is made.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        fragmentRef.get().getContext().startActivity(new Intent(fragmentRef.get().getActivity(), LoginActivity.class));
                    } else {
                        if (Boolean.TRUE.equals(business.getFollowed())) {
                            AttentionApi attentionApi = new AttentionApi(SPConfig.getAccessToken());
                            attentionApi.destory(business.getId(), AttentionType.BUSINESS, new RequestCallback<CommonBean>() {
                                public void onUnfollowed(CommonBean data) {
                                    // State changes only when the server reports a true result.
                                    // onException and onAPIException leave the row and the counts
                                    // untouched.
                                    if (data.getResult()) {
                                        business.setFollowed(false);
                                        // Unless the tab-four flag is set, the stored count for
                                        // the signed-in uid is lowered by one, for example from 5
                                        // to 4. The user row is tried first, then a business row
                                        // with the same uid, and nothing changes if neither
                                        // exists.
                                        if (!SPConfig.isTabSelectFour()) {
                                            //更新用户关注数量
                                            long uid = SPConfig.getAccessToken().getuId();
                                            UserBean user = DBHelper.getInstance().getUser(uid);
                                            BusinessBean businessBean = null;
                                            if (user == null) {
                                                businessBean = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (user != null) {
                                                user.setAttentionCount(user.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateUserInfo(user);
                                            } else if (businessBean != null) {
                                                businessBean.setAttentionCount(businessBean.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateBusinessInfo(businessBean);
                                            }
                                        }
                                        // Is_add 1 marks an unfollow. This fragment's event
                                        // handler then copies the flag to matching rows and
                                        // redraws the list.
                                        EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, business));
                                    }
                                }

                                @Override
                                public void onSuccess(CommonBean data) {
                                    onUnfollowed(data);
                                }

                                @Override
                                public void onException(String msg) {

                                }

                                @Override
                                public void allTaskFinish() {

                                }

                                @Override
                                public void onAPIException(ErrorBean e) {

                                }
                            });
                        } else {
                            AttentionApi attentionApi = new AttentionApi(SPConfig.getAccessToken());
                            attentionApi.createOne(business.getId(), AttentionType.BUSINESS, new RequestCallback<BusinessBean>() {
                                public void onFollowed(BusinessBean b) {
                                    // The bean returned by the server is not read. The locally
                                    // bound business is marked as followed.
                                    business.setFollowed(true);
                                    if (!SPConfig.isTabSelectFour()) {
                                        //更新用户关注数量
                                        long uid = SPConfig.getAccessToken().getuId();
                                        UserBean user = DBHelper.getInstance().getUser(uid);
                                        BusinessBean businessBean = null;
                                        if (user == null) {
                                            businessBean = DBHelper.getInstance().getBusiness(uid);
                                        }
                                        if (user != null) {
                                            // Mirrors the unfollow path, raising the stored count
                                            // by one, for example from 4 to 5.
                                            user.setAttentionCount(user.getAttentionCount() + 1);
                                            DBHelper.getInstance().updateUserInfo(user);
                                        } else if (businessBean != null) {
                                            businessBean.setAttentionCount(businessBean.getAttentionCount() + 1);
                                            DBHelper.getInstance().updateBusinessInfo(businessBean);
                                        }
                                    }
                                    // Is_add 0 marks a follow. The bean sent is the one just
                                    // updated, so receivers copy followed as true.
                                    EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, business));
                                }

                                @Override
                                public void onSuccess(BusinessBean data) {
                                    onFollowed(data);
                                }

                                @Override
                                public void onException(String msg) {

                                }

                                @Override
                                public void allTaskFinish() {

                                }

                                @Override
                                public void onAPIException(ErrorBean e) {

                                }
                            });
                        }
                    }
                }
            });
            // Stored under this id key so that onClick can read back the business shown in this
            // row.
            holder.itemLayout.setTag(R.id.rl_att_layout, business);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while BaseUIOption reports an operation in progress.
            if (BaseUIOption.isProcessing()) {
                return;
            }
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AttentionBusinessFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Only a tag holding a business opens the homepage screen. The business travels as
            // HomepageExtras under the "EXTRAS" key, and the fragment starts the activity.
            if (v.getTag(R.id.rl_att_layout) instanceof BusinessBean) {
                BusinessBean bean = (BusinessBean) v.getTag(R.id.rl_att_layout);
                Intent i = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                HomepageExtras extras = new HomepageExtras();
                extras.setBusinessBean(bean);
                i.putExtra("EXTRAS", extras);
                fragment.startActivity(i);
            }
        }

        static class ViewHolder {

            RelativeLayout itemLayout, backgroundLayout;

            ImageView vipIcon, logoView;

            TextView nameView, descView,followButton;
        }
    }

    /**
     * Handles one page request and holds the fragment weakly, so an in-flight request does not
     * keep a closed screen in memory.
     */
    private static final class LoadBusinessCallback extends RequestCallback<BusinessBean> {
        /**
         * Any value above 1 means the result is appended to the list instead of replacing it.
         */
        private int requestPage;

        public LoadBusinessCallback(AttentionBusinessFragment fragment, int page) {
            requestPage = page;
            fragmentRef = new WeakReference<>(fragment);
        }

        private final WeakReference<AttentionBusinessFragment> fragmentRef;

        @Override
        public void onException(String msg) {
            super.onException(msg);
            // Only while the fragment and its activity exist does it end the refresh through the
            // handler and show a failure toast.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                fragmentRef.get().mHandler.sendEmptyMessage(RefreshListStateHandler.MSG_COMPLETE);
                Toast.makeText(fragmentRef.get().getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void allTaskFinish() {
            // Ends the refresh through the handler whatever the outcome, so the indicator stops
            // even when onSuccess returns early.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().mHandler.sendEmptyMessage(RefreshListStateHandler.MSG_COMPLETE);
            }
        }

        @Override
        public void onSuccess(final List<BusinessBean> businesses) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            final AttentionBusinessFragment fragment = fragmentRef.get();
            // The counter advances before the activity check, so it moves on even when the page is
            // then dropped without being shown.
            fragment.mCurrentHttpRequestPage++;
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // The list change is posted through the fragment's handler and runs after the current
            // message. For example, requestPage 1 replaces the rows, while page 2 or higher
            // appends.
            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.listView.onRefreshComplete();
                    fragment.adapter.updateBusinesses(businesses, requestPage > 1);
                }
            });
        }
    }

    /**
     * Runs list-state changes by message for the first load and pull refreshes. It holds the
     * fragment weakly so that delayed messages do not keep a destroyed fragment reachable.
     */
    protected static final class RefreshListStateHandler extends Handler {
        // 在针对list的首次加载以及下拉刷新等操作
        public static final int MSG_COMPLETE = 0;
        public static final int MSG_REQUEST_NEW = 1;

        private final WeakReference<AttentionBusinessFragment> fragmentRef;

        public RefreshListStateHandler(AttentionBusinessFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AttentionBusinessFragment fragment = fragmentRef.get();
            // Messages arriving after the activity is gone or finishing are ignored.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_NEW:
                    // The mode is set to pull-from-start before setRefreshing, so the listener
                    // runs onPullDownToRefresh and page 1 is reloaded.
                    // Resetting the mode puts the current mode back to pull-from-start, so the
                    // refresh below reloads from the top.
                    PullToRefreshBase.Mode mode = fragment.listView.getMode();
                    fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Restores the mode read above, so a list already in BOTH keeps pull-up paging
                    // after the refresh.
                    fragment.listView.setMode(mode);
                    fragment.listView.setRefreshing();
                    break;
                case MSG_COMPLETE:
                    // Sent on failure and on finish, so it can run more than once for one request.
                    // Each run just ends the indicator.
                    fragment.listView.onRefreshComplete();
                    break;
            }
        }
    }
}
