/*
 * Reads and saves the user's custom category columns. get lists them with no parameters, and save
 * posts a comma-joined id string.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;

/**
 * 自定义分类栏目
 */
public class CustomGoodsTypeApi extends BaseAPI {
    public CustomGoodsTypeApi(AccessToken token){
        super(token);
    }
    public void get(RequestCallback<CustomGoodsTypeBean> callback){
        super.get("/custom/list",null,callback);
    }


    /**
     * @param ids = 多个goods_id采用逗号字符号上传——"1,8,9"
     * @param callback
     */
    public void save(String ids,RequestCallback<CommonBean> callback){
        RequestParams params=new RequestParams();
        // A null ids is sent as an empty string, so the ids field is always present in the
        // request.
        params.put("ids",ids != null ? ids : "");
       super.post("/custom/save",params,callback);
    }
}
