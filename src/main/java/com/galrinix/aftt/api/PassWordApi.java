/*
 * Changes the password: both the old and the new one are passed through Md5Util.MD5 and posted to
 * /updatePassword, so neither goes out as typed.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.utils.Md5Util;

public class PassWordApi extends BaseAPI {
 

	public PassWordApi(AccessToken accessToken) {
		super(accessToken);
	}
	
	public void UpdatePassword(String oldPw, String newPw, RequestCallback<CommonBean> callback){
		RequestParams params = new RequestParams();
		params.put("oldPassword", Md5Util.MD5(oldPw));
		params.put("newPassword", Md5Util.MD5(newPw));
		this.post("/updatePassword", params, callback);
	}
	
}
