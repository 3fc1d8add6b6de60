package com.galrinix.aftt.utils;

import android.content.Context;
import android.view.View;

/**
 * @Description: 屏幕尺寸工具类
 */
public class ScreenUtil {

    /**
     * 屏幕高度(px), the same value as DeviceUtils.getScreenHeight.
     */
    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    /**
     * 控件底边在屏幕上的纵坐标(px): its top on screen plus its height.
     */
    public static int getScreenViewBottomHeight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight();
    }
}
