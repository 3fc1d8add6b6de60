/*
 * Receives a file upload's outcome: the JSON reply or an error message.
 */
package com.yt.http.listener;

import org.json.JSONObject;

/**
 * 文件上传回调
 */
public interface FileUploadCallBack {

	void onComplete(JSONObject json);

	void onError(String excptionMessage);
}
