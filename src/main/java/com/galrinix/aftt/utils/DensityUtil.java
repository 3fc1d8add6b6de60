/*
 * Converts between dp and px using densityDpi / 160 as the scale. Each conversion re-reads
 * densityDpi from the application context and stores it in a static field, which the getter then
 * returns.
 */
package com.galrinix.aftt.utils;

import android.content.Context;

/**
 * 像素尺寸转换帮助类
 */
public class DensityUtil {
	private static float dmDensityDpi = 0.0F;

	// 获取设备密度比例（densityDpi / 160）
	public static float getDmDensity(Context context) {
		// 获取当前屏幕的密度
		dmDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		return getDmDensityDpi() / 160.0F;
	}

	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px float
	public static float dip2fpx(Context context, float dpValue) {
		float scale = getDmDensity(context);
		return (dpValue * scale);
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px int
	public static int dip2px(Context context, float dpValue) {
		float scale = getDmDensity(context);
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 1.5 dp at scale
		// 3 gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	// 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	public int px2dip(Context context, float pxValue) {
		float scale = getDmDensity(context);
		return (int) (pxValue / scale + 0.5f);
	}

	public String toString() {
		return " dmDensityDpi:" + this.dmDensityDpi;
	}
}
