/*
 * Creates, deletes and lists tags, optionally under a parent, through the inherited methods:
 * create and delete go out as POSTs and list as a GET. A parentId of 0 drops the parentId
 * parameter from every call.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.TagBean;

public class TagApi extends BaseAPI {

    public TagApi(AccessToken token) {
        super(token);
    }

    public void create(long parentId, String name, RequestCallback<TagBean> callback) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        if (parentId != 0) {
            params.put("parentId", parentId);
        }
        super.post("/tag/create", params, callback);
    }

    public void destory(long parentId, String id, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        if (parentId != 0) {
            params.put("parentId", parentId);
        }
        super.post("/tag/destory", params, callback);
    }

    public void list(long parentId, long lastTagId, int pageCount, RequestCallback<TagBean> callback) {
        RequestParams params = new RequestParams();
        // lastTagId is always sent, even when it is 0, while a pageCount of -1 omits pageCount.
        // For example, list(0, 20, -1, cb) sends only lastTagId=20.
        params.put("lastTagId", lastTagId);
        if (pageCount != -1) {
            params.put("pageCount", pageCount);
        }
        if (parentId != 0) {
            params.put("parentId", parentId);
        }
        super.get("/tag/list", params, callback);
    }

}
