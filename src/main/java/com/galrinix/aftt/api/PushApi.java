/*
 * Two POST calls to the push endpoints: Test sends a fixed message string to /push/test, and
 * Upload sends the given alias with platform "Android" to /push/upload. Both report to a
 * CommonBean callback.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;

public class PushApi extends BaseAPI {
    public PushApi(AccessToken accessToken) {
        super(accessToken);
    }

    public void Test(final RequestCallback<CommonBean> callback){
        RequestParams params = new RequestParams();
        params.put("message","测试推送");
        super.post("/push/test", params, callback);
    }

    public void Upload(String alias,final RequestCallback<CommonBean> callback){
        RequestParams params = new RequestParams();
        params.put("alias",alias);
        params.put("platform","Android");
        super.post("/push/upload",params,callback);

    }
}
