/*
 * Sends login and password-change requests through DistributionHttpClient and reports each outcome
 * to a caller's Handler as a Message, with the status in what and a UserBeen or a text in obj.
 * Login turns the JSON response body into a UserBeen. modifyPwd first copies the stored verify
 * code from UserDb onto the Header singleton, then posts both passwords. On an invalid token both
 * methods report what 0, but only modifyPwd also starts a relogin.
 */
package com.galrinix.aftt.stock.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrinix.aftt.stock.been.UserBeen;
import com.galrinix.aftt.stock.db.UserDb;
import com.galrinix.aftt.utils.Md5Util;
import com.yt.http.Header;
import com.yt.http.core.HttpParams;
import com.yt.http.core.HttpResult;
import com.yt.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作用户的网络API
 *
 */
public class UserApi extends DistributionHttpClient {
	private Context context; // 上下文参数 
	private static UserApi instance;

	private UserApi(Context context) {
		super(context);
		this.context = context;
	}

	// 导出自己的单例
	public final static UserApi getInstance(Context context) {
		// Creates the instance lazily on the first call; later calls return that same instance and
		// ignore their context argument.
		if (instance == null) {
			instance = new UserApi(context);
		}
		return instance;
	}

	/**
	 * 登陆账号
	 * @param account -- 登陆用户名
	 * @param password -- 登陆密码（未加密）
	 * @param handler 回调
	 */
	public void Login(String account, String password, final Handler handler) {
		DistributionHttpClient api = new DistributionHttpClient(context);
		HttpParams params = new HttpParams();
		params.addBody("loginId", account);
		// The raw password goes through Md5Util.encryptPassword before it is added to the body.
		params.addBody("password", Md5Util.encryptPassword("", password));
		api.postlogin("loginServlet?method=loginByCustomer", params,
				new TokenValidatedCallBack() {

					@Override
					public void onTokenValidSuccessful(HttpResult result) {
						int code = result.code;
						// Every code but SUCCESS is passed to the handler as msg.what.
						if (code == SUCCESS) {
							String jsondata = result.value;
							// A SUCCESS response with a null or empty body, or with JSON that
							// fails to parse, is reported with the SUCCESS code itself as what and
							// no obj.
							if (jsondata != null && jsondata != ""
									&& !TextUtils.isEmpty(jsondata)) {
								try {
									UserBeen user = new UserBeen();

									JSONObject jsonObject = new JSONObject(
											jsondata);
									// The optString fallbacks turn any missing key into an empty
									// string in the UserBeen.
									user.setVerifyCode(jsonObject.optString(
											"verifyCode", ""));
									user.setCustomerId(jsonObject.optString(
											"customerId", ""));
									user.setUserid(jsonObject.optString("userId","" ));
									user.setUserName(jsonObject.optString("userName","" ));
									// A successful login sends what 1 with the filled UserBeen as
									// obj.
									handler.obtainMessage(1, user).sendToTarget();
								} catch (JSONException e) {
									e.printStackTrace();
									
									// 解析数据异常
									handler.obtainMessage(code).sendToTarget();
								}
							} else {
								handler.obtainMessage(code).sendToTarget();
							}
						} else {
							handler.obtainMessage(code, result.message)
									.sendToTarget();
						}
					}

					@Override
					public void onException(int errorCode, String err) {
						LogUtil.e("UserApi", "登录接口错误: errorCode == " + errorCode
								+ "\n" + "errInfo == " + err);
						// The error is logged, then forwarded with errorCode as what and the error
						// text as obj.
						handler.obtainMessage(errorCode, err).sendToTarget();
					}

					@Override
					public void onAuthTokenInvalid() {
						// An expired token sends what 0 with a prompt to log in again; unlike
						// modifyPwd, no relogin is started here.
						handler.obtainMessage(0,
						"您的登录时长已经超期，请重新登陆").sendToTarget();
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param newPassword 新密码
	 * @param password 原密码
	 * @param handler 回调
	 */
	public void modifyPwd(String newPassword, String password,
			final Activity activity, final Handler handler) {
		final DistributionHttpClient api = new DistributionHttpClient(
				context);
		HttpParams params = new HttpParams();
		// The verify code saved in UserDb, or an empty string when none was saved, is set on the
		// Header singleton before the post is made.
		String vercode = UserDb.getVerifyCode(context);
		Header.getIntance().setVerifyCode(vercode);
		params.addBody("new_password", Md5Util.encryptPassword("", newPassword));
		params.addBody("old_password", Md5Util.encryptPassword("", password));
		api.post("userServlet?method=modifyPwd", params,
				new TokenValidatedCallBack() {

					@Override
					public void onTokenValidSuccessful(HttpResult result) {
						int code = result.code;
						if (code == SUCCESS) {
							handler.obtainMessage(1, "密码修改成功")
									.sendToTarget();
						} else {
							// Every non-SUCCESS code gets the same fixed failure text, so the
							// server's own message is not passed on.
							handler.obtainMessage(code, "密码修改失败")
									.sendToTarget();
						}
					}

					@Override
					public void onException(int errorCode, String err) {
						handler.obtainMessage(errorCode, err)
								.sendToTarget();
					}

					@Override
					public void onAuthTokenInvalid() {
						
						handler.obtainMessage(0,
						"您的登录时长已经超期，请重新登陆").sendToTarget();
						// The prompt is sent first; the relogin starts only when a non-null
						// activity was passed in.
						if (activity != null) {
						api.reLogin(activity);

						}
					}
				});
	}

}
