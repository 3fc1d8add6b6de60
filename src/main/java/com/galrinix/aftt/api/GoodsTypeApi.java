/*
 * Fetches goods type lists, all from /goodsType/list: getMainType sends no parameters, while
 * getAll and getSecondType send the same single typeId parameter with the same callback type, so
 * the two build identical requests and differ only in name.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.model.MainTypeModel;

public class GoodsTypeApi extends BaseAPI {

    public GoodsTypeApi(AccessToken accessToken) {
        super(accessToken);
    }


    /**
     * No params means the request carries no typeId at all.
     */
    public void getMainType(RequestCallback<MainTypeModel> callback){
        get("/goodsType/list", null, callback);
    }

    /**
     * 获取所有的，不分主次，用于所有的其他类型的查询
     * @param typeId 类型id
     */
    public void getAll(long typeId, RequestCallback<GoodsTypeBean> callback){
        RequestParams params = new RequestParams();
        params.put("typeId",typeId);
        get("/goodsType/list", params, callback);
    }

    /**
     * 获取第二层类型列表
     * @param typeId 父类型id
     */
    public void getSecondType(long typeId, RequestCallback<GoodsTypeBean> callback){
        RequestParams params = new RequestParams();
        params.put("typeId",typeId);
        get("/goodsType/list", params, callback);
    }

}
