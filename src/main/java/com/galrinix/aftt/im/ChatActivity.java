/*
 * Hosts the chat with one peer, whose id comes from the launching intent's "userId" extra. An
 * EaseChatFragment draws the conversation and reports taps back through a helper set in onCreate.
 * Avatar taps open a homepage carrying a user or business bean chosen from the tapped side's role
 * type. Bubble taps that carry a "proUid" attribute load goods or product details through
 * ShowDetailApi, and its callback opens the goods detail screen. A static field points to the live
 * instance between onCreate and onDestroy. onNewIntent restarts the screen when a different peer
 * is requested.
 */
package com.galrinix.aftt.im;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.config.EaseConfig;
import com.hyphenate.easeui.model.EaseTargetBeen;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.ShowDetailApi;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天
 *
 */
public class ChatActivity extends EaseBaseActivity {

    /**
     * Activity实例
     */
    public static ChatActivity activityInstance;

    /**
     * Set in onCreate and compared in onNewIntent to decide whether an incoming intent is for the
     * same peer.
     */
    String toChatUsername;
    private EaseChatFragment chatFragment;

    /**
     * Shared by both detail requests; onSuccess hands the model to onGoodsLoaded, which opens
     * GoodsDetailActivity with it under "EXTRA_GOODS".
     */
    private RequestCallback<FeedGoodsModel> goodsDetailCallback = new RequestCallback<FeedGoodsModel>() {

        public void onGoodsLoaded(FeedGoodsModel feedGoodsModel) {
            // The base success handling runs before the detail screen is opened.
            super.onSuccess(feedGoodsModel);

            Intent intent = new Intent(ChatActivity.this, GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_GOODS", feedGoodsModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onAPIException(ErrorBean e) {
            // API errors are only shown as a short toast; no screen is opened.
            Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void allTaskFinish() {

        }

        @Override
        public void onSuccess(FeedGoodsModel feedGoodsModel) {
            onGoodsLoaded(feedGoodsModel);
        }
    };

    /**
     * 打开用户Homepage
     *
     * @param bizUserId   用户id
     * @param bizRoleType 用户角色类型
     * @param isMe        是否是本人
     */
    private void openHomepage(long bizUserId, int bizRoleType, boolean isMe) {
        // Role codes differ by side: for oneself 0 means user and 1 business, for the peer 1 means
        // user and 2 business. Any other code returns without starting anything; for example a
        // peer with role 2 gets a BusinessBean.
        Intent intent = new Intent(ChatActivity.this, HomepageActivity.class);
        HomepageExtras extras = new HomepageExtras();
        extras.setUid(bizUserId);
        if (isMe) {
            if (bizRoleType == 0) {
                UserBean userBean = new UserBean(bizUserId);
                extras.setUserBean(userBean);
            } else if (bizRoleType == 1) {
                BusinessBean businessBean = new BusinessBean(bizUserId);
                extras.setBusinessBean(businessBean);
            } else {
                // 未知的type.
                return;
            }
        } else {
            if (bizRoleType == 1) {
                UserBean userBean = new UserBean(bizUserId);
                extras.setUserBean(userBean);
            } else if (bizRoleType == 2) {
                BusinessBean businessBean = new BusinessBean(bizUserId);
                extras.setBusinessBean(businessBean);
            } else {
                // 未知的type.
                return;
            }
        }
        intent.putExtra("EXTRAS", extras);
        startActivity(intent);
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the fragment; super is not called here.
        chatFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // Set before the fragment is bound, so the instance is reachable while the chat is being
        // set up.
        activityInstance = this;

        // 获取用户或群组id.
        toChatUsername = getIntent().getExtras().getString("userId");

        // 绑定聊天view.
        chatFragment = (EaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation the fragment is found by id and reused; otherwise a new one gets the
        // same intent extras, including "userId".
        if (chatFragment == null) {
            chatFragment = new EaseChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }

        // 设置相关的聊天监听事件
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                //在这个方法里添加attribute，可以添加参数

            }

            @Override
            public void onEnterToChatDetails() {
                // 进入聊天详情（如果有的情况下）.
            }

            @Override
            public void onAvatarClick(String username) {
                // 点击头像.
                if (username.equals(SPConfig.getLoginName())) {
                    // 点击的是自己的头像
                    AccessToken accessToken = SPConfig.getAccessToken();
                    // One's own avatar is resolved from the stored access token's uid and role.
                    openHomepage(accessToken.getuId(), accessToken.getRoleType(), true);
                } else {
                    // 点击的是对方的头像
                    EaseTargetBeen targetBeen = EaseConfig.getEaseTargetBeen(ChatActivity.this);
                    // The peer's uid and role come from the target stored in EaseConfig, not from
                    // the tapped username.
                    openHomepage(targetBeen.getAft_uid(), targetBeen.getRole_type(), false);
                }
            }

            @Override
            public void onAvatarLongClick(String username) {
                // 长按头像.
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                // 消息框点击事件.
                String proUid = message.getStringAttribute("proUid", null);
                String isProduct = message.getStringAttribute("isProduct", null);

                // A message without "proUid" is not a goods or product link and is left to the
                // fragment.
                if (proUid == null) {
                    return false;
                }

                // If "proUid" is present but "isProduct" is missing, it is not treated as a product. "YES" loads a
                // product; otherwise "proUid" "0" means nothing to open.
                if ("YES".equals(isProduct)) {
                    // proUid must be numeric; Long.parseLong throws NumberFormatException
                    // otherwise.
                    new ShowDetailApi(null).productDetail(Long.parseLong(proUid), goodsDetailCallback);
                } else {
                    if (proUid.equals("0")) {
                        return false;
                    } else {
                        new ShowDetailApi(null).goodsDetail(Long.parseLong(proUid), goodsDetailCallback);
                    }
                }

                // false is returned even after a detail request has started; the result arrives
                // later through goodsDetailCallback.
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(final EMMessage message) {
                // 消息框长按.
                if (message.getType() == EMMessage.Type.TXT) {
                    // Only text messages reach here, which is what makes the EMTextMessageBody
                    // cast in the click handler hold.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChatActivity.this);
                    dialog.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                            ClipboardManager clipboardManager = (ClipboardManager) ChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The message body is read when "复制" is pressed, not when the dialog
                            // is built.
                            clipboardManager.setText(body.getMessage());
                        }
                    });
                    dialog.create().show();
                }
            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                // 扩展菜单点击事件.
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                // 设置自定义chatrow展示
                return null;//返回null即使用默认的chatrow展示
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field no longer refers to a destroyed activity.
        activityInstance = null;
        // Broadcast after teardown so listeners for "refresh_msg_data" can reload message data.
        sendBroadcast(new Intent("refresh_msg_data"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面

        String username = intent.getStringExtra("userId");
        // Same peer gets normal handling; otherwise this screen finishes and relaunches with the
        // new intent. For example, chatting with "a" and receiving "b" starts a fresh chat for
        // "b". A null "userId" also compares unequal and relaunches.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

        // The conversation for the new user is marked read after the switch. Nothing is marked if the
        // chat manager has no conversation for that user.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Umeng session tracking is paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent-status bit, and AND with its complement clears only that
        // bit, leaving other window flags as they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }
}
