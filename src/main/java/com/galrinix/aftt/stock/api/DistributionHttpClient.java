/*
 * Builds request URLs from a fixed base and sends HTTP calls through a BaseHttpClient. It then
 * turns the server's numeric result code into one of three TokenValidatedCallBack outcomes. post
 * and postlogin join GLOBAL_URL with a relative path and hand off to postWithTokenCheck, which
 * sorts codes into success, expired login or error. get skips that sorting and passes the raw
 * OnCallback through. reLogin is the follow-up action callers run after an expired-login outcome,
 * sending the user back to the login screen; the result codes declared at the top are the values
 * the dispatch switch compares against.
 */
package com.galrinix.aftt.stock.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.ui.StockLoginActivity;
import com.yt.http.BaseHttpClient;
import com.yt.http.core.HttpParams;
import com.yt.http.core.HttpResult;
import com.yt.http.listener.OnCallback;
import com.yt.log.LogUtil;

public class DistributionHttpClient {

    /**
     * {@link OnCallback#onComplete(HttpResult)} 状态码
     */
    // 成功
    public static final int SUCCESS = 10000;
    /**
     * Handed to onException together with the server's message, not treated as an expired login.
     */
    public static final int FAILED = -10000;
    public static final int EXIT = 20000;
    // 错误代号
    public static final int ERROR = -9999;
    //JSON 解析错误
    public static final int JSON_EXCPTION = -1;
    // 校验错误 ,
    public static final int ERROR_APP_ID = 90101;
    public static final int ERROR_SIGN = 90102;
    /**
     * Only this code, ERROR_AUTH_TOKEN and the literal -10003 are routed to onAuthTokenInvalid;
     * the other 90xxx codes end up in onException.
     */
    public static final int ERROR_ACCESS_TOKEN = 90103;
    public static final int ERROR_AUTH_TOKEN = 90104;
    public static final int ERROR_AUTH_ALG = 90201;
    // api接口错误
    public static final int ERROR_API_NOT_FOUND = 90301;

    // 日志TAG
    private static final String TAG = DistributionHttpClient.class.getSimpleName();

    //inter域名
    public static final String INTER_NAME = "/aft_api/com/api/v1/";
    /**
     * All three names hold the same string as INTER_NAME, so they are interchangeable.
     */
    public static final String PROJECT_NAME = INTER_NAME;
    public static final String PROJECT_NAMEF = INTER_NAME;
    public static final String AOUTH_V1 = INTER_NAME;

    private BaseHttpClient httpClient;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public DistributionHttpClient(Context context) {
        this.context = context;
        httpClient = new BaseHttpClient();
    }

    /**
     * Unlike post, the caller's OnCallback receives the raw result, so no code-to-outcome dispatch
     * or login handling happens.
     */
    public final void get(String apiPath, HttpParams params, OnCallback callback) {

        String url = getUrlRequestByGet(apiPath);
        LogUtil.e(TAG, "请求URL地址：\n" + url);
        httpClient.doGetByHttp(url, params, callback);
    }

    public final void post(String apiPath, HttpParams params, final TokenValidatedCallBack callBack) {
        // 组装url
        String url = getUrlRequestByGet(apiPath);

        // An empty URL means nothing is sent and the callback is never called, so a caller waiting
        // on it gets no message.
        if (!TextUtils.isEmpty(url)) {

            LogUtil.e(TAG, "请求URL地址：\n" + url);
            postWithTokenCheck(url, apiPath, params, callBack);
        }
    }

    public final void postlogin(String apiPath, HttpParams params, final TokenValidatedCallBack callBack) {
        // 组装url
        String url = getloginUrlRequestByGet(apiPath);

        if (!TextUtils.isEmpty(url)) {

            LogUtil.e(TAG, "请求URL地址：\n" + url);
            postWithTokenCheck(url, apiPath, params, callBack);
        }
    }

    /**
     * Plain concatenation with no separator inserted, so the base must end with a slash (the
     * default does) and apiPath should not start with one; e.g. "x?method=y" is appended directly
     * after the trailing slash.
     */
    public final String getUrlRequestByGet(String apiPath) {
        return GLOBAL_URL + apiPath;
    }

    /**
     * Builds exactly the same string as getUrlRequestByGet.
     */
    public final String getloginUrlRequestByGet(String apiPath) {

        return GLOBAL_URL + apiPath;
    }


    /**
     * Read once when the class initialises, from the system property aftt.stock or the built-in
     * default, so changing the property afterwards does not affect requests.
     */
    public static final String GLOBAL_URL = System.getProperty("aftt.stock", "http://203.0.113.10:8190/aft_api/com/api/v1/");

    /**
     * 发起POST请求，并按返回码分发到回调
     *
     * @param url      完整的请求地址
     * @param apiPath 接口相对路径
     */
    private final void postWithTokenCheck(final String url, final String apiPath, final HttpParams params
            , final TokenValidatedCallBack callBack) {

        httpClient.doPostByHttp(url, params, new OnCallback() {

            @Override
            public void onError(int code, String message) {
                // Transport failures lose their own code: the callback always sees ERROR (-9999)
                // with the library's message.
                callBack.onException(ERROR, message);
            }

            @Override
            public void onComplete(HttpResult result) {

                int resCode = result.code;

                switch (resCode) {
                    // A literal code handled like an invalid token, so it triggers the same
                    // re-login path as ERROR_ACCESS_TOKEN.
                    case -10003:
                        // 登录凭证失效
                        callBack.onAuthTokenInvalid();
                        break;
                    case DistributionHttpClient.SUCCESS:
                        //token校验通过了
                        callBack.onTokenValidSuccessful(result);
                        break;
                    case DistributionHttpClient.FAILED:
                        callBack.onException(resCode, result.message);
                        break;
                    case DistributionHttpClient.ERROR_ACCESS_TOKEN:
                    case DistributionHttpClient.ERROR_AUTH_TOKEN:
                        callBack.onAuthTokenInvalid();
                        break;
                    // No break: control falls into default, so a missing API is logged and
                    // reported like any unknown code, e.g. 90301 arrives as onException(90301,
                    // message).
                    case DistributionHttpClient.ERROR_API_NOT_FOUND:// 无API接口

                    default:
                        LogUtil.e(TAG, "错误代号：" + resCode);
                        callBack.onException(resCode, result.message);
                        break;
                }
            }
        });
    }

    /**
     * 重新登录
     */
    public final void reLogin(Activity activity) {
        Intent intent = new Intent();
        // The target class is resolved against the stored context, but the activity passed in does
        // the starting, so its task and transition apply.
        intent.setClass(context, StockLoginActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("reLogin", true);
        intent.putExtras(mBundle);
        // CLEAR_TOP removes activities above an existing login screen instance instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Must follow startActivity so the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
