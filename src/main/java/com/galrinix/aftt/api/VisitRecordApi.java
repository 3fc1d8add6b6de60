/*
 * Fetches one page of visited goods by POST through the inherited post method, sending the page
 * number, page size and type unchanged.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.FeedGoodsModel;

public class VisitRecordApi extends BaseAPI {
	public VisitRecordApi(AccessToken token) {
		super(token);
	}

	public void historyVisit(int page,int pageCount,String type,RequestCallback<FeedGoodsModel> callback){
    	RequestParams params =new RequestParams();
    	params.put("page", page);
    	params.put("pageCount", pageCount);
    	params.put("type", type);
    	super.post("/goods/historyVisit",params, callback);
    }
}
