/*
 * Lists, shows and deletes system messages through the inherited methods: list and detail are sent
 * as POSTs and delete as a GET.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.MessageBean;

public class SystemMsgApi  extends BaseAPI{

	public SystemMsgApi(AccessToken token) {
		super(token);
	}
	 //系统消息列表
    public void MessageList(long lastMsgId,int  pageCount,RequestCallback<MessageBean> callback){
    	RequestParams params = new RequestParams();
    	// lastMsgId and pageCount are sent unchanged, so the caller decides where a page starts
    	// and how long it is.
    	params.put("lastMsgId", lastMsgId);
    	params.put("pageCount", pageCount);
    	 super.post("/message/list", params, callback);
    }
    //系统消息详情
    public void Messagedetail(long id,RequestCallback<MessageBean> callback){
    	
    	RequestParams params = new RequestParams();
    	// Detail and delete both send the id under the key msgId.
    	params.put("msgId", id);
    	 super.post("/message/show", params, callback);
    }
    //系统信息删除
    public void MessageDelete(long id,RequestCallback<CommonBean> callback){
    	
    	RequestParams params = new RequestParams();
    	params.put("msgId", id);
    	super.get("/message/delete", params, callback);	
    }
}
