/*
 * Wraps the server's follow ("attention") endpoints. Each method packs its arguments into a loopj
 * RequestParams and hands them, with the caller's typed callback, to the inherited post or get, so
 * sending and result delivery run through BaseAPI. Follow and unfollow calls carry an attention_id
 * plus the numeric value of an AttentionType. List calls are paged by page number or by a time
 * cursor. The methods keep no state of their own beyond the token passed to the constructor.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.model.FeedGoodsModel;

/**
 * 关注
*/
public class AttentionApi extends BaseAPI {

    public AttentionApi(AccessToken token){
        super(token);
    }

    /**
     * 关注 创建一个  attention_id,关注类型
     * @param id
     * @param type
     * @param callback
     */
    public void createOne(long id,AttentionType type,RequestCallback<BusinessBean> callback){
        RequestParams params=new RequestParams();
        params.put("attention_id",id);
        // type must be non-null, because getValue() is called on it with no check, unlike in
        // destory below.
        params.put("attention_type",type.getValue());

        super.post("/attention/createBusiness",params,callback);
    }

    /**
     * @param ids 多个id通过字符串","来分割
     * @param type
     * @param callback
     */
    public void createFew(String ids, AttentionType type, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("attention_id", ids);
        params.put("attention_type", type.getValue());
        // The endpoint depends on how many ids there are. "5" splits to one element and goes to
        // createGoodsType, while "5,8" gives two and goes to createFew. The empty string also
        // splits to one element but is excluded, so it falls through to createFew. ids must not be
        // null, since split is called on it.
        String[] split = ids.split(",");

        if (split.length <= 1 && !ids.equals("")){
            //只有1个值时，调用单一的关注
            super.post("/attention/createGoodsType", params, callback);
        }else{
            super.post("/attention/createFew", params, callback);
        }
    }
    /**
     * 关注用户
     *
     * @param id
     * @param callback
     */
    public void createUser(long id, RequestCallback<UserBean> callback) {
        RequestParams params = new RequestParams();
        params.put("attention_id", id);

        super.post("/attention/createUser", params, callback);
    }

    /**
     * 我关注的
     *
     * @param callback
     */
    public void getBusiness(int page,RequestCallback<BusinessBean> callback) {

        // Pages start at 1, so zero or negative values are raised to 1. The page size is fixed at
        // 20 whatever the caller wants.
        if (page<1)page=1;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageCount", 20);

        super.get("/attention/getBusiness", params, callback);
    }


    public void getGoods(int page, RequestCallback<FeedGoodsModel> callback) {
        if(page < 1) page=1;
        RequestParams params = new RequestParams();
        params.put("page",page);
        super.get("/attention/getGoods", params, callback);
    }
    /**
     * Unlike the other paged calls, page is sent as given with no lower bound, and the caller
     * chooses pageCount.
     */
    public void getUsers(int page, int pageCount, RequestCallback<UserBean> callback) {

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageCount", pageCount);

        super.get("/attention/getUsers", params, callback);
    }

    public void getGoodsType(int page,RequestCallback<GoodsTypeBean> callback) {
        if (page<1)page=1;
        RequestParams params = new RequestParams();
        params.put("page",page);
        super.get("/attention/getGoodsType", params, callback);
    }

    /**
     * 取消关注 条件，attention_id ,attention_type
     * @param id
     * @param type
     * @param callback
     */
    public void destory(long id,AttentionType type,RequestCallback<CommonBean> callback) {
        // A null type ends the call silently: no request is sent and the callback is never
        // invoked, so the caller must not wait on it.
        if(type == null){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("attention_id", id);
        params.put("attention_type",type.getValue());
        super.post("/attention/destory",params, callback);
    }
    public void myAttention(long lastTime ,int publishType,RequestCallback<FeedGoodsModel> callback){
        RequestParams params = new RequestParams();
        // This call pages by a time cursor instead of a page number, and lastTime is sent
        // unchanged.
        params.put("lastTime",lastTime);
        params.put("publishType",publishType);
        super.get("/goods/myAttention",params, callback);

    }
}
