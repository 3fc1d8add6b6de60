/*
 * Opens the ShareSDK one-key share grid for a ShareBeen. It logs an analytics event, initialises
 * ShareSDK and overwrites the bean's text with the sharefrom string resource. It then copies each
 * non-empty bean field onto an OnekeyShare before showing it. A callback strips images for the
 * ShortMessage platform so it sends only the title and link.
 */
package com.galrinix.aftt.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.ShareBeen;
import com.umeng.analytics.MobclickAgent;

/**
 * @功能描述 分享工具类
 */
public class ShareUtils {

    /**
     * 显示九宫格
     */
    public static void showOnekeyShare(final Context context, final ShareBeen shareBean) {
        MobclickAgent.onEvent(context, "goods_detai_share");
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        // Runs before the text is read below, so the text handed to OnekeyShare comes from this
        // resource rather than from what the caller set.
        shareBean.setText(BaseApplication.getApplication().getResources().getString(R.string.sharefrom));

        //短信分享时去掉图片，只发送标题和链接
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            // Invoked for the platform the user picks; only the one named ShortMessage is altered.
            // Its images are cleared and its text becomes the title followed directly by the URL
            // with no separator, so title "A" and url "b" give "Ab".
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String shortMessage = "ShortMessage";
                if (shortMessage.equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                }
            }
        });

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Each field is passed on only when it is non-null and non-empty; otherwise that setter is
        // never called.
        if (shareBean.getTitle() != null && !TextUtils.isEmpty(shareBean.getTitle())) {
            // title标题
            oks.setTitle(shareBean.getTitle());
        }
        if (shareBean.getTitleurl() != null && !TextUtils.isEmpty(shareBean.getTitleurl())) {
            // titleUrl是标题的网络链接
            oks.setTitleUrl(shareBean.getTitleurl());
        }
        if (shareBean.getSite() != null && !TextUtils.isEmpty(shareBean.getSite())) {
            // site是分享此内容的网站名称
            oks.setSite(shareBean.getSite());
        }
        if (shareBean.getSiteurl() != null && !TextUtils.isEmpty(shareBean.getSiteurl())) {
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(shareBean.getSiteurl());
        }
        if (shareBean.getText() != null && !TextUtils.isEmpty(shareBean.getText())) {
            // text是分享文本
            oks.setText(shareBean.getText());
        }
        //网络图片
        if (shareBean.isloadimage() == false &&
                shareBean.getImageurl() != null && !TextUtils.isEmpty(shareBean.getImageurl())) {
            // imageUrl是图片的网络路径
            oks.setImageUrl(shareBean.getImageurl());
        }
        //本地图片
        if (shareBean.isloadimage() == true &&
                shareBean.getImageurl() != null && !TextUtils.isEmpty(shareBean.getImageurl())) {
            // imagePath是图片的本地路径
            oks.setImagePath(shareBean.getImageurl());
        }
        // The same non-empty rule applies to the link.
        if (shareBean.getUrl() != null && !TextUtils.isEmpty(shareBean.getUrl())) {
            // url分享链接
            oks.setUrl(shareBean.getUrl());
        }


        // 启动分享GUI
        oks.show(context);
    }
}
