/*
 * Converts a response JSONObject into an HttpResult and returns null only when the input is null.
 */
package com.yt.http.core;

import org.json.JSONObject;

/**
 * 若需要添加通讯包其他类型的解析方式，可以自行添加
 */
public final class JSONUtil {
	private JSONUtil() {

	}

	public static final HttpResult getHttpResult(JSONObject json) {
		if (json != null) {
			HttpResult httpResult = new HttpResult();
			// A missing or non-numeric code becomes -10000, and a missing message or value becomes
			// "". For example, {"code":0} gives code 0, message "" and value "".
			httpResult.code = json.optInt(HttpResult.KEY_CODE, -10000);
			httpResult.message = json.optString(HttpResult.KEY_MESSAGE, "");
			httpResult.value = json.optString(HttpResult.KEY_VALUE, "");
			httpResult.setJsonString(json.toString());
			return httpResult;
		} else
			return null;

	}
}
