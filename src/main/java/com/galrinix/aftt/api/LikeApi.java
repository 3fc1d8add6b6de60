/*
 * Likes and unlikes goods by posting its id, and pages two like lists with a lastGoodsId cursor
 * and a caller-chosen page size.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.model.FeedGoodsModel;

public class LikeApi extends BaseAPI {

    public LikeApi(AccessToken accessToken) {
        super(accessToken);
    }

    public void like(long goodId, RequestCallback<CommonBean> bean) {
        RequestParams params = new RequestParams();
        // The goods id is sent under the key id.
        params.put("id", goodId);
        post("/goods/like", params, bean);
    }

    public void unlike(long goodId, RequestCallback<CommonBean> bean) {
        RequestParams params = new RequestParams();
        params.put("id", goodId);
        post("/goods/unlike", params, bean);
    }

    public void likes(long likeId, int pageSize, RequestCallback<FeedGoodsModel> callback) {
        // likeId goes out under the name lastGoodsId, the paging cursor, and pageSize under
        // pageCount; likedList builds the same parameters for a different path.
        RequestParams params = new RequestParams();
        params.put("lastGoodsId", likeId);
        params.put("pageCount", pageSize);
        get("/goods/likes", params, callback);
    }

    public void likedList(long likeId, int pageSize, RequestCallback<FeedGoodsModel> callback) {
        RequestParams params = new RequestParams();
        params.put("lastGoodsId", likeId);
        params.put("pageCount", pageSize);
        get("/goods/likedList", params, callback);
    }

}
