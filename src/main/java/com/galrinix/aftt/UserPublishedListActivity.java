/*
 * Shows the signed-in user's published goods in a pull-to-refresh list with a swipe-to-delete menu
 * and a per-row "refresh" control. Pages are fetched from PublishApi using the publish time of the
 * last row as a cursor. PublishedGoodsCallback feeds each page into GoodsListAdapter and tells
 * ActivityHandler to end the loading state. Deletes go through GoodsApi and then update the local
 * database, the adapter and other screens through EventBus events. Refreshes go through
 * PublishApi, and the resulting RefreshPublishEvent comes back here to drop the old row and
 * reload. Views, the adapter and the handler share the activity's fields, so initViews must run
 * before any list loading starts.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsApi;
import com.galrinix.aftt.api.PublishApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.GoodsDeleteEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.RefreshPublishEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.swipe.PullToRefreshBase;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.galrinix.aftt.swipe.SwipeMenu;
import com.galrinix.aftt.swipe.SwipeMenuCreator;
import com.galrinix.aftt.swipe.SwipeMenuItem;
import com.galrinix.aftt.swipe.SwipeMenuListView;
import com.galrinix.aftt.swipe.Utils;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserPublishedListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity only through a weak reference, so delayed messages do not keep a finished
     * screen alive; onDestroy also clears its queue.
     */
    private final ActivityHandler uiHandler = new ActivityHandler(this);
    private SwipeMenuListView swipeListView;
    private GoodsListAdapter goodsAdapter;
    /**
     * Paging cursor: the publish time of the last row received so far. Zero means the next request
     * fetches the first page, and that page replaces the list instead of extending it.
     */
    private long lastPublishTime;
    /**
     * Non-null only while a delete confirmation exists; the dismiss listener clears it so the next
     * delete builds a fresh dialog bound to the newly chosen goods.
     */
    private AlertDialog deleteDialog;
    /**
     * Wrapper that owns pull and scroll loading; swipeListView is the list inside it and carries
     * the adapter and the swipe menu.
     */
    protected PullToRefreshMenuView mListView;

    //skin
    private ImageView skinNavView;
    private ImageView backButton;
    private RelativeLayout topBarLayout;
    private TextView titleView;

    /**
     * Looks up every view and wires all listeners, so it must run before reloadList, which uses
     * mListView. It is called once from onCreate.
     */
    private void initViews() {
        skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        topBarLayout = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        mListView = (PullToRefreshMenuView) findViewById(R.id.pull_to_refresh_list);
        // Turns on pull-up loading, which pages onward from lastPublishTime.
        mListView.setPullLoadEnabled(true);
        swipeListView = mListView.getRefreshableView();
        ImageButton mbtnTop = (ImageButton) findViewById(R.id.toTop);
        // Attaches the scroll helper that controls the "back to top" button for this list.
        ScrollListenerUtils.LVScrollListener(swipeListView, mbtnTop, this);
        goodsAdapter = new GoodsListAdapter(this);
        swipeListView.setAdapter(goodsAdapter);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isProcessing()) {
                    return;
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> pullToRefreshBase) {
                // Without a network the spinner is stopped at once, because no request callback
                // would arrive to end it.
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Resets the cursor so the fetched page replaces the list. For example, a list
                // paged out to publish time 1500 starts again from 0.
                lastPublishTime = 0;
                loadPublishedGoods(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> pullToRefreshBase) {
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Uses the stored cursor, so the server returns rows after the last one shown and
                // the adapter appends them.
                loadPublishedGoods(false);
            }
        });
        // Every row gets a single swipe item, the delete button, which is styled here with a width
        // of 90 dp converted to pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_f4f4f4)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(UserPublishedListActivity.this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.color_ffb21d));
                deleteItem.setDrawableBooton(0);
                deleteItem.setDrawableRight(0);
                deleteItem.setDrawableLeft(0);
                deleteItem.setDrawableTop(R.drawable.ic_slide_delect);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position maps straight to the adapter row, and deletion works on that
                // row's goods.
                FeedGoodsModel data = (FeedGoodsModel) goodsAdapter.getItem(position);
                GoodsBean goods = data.getGoods();
                showDeleteDialog(goods);
                return true;
            }
        });
        // Pull-to-refresh is disabled while a row is being swiped, so a horizontal swipe cannot
        // also start a refresh. It is enabled again when the swipe ends.
        swipeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeEnd(int position) {
                mListView.setPullRefreshEnabled(true);
            }

            @Override
            public void onSwipeStart(int position) {
                mListView.setPullRefreshEnabled(false);
            }
        });
        //改变标题栏的字体颜色和返回按钮
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            // Applies a skin saved earlier, so the top bar matches it as soon as the screen opens.
            changeSkin(SPConfig.getSkinPath());

        }

    }

    /**
     * Asks the server to delete one publish and, only if the result is true, updates every local
     * copy. Once the request finishes, allTaskFinish closes the progress dialog whatever the
     * outcome.
     */
    private void deletePublish(final long publishId) {
        if (isFinishing()) {
            return;
        }
        showProcessingDialog();
        GoodsApi pi = new GoodsApi(SPConfig.getAccessToken());
        pi.deletePublish(publishId, new RequestCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean data) {
                if (data != null && data.getResult() != null && data.getResult()) {
                    // Local database, other screens (via GoodsDeleteEvent) and this list are all
                    // updated. The PublishGoodsEvent also comes back to this activity and reloads
                    // the list when online.
                    DBHelper.getInstance().deletePublishByGoodsId(publishId);
                    EventBus.getDefault().post(new GoodsDeleteEvent(publishId));
                    EventBus.getDefault().post(new PublishGoodsEvent(null, 1));

                    removeGoodsLocally(publishId);
                    //刷新发布数量
                    long uid = SPConfig.getAccessToken().getuId();
                    UserBean bean = DBHelper.getInstance().getUser(uid);
                    BusinessBean bn = null;
                    if (bean == null) {
                        bn = DBHelper.getInstance().getBusiness(uid);
                    }
                    // The count is only decremented when the fourth tab is not selected, and never
                    // below zero: 3 becomes 2, while 0 stays 0.
                    if (!SPConfig.isTabSelectFour()) {
                        if (bean != null) {
                            if (bean.getPublishCount() > 0) {
                                bean.setPublishCount(bean.getPublishCount() - 1);
                            }
                            DBHelper.getInstance().updateUserInfo(bean);
                        } else if (bn != null) {
                            if (bn.getPublishCount() > 0) {
                                bn.setPublishCount(bn.getPublishCount() - 1);
                            }
                            DBHelper.getInstance().updateBusinessInfo(bn);
                        }
                    }
                }
            }

            @Override
            public void allTaskFinish() {
                closeProcessingDialog();
            }
        });
    }


    /**
     * Confirms a delete before calling deletePublish. The goods is captured when the dialog is
     * built, and a dialog that already exists is only shown again, not rebuilt.
     */
    private void showDeleteDialog(final GoodsBean goods) {//删除发布的数据
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The goods id is used as the publish id for the delete call.
                    final long cutGoodsId = goods.getGoods_id();
                    deletePublish(cutGoodsId);
                    dialogInterface.dismiss();
                }
            })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(true)
                    .setMessage("确定删除这条发布？");
            deleteDialog = builder.create();
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    deleteDialog = null;
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Re-submits an existing publish through PublishApi.refresh3 with its tags, thumbnails,
     * address, type and link. The server's reply only produces a success toast plus an event that
     * makes this list reload.
     */
    private void refreshPublish(final FeedGoodsModel goodsModel) {
        final GoodsBean gb = goodsModel.getGoods();
        // Tag ids come from the local database and are joined with commas. For example, tags 3 and
        // 7 give "3,7" after the trailing comma is cut.
        List<FeedGoodsTagBean> tagList = DBHelper.getInstance().listTagsDataByGoodsId(gb.getGoods_id());
        String tagIds = "";
        for (int i = 0; i < tagList.size(); i++) {
            FeedGoodsTagBean tag = tagList.get(i);
            tagIds += tag.getTag_id() + ",";
        }
        if (tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }
        String thumbs = "";
        if (goodsModel.getThumbs() != null) {
            for (String s : goodsModel.getThumbs()) {
                thumbs += s + ",";
            }
        }
        // With no thumbs the string stays empty.
        if (thumbs.endsWith(",")) {
            thumbs = thumbs.substring(0, thumbs.length() - 1);
        }
        GeoBean geoBean = new GeoBean();
        geoBean.setLocation(gb.getAddress());
        String desc = "";
        // The description sent is goods_desc, or goods_name when the description is null or empty.
        // The list rows use the same rule for their title.
        if (gb.getGoods_desc() != null && !gb.getGoods_desc().isEmpty()) {
            desc = gb.getGoods_desc();
        } else {
            desc = gb.getGoods_name();
        }
        PublishApi pi = new PublishApi(SPConfig.getAccessToken());
        pi.refresh3(gb.getGoods_id(), "", desc, geoBean, gb.getGoods_type_id(), gb.getPublish_type(), 0,
                gb.getLink_url(), thumbs, null, tagIds, new RequestCallback<FeedGoodsModel>() {
                    @Override
                    public void onSuccess(FeedGoodsModel data) {
                        // The lists drop the row of the goods refreshed, by its id before the refresh.
                        EventBus.getDefault().post(new RefreshPublishEvent(gb.getGoods_id()));
                        showToast("刷新成功！" + data.getCanPublishMsg(), true);
                    }

                    @Override
                    public void allTaskFinish() {
                        closeProcessingDialog();
                    }

                    @Override
                    public void onAPIException(ErrorBean error) {
                        // Server errors and transport errors are both shown as a toast, but only
                        // when they carry a non-empty message.
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onException(String error) {
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                        }
                    }
                });
    }

    /**
     * FileCach.changeSkinMethod restyles the top bar, navigation image, back button and title from
     * the given skin path.
     */
    private void changeSkin(String Skin) { //设置皮肤
        FileCach.changeSkinMethod(Skin, topBarLayout, skinNavView, backButton, titleView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.btn_publish:
                // A business account whose is_passed is explicitly false gets a "pending review"
                // toast. No business record, or a null flag, opens PublishActivity.
                AccessToken token = SPConfig.getAccessToken();
                BusinessBean bb = DBHelper.getInstance().getBusiness(token.getuId());
                if (bb != null && bb.getIs_passed() != null && !bb.getIs_passed()) {
                    showToast("商家待审核");
                } else {
                    Intent intent = new Intent(this, PublishActivity.class);
                    startActivity(intent);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is started here and stopped in onDestroy, so both calls are tied to this
        // activity's lifetime.
        ShareSDK.initSDK(this.getApplicationContext());
        // Registering comes first so that the onEventMainThread handlers receive events posted by
        // this activity's own delete and refresh flows.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_published_list);
        initViews();
        // The first load goes through the same delayed path as later reloads.
        reloadList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate; otherwise EventBus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        ShareSDK.stopSDK(this);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //---------------------- EventBus相关事件 --------------------
    public void onEventMainThread(PublishGoodsEvent event) {//发布事件
        if (NetUtils.canNetworking()) {
            reloadList();
        }
    }


    /**
     * Drops the row with the pre-refresh id right away, then reloads from the first page when
     * online to pick up the new version.
     */
    public void onEventMainThread(RefreshPublishEvent event) {
        if (event != null) {
            if (goodsAdapter != null) {
                goodsAdapter.delete(event.getOldGoodsId());
                if (NetUtils.canNetworking()) {
                    reloadList();
                }
            }
        }
    }

    //改变顶部导航栏
    public void onEventMainThread(SkinChangeEvent event) {
        changeSkin(event.getSkinUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    //----------------------- 页面控制 --------------------------

    private void loadPublishedGoods(final boolean isRefresh) {//加载已发布的商品
        // A refresh always sends cursor 0; a page load sends the stored time. The callback keeps
        // the cursor it was sent with so it can decide between append and replace.
        long cursor = isRefresh ? 0 : lastPublishTime;
        PublishApi api = new PublishApi(SPConfig.getAccessToken());
        api.getPublishedGoods(cursor, new PublishedGoodsCallback(this, cursor));
    }

    /**
     * Turns scroll loading back on, resets the cursor and, 300 ms later, asks the list to start
     * loading. The handler skips the message if the activity is finishing by then.
     */
    private void reloadList() {//刷新列表
        if (!NetUtils.canNetworking()) {//判断网络
            showNoNetwork();
            return;
        }
        mListView.setScrollLoadEnabled(true);

        lastPublishTime = 0;
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(ActivityHandler.REFRESH_MANUALLY), 300);
    }

    /**
     * Runs on the UI thread because it is called from a network callback and changes the adapter.
     * It does nothing once the activity is finishing.
     */
    private void removeGoodsLocally(final long goodsId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (goodsAdapter == null || isFinishing()) {
                    return;
                }
                showToast(R.string.delete_succeed);
                // Removes only the matching row, without fetching anything again.
                goodsAdapter.delete(goodsId);
            }
        });
    }


    /**
     * Moves list state changes onto the main thread. REFRESH_COMPLETE ends the loading indicator;
     * REFRESH_MANUALLY starts loading on the list.
     */
    private static final class ActivityHandler extends Handler {

        public static final int REFRESH_COMPLETE = 0;
        public static final int REFRESH_MANUALLY = 1;


        private final WeakReference<UserPublishedListActivity> activityRef;

        public ActivityHandler(UserPublishedListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected or finishing activity means the message is dropped, so no view is
            // touched after the screen goes away.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            UserPublishedListActivity activity = activityRef.get();
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    activity.mListView.onRefreshComplete();
                    break;
                case REFRESH_MANUALLY:
                    activity.mListView.startLoading();
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Delivers one page of published goods. It is static and weakly bound, so a response that
     * arrives late cannot keep the activity in memory.
     */
    private static final class PublishedGoodsCallback extends RequestCallback<FeedGoodsModel> {

        /**
         * The cursor this request was sent with; above zero means the page extends the list, zero
         * means it replaces it.
         */
        private final long cursorTime;
        private final WeakReference<UserPublishedListActivity> activityRef;

        public PublishedGoodsCallback(UserPublishedListActivity activity, long cursorTime) {
            this.cursorTime = cursorTime;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void allTaskFinish() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Ends the refresh animation through the handler after every request, whatever its
            // outcome.
            activityRef.get().uiHandler.obtainMessage(ActivityHandler.REFRESH_COMPLETE).sendToTarget();
        }

        @Override
        public void onAPIException(ErrorBean error) {
            // Error toasts appear only when there is a non-empty message and the activity still
            // exists.
            if (error == null || TextUtils.isEmpty(error.getMessage())) {
                return;
            }
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().showToast(error.getMessage());
        }

        @Override
        public void onSuccess(final List<FeedGoodsModel> list) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Adapter and field updates are posted to the UI thread, and the activity is checked
            // again there because it may have finished in between.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                        return;
                    }
                    // Scroll loading is turned off after each page that arrives; reloadList is the
                    // call that turns it on again.
                    activityRef.get().mListView.setScrollLoadEnabled(false);
                    if (list.size() > 0) {
                        // The last row's publish time becomes the next cursor. An empty page
                        // leaves the cursor as it was, so a pull-up after an empty first page
                        // sends 0 again and replaces the list.
                        GoodsBean gb = list.get(list.size() - 1).getGoods();
                        if (gb != null) {
                            activityRef.get().lastPublishTime = gb.getPublish_time();
                        }
                    }
                    // Example: a pull-up sent with cursor 1500 appends the new rows, while a
                    // pull-down sent with 0 clears the list first.
                    activityRef.get().goodsAdapter.update(list, cursorTime > 0);
                }
            });
        }
    }


    /**
     * Lists FeedGoodsModel rows, each with its title, time, thumbnail and a video marker. It also
     * owns the touch logic of the per-row refresh control. goodsList stays null until the first
     * update, and getCount reports zero until then.
     */
    public class GoodsListAdapter extends BaseAdapter {

        private List<FeedGoodsModel> goodsList;
        private Activity hostActivity;
        /**
         * One listener instance is shared by every row's refresh view. It counts a touch as a tap
         * when the finger moves no more than 5 px on both axes between down and up.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            private float downX = 0;
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, the parent is asked not to intercept, so the list does not
                        // steal the touch before it is known to be a tap.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        if (Math.abs(upX - downX) <= 5 && Math.abs(upY - downY) <= 5) {
                            // The row's model is read from the keyed tag that getView sets, so a
                            // recycled view always refreshes the goods it currently shows.
                            if (v.getTag(R.id.tv_publish_refresh) instanceof FeedGoodsModel) {
                                FeedGoodsModel model = (FeedGoodsModel) v.getTag(R.id.tv_publish_refresh);
                                refreshPublish(model);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once the finger moves, interception is allowed again, so the list can
                        // scroll or swipe normally.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning true consumes every event, so the refresh view itself gets no ordinary
                // click handling.
                return true;
            }
        };

        public GoodsListAdapter(Activity context) {
            hostActivity = context;
        }

        /**
         * Removes the first row whose goods id matches and redraws; when no row matches, the list
         * is unchanged.
         */
        public void delete(long goodsId) {
            for (int i = 0; i < goodsList.size(); i++) {
                FeedGoodsModel model = goodsList.get(i);
                if (model.getGoods().getGoods_id() == goodsId) {
                    goodsList.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return goodsList == null ? 0 : goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end gives null instead of an exception.
            if (position < goodsList.size()) {
                return goodsList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            GoodsViewHolder holder = null;
            if (contentView == null) {
                // Views are inflated once and then recycled. The holder and the shared touch
                // listener are attached only to new views.
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userpublish_item_layout, parent, false);
                holder = new GoodsViewHolder(contentView);
                holder.refreshView.setOnTouchListener(touchListener);
                contentView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) contentView.getTag();
            }
            final FeedGoodsModel model = goodsList.get(position);
            final GoodsBean goods = model.getGoods();
            // Tapping the row opens GoodsDetailActivity with the full model as the "EXTRA_GOODS"
            // extra. The listener is set again on each bind because the view is recycled.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
                    detailIntent.putExtra("EXTRA_GOODS", model);
                    startActivity(detailIntent);
                }
            });
            // Keyed tags are used so this model can sit next to the holder, which occupies the
            // view's plain tag.
            contentView.setTag(R.id.tv_publish_refresh, model);
            if (goods != null) {
                holder.deleteView.setTag(model);
                if (goods.getGoods_desc() != null && !goods.getGoods_desc().isEmpty()) {
                    holder.titleView.setText(goods.getGoods_desc());
                } else {
                    holder.titleView.setText(goods.getGoods_name());
                }

                // The time shown is chosen by how long ago the goods was published; 604800000 ms
                // is 7 × 24 × 3600 × 1000.
                long differ = TimeRule.getdiffer(goods.getPublish_time());
                // older than one week: show date and weekday
                if (differ > 604800000L) {
                    holder.timeView.setText(TimeRule.getDateByLong(goods.getPublish_time()) +
                            "  " + TimeRule.getWeek(goods.getPublish_time()));
                } else {
                    holder.timeView.setText(TimeRule.getGeneralTimeFormat(goods.getPublish_time()));
                }

                String thumbUrl = "";
                if (model.getThumbs() != null && model.getThumbs().size() > 0) {
                    thumbUrl = model.getThumbs().get(0);
                }
                // Thumbnails stored on Alibaba Cloud OSS are requested as a 200 × 200 resize;
                // other URLs load as they are. A loading placeholder is shown meanwhile.
                if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl)) {
                    if (AsyImageLoader.isAliOSSImage(thumbUrl)) {
                        String secondaryAddress = ImageService.resize(thumbUrl, 200, 200);
                        AsyImageLoader.getInstance().loadImage(secondaryAddress, holder.thumbView, R.drawable.ic_loading);
                    } else {
                        AsyImageLoader.getInstance().loadImage(thumbUrl, holder.thumbView, R.drawable.ic_loading);
                    }
                }
                // The play icon marks rows whose model has at least one video.
                if (model.getVideos() != null && model.getVideos().size() > 0) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                holder.refreshView.setTag(R.id.tv_publish_refresh, model);
            }
            return contentView;
        }

        /**
         * Creates the backing list on first use. It replaces the rows when isAppend is false and
         * appends pageList otherwise, then redraws.
         */
        public void update(List<FeedGoodsModel> pageList, boolean isAppend) {
            if (goodsList == null) {
                goodsList = new ArrayList<FeedGoodsModel>();
            }
            if (!isAppend) {
                goodsList.clear();
            }
            goodsList.addAll(pageList);
            notifyDataSetChanged();
        }


    }

    /**
     * Caches the row's child views so getView avoids repeated lookups on recycled rows.
     */
    private static class GoodsViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView refreshView;
        private ImageView thumbView;
        private ImageView playIcon;
        private LinearLayout contentLayout;
        private View deleteView;

        GoodsViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_goods_title);
            timeView = (TextView) view.findViewById(R.id.tv_publish_time);
            refreshView = (TextView) view.findViewById(R.id.tv_publish_refresh);
            thumbView = (ImageView) view.findViewById(R.id.tv_goods_thumb);
            playIcon = (ImageView) view.findViewById(R.id.img_play);
            contentLayout = (LinearLayout) view.findViewById(R.id.conversatinListview_front);
            deleteView = view.findViewById(R.id.delete);
        }
    }


}
