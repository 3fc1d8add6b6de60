/*
 * Shows a paged list of goods comments fetched with the stored access token. Each row has a goods
 * picture and description, the commenter with time and text, an optional reply, and a swipe-out
 * delete action. onCreate builds everything in initViews, which ends by calling loadData; loadData
 * posts message 1 to MessageHandler, which starts the list loading. Pull gestures call
 * loadComments, and CommentCallback appends each page to goodsList and advances the
 * mLastItemId cursor. When the request work ends, the callback posts message 0 to
 * stop the refresh indicator. The skin is applied from SPConfig at start and again on each
 * SkinChangeEvent.
 */
package com.galrinix.aftt.comment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.CommentApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.CommentBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.ReplyBusinessBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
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

public class UserCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing data shared by CommentCallback and the adapter; it stays null until the first
     * non-empty page arrives, and it is handed to the adapter through setItems after every page.
     */
    private List<FeedGoodsModel> goodsList;
    protected PullToRefreshMenuView mListView;
    private CommonAdapter adapter;
    private SwipeMenuListView listView;
    private View footView;
    /**
     * Message 1 starts loading and message 0 completes a refresh; see handleMessage for the
     * dispatch.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private ImageView backButton,skinButton;
    private TextView titleView;
    private RelativeLayout topBar;
    /**
     * Holds the activity only weakly for its toast and finishing checks, but as an inner class it
     * reads and writes mListView, listView, footView, goodsList and adapter of the enclosing
     * activity directly.
     */
    private final class CommentCallback extends RequestCallback<FeedGoodsModel> {

        private final WeakReference<UserCommentActivity> activityRef;

        public CommentCallback(UserCommentActivity activity) {
            this.activityRef = new WeakReference<UserCommentActivity>(activity);
        }

        /**
         * Posts message 0 after 100 ms so MessageHandler ends the pull indicator; nothing is
         * posted once the activity has been collected.
         */
        @Override
        public void allTaskFinish() {
            if (activityRef != null && activityRef.get() != null){
                if (handler!=null)
                    handler.sendMessageDelayed(handler.obtainMessage(0), 100);
            }
        }

        @Override
        public void onAPIException(ErrorBean e) {
            if (activityRef != null && activityRef.get() != null){
                activityRef.get().showToast(e.getMessage());
                EventBus.getDefault().post(new CallbackFailEvent());
            }
        }

        @Override
        public void onException(String msg) {
            if (activityRef != null && activityRef.get() != null)
                Toast.makeText(activityRef.get(), "加载失败", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CallbackFailEvent());
        }

        @Override
        public void onSuccess(List<FeedGoodsModel> list) {
            UserCommentActivity context = activityRef.get();
            // A non-empty page leaves pull-up loading on; an empty page means there is nothing
            // further, so pull-up is disabled and the footer is made visible.
            if (list.size() != 0) {
                mListView.setPullLoadEnabled(true);
                listView.removeFooterView(footView);
            } else {
                mListView.setPullLoadEnabled(false);
                footView.setVisibility(View.VISIBLE);
                listView.removeFooterView(footView);
                listView.addFooterView(footView);
            }
            // Data is only merged while the activity is alive and not finishing; empty pages
            // change nothing in goodsList.
            if (context != null && !context.isFinishing()) {
                if (list== null || list.isEmpty() || list.size() <= 0) {
                    return;
                }
                GoodsBean goodsBean = list.get(list.size() - 1).getGoods();
                //renew data
                if (goodsList == null) {
                    goodsList = new ArrayList<>();
                }
                // This test must run before the cursor is advanced below: a request sent with
                // cursor 0 (first load or pull-down) replaces the list, and any later page appends
                // to it.
                if (mLastItemId == 0) {
                    goodsList.clear();
                }
                if (goodsBean != null && goodsBean.getReceivedComment() != null) {
                    // The cursor for the next pull-up becomes the comment id of the last item in
                    // this page. For example, a page of 20 whose last comment id is 980 sets it to
                    // 980, so the next request is sent with lastId 980.
                    context.mLastItemId = goodsBean.getReceivedComment().getCommentId().intValue();
                }
                goodsList.addAll(list);
                adapter.setItems(goodsList);
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_goback);
        skinButton = (ImageView) findViewById(R.id.iv_skin_nav);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleView = (TextView)findViewById(R.id.tv_title);

        // Inflated with the application context and hidden until a page comes back empty.
        footView = View.inflate(BaseApplication.getApplication(), R.layout.abs_feed_goods_foot_view, null);
        footView.setVisibility(View.GONE);
        //返回键
        findViewById(R.id.iv_goback).setOnClickListener(this);
        findViewById(R.id.btn_received).setOnClickListener(this);

        mListView = (PullToRefreshMenuView) findViewById(R.id.pull_to_refresh_list);
        mListView.setPullLoadEnabled(true);
        // goodsList is still null here; the adapter gets its real items later through setItems in
        // CommentCallback.
        adapter = new CommonAdapter<FeedGoodsModel>(this, goodsList, R.layout.item_user_comment) {

            @Override
            public void convert(ViewHolder holder, final FeedGoodsModel data, int position) {
                bindItem(holder, data, position);
            }

            public void bindItem(ViewHolder holder, final FeedGoodsModel data, int position){
                String imgUrl = null;
                GoodsBean goodsBean = data.getGoods();
                if (goodsBean != null){
                    // Only the first thumbnail is shown, and only when the row has goods; imgUrl
                    // stays null when there are no thumbs.
                    if (data.getThumbs().size()>0){
                        imgUrl = data.getThumbs().get(0);
                    }
                    // Images that AsyImageLoader reports as OSS images are requested through
                    // ImageService.resize at 200 by 200. Anything else, including a null imgUrl,
                    // goes straight to the loader with the loading placeholder.
                    if (imgUrl != null && AsyImageLoader.isAliOSSImage(imgUrl)) {
                        String resultUrl = ImageService.resize(imgUrl,200,200);
                        AsyImageLoader.getInstance().loadImage(resultUrl, (ImageView) holder.getView(R.id.iv_goods_comment_pic), R.drawable.ic_loading, R.drawable.ic_loading);
                    }else {
                        AsyImageLoader.getInstance().loadImage(imgUrl, (ImageView) holder.getView(R.id.iv_goods_comment_pic), R.drawable.ic_loading, R.drawable.ic_loading);
                    }
                    holder.setText(R.id.tv_goods_comment_desc, goodsBean.getGoods_desc());
                    CommentBean commentBean = goodsBean.getReceivedComment();
                    if (commentBean != null){
                        String avatar = commentBean.getAvatar();
                        long time = TimeRule.getdiffer(commentBean.getCreate_time());
                        // Comments older than 604800000 by TimeRule.getdiffer show the full date
                        // followed by the weekday. Newer ones use TimeRule's general relative
                        // format.
                        if (time>604800000){
                            String data_String = TimeRule.getDateByLong(commentBean.getCreate_time());
                            String week = TimeRule.getWeek(commentBean.getCreate_time());
                            holder.setText(R.id.tv_user_time,data_String+"  "+week);
                        }else {
                            holder.setText(R.id.tv_user_time, TimeRule.getGeneralTimeFormat(commentBean.getCreate_time()));
                        }
                        // VIP commenters get the VIP name colour and badge; others get the badge
                        // hidden and the default text colour. Both branches set both views,
                        // because recycled rows must not keep a previous row's state.
                        if (commentBean.getIs_vip() == true){
                            holder.setTextColor(R.id.tv_user_name,getResources().getColor(R.color.color_vip));
                            holder.setVisible(R.id.vip_photo,View.VISIBLE);
                        }else {
                            holder.setVisible(R.id.vip_photo,View.GONE);
                            holder.setTextColor(R.id.tv_user_name,getResources().getColor(R.color.color_252525));
                        }
                        holder.setText(R.id.tv_user_name, commentBean.getNickName());
                        holder.setText(R.id.ic_user_comment, commentBean.getContent());

                        // Avatars follow the same OSS rule as the goods picture but at 50 by 50
                        // and drawn as a circle, with the default logo as placeholder.
                        if (AsyImageLoader.isAliOSSImage(avatar)) {
                            String resultUrl = ImageService.resize(avatar,50,50);
                            AsyImageLoader.getInstance().loadCircleImage(resultUrl, (ImageView) holder.getView(R.id.iv_user_pic), R.drawable.ic_default_logo);
                        }else {
                            AsyImageLoader.getInstance().loadCircleImage(avatar, (ImageView) holder.getView(R.id.iv_user_pic), R.drawable.ic_default_logo);
                        }

                        ReplyBusinessBean replyBusinessBean = commentBean.getReplyComment();
                        // The white background is set first and then overridden to grey when the
                        // reply lacks a nickname or content. As a result, only a complete reply
                        // leaves the row white.
                        if (replyBusinessBean != null){ //回复业务
                            holder.setBackgroundColor(R.id.rl_comment_bg,getResources().getColor(R.color.white));
                            if (replyBusinessBean.getNickName() == null || replyBusinessBean.getContent() == null){
                                holder.setVisible(R.id.tv_replycontent,View.GONE);
                                holder.setText(R.id.tv_replycontent,"");
                                holder.setBackgroundColor(R.id.rl_comment_bg,getResources().getColor(R.color.color_f5f6fa));
                            }else {
                                String color = null;
                                // The nickname colour comes from string resources, VIP or normal.
                                // The reply text is built as HTML so the nickname and content can
                                // be coloured separately.
                                if (replyBusinessBean.getIs_vip() == true){
                                    color = getResources().getString(R.string.vipcolor_name);
                                }else {
                                    color = getResources().getString(R.string.normalcolor_name);
                                }
                                holder.setVisible(R.id.tv_replycontent,View.VISIBLE);
                                holder.setText(R.id.tv_replycontent, Html.fromHtml("<font color='"+ color +"'>"+TextUtils.htmlEncode(replyBusinessBean.getNickName())+"</font><font color='#252525'> ："+TextUtils.htmlEncode(replyBusinessBean.getContent())+"</font>"));
                            }
                        }else {
                            // With no reply at all, the reply line is hidden and cleared, and the
                            // row gets the grey background, matching the incomplete-reply case.
                            holder.setVisible(R.id.tv_replycontent,View.GONE);
                            holder.setText(R.id.tv_replycontent,"");
                            Log.e("TAG", "convert: replyBusinessBean == null" );
                            holder.setBackgroundColor(R.id.rl_comment_bg,getResources().getColor(R.color.color_f5f6fa));
                        }
                    }
                }
            }
        };
        listView = mListView.getRefreshableView();
        listView.setAdapter(adapter);
        ImageButton button = (ImageButton) findViewById(R.id.toTop);
        // Hands the list and the toTop button to ScrollListenerUtils together with this activity.
        ScrollListenerUtils.LVScrollListener(listView, button, this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Without a network the refresh is completed at once so the indicator does not
                // stay spinning; no request is made.
                if (!NetUtils.canNetworking()){
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Resetting the cursor makes loadComments request from 0 and makes CommentCallback
                // clear the old rows before adding the new page.
                mLastItemId = 0;
                loadComments(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                if (!NetUtils.canNetworking()){
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Pull-up keeps the current cursor, so the next page continues after the last
                // comment id already shown.
                loadComments(false);
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_f4f4f4)));
                // set item width
                openItem.setWidth(Utils.dip2px(UserCommentActivity.this, 90.0F));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(getResources().getColor(R.color.color_ffb21d));
                // Clears the other three drawable slots so only the top icon is drawn.
                openItem.setDrawableBooton(0);
                openItem.setDrawableRight(0);
                openItem.setDrawableLeft(0);
                openItem.setDrawableTop(R.drawable.ic_slide_delect);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                Log.e("TAG", "onMenuItemClick: position == "+position );
                final FeedGoodsModel item = (FeedGoodsModel) adapter.getItem(position);
                GoodsBean goodsBean = item.getGoods();
                if (goodsBean != null && goodsBean.getReceivedComment() != null){
                    CommentBean commentBean = goodsBean.getReceivedComment();
                    CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
                    commentApi.destory(commentBean.getCommentId().intValue(), new RequestCallback<CommonBean>() {
                        public void handleResult(CommonBean commonBean) {
                            if (commonBean.getResult()){
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i) == item) {
                                        adapter.removeSelect(i);
                                        break;
                                    }
                                }
                            }else {
                                showToast("删除失败");
                            }
                        }

                        @Override
                        public void allTaskFinish() {

                        }

                        @Override
                        public void onAPIException(ErrorBean e) {
                            showToast(e.getMessage());
                            EventBus.getDefault().post(new CallbackFailEvent());
                        }

                        @Override
                        public void onException(String msg) {
                            showToast("加载失败");
                            EventBus.getDefault().post(new CallbackFailEvent());
                        }

                        @Override
                        public void onSuccess(CommonBean o) {
                            // handleResult checks the result.
                            handleResult(o);
                        }
                    });
                }
                return false;
            }
        });

        // open goods detail on item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the adapter's count, as an extra row could report, are
                // ignored. A valid row opens GoodsDetailActivity with the whole model passed as
                // the serializable EXTRA_GOODS.
                if (adapter!=null && position < (adapter.getCount())) {
                    FeedGoodsModel model = (FeedGoodsModel) adapter.getItem(position);
                    Bundle b = new Bundle();
                    b.putSerializable("EXTRA_GOODS", model);
                    startActivity(new Intent(UserCommentActivity.this, GoodsDetailActivity.class).putExtras(b));

                }
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
                mListView.setPullRefreshEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
                mListView.setPullRefreshEnabled(true);
            }
        });
        // Loading is scheduled only after the adapter and all listeners are in place. The saved
        // skin is then applied if one is stored.
        loadData();
        String skinPath = SPConfig.getSkinPath();
        if (!TextUtils.isEmpty(skinPath)){
            applySkin(skinPath);
        }
    }

    /**
     * Restyles the top bar, skin button, back button and title from the skin at the given path.
     */
    private void applySkin(String path){
        FileCach.changeSkinMethod(path,topBar,skinButton,backButton,titleView);
    }


    /**
     * Pull-down always sends lastId 0, and pull-up sends the current cursor; the value assigned at
     * declaration is overwritten in both branches. Each request asks for 20 items, and the result
     * goes to a new CommentCallback.
     */
    private void loadComments(boolean isHeaderFresh) {
        long lastId = mLastItemId;
        if (isHeaderFresh) {
            lastId = 0;
        } else {
            lastId = mLastItemId;
        }
        CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
        commentApi.sent(lastId, 20, new CommentCallback(this));
    }

    /**
     * With a network, scroll loading is enabled, the cursor is reset, and message 1 is posted
     * after 300 ms so MessageHandler calls startLoading. Without one, only the no-network notice
     * is shown.
     */
    private void loadData() {
        if (NetUtils.canNetworking()) {
            mListView.setScrollLoadEnabled(true);
            mLastItemId = 0;
            handler.sendMessageDelayed(handler.obtainMessage(1), 300);
        } else {
            showNoNetwork();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.btn_received: // what others sent to this account
                startActivity(new Intent(this, GetCommentActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_usercomment);
        initViews();


    }

    /**
     * Called by EventBus on the main thread for each SkinChangeEvent once this activity is
     * registered, and restyles the bar with the new skin URL.
     */
    public void onEventMainThread(SkinChangeEvent event){
        applySkin(event.getSkinUrl());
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
    /**
     * 使用静态类防止潜在的内存泄露风险
     */
    private static final class MessageHandler extends Handler {

        /**
         * Holds the activity weakly so delayed messages do not keep a closed activity alive.
         */
        private final WeakReference<UserCommentActivity> activityRef;

        public MessageHandler(UserCommentActivity context) {
            this.activityRef = new WeakReference<UserCommentActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null){
                return;
            }
            UserCommentActivity activity = activityRef.get();
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.mListView.onRefreshComplete();
                    break;
                case 1:
                    activity.mListView.startLoading();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
