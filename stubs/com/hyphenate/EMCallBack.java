/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's callback for long-running calls, which can't be
 * had here.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
