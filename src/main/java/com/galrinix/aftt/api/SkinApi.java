/*
 * Builds query parameters for two skin lookups and sends each as a GET through the inherited get
 * method, always with platform 0. A value of -1 for any long argument leaves that parameter out,
 * so callers pass -1 for an unknown id or version.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.SkinMainModel;

public class SkinApi extends BaseAPI {

    public SkinApi(AccessToken token) {
        super(token);
    }

    public void getSingleSkin(long parentId, long skinId, long currSId, long skinVersion, RequestCallback<SkinMainModel> callback) {
        RequestParams into = new RequestParams();

        if (parentId != -1) {
            into.put("parentId", parentId);
        }
        into.put("platform", 0);
        if (skinId != -1) {
            into.put("skinId", skinId);
        }
        if (currSId != -1) {
            into.put("currSId", currSId);
        }
        if (skinVersion != -1) {
            into.put("v", skinVersion);
        }
        // For example, getSingleSkin(5, -1, -1, 3, cb) sends only parentId=5, platform=0 and v=3.
        super.get("/skin/getSkin", into, callback);
    }

    public void getSkins(long parentId,RequestCallback<SkinMainModel> callback) {
        RequestParams into = new RequestParams();
        if (parentId != -1)
        into.put("parentId", parentId);
        into.put("platform", 0);
        super.get("/skin/getSkins", into, callback);
    }

}
