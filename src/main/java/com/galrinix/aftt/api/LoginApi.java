/*
 * Posts a login with the name and the Md5Util.MD5 value of the password to the fixed /login path.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.utils.Md5Util;

public class LoginApi extends BaseAPI {
 	
	private final String URL = "/login";
  

	public LoginApi(AccessToken accessToken) {
		super(accessToken);
	}

	public void login(String username, String password,final RequestCallback<LoginResultModel> callback){
		// If any argument is null nothing is sent and the callback never fires.
		if(username!=null && password!=null && callback!=null){
			RequestParams params = new RequestParams();
			params.add("name", username);
			params.add("password", Md5Util.MD5(password));
			post(URL, params, callback);
		}
	}
	 
	 

}
