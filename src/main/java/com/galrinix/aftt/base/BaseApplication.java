/*
 * Holds process-wide configuration: HTTP timeouts set once when the class loads, the application
 * instance, and the environment values (bucket, upload and image hosts, referer, API host) that
 * depend on BaseAPI.RELEASE. onCreate registers the device header, fills these fields and starts
 * crash reporting, analytics and push; the static getters return empty or default strings until
 * then. An inner connectivity receiver stores an image quality value through SPConfig based on the
 * current network type and a stored network type.
 */
package com.galrinix.aftt.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMOptions;
import com.galrinix.aftt.api.BaseAPI;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.utils.DeviceUtils;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.yt.http.BaseHttpClient;
import com.yt.http.Header;
import com.yt.http.core.HttpConfig;
import com.yt.http.core.VersionType;
import com.yt.log.LogUtil;

/**
 * 描述:数据存储
 */

public class BaseApplication extends Application {

    /**
     * Assigned only in onCreate, so getApplication returns null before the application has been
     * created.
     */
    private static Application application;
    private static String bucket = "";
    private static String ossUrl = "";
    private static String imgUrl = "";
    private static String referer = "http://web.example";

    static {
        // Runs in the static initializer, when the class first loads, so these HTTP settings are
        // in place before any instance exists or any request is made.
        HttpConfig.CONNECT_TIME_OUT = 20000;
        HttpConfig.READ_TIME_OUT = 60000;
        if (!BaseAPI.RELEASE) {
            LogUtil.setDebugEnable();
            BaseHttpClient.versionType = VersionType.DEBUG;
        }
    }

    /**
     * BaseActivity uses this as the context for toasts, so it must be set before any toast is
     * shown.
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 请求头Bucket
     *
     * @return
     */
    public static String getBucket() {
        return bucket;
    }

    /**
     * 接口地址
     *
     * @return
     */
    public static String getHttp_api() {
        // Unlike the other environment values, this one is worked out from BaseAPI.RELEASE on
        // every call instead of being cached.
        return !BaseAPI.RELEASE ? "http://test-api.example:8091" : System.getProperty("aftt.api", "https://api.example:8443");

    }

    /**
     * 图片环境
     *
     * @return
     */
    public static String getIMGUrl() {
        return imgUrl;
    }

    /**
     * 上传图片地址
     *
     * @return
     */
    public static String getOSSUrl() {
        return ossUrl;
    }

    /**
     * 请求头Referer
     *
     * @return
     */
    public static String getReferer() {
        return referer;
    }

    /**
     * 图片初始化
     */
    public static void initImageLoader() {
        // Its only step is DBHelper.initial(); onCreate calls it once during start-up.
        DBHelper.initial();
    }

    public static void setIMGUrl(String imgUrl) {
        BaseApplication.imgUrl = imgUrl;
    }

    public static void setOSSUrl(String ossUrl) {
        BaseApplication.ossUrl = ossUrl;
    }

    public static void setReferer(String referer) {
        BaseApplication.referer = referer;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // The request header is set up before the IMEI is added to it.
        Header.getIntance().initAndroidEnvironment(getApplicationContext());

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission on the platform.
        try {
            Header.getIntance().setIMEI(tm.getDeviceId());
        } catch (SecurityException e) {
            Log.e("TAG", "onCreate: device id unavailable");
        }
        // application is assigned only at this point, so the earlier calls use
        // getApplicationContext() and not the static field.
        application = BaseApplication.this;

        // Receives the application field assigned just above, so it cannot move above that
        // assignment.
        DeviceUtils.initDeviceValue(application);
        initImageLoader();
        DeviceUtils.initDeviceValue(application);
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // Each branch sets the upload bucket, the OSS and image hosts, the Bugly debug flag, the
        // Umeng debug mode and the Easemob app key together, so one flag switches the whole
        // environment.
        if (!BaseAPI.RELEASE) {
            bucket = "testaftt";
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_DEBUG", true);
            MobclickAgent.setDebugMode(true);
            ossUrl = "https://test-oss.example/";
            imgUrl = "https://test-oss.example/";
            options.setAppKey("YOUR_EASEMOB_APP_KEY_DEBUG");
        } else {
            bucket = "aftt";
            MobclickAgent.setDebugMode(false);
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_RELEASE", false);
            ossUrl = "https://oss.example/";
            imgUrl = "https://oss.example/";
            options.setAppKey("YOUR_EASEMOB_APP_KEY_RELEASE");
        }


        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        JPushInterface.setLatestNotificationNumber(this, 99);//最多显示几条
        // On each network change the image quality setting picks the picture size
        registerReceiver(new IntenterBoradCastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }

    /**
     * 2G/3G/4G/Wi-Fi网络选择图片
     */
    public class IntenterBoradCastReceiver extends BroadcastReceiver {

        /**
         * Both fields are reassigned on every broadcast; they keep no state between broadcasts
         * that is used.
         */
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; on a connectivity change the active network decides which
            // picture type is saved.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    // On Wi-Fi the saved type still depends on the stored net type: 1 or 2 saves
                    // 400, anything else saves 200.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi网络
                        Log.e("TAG", "onReceive: WIFI");
                        int netType = SPConfig.getNetType();
                        if (netType == 1 || netType == 2) {//3/4g
                            SPConfig.savePicType(400);//高质
                        } else {
                            SPConfig.savePicType(200);//低质
                        }

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {//有线网络
                        // Ethernet only logs, so the previously saved picture type stays in
                        // effect.
                        Log.e("TAG", "onReceive: 有线网络");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
                        // Mobile data saves 400 only when the stored net type is 2; type 1 saves
                        // 200 here, unlike the Wi-Fi branch.
                        if (SPConfig.getNetType() == 2) {//4g
                            SPConfig.savePicType(400);//高质
                        } else {
                            SPConfig.savePicType(200);//低质
                        }
                    }


                } else {
                    // With no active or available network nothing is saved; the last picture type
                    // remains.
                    Log.e("TAG", "onReceive: 网络断开");
                }
            }
        }
    }

}
