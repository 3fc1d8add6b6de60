/*
 * Persists login and session values through static save and get pairs, each value in its own
 * private SharedPreferences file under a single key. Writes use commit, which writes synchronously
 * and returns a success flag that every method here ignores. When nothing was saved, reads return
 * a default: null for the login password and the login name, an empty string for the other text
 * values, false for the shortcut flag and true for the first-run flag. BaseActivity reads the
 * customer id and the user id, and UserApi reads the verify code.
 */
package com.galrinix.aftt.stock.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息读存
 *
 */
public class UserDb {

	/**
	 * Clears only the login password file; the login name, the ids and the verify code are kept.
	 */
	public final static void clearLoginPasswork(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences(
				"loginpasswork", Activity.MODE_PRIVATE);
		savedLogin.edit().clear().commit();
	}
	
	public final static void saveLoginPasswork(Context context,String loginpasswork) {
		SharedPreferences savedLogin = context.getSharedPreferences("loginpasswork",  Activity.MODE_PRIVATE);
		savedLogin.edit().putString("key_loginpasswork",loginpasswork).commit();
	}
	
	public final static String getLoginPasswork(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences("loginpasswork",  Activity.MODE_PRIVATE);
		// Returns null rather than an empty string when no password was saved, so callers must
		// check for null.
		return savedLogin.getString("key_loginpasswork", null);
	}
	
	public final static String getVerifyCode(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences("verifyCode",  Activity.MODE_PRIVATE);
		// UserApi.modifyPwd reads this before each password change; it is an empty string when
		// nothing was saved.
		return savedLogin.getString("key_verifyCode", "");
	}
	
	public final static void saveVerifyCode(Context context,String VerifyCode) {
		SharedPreferences savedLogin = context.getSharedPreferences("verifyCode",  Activity.MODE_PRIVATE);
		savedLogin.edit().putString("key_verifyCode", VerifyCode).commit();
	}
	
	public final static String getCustomerId(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences("customerId",  Activity.MODE_PRIVATE);
		return savedLogin.getString("key_customerId", "");
	}
	
	public final static void saveCustomerId(Context context,String CustomerId) {
		SharedPreferences savedLogin = context.getSharedPreferences("customerId",  Activity.MODE_PRIVATE);
		savedLogin.edit().putString("key_customerId", CustomerId).commit();
	}
	
	public final static String getUserId(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences("userId",  Activity.MODE_PRIVATE);
		// BaseActivity stores this value in its salerId field.
		return savedLogin.getString("key_userId", "");
	}
	
	public final static void saveUserId(Context context,String UserId) {
		SharedPreferences savedLogin = context.getSharedPreferences("userId",  Activity.MODE_PRIVATE);
		savedLogin.edit().putString("key_userId", UserId).commit();
	}
	
	public final static String getUserName(Context context) {
		SharedPreferences savedLogin = context.getSharedPreferences("userName",  Activity.MODE_PRIVATE);
		return savedLogin.getString("key_userName", "");
	}
	
	public final static void saveUserName(Context context,String userName) {
		SharedPreferences savedLogin = context.getSharedPreferences("userName",  Activity.MODE_PRIVATE);
		savedLogin.edit().putString("key_userName", userName).commit();
	}
	
	public final static boolean isShortcut(Context context) {
		SharedPreferences savedShortcut = context.getSharedPreferences("Shortcut", Activity.MODE_PRIVATE);
		return savedShortcut.getBoolean("key_Shortcut", false);
	}

	public final static void saveShortcut(Context context,boolean isShortcut) {
		SharedPreferences savedShortcut = context.getSharedPreferences("Shortcut", Activity.MODE_PRIVATE);
		savedShortcut.edit().putBoolean("key_Shortcut", isShortcut).commit();
	}
	
	public final static boolean getIsFirst(Context context) {
		SharedPreferences setting = context.getSharedPreferences("isFirst", Activity.MODE_PRIVATE);
		// Defaults to true, so every read reports a first run until saveIsFirst(false) is called.
		return setting.getBoolean("key_isFirst", true);
	}

	public final static void saveIsFirst(Context context,boolean isfirst) {
		SharedPreferences setting = context.getSharedPreferences("isFirst", Activity.MODE_PRIVATE);
		setting.edit().putBoolean("key_isFirst", isfirst).commit();
	}
	
	
	public final static String getLoginName(Context context) {
		SharedPreferences setting = context.getSharedPreferences("loginName", Activity.MODE_PRIVATE);
		// Like the password, this returns null when no name was saved.
		return setting.getString("key_loginName", null);
	}

	public final static void saveLoginName(Context context,String loginName) {
		SharedPreferences setting = context.getSharedPreferences("loginName", Activity.MODE_PRIVATE);
		setting.edit().putString("key_loginName",loginName).commit();
	}
}
