/*
 * Posts a report about user uid to /report with the reason, the content text and a fixed platform
 * value of "Android", reporting to a CommonBean callback.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;

public class ReportApi extends BaseAPI{
    public ReportApi(AccessToken accessToken) {
        super(accessToken);
    }
    public void Report(long uid,String reason,String content,final RequestCallback<CommonBean> callback){
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("reason",reason);
        params.put("content",content);
        params.put("platform", "Android");
        super.post("/report", params, callback);
    }

}
