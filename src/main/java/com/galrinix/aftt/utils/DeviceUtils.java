package com.galrinix.aftt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * <p>
 * 描述：设备参数工具类<br>
 * 
 */
public class DeviceUtils {
    
    /** The density. */
    private static float density = 0f;
    
    /** The screen width. */
    private static int screenWidth = 0;
    
    /** The screen height. */
    private static int screenHeight = 0;
    
    /**
     * Convert DIP to PX.
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        // A density of 0 means the values have not been read yet; one read fills density, width
        // and height together.
        if (density == 0) {
            initDeviceValue(context);
        }
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input, e.g.
        // 7dip at density 1.5 gives 11.
        return (int) (dipValue * density + 0.5f);
    }
    
    /**
     * Convert PX to DIP.
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        if (density == 0) {
            initDeviceValue(context);
        }
        return (int) (pxValue / density + 0.5f);
    }
    
    /**
     * Gets the screen width (in pixels)
     * 
     * @param context
     *            the context
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        // Width is read once and cached in a static, so later calls return the first value seen.
        if (screenWidth == 0) {
            initDeviceValue(context);
        }
        return screenWidth;
    }
    
    /**
     * Gets the screen height (in pixels)
     * 
     * @param context
     *            the context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            initDeviceValue(context);
        }
        return screenHeight;
    }
    
    /**
     * Returns the status bar height; "<code>0</code>" if it cannot be read.
     * 
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // The status bar height is looked up by reflection on an internal resource class; any
            // failure along the way leaves the result at 0.
            Class<?> appClass = Class.forName("com.android.internal.R$dimen");
            Object o = appClass.newInstance();
            int height = Integer.parseInt(appClass.getField("status_bar_height").get(o).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (final Exception e) {
            // height unavailable, fall back to 0
        }
        return statusHeight;
    }
    
    /**
     * Returns screen density factor.
     * 
     * @param context
     *            the context
     * @return the screen density factor
     */
    public static float getDensityValue(Context context) {
        if (density == 0) {
            initDeviceValue(context);
        }
        return density;
    }
    
    /**
     * Gets the device brand.
     * 
     * @return the device brand
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
    
    /**
     * Gets the device mode.
     * 
     * @return the device mode
     */
    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }
    
    /**
     * Gets the device version o release.
     * 
     * @return the device version o release
     */
    public static String getDeviceVersionoRelease() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Checks for honeycomb.
     * 
     * @return true, if successful
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }
    
    /**
     * Inits the device value.
     * 
     * @param context
     *            the context
     */
    public static void initDeviceValue(Context context) {
        // The application context is used so the static values do not hold on to the caller's
        // context.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The values are stored as "density-width-height", e.g. "2.0-1080-1920".
        SharedPreferences.Editor editor = context.getSharedPreferences("device_value_key", Context.MODE_PRIVATE).edit()
        		.putString("device_value", "" + density + "-" + screenWidth + "-" + screenHeight);
        // apply() writes in the background and exists from API 9; older systems fall back to the
        // blocking commit().
        if (Build.VERSION.SDK_INT > 8) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
