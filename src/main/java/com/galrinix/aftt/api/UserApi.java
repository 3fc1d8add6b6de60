/*
 * Reads user details and updates a profile in two ways. save builds and runs a multipart POST
 * itself on a new thread, while save2 sends a plain form POST through the inherited post method,
 * carrying an avatar URL instead of image bytes. save delivers all its callbacks by posting them
 * to mHandler, so they run on the handler's thread, never on the worker thread.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.PublishBitmapFileBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户API
 */
public class UserApi extends BaseAPI {

	/**
	 * Handler() binds to the Looper of the thread that constructs UserApi. Construction must
	 * therefore happen on a thread with a Looper, usually the main thread, and save's callbacks
	 * then run there.
	 */
	private final Handler mHandler = new Handler();

	public void getUserInfo(long uid, RequestCallback<UserBean> callback) {
		RequestParams params = new RequestParams();
		params.put("id", uid);
		// The uid is sent under the key id.
		super.get("/user/getDetail", params, callback);
	}

	/**
	 * 修改资料接口，采用 post 方法，可修改 name、description、qq、mobile、wechat
	 * 五项文字信息以及头像图片。
	 * 
	 * @param user
	 * @param bitmapFile
	 * @param callback
	 */
	public void save(final UserBean user, final PublishBitmapFileBean bitmapFile, final RequestCallback<UserBean> callback) {

		new Thread(new Runnable() {

			public void run() {
				HttpClient client = new DefaultHttpClient();
				// The request bypasses the inherited get and post, so the app-token header and the
				// signature headers are added here by hand from the stored access token.
				HttpPost post = new HttpPost(HOST.concat("/user/update"));

				post.addHeader("app-token", SPConfig.getAccessToken().getAccessToken());
				setSignHeader(post, SPConfig.getAccessToken());

				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				final String nick_name = user.getNick_name();
				String qq = user.getQq();
				String mobile = user.getMobile();
				String wechat = user.getWechat();
				String primary_desc = user.getPrimary_desc();

				if (nick_name != null) {
					try {
						// Only name and description are URL-encoded as UTF-8. qq, mobile and
						// wechat go as raw text, and any null field is left out.
						builder.addTextBody("name", URLEncoder.encode(nick_name, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (primary_desc != null) {
					try {
						builder.addTextBody("description", URLEncoder.encode(primary_desc, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (qq != null) {
					builder.addTextBody("qq", qq);
				}
				if (mobile != null) {
					builder.addTextBody("mobile", mobile);
				}
				if (wechat != null) {
					builder.addTextBody("wechat", wechat);
				}

				if (bitmapFile != null) {
					byte[] bmpBytes = bitmapFile.getBmpBytes();
					if (bmpBytes != null) {
						// The image part is added only when a bitmap bean with non-null bytes is
						// given. It is labelled image/jpg and named with the bean's file name.
						builder.addBinaryBody("image", bmpBytes, ContentType.create("image/jpg"), bitmapFile.getFileName());
					}
				}
				post.setEntity(builder.build());
				try {
					HttpResponse response = client.execute(post);
					final int statusCode = response.getStatusLine().getStatusCode();
					// Any status other than 200 ends here. A 500 reply, for example, yields
					// onException("statusCode = 500") followed by allTaskFinish from the finally
					// block.
					if (statusCode != 200) {
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onException("statusCode = " + statusCode);
								}
							});
						}
						return;
					}
					final HttpEntity entity = response.getEntity();
					if (entity == null) {
						// A missing entity returns with no outcome callback, though the finally
						// block still posts allTaskFinish.
						return;
					}
					if (gson == null) {
						gson = new Gson();
					}
					String result = EntityUtils.toString(entity);

					if (TextUtils.isEmpty(result)) {
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onException(" emtpy response ");
								}
							});
						}
						return;
					}

					final JSONObject json = new JSONObject(result);
					// A body that holds an error key is read as ErrorBean and passed to
					// onAPIException. Only bodies without that key are parsed as the user bean.
					if (json.has("error")) {// 服务端返回错误
						final ErrorBean bean = gson.fromJson(result, ErrorBean.class);
						if (bean != null) {
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onAPIException(bean);
									}
								});
							}
						}
					} else {
						// The bean class is read from the callback's generic superclass. The
						// callback's class must therefore extend a parameterized type, such as an
						// anonymous subclass with a concrete type argument, or this cast fails.
						Class beanClass = (Class) ((ParameterizedType) callback.getClass().getGenericSuperclass())
								.getActualTypeArguments()[0];
						try {
							final UserBean bean = (UserBean) gson.fromJson(result, beanClass);
							// Like the other outcomes, onSuccess and onDataParsedException are
							// posted through mHandler.
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccess(bean);
									}
								});
							}
						} catch (final JsonSyntaxException e) {
							e.printStackTrace();
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onDataParsedException("JsonSyntaxException", e.getMessage());
									}
								});
							}

						}
					}
				} catch (final IOException e) {
					e.printStackTrace();
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onException(e.toString());
							}
						});
					}
				} catch (final JSONException e) {
					e.printStackTrace();
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onDataParsedException("JSONException", e.getMessage());
							}
						});
					}
				} finally {
					// This block runs on every path, early returns included. The connection
					// manager is shut down each time, and allTaskFinish is posted after whichever
					// outcome callback was posted first.
					client.getConnectionManager().shutdown();
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.allTaskFinish();
							}
						});
					}
				}

			}
		}, "thread-updateUser").start();
	}

	/**
	 * 更新用户信息
	 *
	 * @param user
	 *            user对象
	 * @param avatarUrl
	 *            用户头像的地址
	 * @param callback
	 */
	public void save2(UserBean user, String avatarUrl, RequestCallback<UserBean> callback) {
		// Unlike save, every field is put without a null check or explicit URL encoding, and the
		// avatar travels as a URL string rather than image bytes.
		RequestParams params = new RequestParams();
		String name = user.getNick_name();
		String qq = user.getQq();
		String mobile = user.getMobile();
		String wechat = user.getWechat();
		String description = user.getPrimary_desc();
		params.put("name", name);
		params.put("qq", qq);
		params.put("mobile", mobile);
		params.put("wechat", wechat);
		params.put("description", description);

		params.put("avatarUrl", avatarUrl);

		super.post("/user/update", params, callback);
	}
}
