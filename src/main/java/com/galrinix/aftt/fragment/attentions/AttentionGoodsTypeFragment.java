/*
 * Shows the users the signed-in account follows, in a pull-to-refresh list fed page by page from
 * the attention API. Each row can follow or unfollow its user, and tapping a row opens that user's
 * homepage. The first view creation wires the list, then posts a delayed refresh message to the
 * handler. That message starts the list refreshing, which calls the pull-down listener to load
 * page 1; later pull-ups load the next page. The paging callback stores the next page number and
 * feeds rows to the adapter. Follow changes are broadcast on the EventBus, and this fragment
 * listens for them to update matching rows.
 */
package com.galrinix.aftt.fragment.attentions;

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

/**
 * Holds one view that outlives view recreation, so list contents and paging state survive while
 * the fragment instance lives.
 */
public class AttentionGoodsTypeFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView pullListView;
    /**
     * The adapter owns the row list. The public add, reset and clear methods do nothing until
     * initViews has created it.
     */
    private UserListAdapter adapter;

    /**
     * Created with the fragment and cleared in onDestroy, so no delayed refresh or completion
     * message runs after destruction.
     */
    protected final RefreshListStateHandler mHandler = new RefreshListStateHandler(this);

    /**
     * Runs only on the first view inflation; a second EventBus registration of the same subscriber
     * would fail.
     */
    private void initViews() {
        EventBus.getDefault().register(this);

        final ImageButton mToTop = (ImageButton) rootView.findViewById(R.id.toTop);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
        // Links the scroll-to-top button to the list's scrolling.
        ScrollListenerUtils.PRLScrollListener(pullListView, mToTop, null, this.getActivity());

        adapter = new UserListAdapter(this);
        pullListView.setAdapter(adapter);
        // Starts with pull-down only; pulling up for more is enabled only once a page of results
        // has arrived.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (NetUtils.canNetworking()) {
                    // Resetting the shared page counter here keeps a later pull-up from continuing
                    // an old page sequence.
                    mCurrentHttpRequestPage = 1;
                    loadUsers(true);
                } else {
                    showNoNetwork();
                    // Without network the refresh indicator is closed here, since no request
                    // callback will close it.
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetUtils.canNetworking()) {
                    loadUsers(false);
                } else {
                    showNoNetwork();
                    refreshView.onRefreshComplete();
                }

            }

        });
    }

    /**
     * A forced load always requests page 1; otherwise it requests the page stored by the last
     * successful response.
     */
    private void loadUsers(final boolean isForce) {
        int page = isForce ? 1 : mCurrentHttpRequestPage;
        AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
        // Pages hold 20 users. The callback records the requested page, so it can tell a first
        // page (replace rows) from a later one (append rows).
        api.getUsers(page, 20, new UserPageCallback(this, page));
    }

    private void scheduleRefresh() {
        // 如果没网,那么不自动刷新
        if (NetUtils.canNetworking()) {
            // The 300 ms delay gives the freshly inflated list time to attach before refreshing is
            // started.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(RefreshListStateHandler.MSG_REQUEST_NEW), 300);
        }
    }

    public static AttentionGoodsTypeFragment newInstance() {
        AttentionGoodsTypeFragment fragment = new AttentionGoodsTypeFragment();
        return fragment;
    }

    /**
     * Null or empty input is ignored, so calling this can never clear the list.
     */
    public void addMoreGoodsTypes(List<UserBean> goodsTypeList) {
        if (adapter == null || goodsTypeList == null || goodsTypeList.isEmpty()) {
            return;
        }
        // Appending also switches the list to pull in both directions.
        adapter.setUsers(goodsTypeList, true);
    }

    public void clearGoodsTypes() {
        if (adapter == null) {
            return;
        }
        adapter.clearUsers();
    }

    public ArrayList<UserBean> getGoodsList() {
        return adapter != null ? adapter.getUserList() : null;
    }

    /**
     * Replaces the rows. Like appending, an empty list is ignored rather than clearing the rows.
     */
    public void resetGoodsTypes(List<UserBean> goodsTypeList) {
        if (adapter == null || goodsTypeList == null || goodsTypeList.isEmpty()) {
            return;
        }
        adapter.setUsers(goodsTypeList, false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later creation the cached view may still sit in its old parent; it must be detached
        // before it can be returned and attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // Inflation, view wiring and the first automatic load happen only once per fragment
            // instance.
            rootView = inflater.inflate(R.layout.abs_attention, container, false);
            initViews();
            scheduleRefresh();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Balances the registration made in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for follow changes posted by this fragment's rows or by other
     * screens, so the list shows each user's current state.
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        if (event.getUserBean() != null) {
            adapter.updateFollowState(event.getUserBean());
        }
    }

    /**
     * Binds UserBean rows and handles row taps. It reaches the fragment through a weak reference
     * and skips updates once the activity is gone or finishing.
     */
    private final class UserListAdapter extends BaseAdapter implements View.OnClickListener {
        private List<UserBean> userList;
        private final WeakReference<AttentionGoodsTypeFragment> fragmentRef;

        public UserListAdapter(AttentionGoodsTypeFragment parent) {
            fragmentRef = new WeakReference<AttentionGoodsTypeFragment>(parent);
        }

        public UserBean getItemAt(int position) {
            // A position at or past the list's end returns null, not an exception.
            return userList != null && position < userList.size() ? userList.get(position) : null;
        }

        public ArrayList<UserBean> getUserList() {
            return (ArrayList<UserBean>)userList;
        }

        /**
         * Copies the followed flag to every row whose uid matches. It redraws even when nothing
         * matched.
         */
        public void updateFollowState(UserBean userBean) {
            if (userBean != null && userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    UserBean userTemp = userList.get(i);
                    if (userTemp.getUid() == userBean.getUid()) {
                        userTemp.setIsFollowed(userBean.getIsFollowed());
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Appending creates the list on first use. Replacing keeps the caller's list object
         * itself, so later changes to that list show up in the rows.
         */
        public void setUsers(List<UserBean> users, boolean isAppend) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            AttentionGoodsTypeFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing())	{
                return;
            }

            // The list is invalidated before its backing list is swapped or grown, then told it
            // changed once the data is in place.
            notifyDataSetInvalidated();
            if (isAppend)	{
                if (userList == null) {
                    userList = new ArrayList<>();
                }
                userList.addAll(users);
            }	else {
                userList = users;
            }
            notifyDataSetChanged();

            // Any call that reaches this point enables pull-up, even an empty replace. The paging
            // callback resets the mode afterward from the page size.
            fragment.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        public void clearUsers() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            AttentionGoodsTypeFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing())	{
                return;
            }

            notifyDataSetInvalidated();
            // Empties the list in place, keeping the same list object for later appends.
            userList.clear();
            notifyDataSetChanged();

            fragment.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public int getCount() {
            return userList != null ? userList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list cannot use item ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so child lookups and the row
            // click listener are set up only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attention, parent, false);
                holder = new ItemViewHolder();
                holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
                holder.followText = (TextView)convertView.findViewById(R.id.btn_follow);
                holder.avatarImage = (ImageView)convertView.findViewById(R.id.iv_att_pic);
                holder.descText = (TextView)convertView.findViewById(R.id.tv_att_dsc);
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_att_layout);

                holder.itemLayout.setOnClickListener(this);
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }

            // Items are looked up on every bind, because a recycled row may show a different user.
            final UserBean item = getItemAt(position);

            if (item != null) {
                holder.nameText.setText(item.getNick_name());

                String logoUrl = item.getLogo_url();
                if (!TextUtils.isEmpty(logoUrl)) {
                    // OSS-hosted logos are requested resized to 50×50 through the image service.
                    // Other URLs load as they are, and an empty URL shows the default logo.
                    if (AsyImageLoader.isAliOSSImage(logoUrl)) {
                        String ossUrl = ImageService.resize(logoUrl, 50, 50);
                        AsyImageLoader.getInstance().loadCircleImage(ossUrl, holder.avatarImage, R.drawable.ic_default_logo);
                    } else {
                        AsyImageLoader.getInstance().loadCircleImage(logoUrl, holder.avatarImage, R.drawable.ic_default_logo);
                    }
                } else {
                    holder.avatarImage.setImageResource(R.drawable.ic_default_logo);
                }

                holder.descText.setText(item.getPrimary_desc());
            }

            // The followed flag picks both the background and the label colour, and sets the
            // followed or follow label text.
            if (item.getIsFollowed()) {
                holder.backgroundLayout.setBackgroundColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ebebeb));
                holder.followText.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ebebeb));
                holder.followText.setText("已关注");
            } else {
                holder.backgroundLayout.setBackgroundColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                holder.followText.setTextColor(fragmentRef.get().getActivity().getResources().getColor(R.color.color_ffb21d));
                holder.followText.setText("关注");
            }

            // A new listener is attached on each bind so it captures the user currently shown in
            // this row.
            holder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed-out users are sent to login, and no request is made.
                    if (!SPConfig.getAccessToken().isLogin()) {
                        fragmentRef.get().getActivity().startActivity(new Intent(fragmentRef.get().getActivity(), LoginActivity.class));
                    } else {
                        // A followed user is unfollowed, while a user not yet followed is
                        // followed; the early return below keeps the two requests exclusive.
                        if (item.getIsFollowed()) {
                            AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                            api.destory(item.getUid(), AttentionType.USER, new RequestCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean object) {
                                    onFollowCancelled(object);
                                }

                                public void onFollowCancelled(CommonBean commonBean) {
                                    // Only a true result changes local state. A false result
                                    // leaves the row and counts untouched and shows no message.
                                    if (commonBean.getResult()) {
                                        item.setIsFollowed(false);
                                        // Unless the fourth-tab flag is set, the stored attention
                                        // count is adjusted. The local user record for the
                                        // signed-in uid is used if one exists, otherwise the
                                        // business record; for example, a count of 5 becomes 4.
                                        if (!SPConfig.isTabSelectFour()) {
                                            long uid = SPConfig.getAccessToken().getuId();
                                            UserBean user = DBHelper.getInstance().getUser(uid);
                                            BusinessBean business = null;
                                            if (user == null) {
                                                business = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (user != null) {
                                                user.setAttentionCount(user.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateUserInfo(user);
                                            } else if (business != null) {
                                                business.setAttentionCount(business.getAttentionCount() - 1);
                                                DBHelper.getInstance().updateBusinessInfo(business);
                                            }
                                        }
                                        // Posts the event with code 1. This fragment's own handler
                                        // then redraws the list, which shows the flag set just
                                        // above.
                                        EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, item));
                                    }
                                }

                                @Override
                                public void allTaskFinish() {

                                }

                                @Override
                                public void onException(String message) {
                                    Toast.makeText(BaseApplication.getApplication(), "操作失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onAPIException(ErrorBean error) {
                                    Toast.makeText(BaseApplication.getApplication(), "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }

                        AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                        // Following has no result flag to check: any success response marks the
                        // user followed.
                        api.createUser(item.getUid(), new RequestCallback<UserBean>() {
                            @Override
                            public void onSuccess(UserBean object) {
                                onFollowCreated(object);
                            }

                            public void onFollowCreated(UserBean userBean) {
                                // Mirrors the unfollow path, but raises the count by one, for
                                // example 5 to 6, and posts code 0.
                                item.setIsFollowed(true);
                                if (!SPConfig.isTabSelectFour()) {
                                    long uid = SPConfig.getAccessToken().getuId();
                                    UserBean user = DBHelper.getInstance().getUser(uid);
                                    BusinessBean business = null;
                                    if (user == null) {
                                        business = DBHelper.getInstance().getBusiness(uid);
                                    }
                                    if (user != null) {
                                        user.setAttentionCount(user.getAttentionCount() + 1);
                                        DBHelper.getInstance().updateUserInfo(user);
                                    } else if (business != null) {
                                        business.setAttentionCount(business.getAttentionCount() + 1);
                                        DBHelper.getInstance().updateBusinessInfo(business);
                                    }
                                }
                                EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, item));
                            }

                            @Override
                            public void allTaskFinish() {

                            }

                            @Override
                            public void onException(String message) {
                                Toast.makeText(BaseApplication.getApplication(), "操作失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAPIException(ErrorBean error) {
                                Toast.makeText(BaseApplication.getApplication(), "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });

            // The row's click handler reads the user from this tag, so it must be refreshed on
            // every bind.
            holder.itemLayout.setTag(R.id.rl_att_layout, item);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while a UI operation is in progress, so repeated taps cannot open
            // the homepage more than once.
            if (!BaseUIOption.isProcessing()) {
              if (fragmentRef == null || fragmentRef.get() == null) {
                  return;
              }
              AttentionGoodsTypeFragment fragment = fragmentRef.get();
              if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                  return;
              }
              if (v.getTag(R.id.rl_att_layout) instanceof UserBean) {
                  UserBean user = (UserBean)v.getTag(R.id.rl_att_layout);
                  // 跳转到主页
                  Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                  HomepageExtras extras = new HomepageExtras();
                  extras.setUserBean(user);
                  // The homepage reads its user from the extras object stored under the key
                  // EXTRAS.
                  intent.putExtra("EXTRAS", extras);
                  fragment.startActivity(intent);
              }
            }
        }

        class ItemViewHolder {
            TextView nameText;
            TextView followText;
            TextView descText;
            ImageView avatarImage;
            RelativeLayout itemLayout;
            RelativeLayout backgroundLayout;
        }
    }

    /**
     * A static class with a weak reference, so queued messages do not keep a destroyed fragment
     * alive.
     */
    protected static final class RefreshListStateHandler extends Handler {
        public static final int MSG_COMPLETE = 0;
        public static final int MSG_REQUEST_NEW = 1;

        private final WeakReference<AttentionGoodsTypeFragment> fragmentRef;

        public RefreshListStateHandler(AttentionGoodsTypeFragment fragment) {
            fragmentRef = new WeakReference<AttentionGoodsTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is collected, or its activity is gone or
            // finishing, are dropped.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AttentionGoodsTypeFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing())	{
                return;
            }

            switch (msg.what) {
                case MSG_COMPLETE:
                    // Closes the refresh indicator after every request, whether it succeeded or
                    // failed.
                    fragment.pullListView.onRefreshComplete();
                    break;

                case MSG_REQUEST_NEW:
                    // Sets the mode to pull-down first, so setRefreshing starts a page-1 load and
                    // not a next-page one.
                    // Resetting the mode puts the current mode back to pull-from-start, so the
                    // refresh below reloads from the top.
                    PullToRefreshBase.Mode mode = fragment.pullListView.getMode();
                    fragment.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragment.pullListView.setMode(mode);
                    fragment.pullListView.setRefreshing();
                    break;
            }
        }
    }

    /**
     * Holds the page it asked for. Each load creates a new instance, so its response is handled
     * against that page number.
     */
    private class UserPageCallback extends RequestCallback<UserBean> {
        private int requestPage;
        private final WeakReference<AttentionGoodsTypeFragment> fragmentRef;

        public UserPageCallback (AttentionGoodsTypeFragment fragment, int requestPage) {
            this.requestPage = requestPage;
            fragmentRef = new WeakReference<AttentionGoodsTypeFragment>(fragment);
        }

        @Override
        public void allTaskFinish() {
            // 完成时回调
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            AttentionGoodsTypeFragment fragment = fragmentRef.get();

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing())	{
                return;
            }

            // Completion goes through the handler, so it gets the same liveness checks and is
            // dropped once onDestroy clears the handler's messages.
            fragment.mHandler.obtainMessage(RefreshListStateHandler.MSG_COMPLETE).sendToTarget();
        }

        @Override
        public void onException(String message) {
            // The parent behaviour runs first, then a load-failed toast is shown.
            super.onException(message);
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                // Shown even when the activity is finishing, since only the fragment and whether
                // it has an activity are checked here.
                Toast.makeText(fragmentRef.get().getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(List<UserBean> tours) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            AttentionGoodsTypeFragment fragment = fragmentRef.get();
            // Example: a response for page 1 stores 2, so the next pull-up requests page 2, and
            // its response stores 3.
            fragment.mCurrentHttpRequestPage = requestPage + 1;

            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // Only pages after the first append rows, so a page-1 response, including one
                // started by pull-down, replaces everything.
                fragment.adapter.setUsers(tours, requestPage > 1);
            }

            fragment.pullListView.onRefreshComplete();
            // An empty page turns off pull-up, so the end of the list is not requested again until
            // a pull-down refresh.
            if (tours.size() > 0) {
                fragment.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                fragment.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
}
