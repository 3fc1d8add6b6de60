/*
 * Stand-in for the ShareSDK one-key-share kit's per-platform content hook, which can't be had here.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
