/*
 * Sends the two forgot-password requests: checkFindPassword posts the phone and SMS code to be
 * checked, and resetPassword posts them again with the new password, which goes out as the value
 * Md5Util.MD5 returns rather than as typed.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.utils.Md5Util;

public class FogetPWApi extends BaseAPI {

    public void checkFindPassword(String phone, String smscode, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("smsCode", smscode);
        post("/checkFindPassword", params, callback);
    }

    public void resetPassword(String phone, String password, String smsCode, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("password", Md5Util.MD5(password));
        post("/resetPassword", params, callback);
    }
}
