/*
 * Runs a one-to-one chat screen with a single target user. Messages come from the local DBHelper
 * store, and new text, image and goods messages are sent through ImApi. onCreate reads the target
 * user and an optional goods model from the intent. initViews then wires the controls, and
 * loadChatData fills the adapter from the database, may send an automatic goods message, and
 * starts polling. Every fetch, whether from the poll or the "UNREAD" broadcast, first writes
 * server messages into DBHelper and then re-reads the whole conversation into ChatListAdapter.
 * Picked images are uploaded to OSS, and the image message is only sent from the upload callback.
 * List rows put their ImMessageBeen in view tags so the activity's onClick can act on the tapped
 * message.
 */
package com.galrinix.aftt.im;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ImApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.ShowDetailApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.ImMessageBeen;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.ImGoodsModel;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.oss.PutObjectSamples;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.CameraUtil;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. ExtraTarget must hold an IMUserBean or onCreate finishes at once.
     * ExtraGoods may hold an ImGoodsModel that triggers an automatic goods message.
     */
    public static final String ExtraTarget = "ExtraTarget";
    public static final String ExtraGoods = "ExtraGoods";
    private RelativeLayout topBar;
    private TextView titleView;
    private ImageView backButton;
    private ImageView skinNavView;
    private PullToRefreshListView chatListView;
    private EditText msgInput;
    private Button sendButton;
    private Button moreButton;
    private ChatListAdapter chatAdapter;
    private IMUserBean targetUser;
    private ImGoodsModel goodsModel;
    private FeedGoodsModel feedGoods;
    /**
     * loadChatData replaces this with the list read from DBHelper. The adapter then holds the same
     * list object, so addMessage appends to it as well.
     */
    private ArrayList<ImMessageBeen> messages = new ArrayList();
    private int pageIndex = 1;
    /**
     * OSS object key of the most recently picked image. onActivityResult sets it, and sendMessage
     * reads it for content type 1 to build the image URL.
     */
    private String pendingImageKey;
    private Handler handler = new Handler();
    /**
     * Self-rescheduling poll. Each run fetches messages and queues itself again after
     * FileCach.ImRfTime. The chain only stops when onDestroy removes it from handler.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // 获取新信息存入数据库
            loadMessages();
            handler.postDelayed(pollTask, FileCach.ImRfTime);
        }
    };


    /**
     * Must run before loadChatData, which uses titleView and chatListView looked up here.
     */
    private void initViews() {
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
        chatListView = (PullToRefreshListView) findViewById(R.id.rf_listview);
        msgInput = (EditText) findViewById(R.id.et_msg);
        sendButton = (Button) findViewById(R.id.btn_send);
        moreButton = (Button) findViewById(R.id.btn_more);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Swaps the two input-bar buttons. With empty input only the gallery button shows; after
        // typing one character only the send button shows.
        msgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    sendButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pull mode is disabled. The listener below only waits 100 ms, reports no network and
        // completes the refresh when offline; it loads nothing.
        chatListView.setMode(PullToRefreshBase.Mode.DISABLED);
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                chatListView.postDelayed(new Runnable() {
                    public void run() {
                        if (!NetUtils.canNetworking()) {
                            //无网络连接
                            showNoNetwork();
                            chatListView.onRefreshComplete();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * 发送消息
     */
    private void sendMessage(int contentType, int goods_type) {
        // contentType 0 is text and 1 is an image. goods_type 0 is plain chat, and any other value
        // marks a goods message. For example, sendMessage(0, 2) takes body and goods id from
        // goodsModel, while sendMessage(0, 0) takes the typed text with goods id 0. goodsModel
        // must be non-null whenever goods_type is not 0.
        ImMessageBeen messageBeen = new ImMessageBeen();
        messageBeen.setFrom_uid(SPConfig.getAccessToken().getuId());
        messageBeen.setTo_uid(targetUser.getAft_uid());
        messageBeen.setGoods_type(goods_type);
        // 聊天，谈价 ="0" 其他 有值，可以根据goods_type用来判断跳到哪里
        messageBeen.setGoods_id(goods_type == 0 ? 0L : goodsModel.getGoods_id());
        messageBeen.setContent_type(contentType);
        // Only text messages get a body. Image messages carry only the URL of the already uploaded
        // pendingImageKey object.
        if (contentType == 0) {
            //文字
            if (goods_type != 0) {
                messageBeen.setBody(goodsModel.getGoods_content());
            } else {
                messageBeen.setBody(msgInput.getText().toString());
            }
        } else if (contentType == 1) {
            //图片
            messageBeen.setImage_url(OssInit.getPictreUrl(pendingImageKey));
        }
        ImApi imApi = new ImApi(SPConfig.getAccessToken());
        // The message returned by the server, not the one built here, is stored in DBHelper and
        // appended to the adapter, so it shows without waiting for the next poll.
        imApi.sendMessage(messageBeen, new RequestCallback<ImMessageBeen>() {

            // Shared success path. It runs the base handling first, then closes the "sending"
            // dialog opened for image uploads.
            public void onMessageSent(ImMessageBeen message) {
                super.onSuccess(message);
                closeProcessingDialog();
                DBHelper.getInstance().insertImMessageBeen(message);
                chatAdapter.addMessage(message);
            }

            @Override
            public void onSuccess(ImMessageBeen data) {
                onMessageSent(data);
            }

            @Override
            public void onAPIException(ErrorBean errorBean) {
                // On an API error nothing is stored or added to the list; only a toast with the
                // server's message is shown.
                super.onAPIException(errorBean);
                closeProcessingDialog();
                showToast("发送失败[" + errorBean.getMessage() + "]");
            }

            @Override
            public void allTaskFinish() {

            }
        });
    }

    /**
     * Shared by productDetail and goodsDetail requests from bubble taps. A result opens
     * GoodsDetailActivity with the model under "EXTRA_GOODS", and errors only show a toast.
     */
    private RequestCallback<FeedGoodsModel> goodsDetailCallback = new RequestCallback<FeedGoodsModel>() {

        public void openGoodsDetail(FeedGoodsModel feedGoodsModel) {
            super.onSuccess(feedGoodsModel);
            Intent intent = new Intent(CustomChatActivity.this, GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_GOODS", feedGoodsModel);
            startActivity(intent.putExtras(bundle));
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            showToast(errorBean.getMessage());
        }

        @Override
        public void onSuccess(FeedGoodsModel data) {
            openGoodsDetail(data);
        }

        @Override
        public void allTaskFinish() {

        }
    };

    /**
     * role_type is read differently by owner. For the signed-in account, 0 gives a UserBean and 1
     * a BusinessBean. For the peer, 1 gives a UserBean and 2 a BusinessBean. Any other value
     * returns without opening anything; for example, a peer with role_type 0 opens no page.
     */
    private void openHomepage(long user_id, int role_type, boolean isSelf) {
        Intent intent = new Intent(this, HomepageActivity.class);
        HomepageExtras extras = new HomepageExtras();
        extras.setUid(user_id);
        if (isSelf) {
            if (role_type == 0) {
                extras.setUserBean(new UserBean(user_id));
            } else if (role_type == 1) {
                extras.setBusinessBean(new BusinessBean(user_id));
            } else {
                return;
            }
        } else {
            if (role_type == 1) {
                extras.setUserBean(new UserBean(user_id));
            } else if (role_type == 2) {
                extras.setBusinessBean(new BusinessBean(user_id));
            } else {
                return;
            }
        }
        intent.putExtra("EXTRAS", extras);
        startActivity(intent);
    }

    /**
     * Creates the adapter before loading stored messages so setMessages has a target.
     */
    private void loadChatData() {
        titleView.setText(targetUser.getNickname());
        chatAdapter = new ChatListAdapter(this);
        chatListView.getRefreshableView().setAdapter(chatAdapter);
        // feedGoods is a placeholder whose goods name is the peer's nickname. The image-preview
        // tap reuses it as the container for the conversation's photos.
        feedGoods = new FeedGoodsModel();
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setGoods_name(targetUser.getNickname());
        feedGoods.setGoods(goodsBean);
        //先加载本地消息
        messages = DBHelper.getInstance().getImMessageLists(targetUser.getAft_uid());
        chatAdapter.setMessages(messages);
        // The stored skin is applied only when a skin path is saved; later changes arrive through
        // onEventMainThread.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath()))
            FileCach.changeSkinMethod(SPConfig.getSkinPath(), topBar, skinNavView, backButton, titleView);
        if (targetUser.getIs_vip()) {
            titleView.setTextColor(getResources().getColor(R.color.color_vip));
        }
        //如果最后一条消息已是同一商品的谈价消息，就不再发送
        if (goodsModel != null) {
            if (messages.size() > 0) {
                ImMessageBeen dbMessages = messages.get(messages.size() - 1);
                if (dbMessages.getContent_type() == 0 && dbMessages.getGoods_type() != 0) {
                    if (dbMessages.getGoods_id() != goodsModel.getGoods_id())
                        sendMessage(0, goodsModel.getGoods_type());
                } else {
                    sendMessage(0, goodsModel.getGoods_type());
                }
            } else {
                sendMessage(0, goodsModel.getGoods_type());
            }
        }
        //轮询聊天消息
        handler.postDelayed(pollTask, FileCach.ImRfTime);
    }

    /**
     * Fetches the peer's messages and inserts them into DBHelper, then hands the adapter a fresh
     * database read of the whole conversation. That replaces its list and scrolls to the bottom.
     */
    private void loadMessages() {

        ImApi imApi = new ImApi(SPConfig.getAccessToken());
        imApi.getMessage(targetUser.getAft_uid(),
                new RequestCallback<ImMessageBeen>() {
                    @Override
                    public void onSuccess(List<ImMessageBeen> data) {
                        super.onSuccess(data);
                        DBHelper.getInstance().insertImMessageBeen(data);
                        chatAdapter
                                .setMessages(DBHelper.getInstance().getImMessageLists(targetUser.getAft_uid()));
                    }

                    @Override
                    public void allTaskFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK is handled; any other result is ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CameraUtil.INTENT_SELECT_PHOTOS_FROM_GALLERY: // 从相册中选一张图片
                    Uri uri = data.getData();
                    if (uri != null) {
                        //直接发送
                        Cursor cursor = new CursorLoader(this, uri, null, null, null, null)
                                .loadInBackground();
                        int column_index = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        String url = cursor.getString(column_index);
                        cursor.close();
                        //调用阿里云存储工具，上传图片后，发送即时聊天请求
                        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date now = new Date();
                        String strDate = sdfDate.format(now);
                        // Keys take the form "<yyyy-MM-dd>/<current millis>.jpg", so uploads are
                        // grouped in one folder per day.
                        pendingImageKey = strDate + "/" + System.currentTimeMillis() + ".jpg";
                        showProcessingDialog("正在发送");
                        // The upload is asynchronous, and its outcome arrives in uploadCallback.
                        // The dialog shown above is closed on failure or by sendMessage's success
                        // or error path.
                        new PutObjectSamples(OssInit.getOSSClient(this), OssInit.bucket, pendingImageKey, url).putObjectFromByteArray(uploadCallback, null);
                    }
                    break;
            }
        }
    }

    /**
     * onSuccess hops to the UI thread before sending because sendMessage reads views and updates
     * the adapter. It sends content type 1 with goods_type 0.
     */
    OSSCompletedCallback uploadCallback = new OSSCompletedCallback() {
        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendMessage(1, 0);
                }
            });
        }

        @Override
        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
            showToast("上传图片失败");
            closeProcessingDialog();
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the bar buttons and also row views, whose tags hold the ImMessageBeen set by
        // bindMessage.
        switch (v.getId()) {
            case R.id.iv_back:
                // Broadcasts the same "UNREAD" action that unreadReceiver listens for before
                // closing the screen.
                sendBroadcast(new Intent("UNREAD"));
                finish();
                break;
            case R.id.btn_send:
                // Sends the typed text as plain chat, then clears the input, which also swaps the
                // buttons back.
                sendMessage(0, 0);
                msgInput.setText("");
                break;
            case R.id.btn_more:
                CameraUtil.selectAPhotoFromGallery(this);
                break;
            case R.id.iv_head:
                ImMessageBeen proxy = (ImMessageBeen) v.getTag();
                if (proxy != null) {
                    // A tap on an avatar opens the signed-in user's homepage when the message came
                    // from them; otherwise it opens the peer's.
                    if (proxy.getFrom_uid() == SPConfig.getAccessToken().getuId()) {
                        openHomepage(SPConfig.getAccessToken().getuId(), SPConfig.getAccessToken().getRoleType(), true);
                    } else {
                        openHomepage(targetUser.getAft_uid(), targetUser.getRole_type(), false);
                    }

                }
                break;
            case R.id.rl_bubble:
                ImMessageBeen messagesTag = (ImMessageBeen) v.getTag();
                if (messagesTag != null) {
                    // Text goods messages with goods_type 1 load through productDetail and those
                    // with 2 through goodsDetail. Both end in goodsDetailCallback. Plain text
                    // bubbles do nothing on tap.
                    if (messagesTag.getContent_type() == 0) {
                        if (messagesTag.getGoods_type() != 0) {
                            if (messagesTag.getGoods_type() == 1) {
                                new ShowDetailApi(null).productDetail(messagesTag.getGoods_id(), goodsDetailCallback);
                            } else if (messagesTag.getGoods_type() == 2) {
                                new ShowDetailApi(null).goodsDetail(messagesTag.getGoods_id(), goodsDetailCallback);
                            }
                        }
                    } else if (messagesTag.getContent_type() == 1) {
                        //跳转至图片预览界面
                        //当前这条消息的图片，在对方的图片集合当中，进行循环遍历，然后确定下标顺序
                        feedGoods.setImages(DBHelper.getInstance().getImMessagePhotoLists(targetUser.getAft_uid()));
                        String image_url = TextUtils.isEmpty(messagesTag.getImage_url()) ? "" : messagesTag.getImage_url();
                        // The preview starts at the tapped URL's index. For example, with images
                        // [a, b, c] and b tapped, position is 1. It stays 0 when the URL is empty
                        // or not found.
                        int position = 0;
                        for (int i = 0; i < feedGoods.getImages().size(); i++) {
                            if (image_url.equals(feedGoods.getImages().get(i))) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(this, ImagePreviewActivity.class);
                        intent.putExtra("EXTRA_FEED_GOODS", feedGoods);
                        intent.putExtra("EXTRA_FEED_POSITION", position);
                        startActivity(intent);
                    }

                }
                break;
        }
    }

    /**
     * Refetches the conversation whenever an "UNREAD" broadcast arrives while the screen is alive.
     */
    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UNREAD")) {
                loadMessages();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_chat);
        // EventBus registration happens before the null check, so onDestroy can always unregister
        // it.
        EventBus.getDefault().register(this);
        targetUser = (IMUserBean) getIntent().getSerializableExtra(ExtraTarget);
        goodsModel = (ImGoodsModel) getIntent().getSerializableExtra(ExtraGoods);
        // Finishing here skips receiver registration, which is why onDestroy checks targetUser
        // before unregistering.
        if (targetUser == null) {
            finish();
            return;
        }
        // This fetch starts before initViews and loadChatData. Its callback uses chatAdapter,
        // which loadChatData creates.
        loadMessages();
        initViews();
        loadChatData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UNREAD");
        registerReceiver(unreadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so the self-rescheduling chain stops with the activity.
        handler.removeCallbacks(pollTask);
        EventBus.getDefault().unregister(this);
        // 只有在 onCreate 完整执行后才注册了接收器
        if (targetUser != null) {
            unregisterReceiver(unreadReceiver);
        }
    }

    /**
     * EventBus delivers SkinChangeEvent here on the main thread, so the top bar views can be
     * reskinned directly.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        FileCach.changeSkinMethod(event.getSkinUrl(), topBar, skinNavView, backButton, titleView);
    }

    /**
     * Shows two row layouts: item_chatfrom_layout for messages from the peer and
     * item_chatto_layout for everything else. The holder subclass stored in a row's tag records
     * which layout a recycled view has.
     */
    private class ChatListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ImMessageBeen> messages;

        public ChatListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            protected TextView tvTime, tvMsg;
            protected ImageView ivHead;
            protected RelativeLayout rlBubble;
            protected ImageView ivPhoto;
        }

        private class ChatFromHolder extends ViewHolder {
        }

        private class ChatToHolder extends ViewHolder {
        }

        /**
         * Always shows the timestamp first; getView may hide it afterwards for same-minute
         * messages. Content type 0 shows the text view and 1 loads the photo.
         */
        private void bindMessage(final ImMessageBeen message, ViewHolder holder) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(TimeRule.getDateByLong(message.getCreate_time(), "yyyy/MM/dd HH:mm"));
            if (message.getContent_type() == 0) {
                holder.tvMsg.setVisibility(View.VISIBLE);
                holder.ivPhoto.setVisibility(View.GONE);
                holder.tvMsg.setText(message.getBody());
            } else if (message.getContent_type() == 1) {
                holder.tvMsg.setVisibility(View.GONE);
                holder.ivPhoto.setVisibility(View.VISIBLE);
                AsyImageLoader.getInstance().loadImage(message.getImage_url(), holder.ivPhoto, R.drawable.ic_loading);
            }
            //事件
            holder.ivHead.setTag(message);
            holder.rlBubble.setTag(message);
            holder.ivHead.setOnClickListener((View.OnClickListener) context);
            holder.rlBubble.setOnClickListener((View.OnClickListener) context);
            // A long press copies text bodies to the clipboard and consumes the event. For images
            // it returns false, so the press is not consumed.
            holder.rlBubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (message.getContent_type() == 0) {
                        //文字
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", message.getBody()));
                        showToast("复制文本成功");
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }

        /**
         * A null message is not added, but the list is still refreshed and scrolled to the last
         * row. setMessages must have run first, since messages starts out null.
         */
        public void addMessage(ImMessageBeen message) {
            if (null != message)
                messages.add(message);
            notifyDataSetChanged();
            chatListView.getRefreshableView().setSelection(messages.size() - 1);
        }

        /**
         * Keeps the given list reference and does not copy it, then scrolls to the last row.
         */
        public void setMessages(ArrayList<ImMessageBeen> messages) {
            this.messages = messages;
            notifyDataSetChanged();
            chatListView.getRefreshableView().setSelection(messages.size() - 1);
        }

        @Override
        public int getCount() {
            // Reports zero rows until setMessages has supplied a list.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImMessageBeen lastMessage = null;
            if (position > 0) {
                lastMessage = (ImMessageBeen) getItem(position - 1);
            }

            ImMessageBeen message = (ImMessageBeen) getItem(position);
            if (message.getFrom_uid() == targetUser.getAft_uid()) {
                ChatFromHolder holder;
                if (convertView == null || !(convertView.getTag() instanceof ChatFromHolder)) {
                    convertView = View.inflate(context, R.layout.item_chatfrom_layout, null);
                    holder = new ChatFromHolder();
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg_content);
                    holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder.rlBubble = (RelativeLayout) convertView.findViewById(R.id.rl_bubble);
                    holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                    convertView.setTag(holder);
                } else {
                    holder = (ChatFromHolder) convertView.getTag();
                }
                bindMessage(message, holder);
                AsyImageLoader.getInstance().loadCircleImage(targetUser.getAvatar(), holder.ivHead, R.drawable.ic_default_logo);
                //如果是同一分钟，在聊天时间上不显示
                if (lastMessage != null && holder.tvTime.getText().equals(TimeRule.getDateByLong(lastMessage.getCreate_time(), "yyyy/MM/dd HH:mm"))) {
                    holder.tvTime.setVisibility(View.GONE);
                }
            } else {
                ChatToHolder holder;
                if (convertView == null || !(convertView.getTag() instanceof ChatToHolder)) {
                    convertView = View.inflate(context, R.layout.item_chatto_layout, null);
                    holder = new ChatToHolder();
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg_content);
                    holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder.rlBubble = (RelativeLayout) convertView.findViewById(R.id.rl_bubble);
                    holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                    convertView.setTag(holder);
                } else {
                    holder = (ChatToHolder) convertView.getTag();
                }
                bindMessage(message, holder);
                AsyImageLoader.getInstance().loadCircleImage(SPConfig.getUserPicUrl(), holder.ivHead, R.drawable.ic_default_logo);
                // The same minute rule applies to outgoing rows.
                if (lastMessage != null && holder.tvTime.getText().equals(TimeRule.getDateByLong(lastMessage.getCreate_time(), "yyyy/MM/dd HH:mm"))) {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }
}
