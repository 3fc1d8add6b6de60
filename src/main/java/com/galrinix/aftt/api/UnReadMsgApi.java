/*
 * Fetches unread message counts with one GET through the inherited get method, sending an empty
 * parameter set.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.UnReadMsgModel;

public class UnReadMsgApi extends BaseAPI {

	public UnReadMsgApi(AccessToken token) {
		super(token);
	}

	public void unReadMsgCount(RequestCallback<UnReadMsgModel> callback) {
		super.get("/commons/getUnReadMsgCounts", new RequestParams(), callback);
	}
}
