package com.galrinix.aftt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Calls without a prefsName use the "meitu_data" file; the prefsName overloads address any other
 * file.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, "meitu_data");
    }

    public static void clearSharedPreferences(Context context) {
        clearSharedPreferences(context, "meitu_data");
    }

    public static void clearSharedPreferences(Context context, String prefsName) {
        SharedPreferences sharedPrefs =
                context.getApplicationContext().getSharedPreferences(prefsName, 0);
        // commit() writes synchronously on the calling thread and blocks until the clear is saved.
        sharedPrefs.edit().clear().commit();
    }

    public static SharedPreferences getSharedPreferences(
            Context context,
            String prefsName
    ) {
        // Mode 0 is MODE_PRIVATE; the application context keeps an Activity from being held by the
        // preferences.
        return context.getApplicationContext().getSharedPreferences(prefsName, 0);
    }

    public static boolean getSharedPreferencesBoolean(Context context, String key,
                                                      boolean def) {
        return getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    public static int getSharedPreferencesInt(Context context, String key) {
        // Returns -1 when the key is missing, so a stored -1 cannot be told apart from an absent
        // key.
        return getDefaultSharedPreferences(context).getInt(key, -1);
    }

    public static int getSharedPreferencesInt(SharedPreferences preferences, String key) {
        return preferences.getInt(key, -1);
    }

    public static String getSharedPreferencesString(Context context, String key) {
        return getSharedPreferencesString(getDefaultSharedPreferences(context), key);
    }

    public static String getSharedPreferencesString(SharedPreferences preferences, String key) {
        // Returns null for a missing key.
        return preferences.getString(key, null);
    }

    /**
     * @param context 上下文
     * @param key 获取值的key
     * @param defValue defValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static float getSharedPreferencesValue(Context context, String key,
                                                  float defValue) {
        return getDefaultSharedPreferences(context).getFloat(key, defValue);
    }

    /**
     * @param context     上下文
     * @param prefsName   SharedPreferences名称
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static float getSharedPreferencesValue(
            Context context,
            String prefsName,
            String key,
            float defaultValue
    ) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, prefsName);
        return sharedPrefs.getFloat(key, defaultValue);
    }

    /**
     * @param context  上下文
     * @param key      获取值的key
     * @param defValue defValue表示如果key不存在该函数返回的值
     * @功能描述 存入SharedPreferences参数读取值
     */
    public static int getSharedPreferencesValue(Context context, String key, int defValue) {
        return getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /**
     * @param context     上下文
     * @param prefsName   SharedPreferences名称
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static int getSharedPreferencesValue(
            Context context,
            String prefsName,
            String key,
            int defaultValue
    ) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, prefsName);
        return sharedPrefs.getInt(key, defaultValue);
    }

    /**
     * @param context     上下文
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static long getSharedPreferencesValue(
            Context context,
            String key,
            long defaultValue
    ) {
        return getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    /**
     * @param context     上下文
     * @param prefsName   SharedPreferences名称
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static long getSharedPreferencesValue(
            Context context,
            String prefsName,
            String key,
            long defaultValue
    ) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, prefsName);
        return sharedPrefs.getLong(key, defaultValue);
    }

    /**
     * @param context   上下文
     * @param key       获取值的key
     * @param defValue  defValue表示如果key不存在该函数返回的值
     * @功能描述 获取Sharedpreferences 值
     */
    public static String getSharedPreferencesValue(Context context, String key,
                                                   String defValue) {
        return getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * @param context     上下文
     * @param prefsName   SharedPreferences名称
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static String getSharedPreferencesValue(
            Context context,
            String prefsName,
            String key,
            String defaultValue
    ) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, prefsName);
        return sharedPrefs.getString(key, defaultValue);
    }

    /**
     * @param context  上下文
     * @param key      获取值的key
     * @param defValue defValue表示如果key不存在该函数返回的值
     * @功能描述 存入SharedPreferences参数读取值
     */
    public static boolean getSharedPreferencesValue(
            Context context,
            String key,
            boolean defValue
    ) {
        return getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * @param context     上下文
     * @param prefsName   SharedPreferences名称
     * @param key         获取值的key
     * @param defaultValue defaultValue表示如果key不存在该函数返回的值
     * @功能描述 获取SharedPreferences的值
     */
    public static boolean getSharedPreferencesValue(
            Context context,
            String prefsName,
            String key,
            boolean defaultValue
    ) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, prefsName);
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    /**
     * @param context 上下文
     * @param key     保存key
     * @param value   保存的float值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(Context context, String key, float value) {
        // apply() exists from API 9 and saves asynchronously; older versions fall back to the
        // blocking commit().
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
        } else {
            getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
        }
    }

    /**
     * @param context 上下文
     * @param key     保存key
     * @param value   保存的int值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(Context context, String key, int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
        } else {
            getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
        }
    }

    /**
     * @param context 上下文
     * @param key     保存key
     * @param value   保存的long值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(Context context, String key, long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
        } else {
            getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
        }
    }

    /**
     * @param context 上下文
     * @param key     保存key
     * @param value   保存的string值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(Context context, String key, String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        } else {
            getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        }
    }

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences名称
     * @param key       保存key
     * @param value     保存的float值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(
            Context context,
            String prefsName,
            String key,
            float value
    ) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, prefsName).edit().putFloat(key, value).apply();
        } else {
            getSharedPreferences(context, prefsName).edit().putFloat(key, value).commit();
        }
    }

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences名称
     * @param key       保存key
     * @param value     保存的int值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(
            Context context,
            String prefsName,
            String key,
            int value
    ) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, prefsName).edit().putInt(key, value).apply();
        } else {
            getSharedPreferences(context, prefsName).edit().putInt(key, value).commit();
        }
    }

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences名称
     * @param key       保存key
     * @param value     保存的long值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(
            Context context,
            String prefsName,
            String key,
            long value
    ) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, prefsName).edit().putLong(key, value).apply();
        } else {
            getSharedPreferences(context, prefsName).edit().putLong(key, value).commit();
        }
    }

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences名称
     * @param key       保存key
     * @param value     保存的string值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(
            Context context,
            String prefsName,
            String key,
            String value
    ) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, prefsName).edit().putString(key, value).apply();
        } else {
            getSharedPreferences(context, prefsName).edit().putString(key, value).commit();
        }
    }

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences名称
     * @param key       保存key
     * @param value     保存的boolean值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(
            Context context,
            String prefsName,
            String key,
            boolean value
    ) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, prefsName).edit().putBoolean(key, value).apply();
        } else {
            getSharedPreferences(context, prefsName).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * @param context 上下文
     * @param key     保存key
     * @param value   保存的boolean值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(Context context, String key,
                                            boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
        } else {
            getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * @param preferences SharedPreferences
     * @param key         保存key
     * @param value       保存的int值
     * @功能描述 保存SharedPreferences参数
     */
    public static void setSharedPreferences(SharedPreferences preferences, String key, int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            preferences.edit().putInt(key, value).apply();
        } else {
            preferences.edit().putInt(key, value).commit();
        }
    }
}
