package com.galrinix.aftt.utils;

import java.text.DecimalFormat;

/**
 * @Description: 数字工具类
 */

public abstract class NumberUtils {

    /**
     * 格式化小数点
     *
     * @param sum
     * @return
     */
    public static String format2String(int sum) {
        if (sum < 1000) {
            return String.valueOf(sum);
        } else {
            double sn = (double) sum / 1000;
            return String.valueOf(sn);
        }
    }

    /**
     * 保留两位小数点
     *
     * @param f 数值
     * @return 字符串
     */
    public static String formatFloat2Dots(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(f);
    }

    /**
     * 是否是数值
     *
     * @param num 数值
     * @return true or false
     */
    public static boolean isFloat(String num) {
        if (null == num) {
            return false;
        } else {
            String all_num = "[0-9]+$";
            String f_num = "\\d{1,}+\\.?+\\d{1,}$";
            return num.matches(all_num) || num.matches(f_num);
        }
    }

}
