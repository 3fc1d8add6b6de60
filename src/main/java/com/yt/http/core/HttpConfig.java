/*
 * Holds process-wide mutable request settings. HttpParams reads httpParamStyle and header when it
 * is constructed, and the timeouts and encryption settings sit here as static fields for the rest
 * of the client.
 */
package com.yt.http.core;

import com.yt.alg.AlgType;

import org.json.JSONObject;

public final class HttpConfig {
    /**
     * 加解密相关的参数。
     */
    public abstract static class EncryptAlgSetting {
        public static AlgType encryptType = null;
        public static String desKeyString = null;
    }

    public enum HttpParamStyle {
        JSON_EMPTY_STYLE,
        /**
         * json参数格式为"{header:{},body:{}}"的模式
         */
        JSON_HEAD_AND_BODY_STYLE
    }

    /**
     * HttpParams copies this value in its constructors, so a change affects only instances created
     * afterwards.
     */
    public static HttpParamStyle httpParamStyle = HttpParamStyle.JSON_HEAD_AND_BODY_STYLE;
    /**
     * 可供外部使用，直接添加参数到这里，新建的HttpParams会将之作为头部参数.<br>
     * 但是需要设置 httpParamStyle = HttpParamStyle.JSON_HEAD_AND_BODY_STYLE
     */
    public static JSONObject header = new JSONObject();
    /**
     * 读取响应超时时常，单位为毫秒
     */
    public static int READ_TIME_OUT = 30 * 1000;
    public static boolean IS_DEBUG = false;
    /**
     * 服务器连接超时时常，单位为毫秒
     */
    public static int CONNECT_TIME_OUT = 20 * 1000;

    private HttpConfig() {
    }

}
