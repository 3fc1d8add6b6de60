/*
 * Wraps a Baidu LocationClient in a lazily created singleton that requests positions with GPS off
 * and hands one result to a listener. start stores the listener, registers this object and starts
 * the client. onReceiveLocation stops the client and checks the fix with isLocationValid; if it
 * passes, it builds a GeoBean, saves it through SPConfig and notifies the listener. It then clears
 * the listener, so each start yields at most one callback. destoryInstance stops and unregisters
 * the client before dropping the singleton.
 */
package com.galrinix.aftt.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;

public final class LocationUtil implements BDLocationListener {
    private ILocationChanged changeListener;
    private LocationClient client = null;
    private static LocationUtil instance = null;

    /**
     * Builds the client from the application object returned by BaseApplication, not from an
     * activity.
     */
    private LocationUtil() {
        client = new LocationClient(BaseApplication.getApplication());
        initOption();
    }

    private void initOption() {
        if (null != client) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(false);// 是否打开gps
            option.setAddrType("all");// 返回的定位结果包含地址信息
            option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
            option.disableCache(true);
            option.setScanSpan(30000); // 设置发起定位请求的间隔时间为30000ms
            // 设置定位优先级
            option.setPriority(2);
            option.setTimeOut(10000);
            client.setLocOption(option);
        }
    }

    /**
     * Stops a running client and unregisters this listener before nulling the singleton, so the
     * next getInstance creates a new client.
     */
    public synchronized static void destoryInstance() {
        if (instance != null && instance.client != null) {
            if (instance.client.isStarted()) {
                instance.client.stop();
            }
            instance.client.unRegisterLocationListener(instance);
        }
        instance = null;
    }

    /**
     * Synchronized on the class, like destoryInstance, so creation and teardown cannot interleave.
     */
    public synchronized static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Rejects the exact pair (1, 1) and any coordinate equal to Double.MIN_VALUE, which is the
     * smallest positive double, not the most negative. Example: (1.0, 1.0) gives false, (1.0, 2.0)
     * gives true.
     */
    public final static boolean isLocationValid(double lati, double lon) {
        if (lati == 1d && lon == 1d) {
            return false;
        } else if (lati == Double.MIN_VALUE || lon == Double.MIN_VALUE) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping on the first callback makes each start a one-shot request, despite the 30000 ms
        // scan span.
        if (null != client && client.isStarted()) {
            client.stop();
        }
        if (changeListener != null && location != null
                && isLocationValid(location.getLatitude(), location.getLongitude())) {
            GeoBean gb = new GeoBean(location.getLatitude(),
                    location.getLongitude());
            gb.setCityCode(location.getCityCode());
            gb.setCity(location.getCity());
            gb.setProvince(location.getProvince());
            gb.setArea(location.getDistrict());
            gb.setLocation(location.getAddrStr());
            // The fix is saved before the listener is called.
            SPConfig.saveGeoBean(gb);
            changeListener.update(gb);
        }
        // Cleared even when the fix was rejected, so later results are dropped until start is
        // called again.
        changeListener = null;
    }

    /**
     * Replaces any previous listener, then starts the client only if it is not already running.
     */
    public void start(ILocationChanged listener) {
        changeListener = listener;
        if (null != client) {
            client.registerLocationListener(this);
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

}
