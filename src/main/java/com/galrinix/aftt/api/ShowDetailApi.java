/*
 * Fetches one goods item by id with a GET, either from /product/show through productDetail or from
 * /goods/showDetail through goodsDetail. Both report to a FeedGoodsModel callback through the
 * inherited get helper.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.FeedGoodsModel;

public class ShowDetailApi extends BaseAPI {
	
	/**
	 * 获取商品详细数据接口
	 * @param accessToken
	 */
	public ShowDetailApi(AccessToken accessToken) {
		super(accessToken);
	}

	public void productDetail(long id, final RequestCallback<FeedGoodsModel> callback){
		RequestParams params = new RequestParams();
		params.put("id", id);
		super.get("/product/show", params, callback);
	}

	public void goodsDetail(long id, final RequestCallback<FeedGoodsModel> callback){
		RequestParams params = new RequestParams();
		params.put("id", id);
		super.get("/goods/showDetail", params, callback);
	}

}
