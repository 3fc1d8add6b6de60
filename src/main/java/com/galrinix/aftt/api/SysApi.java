/*
 * Groups system-level requests: a login-gated check, settings, expiry time, app version and
 * per-goods privilege lookups, all sent as GETs through the inherited get method. Every result
 * except the one from check goes to the caller's RequestCallback.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.AppVersionModel;
import com.galrinix.aftt.model.ExpireTimeModel;
import com.galrinix.aftt.model.PrivilegeModel;
import com.galrinix.aftt.model.SysSettingsModel;

public class SysApi extends BaseAPI {

	public void check() {
		// 仅在已登录时调用
		if (SPConfig.getAccessToken().isLogin()) {
			// The response goes to a bare JsonHttpResponseHandler, so no result reaches any
			// caller. When the user is not logged in, nothing is sent.
			super.get("/sys/check", null, new JsonHttpResponseHandler());
		}
	}

	public void settings(RequestCallback<SysSettingsModel> callback) {
		super.get("/sys/settings", new RequestParams(), callback);
	}

	public void getExpiredTime(RequestCallback<ExpireTimeModel> callback) {
		super.get("/business/getExpiredTime", null, callback);
	}

	public void getAppVersion(RequestCallback<AppVersionModel> callback) {
		RequestParams params = new RequestParams();
		params.put("platform", 1);
		super.get("/getAppVersion", params, callback);
	}
	
	/**
	 * 获取某商品操作的权限
	 */
	public void getPrivilege(long goodsId,long to_uid,int action,String source,RequestCallback<PrivilegeModel> callback){
		RequestParams params = new RequestParams();	
		params.put("goodsId", goodsId);
		params.put("to_uid", to_uid);
		params.put("action", action);
		// source is added only when it is non-null and non-empty, while goodsId, to_uid and action
		// are always sent.
		if(source!=null&&!source.isEmpty()){
			params.put("source", source);
		}
		super.get("/user/getPrivilege", params, callback);
	}
}
