/*
 * Builds the registration POST to /regist from the form fields. The role is sent as registType and
 * the password as the Md5Util.MD5 digest rather than as plain text. Optional contact fields are
 * added only when non-empty, and gallery and notice only for the business role.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.utils.Md5Util;

public class RegistApi extends BaseAPI {
    public static final int REGIST_TYPE_USER = 1;
    public static final int REGIST_TYPE_BUSINESS = 2;

    public RegistApi(AccessToken accessToken) {
        super(accessToken);
    }

    public void regist(long bus_type_id, String notice, String wechat,
                       String qq, int registType, String name, String phone,
                       String password, String smsCode, String suggest_user,
                       String gallery, final RequestCallback<LoginResultModel> callback) {
        // registType must be 1 or 2. Any other value calls onException at once on the caller's
        // thread, with no request and no allTaskFinish.
        if (registType < REGIST_TYPE_USER || registType > REGIST_TYPE_BUSINESS) {
            callback.onException("invalid regist type ");
            return;
        }
        RequestParams params = new RequestParams();
        if (name != null && !name.isEmpty()) {
            params.add("name", name);
        }
        if (registType == REGIST_TYPE_BUSINESS) {
            params.add("gallery", gallery);
            params.add("notice", notice);
        }
        if (qq != null && !qq.isEmpty()) {
            params.add("qq", qq);
        }
        if (wechat != null && !wechat.isEmpty()) {
            params.add("wechat", wechat);
        }
        // A bus_type_id of -1 leaves the parameter out.
        if (bus_type_id != -1) {
            params.put("bus_type_id", bus_type_id);
        }
        params.add("suggest_user", suggest_user);
        params.add("app", "android");
        params.add("phone", phone);
        params.add("password", Md5Util.MD5(password));
        params.add("smsCode", smsCode);
        params.put("role", registType);
        super.post("/regist", params, callback);
    }
}
