/*
 * Adds, removes and lists the user's favourite goods through BaseAPI. Add and delete post a goods
 * id with a flag. The list is paged by page number and filtered by a type string.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.model.FeedGoodsModel;

public class CollectApi extends BaseAPI {
	// 添加收藏
	public void addCollect(long goodsId, int flag,
                           RequestCallback<CommonBean> callback) {
		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);
		params.put("flag", flag);
		super.post("/collect/add", params, callback);
	}

	// 取消收藏
	public void deleteCollect(long goodsId, int flag,
							  RequestCallback<CommonBean> callback) {
		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);
		params.put("flag", flag);
		super.post("/collect/delete", params, callback);
	}

	// 收藏列表
	public void listCollects(int page , String type,
                             RequestCallback<FeedGoodsModel> callback) {

		// Page numbers start at 1, so anything lower is raised to 1 before sending.
		if (page < 1)
			page = 1;
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("type", type);
		super.get("/collect/list", params, callback);
	}
}
