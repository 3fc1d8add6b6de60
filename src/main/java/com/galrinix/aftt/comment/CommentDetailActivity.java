/*
 * Shows one comment and its replies. A serialized CreateModel passed in the intent extras fills a
 * list header (author, text, like count) and the reply list. Typing a reply and pressing enter or
 * the search action sends it through CommentApi.create, after a short debounce and network and
 * login checks. createCallback appends the returned reply to the adapter. Tapping the like count
 * toggles like or unlike and redraws the header. Successful replies and like changes post a
 * RefeshCommentEvent on EventBus.
 */
package com.galrinix.aftt.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.CommentApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.RefeshCommentEvent;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.CreateModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key under which the calling screen must put the Serializable CreateModel; initViews
     * reads it back.
     */
    public static final String EXAMPLE_CREATMOBEL = "example_creatmobel";
    private PullToRefreshListView refreshList;
    private ListView listView;
    private CommentAdapter adapter;
    private CreateModel createModel;
    /**
     * Both ids come from the passed CreateModel and stay 0 if it is missing. sendComment sends
     * them with every reply.
     */
    private long commentId = 0;
    private long goodsId = 0;
    private EditText inputEdit;
    /**
     * Used only as a timer: message 1 is queued for 600 ms and never handled, so its presence
     * alone marks a recent submit.
     */
    private final Handler handler = new Handler();
    private RelativeLayout mTopBar;
    private ImageView mBackButton;
    private TextView mTitleTextView;

    private void initViews(){
        mTopBar = (RelativeLayout)findViewById(R.id.top_bar);
        mTitleTextView = (TextView)findViewById(R.id.tv_title);
        mBackButton = (ImageView)findViewById(R.id.btn_go_back);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // createModel stays null when there are no extras; later steps depend on it being set.
            createModel = (CreateModel) bundle.getSerializable(EXAMPLE_CREATMOBEL);
        }

        inputEdit = (EditText)findViewById(R.id.et_comment_message);
        if(createModel!=null){
            goodsId = createModel.getGoodsId();
            commentId = createModel.getCommentId();
            BusinessBean businessBean = createModel.getCreateBusiness();
            if(businessBean!=null){
                // The hint names the business author when there is one and falls back to the user
                // author; bindHeader uses the same order.
                inputEdit.setHint("回复 "+businessBean.getName()+"：");
            }else{
                UserBean userBean = createModel.getCreateUser();
                if(userBean!=null){
                    inputEdit.setHint("回复 "+userBean.getNick_name()+"：");
                }
            }
        }

        refreshList = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        // Pull-to-refresh is turned off; the view is used only as a plain list holder.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshList.getRefreshableView();
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header must be added before the adapter's items are shown so it sits above the
        // replies.
        bindHeader(createModel);

        adapter.setItems(createModel.getList());

        // 发送消息
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Accepts the IME search action or a hardware enter key; other actions return
                // false so the system handles them.
                if (i == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    // Debounce repeated submits within 600 ms
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 600);
                        final String msg = inputEdit.getText().toString().trim();
                        // The debounce message is queued before this check, so an empty submit
                        // also blocks resubmits for 600 ms.
                        if (msg.length() == 0) {
                            showToast("请输入要回复内容");
                            return true;
                        }
                        sendComment(msg);
                    }
                }
                return handled;

            }
        });

        // A stored skin path re-themes the top bar, back button and title.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath()))
            applySkin(SPConfig.getSkinPath());
    }
    /**
     * Holds the header currently attached to listView so that bindHeader can remove it before
     * adding a fresh one.
     */
    private View headerView = null;
    /**
     * Rebuilds the header from scratch on each call (initial bind and after each like toggle)
     * instead of updating views in place. The old header is removed first so headers do not stack.
     */
    private void bindHeader(CreateModel createModel){
        if(createModel!=null){
            if(headerView!=null){
                listView.removeHeaderView(headerView);
            }
            // The local view shadows the field until the end, where the field is pointed at it for
            // the next rebind.
            View headerView = View.inflate(this, R.layout.comment_detail_heard, null);
            ImageView avatar = (ImageView) headerView.findViewById(R.id.iv_user_pic);
            TextView name = (TextView) headerView.findViewById(R.id.tv_user_name);
            TextView zamCount = (TextView)headerView.findViewById(R.id.tv_zam_count);

            // The count shows the size of the list at bind time. It is not refreshed by
            // adapter.addItem, only by the next bindHeader call.
            if(createModel.getList()!=null){
                ((TextView)headerView.findViewById(R.id.tv_all_comment)).setText("所有评论（" + createModel.getList().size() + "）");
            }else{
                ((TextView)headerView.findViewById(R.id.tv_all_comment)).setText("所有评论（0）");
            }

            ((TextView)headerView.findViewById(R.id.tv_comment_detail_desc)).setText(createModel.getContent());

            String avatarUrl = null;
            String nameText = "";

            BusinessBean b = createModel.getCreateBusiness();
            UserBean u = createModel.getCreateUser();
            if(b!=null){
                avatarUrl = b.getLogo_img_url();
                nameText = b.getName();
            }else if(u!=null){
                avatarUrl = u.getLogo_url();
                nameText = u.getNick_name();
            }

            // isLiked picks a yellow or gray thumb icon, and the count text comes from
            // getLike_count.
            zamCount.setText("" + createModel.getLike_count());
            if (createModel.isLiked()) {
                zamCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
            } else {
                zamCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);
            }
            // The model is stored on the view under its own id, and onClick dispatches on that
            // same id.
            zamCount.setTag(R.id.tv_zam_count, createModel);
            zamCount.setOnClickListener(this);

            name.setText(nameText);
            if(!TextUtils.isEmpty(avatarUrl)){
                // Images recognized by AsyImageLoader.isAliOSSImage are requested at 50x50 through
                // ImageService.resize; any other URL is loaded as given. An empty URL shows the
                // default logo.
                if(AsyImageLoader.isAliOSSImage(avatarUrl)){
                    AsyImageLoader.getInstance().loadCircleImage(ImageService.resize(avatarUrl,50,50), avatar,R.drawable.ic_default_logo);
                }else{
                    AsyImageLoader.getInstance().loadCircleImage(avatarUrl, avatar,R.drawable.ic_default_logo);
                }
            }else{
                avatar.setImageResource(R.drawable.ic_default_logo);
            }

            listView.addHeaderView(headerView);
            this.headerView = headerView;
        }
    }

    /**
     * Runs the checks in order: network first, then login. Only when both pass is the processing
     * dialog shown and the request sent.
     */
    private void sendComment(String msg){
        if (!NetUtils.canNetworking()){
            showNoNetwork();
            return;
        }

        // A user who is not logged in is sent to LoginActivity, and the typed text stays in the
        // field.
        if(!SPConfig.getAccessToken().isLogin()){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }

        showProcessingDialog();
        CommentApi api = new CommentApi(SPConfig.getAccessToken());
        // commentId ties the reply to the comment shown here; results arrive in createCallback.
        api.create(goodsId,msg,commentId,createCallback);
    }

    private void applySkin(String imgPath) {
        FileCach.changeSkinMethod(imgPath, mTopBar, null, mBackButton, mTitleTextView);
    }

    /**
     * Every outcome closes the processing dialog, and allTaskFinish closes it again as a final
     * step.
     */
    private RequestCallback<CreateModel> createCallback = new RequestCallback<CreateModel>() {

        @Override
        public void onSuccess(CreateModel result) {
            onCommentCreated(result);
        }

        // The input is cleared only on success, so after a failure the text stays for another try.
        public void onCommentCreated(CreateModel createModel) {
            if (inputEdit != null)
                inputEdit.setText("");
            closeProcessingDialog();
            // Appends the server's returned model to the end of the list; the header count is not
            // changed here.
            adapter.addItem(createModel);
            // Tells other screens that listen for RefeshCommentEvent to reload their comment data.
            EventBus.getDefault().post(new RefeshCommentEvent());
        }

        @Override
        public void onException(String exception) {
            closeProcessingDialog();
            showToast(exception);
        }

        @Override
        public void onAPIException(ErrorBean apiException) {
            closeProcessingDialog();
            showToast(apiException.getMessage());
        }

        @Override
        public void allTaskFinish() {
            closeProcessingDialog();
        }
    };

    /**
     * Renders replies as rows of avatar, author name, text and time. Rows are reused through the
     * ViewHolder stored in each view's tag.
     */
    private class CommentAdapter extends BaseAdapter {
        List<CreateModel> items;
        Context context;
        private class ViewHolder{
            ImageView avatar;
            TextView contentView;
            TextView nameView;
            TextView timeView;
        }
        public CommentAdapter(Context context){
            this.context = context;
        }
        /**
         * Creates the list on first add, so it also works when setItems was given null.
         */
        public void addItem(CreateModel item){
            if(items==null){
                items = new ArrayList<>();
            }
            items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Keeps the caller's list itself, so later addItem calls add to that same list.
         */
        public void setItems(List<CreateModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows only the header.
            return items!=null?items.size():0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag is reused.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(context,R.layout.item_comment_more,null);
                viewHolder.avatar = (ImageView)convertView.findViewById(R.id.tv_user_pic);
                viewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_user_name);
                viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Business author takes priority over user author, as in bindHeader. With neither, the
            // name stays empty and the avatar is left unchanged.
            CreateModel model = items.get(position);
            BusinessBean b = model.getCreateBusiness();
            UserBean u = model.getCreateUser();
            String content = model.getContent();
            long create_time = model.getCreate_time();

            String name = "";
            viewHolder.avatar.setImageResource(R.drawable.ic_default_logo);
            if(b!=null){
                name = b.getName();
                String avatarUrl = b.getLogo_img_url();
                if(!TextUtils.isEmpty(avatarUrl)){
                    if(AsyImageLoader.isAliOSSImage(avatarUrl)){
                        AsyImageLoader.getInstance().loadCircleImage(ImageService.resize(avatarUrl,50,50),viewHolder.avatar,R.drawable.ic_default_logo);
                    }else{
                        AsyImageLoader.getInstance().loadCircleImage(avatarUrl,viewHolder.avatar,R.drawable.ic_default_logo);
                    }
                }
            }else if (u!=null){
                name = u.getNick_name();
                String avatarUrl = u.getLogo_url();
                if(!TextUtils.isEmpty(avatarUrl)){
                    if(AsyImageLoader.isAliOSSImage(avatarUrl)){
                        AsyImageLoader.getInstance().loadCircleImage(ImageService.resize(avatarUrl,50,50),viewHolder.avatar,R.drawable.ic_default_logo);
                    }else{
                        AsyImageLoader.getInstance().loadCircleImage(avatarUrl,viewHolder.avatar,R.drawable.ic_default_logo);
                    }
                }
            }

            // Older than one week: show date and weekday
            if (TimeRule.getdiffer(create_time) > (1000L * 60 * 60 * 24 * 7))
                viewHolder.timeView.setText(TimeRule.getDateByLong(create_time) + "  " + TimeRule.getWeek(create_time));
            else
                viewHolder.timeView.setText(TimeRule.getGeneralTimeFormat(create_time));
            // Example for the time rule above: the cutoff is 1000*60*60*24*7 = 604,800,000 ms. A
            // reply 8 days old shows its date plus weekday; a 2-day-old one gets the general
            // format.
            viewHolder.nameView.setText(name);
            viewHolder.contentView.setText(content);

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isProcessing() is true, which limits overlapping like or unlike
        // requests.
        if (isProcessing())
            return;
        int id = v.getId();
        switch (id) {
            // The current isLiked state chooses unlike or like, and the server result then flips
            // it.
            case R.id.tv_zam_count:
                // Toggle like state
                if (createModel.isLiked()) {
                    CommentApi api2 = new CommentApi(SPConfig.getAccessToken());
                    api2.unlike(createModel.getCommentId(), new RequestCallback<CommonBean>() {

                        @Override
                        public void onSuccess(CommonBean result) {
                            handleUnlike(result);
                        }

                        protected void handleUnlike(CommonBean result) {
                            if (result.getResult()) {
                                // The count and flag change only after the server confirms
                                // success, then the header is rebuilt to show the new icon and
                                // number.
                                createModel.setLike_count(createModel.getLike_count() - 1);
                                createModel.setLiked(false);
                                bindHeader(createModel);
                                EventBus.getDefault().post(new RefeshCommentEvent());
                            } else {
                                showToast("点赞失败");
                            }
                        }

                        @Override
                        public void onException(String exception) {
                            showToast(exception);
                        }

                        @Override
                        public void onAPIException(ErrorBean apiException) {
                            showToast(apiException.getMessage());
                        }

                        @Override
                        public void allTaskFinish() {
                            closeProcessingDialog();
                        }
                    });
                    // The dialog is shown after the request is started; allTaskFinish closes it.
                    showProcessingDialog();
                } else {
                    CommentApi api2 = new CommentApi(SPConfig.getAccessToken());
                    api2.like(createModel.getCommentId(), new RequestCallback<CommonBean>() {

                        @Override
                        public void onSuccess(CommonBean result) {
                            handleLike(result);
                        }

                        protected void handleLike(CommonBean result) {
                            if (result.getResult()) {
                                // Example: with 4 likes and not liked, a confirmed like sets the
                                // count to 5 and the flag to liked, and bindHeader redraws the
                                // yellow icon.
                                createModel.setLike_count(createModel.getLike_count() + 1);
                                createModel.setLiked(true);
                                bindHeader(createModel);
                                EventBus.getDefault().post(new RefeshCommentEvent());
                            } else {
                                showToast("点赞失败");
                            }
                        }

                        @Override
                        public void onException(String exception) {
                            showToast(exception);
                        }

                        @Override
                        public void onAPIException(ErrorBean apiException) {
                            showToast(apiException.getMessage());
                        }

                        @Override
                        public void allTaskFinish() {
                            closeProcessingDialog();
                        }
                    });
                    showProcessingDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.actvity_commentdetail);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Drops the pending debounce message so nothing stays queued for this activity after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause and resume of this screen to MobclickAgent for usage statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
