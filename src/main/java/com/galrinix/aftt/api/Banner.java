/*
 * Fetches guidance hints and banners for a screen. get asks for the hint bar with an empty
 * parameter set. list sends the banner source's numeric value and a parent type id. Both return
 * through the typed callback via BaseAPI's get.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.BarHintModel;

/**
 * 分流引导
*/
public class Banner extends BaseAPI {

    public Banner(AccessToken token) {
        super(token);
    }
    public void get(RequestCallback<BarHintModel> callback){
        RequestParams params=new RequestParams();
        super.get("/get/distributaryHint",params,callback);
    }

    /**
     * @param from 来源
     * @param parentId 列表的类型id
     * @param callback
     */
    public void list(BannerType from, long parentId, RequestCallback<BannerModel> callback) {
        RequestParams params = new RequestParams();
        // from must be non-null, since its value is read without a check.
        params.put("from", from.getValue());
        params.put("parentId", parentId);
        super.get("/banner/show", params, callback);
    }
}
