/*
 * Shows a pull-to-refresh list of the businesses under one label and lets the user follow or
 * unfollow each one. newInstance puts the label id in the arguments, onCreateView reads it and
 * builds the view once, and initView wires the pull listeners and posts a delayed handler message
 * that starts the first load. Each load goes through requestBusinesses to
 * BusinessApi.groupByTypes, and BusinessListCallback hands the results to BusinessListAdapter,
 * which replaces its rows for page 1 and appends later pages. Follow changes made from a row are
 * posted as RefreshAttentionBusinessEvent, which this fragment also receives through EventBus to
 * sync every row with the same business id.
 */
package com.galrinix.aftt.fragment.findfragment;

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
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表详情
 */

public class FindBusinessLavelFragment extends BaseFragment {


    /**
     * Argument key under which newInstance stores the label id and onCreateView reads it back.
     */
    public static final String EXAMP_LAVEL_ID = "examp_lavel_id";

    private View rootView;
    private PullToRefreshListView listView;
    private BusinessListAdapter adapter;
    /**
     * Label whose businesses are listed and sent with every page request; stays 0 when the
     * fragment was created without arguments.
     */
    private long labelId = 0;
    /**
     * Delays both the start of the first refresh and the end of each refresh by 300 ms; it holds
     * the fragment only weakly, so queued messages do not keep a destroyed fragment alive.
     */
    protected final WeakFragmentHandler mHandler = new WeakFragmentHandler(this);

