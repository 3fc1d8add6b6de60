/*
 * Requests an SMS code from /sms/get through the inherited get method. The two getCode overloads
 * differ only in whether a name parameter is also sent.
 */
package com.galrinix.aftt.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;

public class SmsApi extends BaseAPI {

	public SmsApi(AccessToken token) {
		super(token);
	}

	public void getCode(String timestamp, String sign, String phone,
			String action, RequestCallback<CommonBean> callback) {
		// A null or empty phone fails at once through onException on the calling thread, and no
		// request is made. The other arguments are not checked.
		if (TextUtils.isEmpty(phone)) {
			callback.onException("error phone number!");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("action", action);
		params.add("phone", phone);
		params.add("timestamp", timestamp);
		params.add("sign", sign);
		super.get("/sms/get", params, callback);
	}

	public void getCode(String timestamp, String sign, String name,
			String phone, String action, RequestCallback<CommonBean> callback) {
		if (TextUtils.isEmpty(phone)) {
			callback.onException("error phone number!");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("action", action);
		params.add("phone", phone);
		params.add("timestamp", timestamp);
		params.add("sign", sign);
		super.get("/sms/get", params, callback);
	}

}
