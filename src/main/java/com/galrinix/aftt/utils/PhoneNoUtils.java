/*
 * Checks for an 11-digit mobile number starting 13 to 19, optionally prefixed with +86 or 86.
 */
package com.galrinix.aftt.utils;

import java.util.regex.Pattern;

/**
 * @Description: 电话号码判断工具类
 */

public class PhoneNoUtils {
    public static boolean isTelphoneNumber(String phoneNumber){
        String pattern = "^(\\+86|86)?(1(3|4|5|6|7|8|9){1})\\d{9}$";

        // A null number throws from matcher.
        return	Pattern.compile(pattern).matcher(phoneNumber).matches();
    }
}
