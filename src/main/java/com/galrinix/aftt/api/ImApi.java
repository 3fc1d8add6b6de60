/*
 * Wraps the chat endpoints: user lookup, chat history, sending, sessions and message deletion.
 * Most are GET requests; only deleteChatHistoryById posts. getSession, getMessage and
 * deleteSession do not take the caller's id as an argument but read it from the token held by
 * SPConfig, so a token must be stored there before they are called.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.ImMessageBeen;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.ChatRecordModel;
import com.galrinix.aftt.model.IMUserModel;
import com.galrinix.aftt.model.ImDeleteModel;

public class ImApi extends BaseAPI {

    public ImApi(AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * 获取单个用户
     */
    public void getIMUserInfo(long uid, RequestCallback<IMUserModel> callback) {
        // Same endpoint as getIMUserName; the lookup key is uid here and username there.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        get("/im/getUserIMData", params, callback);
    }

    /**
     * 通过用户名获取用户IM用户数据。
     */
    public void getIMUserName(String username, RequestCallback<IMUserModel> callback) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        get("/im/getUserIMData", params, callback);
    }

    public void getChatHistory(long lastid, RequestCallback<ChatRecordModel> callback) {
        // Pages chat records using lastId as the cursor.
        RequestParams params = new RequestParams();
        params.put("lastId", lastid);
        get("/im/getChatHistoryList", params, callback);
    }

    /**
     * 发信息
     */
    public void sendMessage(ImMessageBeen imMessageBeen, RequestCallback<ImMessageBeen> callback) {
        RequestParams params = new RequestParams();
        params.put("to_uid", imMessageBeen.getTo_uid());
        params.put("content_type", imMessageBeen.getContent_type());
        // Content type 0 carries text in body and 1 carries image_url; any other type sends
        // neither, so only the type and the goods and user ids go out.
        if(imMessageBeen.getContent_type() == 0){
            params.put("body", imMessageBeen.getBody());
        }else if(imMessageBeen.getContent_type() == 1){
            params.put("image_url", imMessageBeen.getImage_url());
        }
        params.put("goods_id", imMessageBeen.getGoods_id());
        params.put("goods_type", imMessageBeen.getGoods_type());
        params.put("from_uid", imMessageBeen.getFrom_uid());
        // msg_type is always zero for messages sent through this method.
        params.put("msg_type", 0);
        get("/im/sendMessage", params, callback);
    }

    /**
     * 获取历史会话
     */
    public void getSession( RequestCallback<IMUserModel> callback) {
        RequestParams params = new RequestParams();
        // Throws if SPConfig holds no token, since getuId is called on it directly.
        params.put("from_uid", SPConfig.getAccessToken().getuId());
        get("/im/getSession", params, callback);
    }

    /**
     * 获取消息
     *
     * @param to_uid 对方用户id
     */
    public void getMessage(long to_uid, RequestCallback<ImMessageBeen> callback) {
        RequestParams params = new RequestParams();
        params.put("from_uid", SPConfig.getAccessToken().getuId());
        params.put("to_uid", to_uid);
        get("/im/getMessage", params, callback);
    }

    /**
     * 删除历史会话
     *
     * @param to_uid 对方用户id
     */
    public void deleteSession(long to_uid, RequestCallback<ImDeleteModel> callback) {
        RequestParams params = new RequestParams();
        params.put("from_uid", SPConfig.getAccessToken().getuId());
        params.put("to_uid", to_uid);
        get("/im/deleteSession", params, callback);
    }

    /**
     * 删除聊天记录，传id
     */
    public void deleteChatHistoryById(long id, RequestCallback<CommonBean> callback) {
        // Deletes one record by its id rather than a whole session; deleteSession handles
        // sessions.
        RequestParams params = new RequestParams();
        params.put("id", id);
        post("/im/deleteChat", params, callback);
    }
}
