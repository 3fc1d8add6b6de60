/*
 * Posts a feedback message together with one contact entry through BaseAPI.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.CommonBean;

/**
 * 参数 message，以及联系方式 con=con_v
*/
public class FeedbackApi extends BaseAPI {
    public void Feedback(String message,String con_v,String con,RequestCallback<CommonBean> callback){
        RequestParams params=new RequestParams();
        params.put("message",message);
        // con is the field name and con_v its value, so the caller chooses which contact key is
        // sent.
        params.put(con,con_v);
        super.post("/feedback",params,callback);
    }
}
