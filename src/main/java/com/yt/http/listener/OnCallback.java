/*
 * Receives a request's HttpResult, or an error code with its message.
 */
package com.yt.http.listener;

import com.yt.http.core.HttpResult;

/**
 * 请求结果回调
 */
public interface OnCallback {

	void onComplete(HttpResult result);

	void onError(int errCode, String errMsg);
}
