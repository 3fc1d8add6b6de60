package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.stock.utils.MD5;

public class PassWordApi extends BaseAPI {
 

	public PassWordApi(AccessToken accessToken) {
		super(accessToken);
	}
	
	public void UpdatePassword(String oldPw, String newPw, RequestCallback<CommonBean> callback){
		RequestParams params = new RequestParams();
		params.put("oldPassword", MD5.getMD5(oldPw));
		params.put("newPassword", MD5.getMD5(newPw));
		this.post("/updatePassword", params, callback);
	}
	
}
