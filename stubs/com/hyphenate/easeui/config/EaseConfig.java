/*
 * Stand-in for the EaseUI kit's chat settings (Easemob/Hyphenate IM), which can't be had here: it
 * keeps the sender's and targets' names and avatars, the chat target and the skin in
 * SharedPreferences.
 */
package com.hyphenate.easeui.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.EaseTargetBeen;

public class EaseConfig {
    private static final String PREFS = "ease_config";
    private static final String KEY_SEND_NAME = "send_name";
    private static final String KEY_SEND_PIC_URL = "send_pic_url";
    private static final String KEY_RECIVE_NAME = "recive_name_";
    private static final String KEY_RECIVE_PIC_URL = "recive_pic_url_";
    private static final String KEY_TARGET_MODEL = "target_model";
    private static final String KEY_SKIN_PATH = "skin_path";
    private static final String KEY_SKIN_COLOR = "skin_color";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSendName(Context context, String name) {
        prefs(context).edit().putString(KEY_SEND_NAME, name).apply();
    }

    public static void saveSendPicUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_SEND_PIC_URL, url).apply();
    }

    /** The avatar URL of the chat partner with the given username. */
    public static void saveRecivePicUrl(Context context, String username, String url) {
        prefs(context).edit().putString(KEY_RECIVE_PIC_URL + username, url).apply();
    }

    /** The display name of the chat partner with the given username. */
    public static void saveReciveName(Context context, String username, String name) {
        prefs(context).edit().putString(KEY_RECIVE_NAME + username, name).apply();
    }

    public static void saveTargetModel(Context context, EaseTargetBeen target) {
        prefs(context).edit().putString(KEY_TARGET_MODEL, new Gson().toJson(target)).apply();
    }

    /** The target last saved with saveTargetModel, or null when none was. */
    public static EaseTargetBeen getEaseTargetBeen(Context context) {
        String json = prefs(context).getString(KEY_TARGET_MODEL, null);
        return json == null ? null : new Gson().fromJson(json, EaseTargetBeen.class);
    }

    /** The skin directory and the colour read from its skincolor.xml. */
    public static void saveSkinPath(Context context, String path, String color) {
        prefs(context).edit().putString(KEY_SKIN_PATH, path).putString(KEY_SKIN_COLOR, color).apply();
    }
}
