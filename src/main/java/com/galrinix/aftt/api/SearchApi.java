/*
 * Fetches hot search keywords with a GET to /hotSearch that has no parameters, and no access token
 * is given to the base class.
 */
package com.galrinix.aftt.api;

import com.galrinix.aftt.bean.HotSearchBean;

public class SearchApi extends BaseAPI {

	public SearchApi() {
		
	}
	
	/**
	 * 获取热门搜索关键词
	 * @param callback
	 */
	public void getHotSearchKeywords(final RequestCallback<HotSearchBean> callback){
		super.get("/hotSearch", null, callback);
	}

}
