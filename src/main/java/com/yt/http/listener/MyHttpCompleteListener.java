/*
 * Single callback that is handed a finished request's JSON object.
 */
package com.yt.http.listener;

import org.json.JSONObject;

/**
 * 请求完成监听
 */
public interface MyHttpCompleteListener {

	void onComplete(JSONObject json);
}
