/*
 * Wraps one shared AsyncHttpClient from the loopj library behind a lazily created singleton. The
 * private constructor sets logging, timeouts and a gzip Accept-Encoding header once. Callers then
 * get the instance through getHttpClient and issue downloads, GETs and POSTs that pass straight to
 * the client with their handlers. Headers added through addHeader stay on the shared client, so
 * they go out with later requests from every caller.
 */
package com.galrinix.aftt.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @ClassName: AndroidHttpClient
 * @Description: android-async-http loopj框架封装
 */
public class AndroidHttpClient {

    private final AsyncHttpClient client;
    /**
     * Read only by the constructor, so it must be set before the first getHttpClient call to take
     * effect.
     */
    private static boolean loggingEnabled = false;
    /**
     * Created on first use by getHttpClient and then reused for the life of the process.
     */
    private static AndroidHttpClient instance = null;

    /**
     * 构造函数,初始化配置参数
     */
    private AndroidHttpClient() {
        // The first argument keeps normal SSL certificate checks. Ports 80 and 443 are
        // used for http and https.
        client = new AsyncHttpClient(false, 80, 443);
        client.setLoggingEnabled(loggingEnabled);
        // 40000 ms is a 40-second read timeout; the connect timeout below is 30 seconds.
        client.setTimeout(40000);//读取超时，单位毫秒
        client.setConnectTimeout(30000);//连接超时，单位毫秒
        //采用Gzip压缩
        client.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * 获得HttpClient实例.
     */
    public static synchronized AndroidHttpClient getHttpClient() {
        // The method is synchronized so two threads calling at once cannot each build a client.
        if (instance == null) {
            instance = new AndroidHttpClient();
        }
        return instance;
    }

    public void addHeader(String headName, String headValue) {
        if (client != null) {
            client.addHeader(headName, headValue);
        }

    }

    /**
     * Plain GET with no parameters; the binary handler receives the response body as bytes.
     */
    public void downloadHttp(String url, BinaryHttpResponseHandler responseHandler) {
        if (client != null) {
            client.get(url, responseHandler);
        }
    }


    /**
     * get方式提交数据，回调函数是JsonHttpResponseHandler.表明预期从服务器端返回的是json数据.
     */
    public void get(String urlString, RequestParams params,
                    final JsonHttpResponseHandler responseHandler) {
        if (client != null) {
            client.get(urlString, params, responseHandler);
        }
    }

    /**
     * post方式提交数据，回调函数是AsyncHttpResponseHandler.
     */
    public void post(String urlString, RequestParams params,
                     final AsyncHttpResponseHandler responseHandler) {
        if (client != null) {
            client.post(urlString, params, responseHandler);
        }
    }
}
