/*
 * Reports whether the device has a usable connection from the active NetworkInfo of the
 * application's ConnectivityManager. getNetworkStatus maps the state to one of the negative codes
 * or OK, marking a connection as WAP when its extra info contains "wap", and canNetworking treats
 * both OK and WAP as online. Every status check overwrites the two static fields.
 */
package com.galrinix.aftt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galrinix.aftt.base.BaseApplication;

/**
 * 网络判断工具类
 */
public abstract class NetUtils {
    /**
     * 网络状态获取异常
     */
    public final static int EXCEPTION = -4;
    /**
     * 无网络
     */
    public final static int NOINFO = -3;
    /**
     * 网络异常
     */
    public final static int FAIL = -2;
    /**
     * 网络已禁用
     */
    public final static int DISABLE = -1;
    /**
     * 网络可用
     */
    public final static int OK = 1;
    /**
     * 接入点为Wap
     * 此类Wap为wap接入方式，与wap网页（wap站）概念不同
     */
    public final static int WAP = -5;

    /**
     * Fetched again and overwritten on every status check.
     */
    private static ConnectivityManager connectivityManager;

    private static NetworkInfo networkInfo;

    /**
     * 获取网络连接状态
     *
     * @return status
     */
    private static int getNetworkStatus() {
        int status;

        try {
            // Any exception while getting the service or the network info is caught below and
            // reported as EXCEPTION.
            connectivityManager = (ConnectivityManager) BaseApplication.getApplication().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            // No active network gives NOINFO; one that exists but isn't connected gives DISABLE.
            if (networkInfo == null) {
                status = NOINFO;
            } else if (!networkInfo.isConnected()) {
                status = DISABLE;
            } else {
                // indexOf must be greater than 0, so extra info with "wap" at index 2 gives WAP,
                // while extra info beginning with "wap" gives index 0 and OK.
                if (!TextUtils.isEmpty(networkInfo.getExtraInfo())
                        && ((networkInfo.getExtraInfo()).toLowerCase().indexOf("wap")) > 0) {
                    status = WAP;
                } else {
                    status = OK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = EXCEPTION;
        }

        return status;
    }

    /**
     * 判断网络是否连接上
     *
     * @return true or false
     */
    public static boolean canNetworking() {
        int status = getNetworkStatus();
        // WAP counts as connected; NOINFO, DISABLE and EXCEPTION don't.
        return (status == OK || status == WAP);
    }
}
