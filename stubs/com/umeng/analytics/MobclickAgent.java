/*
 * Stand-in for the Umeng analytics SDK, which can't be had here: each call is written to the log
 * and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Calls share no state and need no order; setCatchUncaughtExceptions installs no crash handler
 * here, unlike Umeng's, which captures uncaught exceptions.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onProfileSignIn(String uid) {
        Log.d(TAG, "sign in " + uid);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off");
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.d(TAG, "duration track " + track);
    }

    public static void setCatchUncaughtExceptions(boolean catchThem) {
        Log.d(TAG, "catch uncaught " + catchThem);
    }
}