    private void initView() {
        // Registered here, not in onCreateView, so it runs once per inflated root view; onDestroy
        // removes this one registration.
        EventBus.getDefault().register(this);
        adapter = new BusinessListAdapter();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mPullToRefreshListView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which also makes onSuccess replace the rows
                // instead of appending.
                mCurrentHttpRequestPage = 1;
                requestBusinesses(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request is sent, so it already names the page
                // being loaded when onSuccess compares it with 1. A failed load steps it back,
                // so the next pull-up asks for that page again.
                mCurrentHttpRequestPage = mCurrentHttpRequestPage + 1;
                requestBusinesses(false);
            }
        });

        // 1: start refreshing the list
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 300);

    }

    private void requestBusinesses(boolean isRefresh) {
        // A refresh asks for page 1 whatever the counter holds; otherwise the counter, already
        // raised by the pull-up listener, names the page. Example: after pages 1 and 2 have
        // loaded, a pull-up sets the counter to 3 and page 3 of PAGE_SIZE items is requested.
        int currentPage = isRefresh ? 1 : mCurrentHttpRequestPage;
        // The access token is read again for every request.
        BusinessApi businessApi = new BusinessApi(SPConfig.getAccessToken());
        businessApi.groupByTypes(currentPage, PAGE_SIZE, labelId, new BusinessListCallback(this));
    }

    /**
     * Passes the label id through the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static FindBusinessLavelFragment newInstance(long labelId) {
        FindBusinessLavelFragment findBusinessLavelFragment = new FindBusinessLavelFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXAMP_LAVEL_ID, labelId);
        findBusinessLavelFragment.setArguments(bundle);
        return findBusinessLavelFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments or an empty bundle, labelId keeps its current value.
        if (bundle != null && !bundle.isEmpty()) {
            long id_laable = bundle.getLong(EXAMP_LAVEL_ID);
            labelId = id_laable;
        }
        // The root view is kept across view recreation: it is detached from its old parent, since
        // a view can have only one parent, and returned as it is, so the list and adapter rows
        // survive and initView is not run a second time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_findbus_lavel, container, false);
            initView();
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single register call in initView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread for every follow change posted in the app, including those from this
     * fragment's own buttons. An is_add of 0 means followed and any other value means unfollowed,
     * matching the 0 and 1 posted by the button callbacks below. The event's bean is marked first
     * and then copied onto every row with the same id.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        BusinessBean businessBean = event.getBean();
        if (event.getIs_add() == 0) {
            businessBean.setFollowed(true);
        } else {
            businessBean.setFollowed(false);
        }
        adapter.updateFollowState(businessBean);

    }


    /**
     * Handles one page load; as an inner class it reaches the fragment's fields directly as well
     * as through its weak reference.
     */
    private final class BusinessListCallback extends RequestCallback<BusinessBean> {
        private final WeakReference<FindBusinessLavelFragment> fragmentRef;

        public BusinessListCallback(FindBusinessLavelFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Ends the refreshing state through the handler 300 ms after the callback reports
         * completion; onSuccess also ends it at once.
         */
        @Override
        public void allTaskFinish() {
            // 0: refresh complete
            mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 300);
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            // The floor of 1 keeps a failed page-1 refresh from taking the counter to 0.
            if (mCurrentHttpRequestPage > 1) mCurrentHttpRequestPage--;
            showToast(errorBean.getMessage());
        }

        @Override
        public void onException(String message) {
            // Same step-back as for an API error, for failures that carry only a message.
            if (mCurrentHttpRequestPage > 1) mCurrentHttpRequestPage--;
            showToast(message);
        }

        @Override
        public void onSuccess(List<BusinessBean> result) {
            FindBusinessLavelFragment fragment = fragmentRef.get();
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragment.listView.onRefreshComplete();
            }
            // A non-empty page enables pull-up again and goes to the adapter, replacing the rows
            // for page 1 and appending otherwise. An empty page switches the list to pull-down
            // only, so no further pages are asked for until a refresh, and the counter stays on
            // the empty page's number.
            if (result.size() >= 1) {
                fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.setBusinesses(result, mCurrentHttpRequestPage == 1);
            } else {
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }


    /**
     * Static so it holds no implicit reference to the fragment; once the weak reference is
     * cleared, arriving messages are dropped.
     */
    private static final class WeakFragmentHandler extends Handler {
        private final WeakReference<FindBusinessLavelFragment> fragmentRef;

        public WeakFragmentHandler(FindBusinessLavelFragment fragment) {
            fragmentRef = new WeakReference<FindBusinessLavelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                FindBusinessLavelFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    // Puts the list into its refreshing state in code, which the pull-to-refresh
                    // library reports to the refresh listener, so the first page loads as after a
                    // manual pull.
                    case 1:
                        if (fragment.listView != null) {
                            fragment.listView.setRefreshing();
                        }
                        break;
                    // The null checks cover messages handled before the list view has been looked
                    // up.
                    case 0:
                        if (fragment.listView != null) {
                            fragment.listView.onRefreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }


    /**
     * Holds the accumulated rows of every loaded page and uses the fragment's context, resources
     * and activity directly.
     */
    private class BusinessListAdapter extends BaseAdapter {

        /**
         * Created on the first setBusinesses call, so getCount and updateFollowState treat null as
         * no rows.
         */
        private List<BusinessBean> businesses;

        public BusinessListAdapter() {

        }

        /**
         * Copies the follow flag to every row, not just the first, whose id equals the given
         * bean's id, then redraws; does nothing before the first page arrives.
         */
        public void updateFollowState(BusinessBean businessBean) {
            if (businesses != null) {
                for (BusinessBean businessBean1 : businesses) {
                    if (businessBean1.getId() == businessBean.getId()) {
                        businessBean1.setFollowed(businessBean.getFollowed());
                    }
                }
                notifyDataSetChanged();

            }
        }

        /**
         * @param businesses
         * @param isReplace  true: replace all of list, false: append all of list
         */
        public void setBusinesses(List<BusinessBean> businesses, boolean isReplace) {
            // Example: page 1 with 10 items gives 10 rows; page 2 with 10 more and isReplace false
            // gives 20; a later refresh with 10 items clears back to 10.
            if (this.businesses == null) {
                this.businesses = new ArrayList<>();
            }
            if (isReplace) this.businesses.clear();
            this.businesses.addAll(businesses);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return businesses != null ? businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BusinessViewHolder holder;
            // The six child views are looked up once per inflated row and kept in the row's tag,
            // so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new BusinessViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_find_bus_layout, null);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.bus_vip);
                holder.nameView = (TextView) convertView.findViewById(R.id.bus_name);
                holder.noticeView = (TextView) convertView.findViewById(R.id.bus_noty);
                holder.logoView = (ImageView) convertView.findViewById(R.id.bus_pic);
                holder.attentionBg = (RelativeLayout) convertView.findViewById(R.id.attention_contact_bg);
                holder.attentionButton = (Button) convertView.findViewById(R.id.btn_attention_contact);
                convertView.setTag(holder);
            } else {
                holder = (BusinessViewHolder) convertView.getTag();
            }
            // Both branches of each state below set every affected view, so nothing from the
            // business a recycled row showed before remains visible.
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
            String logourl = business.getLogo_img_url();

            // A null follow flag counts as not followed.
            if (!Boolean.TRUE.equals(business.getFollowed())) {
                holder.attentionBg.setBackgroundColor(getResources().getColor(R.color.color_ffb21d));
                holder.attentionButton.setTextColor(getResources().getColor(R.color.color_ffb21d));
                holder.attentionButton.setText("关注");
            } else {
                holder.attentionBg.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                holder.attentionButton.setTextColor(getResources().getColor(R.color.color_ebebeb));
                holder.attentionButton.setText("已关注");
            }
            if (!TextUtils.isEmpty(logourl)) {
                // Logos recognised as OSS images are first resized to 50 by 50 through
                // ImageService and others load unchanged, both with the default logo as
                // placeholder; an empty URL shows the default logo directly.
                if (AsyImageLoader.isAliOSSImage(logourl)) {
                    logourl = ImageService.resize(logourl, 50, 50);
                    AsyImageLoader.getInstance().loadCircleImage(logourl, holder.logoView, R.drawable.ic_default_logo);
                } else {
                    AsyImageLoader.getInstance().loadCircleImage(logourl, holder.logoView, R.drawable.ic_default_logo);
                }
            } else {
                holder.logoView.setImageResource(R.drawable.ic_default_logo);
            }


            // Listeners are set again on every bind because the row may be recycled; each captures
            // the business at the current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the business's homepage, passing the bean inside HomepageExtras under
                    // the key EXTRAS.
                    Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                    HomepageExtras extras = new HomepageExtras();
                    extras.setBusinessBean(business);
                    intent.putExtra("EXTRAS", extras);
                    getActivity().startActivity(intent);
                }
            });

            holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Users who are not logged in are sent to the login screen and nothing else
                    // happens.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        showProcessingDialog();
                        // The current flag picks the request: a followed business is unfollowed
                        // through destory, any other is followed through createOne. allTaskFinish
                        // closes the processing dialog shown above.
                        if (Boolean.TRUE.equals(business.getFollowed())) {
                            AttentionApi attentionApi = new AttentionApi(SPConfig.getAccessToken());

                            attentionApi.destory(business.getId(), AttentionType.BUSINESS, new RequestCallback<CommonBean>() {
                                @Override
                                public void allTaskFinish() {
                                    closeProcessingDialog();
                                }

                                @Override
                                public void onAPIException(ErrorBean errorBean) {
                                    showToast(errorBean.getMessage());
                                }

                                @Override
                                public void onException(String message) {
                                    showToast(message);
                                }

                                @Override
                                public void onSuccess(CommonBean o) {
                                    onCancelFollowResult(o);
                                }

                                public void onCancelFollowResult(CommonBean result) {
                                    // Only a true result counts as unfollowed. Unless
                                    // SPConfig.isTabSelectFour holds, the local attention count
                                    // drops by one: the user record for the token's uid is tried
                                    // first, then a business record with the same uid, and only
                                    // the first one found is changed.
                                    if (result.getResult()) {
                                        business.setFollowed(false);
                                        showToast("取消关注成功");
                                        BusinessBean bean3 = null;
                                        if (!SPConfig.isTabSelectFour()) {
                                            long uid = SPConfig.getAccessToken().getuId();
                                            UserBean bean = DBHelper.getInstance().getUser(uid);
                                            if (bean == null) {
                                                bean3 = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (bean != null) {
                                                bean.setAttentionCount(bean.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateUserInfo(bean);
                                            } else if (bean3 != null) {
                                                bean3.setAttentionCount(bean3.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateBusinessInfo(bean3);
                                            }
                                        }
                                        // Code 1 tells subscribers, this fragment included, that
                                        // the business was unfollowed.
                                        EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, business));
                                    } else {
                                        showToast("取消关注失败");
                                    }
                                    closeProcessingDialog();
                                }
                            });
                        } else {
                            AttentionApi attentionApi = new AttentionApi(SPConfig.getAccessToken());
                            attentionApi.createOne(business.getId(), AttentionType.BUSINESS, new RequestCallback<BusinessBean>() {
                                @Override
                                public void allTaskFinish() {
                                    closeProcessingDialog();
                                }

                                @Override
                                public void onAPIException(ErrorBean errorBean) {
                                    showToast(errorBean.getMessage());
                                }

                                @Override
                                public void onException(String message) {
                                    showToast(message);
                                }

                                @Override
                                public void onSuccess(BusinessBean o) {
                                    onFollowResult(o);
                                }

                                // Every success is taken as followed without reading the returned
                                // bean; the count update mirrors the unfollow path with plus one
                                // instead of minus one.
                                public void onFollowResult(BusinessBean result) {
                                    showToast("关注成功");
                                    business.setFollowed(true);
                                    BusinessBean bean3 = null;
                                    if (!SPConfig.isTabSelectFour()) {
                                        long uid = SPConfig.getAccessToken().getuId();
                                        UserBean bean = DBHelper.getInstance().getUser(uid);
                                        if (bean == null) {
                                            bean3 = DBHelper.getInstance().getBusiness(uid);
                                        }
                                        if (bean != null) {
                                            bean.setAttentionCount(bean.getAttentionCount() + 1);
                                            DBHelper.getInstance().updateUserInfo(bean);
                                        } else if (bean3 != null) {
                                            bean3.setAttentionCount(bean3.getAttentionCount() + 1);
                                            DBHelper.getInstance().updateBusinessInfo(bean3);
                                        }
                                    }
                                    // Code 0 marks a follow for onEventMainThread.
                                    EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, business));
                                    closeProcessingDialog();
                                }
                            });
                        }
                    }

                }
            });

            return convertView;
        }

        /**
         * One row's child views, stored as that row's tag.
         */
        private class BusinessViewHolder {
            ImageView vipIcon;
            TextView nameView;
            TextView noticeView;
            ImageView logoView;
            RelativeLayout attentionBg;
            Button attentionButton;
        }
    }

}
