/*
 * Builds product list, timeline and detail requests as GET calls whose responses go straight to a
 * FeedGoodsModel callback.
 */
package com.galrinix.aftt.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.FeedGoodsModel;

public class ProductApi extends BaseAPI {

    public ProductApi(AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * 获取某个用户的时间轴列表
     */
    public void getuserTimeline(int page, long userId, final RequestCallback<FeedGoodsModel> callback) {
        RequestParams params = new RequestParams();
        // The user id goes out under the key id, not uid.
        params.put("id", userId);
        params.put("page", page);
        get("/product/userTimeline", params, callback);
    }
    /**
     * 产品列表
     *
     * @param page 小于1时按1处理
     */
    public void list(long parentId, int page, String keyWord, int pageCount, long typeId, final RequestCallback<FeedGoodsModel> callback) {

        // Clamps the page: 0 or -3 become 1, while 2 stays 2, so the server never sees a page
        // below one.
        int page2 = page<1?1:page;

        RequestParams params = new RequestParams();
        params.put("page", page2);

        if (null != keyWord && !TextUtils.isEmpty(keyWord)) {
            params.put("keyWord", keyWord);
        }

        // Sentinels mean no filter: parentId -1 and typeId 0 are left out, as is a null or empty
        // keyWord.
        if (parentId != -1) {
            params.put("parentId", parentId);
        }

        if (typeId != 0) {
            params.put("typeId", typeId);
        }
        get("/product/list", params, callback);
    }

    /**
     * 获取产品详情
     */
    public void getDetail(long id, int page, int pageSize, final RequestCallback<FeedGoodsModel> callback) {

        RequestParams params = new RequestParams();
        // Detail requests are paged too, by page and pageCount alongside the product id.
        params.put("id", id);
        params.put("page", page);
        params.put("pageCount", pageSize);
        get("/product/getDetail", params, callback);
    }
}
