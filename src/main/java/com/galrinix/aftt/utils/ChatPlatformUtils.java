/*
 * Gathers the ways the app lets a user contact another party: phone call and SMS intents, a QQ
 * chat, WeChat, and the two in-app chat screens. The call, SMS and WeChat paths first check
 * SPConfig's access token and show a login toast when the user is not logged in. The QQ and WeChat
 * paths first use isApkInstalled to make sure the client app is present. getImUserModel converts a
 * business or user bean into the IMUserBean that the chat helpers take. jumpToChatActivity stores
 * the chat target in EaseConfig before it opens ChatActivity, and jumpToCustomChat waits for a
 * SysApi privilege check before it opens CustomChatActivity.
 */
package com.galrinix.aftt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.easeui.config.EaseConfig;
import com.hyphenate.easeui.model.EaseTargetBeen;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SysApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.im.ChatActivity;
import com.galrinix.aftt.im.CustomChatActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.IMUserModel;
import com.galrinix.aftt.model.ImGoodsModel;
import com.galrinix.aftt.model.PrivilegeModel;
import com.galrinix.aftt.model.ProductModel;

public class ChatPlatformUtils {

    /**
     * A null or empty phone shows a no-number toast and nothing else. Otherwise, once the user is
     * logged in, a dialog asks for confirmation before dialling.
     */
    public static void openCall(String phone, final Activity activity) {
        if (phone != null && !TextUtils.isEmpty(phone)) {
            if (!SPConfig.getAccessToken().isLogin()) {
                Toast.makeText(activity, "请登录帐号", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("是否打电话：" + phone);

                // The positive button here only dismisses the dialog; the call itself sits on the
                // negative button below.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly without the dialer's own
                        // confirmation, so this dialog is the only prompt; on Android it needs the
                        // CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        } else {
            Toast.makeText(activity, "该用户没有号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a messaging app addressed to the number, with an empty body extra. Unlike openCall,
     * there is no confirmation dialog here.
     */
    public static void sendMsm(String phone, final Activity activity) {
        if (phone != null && !TextUtils.isEmpty(phone)) {
            // 跳转短信
            if (!SPConfig.getAccessToken().isLogin()) {
                Toast.makeText(activity, "请登录帐号", Toast.LENGTH_SHORT).show();
            } else {
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                smsIntent.putExtra("sms_body", "");
                activity.startActivity(smsIntent);
            }

        } else {
            Toast.makeText(activity, "该用户没有号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either the QQ or the TIM package passes the check. No login is checked on this path, unlike
     * the other contact methods; a missing client shows a string-resource toast.
     */
    public static void openQQ(Activity activity, final String qq) {
        if (isApkInstalled(BaseApplication.getApplication(), "com.tencent.mobileqq") || isApkInstalled(BaseApplication.getApplication(), "com.tencent.tim")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("加我好友时请注明是安福通上看到的");

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("打开QQ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty QQ number launches nothing, but the dialog is still dismissed.
                    if (!TextUtils.isEmpty(qq)) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
                                + "&version=1&src_type=web&web_src=oicqzone.com";
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // NEW_TASK is needed because the intent is started from the application
                        // context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getApplication().startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } else {
            Toast.makeText(BaseApplication.getApplication(), BaseApplication.getApplication().getResources().getString(R.string.inserqq), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs WeChat installed and a logged-in user; the order of the checks means a missing app is
     * reported even when the user is logged out.
     */
    public static void openWeChat(String wechat, final Activity activity) {
        if (isApkInstalled(BaseApplication.getApplication(), "com.tencent.mm")) {
            if (!SPConfig.getAccessToken().isLogin()) {
                Toast.makeText(activity, "请登录帐号", Toast.LENGTH_SHORT).show();
            } else {
                // The ID is copied before the dialog appears, so it stays on the clipboard even if
                // the user declines to open WeChat.
                ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(wechat);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("微信号复制成功，是否跳转到微信？加我好友时，请注明是安福通上看到的");
                builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageManager packageManager = activity.getPackageManager();
                        // Returns null if WeChat has no launcher activity, in which case
                        // nothing is started.
                        Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                        if (it != null) {
                            activity.startActivity(it);
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            Toast.makeText(BaseApplication.getApplication(), BaseApplication.getApplication().getResources().getString(R.string.inserwatch),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true when the package manager knows the package. GET_UNINSTALLED_PACKAGES also
     * counts packages removed with their data kept. Only NameNotFoundException is caught, so any
     * other exception propagates to the caller.
     */
    public static final boolean isApkInstalled(Context context,
                                               String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A non-null businessBean wins even when userBean is also set. role_type is 2 for a business
     * and 1 for a user, and the business registration phone or the user's telephone becomes the IM
     * username. When businessBean is null, userBean must not be null.
     */
    public static IMUserBean getImUserModel(BusinessBean businessBean, UserBean userBean) {
        IMUserBean imUserModel = new IMUserBean();
        if (businessBean != null) {//商家
            imUserModel.setNickname(businessBean.getName());
            imUserModel.setIs_vip(businessBean.getIs_vip());
            imUserModel.setRole_type(2);
            imUserModel.setAft_uid(businessBean.getId());
            imUserModel.setUsername(businessBean.getRegist_phone());
            imUserModel.setAvatar(businessBean.getLogo_img_url());
        } else {//用户
            imUserModel.setNickname(userBean.getNick_name());
            imUserModel.setIs_vip(userBean.getIs_vip());
            imUserModel.setRole_type(1);
            imUserModel.setAft_uid(userBean.getUid());
            imUserModel.setUsername(userBean.getTelphone());
            imUserModel.setAvatar(userBean.getLogo_url());
        }
        return imUserModel;
    }

    /**
     * Returns without doing anything when there is no model or no target user.
     */
    public static void jumpToChatActivity(Context context, IMUserModel imUserModel, FeedGoodsModel feedGoodsModel, ProductModel productModel) {
        if (imUserModel == null || imUserModel.getTargetUser() == null) {
            return;
        }
        IMUserBean targetUser = imUserModel.getTargetUser();
        // Avatar and nickname are saved keyed by the target's username, and the full target model
        // is saved after them; all of this happens before startActivity, so the values are already
        // stored when ChatActivity opens.
        EaseConfig.saveRecivePicUrl(context, imUserModel.getTargetUser().getUsername(), imUserModel.getTargetUser().getAvatar());
        EaseConfig.saveReciveName(context, targetUser.getUsername(), targetUser.getNickname());
        EaseTargetBeen easeTargetBeen = new EaseTargetBeen(targetUser.getAft_uid(), targetUser.getCreated(), targetUser.getModified(), targetUser.getappVersion(), targetUser.getActivated(), targetUser.getUuid(), targetUser.getUsername(), targetUser.getNickname(), targetUser.getAvatar(), targetUser.getIs_vip(), targetUser.getRole_type());
        EaseConfig.saveTargetModel(context, easeTargetBeen);
        // Only when a skin path is set is the colour read from skincolor.xml in that directory,
        // and then it is saved together with the path.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            // 读取xml文件中的颜色
            String strCol = FileCach.xmlPullParseXML((SPConfig.getSkinPath() + "/skincolor.xml"), FileCach.skinCgCol);
            EaseConfig.saveSkinPath(context, SPConfig.getSkinPath(), strCol);
        }

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", targetUser.getUsername());
        // Goods extras come from feedGoodsModel first and then from productModel. When both carry
        // goods, productModel's putExtra calls replace the same three keys, so its values are the
        // ones sent.
        if (feedGoodsModel != null || productModel != null) {
            if (feedGoodsModel != null && feedGoodsModel.getGoods() != null) {
                // A null goods object adds no goods extras.
                if (feedGoodsModel.getGoods() != null && !feedGoodsModel.getGoods().getGoods_name().isEmpty()) {
                    intent.putExtra("oclick", "点击跳转：" + feedGoodsModel.getGoods().getGoods_name());
                } else {
                    intent.putExtra("oclick", "点击跳转：" + feedGoodsModel.getGoods().getGoods_desc());
                }
                intent.putExtra("isProduct", feedGoodsModel.is_product());
                intent.putExtra("proUid", feedGoodsModel.getGoods().getGoods_id());
            }
            if (productModel != null) {
                if (productModel.getGoods() != null) {
                    // Falls back to the goods description when the name is empty, the same rule
                    // the feed branch above uses.
                    intent.putExtra("oclick", "点击跳转：" + (productModel.getGoods().getGoods_name().isEmpty() ? productModel.getGoods().getGoods_desc() : productModel.getGoods().getGoods_name()));
                    intent.putExtra("isProduct", productModel.is_product());
                    intent.putExtra("proUid", productModel.getGoods().getGoods_id());
                }
            }
        }
        context.startActivity(intent);
    }

    /**
     * The goods id sent is 0 when goodsBean is null, while imUserBean must not be null. A success,
     * or an API error with code 1000, opens CustomChatActivity with the target and, when goods are
     * given, an ImGoodsModel. Any other error code shows the error message as a toast.
     */
    public static void jumpToCustomChat(Context context, IMUserBean imUserBean, boolean isProduct, GoodsBean goodsBean) {
        new SysApi().getPrivilege(goodsBean!=null?goodsBean.getGoods_id():0L, imUserBean.getAft_uid(), 1, null, new RequestCallback<PrivilegeModel>() {
            @Override
            public void allTaskFinish() {

            }

            @Override
            public void onAPIException(ErrorBean e) {
                super.onAPIException(e);
                if (e.getCode() == 1000) {
                    // Builds the same intent as openCustomChat, so a change to one copy has to be
                    // made in the other as well.
                    Intent intent = new Intent(context, CustomChatActivity.class);
                    intent.putExtra("ExtraTarget", imUserBean);
                    if (goodsBean != null){
                        ImGoodsModel imGoodsModel = new ImGoodsModel();
                        imGoodsModel.setGoods_id(goodsBean.getGoods_id());
                        // Goods type 1 marks a product and 2 marks anything else.
                        imGoodsModel.setGoods_type(isProduct ? 1 : 2);
                        if (!goodsBean.getGoods_name().isEmpty()) {
                            imGoodsModel.setGoods_content("点击跳转：" + goodsBean.getGoods_name());
                        } else {
                            imGoodsModel.setGoods_content("点击跳转：" + goodsBean.getGoods_desc());
                        }
                        intent.putExtra("ExtraGoods", imGoodsModel);
                    }
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Not an override. It is reached only from onSuccess below, and it runs the
            // superclass's onSuccess before building the intent.
            public void openCustomChat(PrivilegeModel privilegeModel) {
                super.onSuccess(privilegeModel);
                Intent intent = new Intent(context, CustomChatActivity.class);
                intent.putExtra("ExtraTarget", imUserBean);
                if (goodsBean != null){
                    ImGoodsModel imGoodsModel = new ImGoodsModel();
                    imGoodsModel.setGoods_id(goodsBean.getGoods_id());
                    imGoodsModel.setGoods_type(isProduct ? 1 : 2);
                    if (!goodsBean.getGoods_name().isEmpty()) {
                        imGoodsModel.setGoods_content("点击跳转：" + goodsBean.getGoods_name());
                    } else {
                        imGoodsModel.setGoods_content("点击跳转：" + goodsBean.getGoods_desc());
                    }
                    intent.putExtra("ExtraGoods", imGoodsModel);
                }
                context.startActivity(intent);
            }

            @Override
            public void onSuccess(PrivilegeModel o) {
                openCustomChat(o);
            }
        });    }
}
