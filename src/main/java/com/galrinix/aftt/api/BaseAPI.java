/*
 * Base for API classes that send signed HTTP requests and turn the JSON replies into typed results
 * for a RequestCallback. A request path is joined to HOST, and the version code, the stored access
 * token and a timestamped MD5 signature from getSign are added as headers before the GET or POST
 * goes out. Object replies with an "error" key go to onAPIException, and code -1001 also logs the
 * user out. Other replies are parsed into the callback's type argument T; when T accepts a
 * FeedGoodsModel, goods tags are saved to the database and comments are attached. Each success
 * handler ends by posting allTaskFinish to the main thread.
 */
package com.galrinix.aftt.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommentBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.ReplyBusinessBean;
import com.galrinix.aftt.bean.SignBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.LoginOutEvent;
import com.galrinix.aftt.events.ReLoginEvent;
import com.galrinix.aftt.http.AndroidHttpClient;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.Md5Util;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明 接口基类
 * @注意 1. 请求重新设置base , 请使用 HOST 变量
 * 
 */

public abstract class BaseAPI
{

	public static final String TAG = "baseAPI";

	/**
	 * Key whose presence, tested with has(), marks an object reply as an API error in both object
	 * success handlers and in isNeedRelogin.
	 */
	protected static final String ERROR_TAG = "error";

	/**
	 * Header names for the two values built together by getSign.
	 */
	public static final String HEAD_API_SIGN = "sign";

	public static final String HEAD_TIMESTAMP = "timestamp";

	/**
	 * Not final, but PRE is computed once when the class loads, so changing RELEASE later does not
	 * change PRE.
	 */
	public static boolean RELEASE = true;

	private static final boolean PRE = !RELEASE;

	public static final boolean DEBUG = false;

	protected static final String HTTP_VERSION_CODE = "versionCode";

	/**
	 * Header that carries the raw access token when SPConfig holds one.
	 */
	protected static final String HTTP_TOKEN_NAME = "app-token";

	public static final int MIN_PAGE_OFFSET = 1;

	/**
	 * 签名密钥
	 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * 网络请求前缀
	 */
	protected String HOST;

	/**
	 * One Gson shared by every instance; getGSon and the array handlers recreate it if it is null.
	 */
	protected static Gson gson = new Gson();

	/**
	 * Bound to the main looper, so callbacks posted through it run on the UI thread whatever
	 * thread the HTTP library delivers on.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * HOST has no initializer, so it is still null when this body runs and is always taken from
	 * BaseApplication. A subclass can give a different base by assigning HOST in its own
	 * constructor, which runs after this one.
	 */
	public BaseAPI()
	{
		if (HOST == null)
		{
			HOST = BaseApplication.getHttp_api();
		}

	}

	/**
	 * Fills HOST the same way as the no-argument constructor.
	 */
	public BaseAPI(AccessToken accessToken)
	{
		if (HOST == null)
		{
			HOST = BaseApplication.getHttp_api();
		}
	}

	/**
	 * 设置签名
	 */
	protected void setSignHeader(AndroidHttpClient httpclient , AccessToken accessToken)
	{

		// Passing null when there is no token makes getSign fall back to the signing key as the
		// token.
		SignBean sign = getSign(accessToken == null ? null : accessToken.getAccessToken());

		// Both headers are added only when sign and timestamp are both present; otherwise the
		// request goes out with no signature headers.
		if (sign == null || sign.getSign() == null || sign.getTimestamp() == null)
		{
			return;
		}

		httpclient.addHeader(HEAD_API_SIGN , sign.getSign());
		httpclient.addHeader(HEAD_TIMESTAMP , sign.getTimestamp());

		Log.i(TAG , "HEAD_API_SIGN:" + sign.getSign() + ",HEAD_TIMESTAMP:" + sign.getTimestamp());

	}

	/**
	 * Same as the overload above, but writes the headers onto a single HttpPost request.
	 */
	protected void setSignHeader(HttpPost httpclient , AccessToken accessToken)
	{

		SignBean sign = getSign(accessToken == null ? null : accessToken.getAccessToken());

		if (sign == null || sign.getSign() == null || sign.getTimestamp() == null)
		{
			return;
		}

		httpclient.addHeader(HEAD_API_SIGN , sign.getSign());
		httpclient.addHeader(HEAD_TIMESTAMP , sign.getTimestamp());

		Log.i(TAG , "HEAD_API_SIGN:" + sign.getSign() + ",HEAD_TIMESTAMP:" + sign.getTimestamp());
	}

	/**
	 * Builds the sign as MD5 of token + SIGN_KEY + timestamp, where the timestamp is 14 digits in
	 * yyyyMMddHHmmss form. With no token the key is used in both places, so the input is SIGN_KEY
	 * + SIGN_KEY + timestamp.
	 */
	public static SignBean getSign(String accesssToken)
	{
		SignBean sign = new SignBean();

		// A new formatter on each call avoids sharing SimpleDateFormat across threads. The fixed
		// zone gives the same timestamp on any device, whatever its own time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		StringBuilder timeStampBr = new StringBuilder();
		timeStampBr.append(sdf.format(new Date()));

		StringBuilder md5Sign = new StringBuilder();
		if (accesssToken == null || accesssToken.isEmpty())
		{
			accesssToken = SIGN_KEY;
		}
		md5Sign.append(accesssToken);
		md5Sign.append(SIGN_KEY);
		md5Sign.append(timeStampBr);

		// Sign and timestamp come from the same builder, so the timestamp header is exactly the
		// one that went into the hash.
		sign.setSign(Md5Util.MD5(md5Sign.toString()));
		sign.setTimestamp(timeStampBr.toString());

		return sign;
	}

	/**
	 * Variant that hands the raw JsonHttpResponseHandler to the client. A null or empty url is
	 * silently ignored and nothing is sent.
	 */
	protected synchronized <T extends Object> void get(String url , RequestParams requestParams ,
			final JsonHttpResponseHandler handler)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Normalises the path, e.g. "user/info" becomes "/user/info", so HOST is joined
			// without a doubled or missing slash.
			if (!url.startsWith("/"))
			{
				url = "/".concat(url);
			}

			String realUrl = HOST.concat(url);
			AndroidHttpClient httpclient = AndroidHttpClient.getHttpClient();

			// Sent as text; it is 0 when the package lookup in getVersionCode fails.
			httpclient.addHeader(HTTP_VERSION_CODE , "" + getVersionCode(BaseApplication.getApplication()));
			// The token is read again on every request, so a logout or a new login affects the
			// next call without rebuilding the API object.
			AccessToken accessToken = SPConfig.getAccessToken();

			if (accessToken != null)
			{
				httpclient.addHeader(HTTP_TOKEN_NAME , accessToken.getAccessToken());
			}

			// Called even when accessToken is null, so anonymous requests are still signed with
			// the key fallback.
			setSignHeader(httpclient , accessToken);

			httpclient.get(realUrl , requestParams , handler);
		}

	}

	/**
	 * 异步请求任务
	 * 
	 * @param url
	 *            请求url
	 * @param requestParams
	 *            请求参数
	 * @param callback
	 *            回调接口
	 */
	protected synchronized <T extends Object> void get(String url , RequestParams requestParams ,
			final RequestCallback<T> callback)
	{
		// A null or empty url is reported through onException and nothing is sent. allTaskFinish
		// is not called on this path.
		if (TextUtils.isEmpty(url))
		{
			if (callback != null)
			{
				callback.onException("Invaild url . [" + url + "]");
			}
			return;
		}

		if (!url.startsWith("/"))
		{
			url = "/".concat(url);
		}

		String realUrl = HOST.concat(url);
		AndroidHttpClient httpclient = AndroidHttpClient.getHttpClient();

		httpclient.addHeader(HTTP_VERSION_CODE , "" + getVersionCode(BaseApplication.getApplication()));
		AccessToken accessToken = SPConfig.getAccessToken();

		if (accessToken != null)
		{
			httpclient.addHeader(HTTP_TOKEN_NAME , accessToken.getAccessToken());
		}

		setSignHeader(httpclient , accessToken);

		// The library picks the onSuccess overload by the reply body: a JSON object or a JSON
		// array.
		httpclient.get(realUrl , requestParams , new JsonHttpResponseHandler()
		{

			// In the object reply, an error object goes to onAPIException. Any other object is
			// parsed into T, with feed goods handled specially. The finally block posts
			// allTaskFinish even after the early returns.
			@Override
			public void onSuccess(int statuCode , Header[] header , JSONObject response)
			{
				try
				{
					Log.e("statuscode:" , statuCode + "statuCode");
					// A null body gives no result callback; the finally block still posts
					// allTaskFinish.
					if (response == null)
					{
						return;
					}

					// 如果错误信息，就直接返回
					if (response.has(ERROR_TAG))
					{

						// The whole reply is parsed as an ErrorBean, so its code and message are
						// read from the top-level fields.
						final ErrorBean api = getGSon().fromJson(response.toString() , ErrorBean.class);

						// Its return value is ignored: onAPIException is posted whether or not a
						// logout happened.
						isNeedRelogin(response , api);

						if (callback != null)
						{
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									if (callback != null)
									{
										callback.onAPIException(api);
									}
								}
							});
						}

						return;
					}

					if (callback != null)
					{
						// T is read from the callback's generic superclass, so the callback must
						// be created as a subclass with a concrete argument, e.g. new
						// RequestCallback<UserBean>() {...} gives UserBean. If the superclass is
						// not parameterized, or its argument is not a plain Class, the casts here
						// throw and are not caught.
						Type type = callback.getClass().getGenericSuperclass();
						Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
						// True when T is FeedGoodsModel or one of its supertypes, such as Object.
						// This allows the FeedGoodsModel results below to be cast to T.
						boolean feedType = clazz.isAssignableFrom(FeedGoodsModel.class);

						try
						{
							// T is always parsed first; this result is delivered when none of the
							// feed branches builds a FeedGoodsModel.
							T model = gson.fromJson(response.toString() , clazz);
							T temp = null;

							// Detection is by substring over the whole response text and applies
							// only when T accepts a FeedGoodsModel, so the result is never
							// delivered as an incompatible type.
							if (feedType && response.toString().contains("tags"))
							{
								temp = (T) gson.fromJson(response.toString() , FeedGoodsModel.class);
								// The text is parsed again with org.json to reach the nested goods
								// object; optJSONObject yields null if goods is absent or not an
								// object.
								JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");
								JSONArray tags = obj == null ? null : obj.optJSONArray("tags");
								if (tags != null)
								{
									((FeedGoodsModel) temp).getGoods().__setDaoSession(DBHelper.getInstance().get_daoSession());
									// The tags array is turned into beans, and each bean is
									// stamped with the goods' goods_id before the list is stored.
									List<FeedGoodsTagBean> tagList = gson.fromJson(tags.toString() , new TypeToken<List<FeedGoodsTagBean>>()
									{
									}.getType());

									for (FeedGoodsTagBean bean : tagList)
									{
										// optLong gives 0 when goods_id is missing, so such tags
										// are stored with goods id 0.
										bean.setGoods_id(obj.optLong("goods_id"));
									}
									// Tags are written to the database during parsing, before the
									// callback gets its result.
									DBHelper.getInstance().insertTagsBean(tagList);
								}
							}

							if (feedType && response.toString().contains("receivedComment"))
							{
								// Reuses the model built by the tags branch, so tag and comment
								// handling end up on one object.
								if (temp == null)
								{
									temp = (T) gson.fromJson(response.toString() , FeedGoodsModel.class);
								}

								JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");

								JSONObject jsonReceived = obj == null ? null : obj.optJSONObject("receivedComment");

								if (jsonReceived != null)
								{

									((FeedGoodsModel) temp).getGoods().setReceivedComment(gson.fromJson(jsonReceived.toString() , CommentBean.class));
									// Substring test on the comment's JSON. When it fails, a
									// placeholder reply with uid -1 is attached, so
									// getReplyComment is never null afterwards.
									if (jsonReceived.toString().contains("replyComment"))
									{
										// getJSONObject throws JSONException if "replyComment"
										// appears in the text but is not an object, e.g. null. The
										// catch below reports that through onDataParsedException.
										JSONObject replyReceived = jsonReceived.getJSONObject("replyComment");

										((FeedGoodsModel) temp).getGoods().getReceivedComment()
												.setReplyComment(gson.fromJson(replyReceived.toString() , ReplyBusinessBean.class));
									} else
									{
										ReplyBusinessBean bean = new ReplyBusinessBean();
										bean.setUid(-1l);
										((FeedGoodsModel) temp).getGoods().getReceivedComment().setReplyComment(bean);
									}

								}
							}

							if (feedType && response.toString().contains("sentComment"))
							{
								// Reuses any FeedGoodsModel already built by the tags or
								// receivedComment branch.
								if (temp == null)
								{
									temp = (T) gson.fromJson(response.toString() , FeedGoodsModel.class);
								}

								JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");

								JSONObject jsonSent = obj == null ? null : obj.optJSONObject("sentComment");

								if (jsonSent != null)
								{

									((FeedGoodsModel) temp).getGoods().setReceivedComment(gson.fromJson(jsonSent.toString() , CommentBean.class));
									if (jsonSent.toString().contains("replyComment"))
									{
										JSONObject replySent = jsonSent.getJSONObject("replyComment");
										((FeedGoodsModel) temp).getGoods().getReceivedComment()
												.setReplyComment(gson.fromJson(replySent.toString() , ReplyBusinessBean.class));
									} else
									{
										ReplyBusinessBean bean = new ReplyBusinessBean();
										bean.setUid(-1l);
										((FeedGoodsModel) temp).getGoods().getReceivedComment().setReplyComment(bean);
									}

								}
							}

							// With no feed handling, the plain T parsed at the top is the result.
							if (temp == null)
								temp = model;

							// A null parse result is reported as onException rather than
							// onSuccess.
							if (temp != null)
							{
								// Called inline on the thread running this handler, not posted
								// through mHandler as onAPIException is.
								callback.onSuccess(temp);
							} else
							{
								callback.onException("gson from json failed !");
							}

						} catch (JsonSyntaxException ex)
						{
							// Gson syntax errors and org.json errors both go to
							// onDataParsedException, labelled by exception type.
							ex.printStackTrace();
							callback.onDataParsedException("JsonSyntaxException" , ex.getMessage());
						} catch (JSONException e)
						{
							e.printStackTrace();
							callback.onDataParsedException("JSONException" , e.getMessage());
						}
					}

				} finally
				{

					// mHandler is final and set at construction, so this check always passes.
					// allTaskFinish is posted after any inline callback above has run.
					if (mHandler != null)
					{
						mHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								if (callback != null)
								{
									callback.allTaskFinish();
								}

							}
						});

					}
				}
			}

			// Each array element is parsed into T, or into a FeedGoodsModel when feed handling
			// applies. The list is delivered through callback.onSuccess only if no element failed.
			@Override
			public void onSuccess(int statuCode , Header[] header , JSONArray timeline)
			{
				try
				{
					Log.e("statuscode:" , statuCode + "statuCode");
					// A null array gives no result callback, but allTaskFinish is still posted.
					if (timeline == null)
					{
						return;
					}

					if (callback != null)
					{

						if (gson == null)
						{
							gson = new Gson();
						}

						Type type = callback.getClass().getGenericSuperclass();
						boolean isDataParsedException = false;

						List<T> list = new ArrayList<T>();

						Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
						boolean feedType = clazz.isAssignableFrom(FeedGoodsModel.class);
						final int length = timeline.length();
						T result = null;

						// Each element has its own try, so one bad element does not stop the loop.
						// For three elements where only index 1 is not an object, index 1 gives
						// one onDataParsedException, 0 and 2 are still parsed, and onSuccess is
						// not called.
						for (int i = 0; i < length; i++)
						{
							try
							{
								JSONObject jsonObj = timeline.getJSONObject(i);

								String json = jsonObj.toString();

								// A Gson syntax error is not caught per element; it leaves the
								// loop for the outer catch, and the partial list is dropped.
								result = gson.fromJson(json , clazz);

								FeedGoodsModel temp = null;
								if (feedType && json.contains("tags"))
								{
									temp = gson.fromJson(json , FeedGoodsModel.class);
									JSONObject obj = new JSONObject(json).optJSONObject("goods");
									JSONArray tags = obj == null ? null : obj.optJSONArray("tags");

									if (tags != null)
									{
										temp.getGoods().__setDaoSession(DBHelper.getInstance().get_daoSession());
										List<FeedGoodsTagBean> tagList = gson.fromJson(tags.toString() , new TypeToken<List<FeedGoodsTagBean>>()
										{
										}.getType());

										for (FeedGoodsTagBean bean : tagList)
										{
											bean.setGoods_id(obj.optLong("goods_id"));
										}

										DBHelper.getInstance().insertTagsBean(tagList);

									}
								}

								if (feedType && json.contains("receivedComment"))
								{
									if (temp == null)
									{
										temp = gson.fromJson(json , FeedGoodsModel.class);
									}

									JSONObject obj = new JSONObject(json).optJSONObject("goods");

									JSONObject jsonReceived = obj == null ? null : obj.optJSONObject("receivedComment");
									if (jsonReceived != null)
									{

										temp.getGoods().setReceivedComment(gson.fromJson(jsonReceived.toString() , CommentBean.class));
										if (jsonReceived.toString().contains("replyComment"))
										{
											JSONObject replyReceived = jsonReceived.getJSONObject("replyComment");

											temp.getGoods().getReceivedComment()
													.setReplyComment(gson.fromJson(replyReceived.toString() , ReplyBusinessBean.class));
										} else
										{
											ReplyBusinessBean bean = new ReplyBusinessBean();
											bean.setUid(-1l);
											temp.getGoods().getReceivedComment().setReplyComment(bean);
										}
									}
								}

								if (feedType && json.contains("sentComment"))
								{
									if (temp == null)
									{
										temp = gson.fromJson(json , FeedGoodsModel.class);
									}

									JSONObject obj = new JSONObject(json).optJSONObject("goods");

									JSONObject jsonSent = obj == null ? null : obj.optJSONObject("sentComment");
									if (jsonSent != null)
									{
										temp.getGoods().setReceivedComment(gson.fromJson(jsonSent.toString() , CommentBean.class));
										if (jsonSent.toString().contains("replyComment"))
										{
											JSONObject replySent = jsonSent.getJSONObject("replyComment");

											temp.getGoods().getReceivedComment()
													.setReplyComment(gson.fromJson(replySent.toString() , ReplyBusinessBean.class));
										} else
										{
											ReplyBusinessBean bean = new ReplyBusinessBean();
											bean.setUid(-1l);
											temp.getGoods().getReceivedComment().setReplyComment(bean);
										}
									}
								}

								// A FeedGoodsModel takes the place of the requested type in the
								// list only when T accepts a FeedGoodsModel.
								if (temp != null)
									list.add((T) temp);
								else if (result != null)
									list.add(result);
							} catch (JSONException e)
							{
								e.printStackTrace();
								// Set once, this flag suppresses onSuccess, even if later elements
								// parse fine.
								isDataParsedException = true;
								callback.onDataParsedException("JSONException" , e.getMessage());
							}
						}

						if (!isDataParsedException)
						{
							callback.onSuccess(list);
						}

					}
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					if (callback != null)
					{
						callback.onDataParsedException("JsonSyntaxException" , e.getMessage());
					}
				} finally
				{
					if (mHandler != null)
					{
						mHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								if (callback != null)
								{
									callback.allTaskFinish();
								}

							}
						});
					}
				}
			}

			// onException and allTaskFinish are posted together in that order, with the raw reply
			// text as the message.
			@Override
			public void onFailure(int statusCode , Header[] headers , String responseBody ,
					Throwable error)
			{

				if (mHandler != null)
				{
					mHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							if (callback != null)
							{
								callback.onException(responseBody);
								callback.allTaskFinish();
							}
						}
					});
				}

			}

			// Calls onException inline, with an empty string when there is no error body, then
			// allTaskFinish, without going through mHandler.
			@Override
			public void onFailure(int statusCode , org.apache.http.Header[] headers , Throwable error ,
					final JSONObject errorResponse)
			{

				if (callback != null)
				{
					if (errorResponse != null)
					{
						callback.onException(errorResponse.toString());
					} else
					{
						callback.onException("");
					}

					callback.allTaskFinish();
				}

			};

		});

	}

	/**
	 * Synchronized on the instance so lazy creation does not race between threads calling through
	 * the same API object.
	 */
	protected synchronized Gson getGSon()
	{
		if (gson == null)
		{
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Returns true only for error code -1001. In that case it shows the message as a toast, clears
	 * the stored login, posts LoginOutEvent, clears the database session and then posts
	 * ReLoginEvent, in that order.
	 */
	protected boolean isNeedRelogin(JSONObject object , ErrorBean errorBean)
	{
		// The passed bean is only checked for null; the code is read from a fresh parse of the
		// object.
		if (object.has(ERROR_TAG) && errorBean != null)
		{
			ErrorBean bean = getGSon().fromJson(object.toString() , ErrorBean.class);
			if ((bean != null) && bean.getCode() == -1001)
			{
				Toast.makeText(BaseApplication.getApplication().getApplicationContext() , bean.getMessage() , Toast.LENGTH_SHORT).show();
				SPConfig.logout();
				EventBus.getDefault().post(new LoginOutEvent());
				DBHelper.getInstance().logOut();
				EventBus.getDefault().post(new ReLoginEvent());
				return true;
			}
		}
		return false;
	}

	/**
	 * url is final, so the normalised path is built in temp; otherwise the flow matches the
	 * callback form of get.
	 */
	protected synchronized <T extends Object> void post(final String url , RequestParams requestParams ,
			final RequestCallback<T> callback)
	{

		// Same as in get: the error goes to onException, nothing is sent, and allTaskFinish is not
		// called.
		if (TextUtils.isEmpty(url))
		{
			if (callback != null)
			{
				callback.onException("Invaild url . [" + url + "]");
			}
			return;
		}

		String temp = url;

		if (!temp.startsWith("/"))
		{
			temp = "/".concat(temp);
		}

		String realUrl = HOST.concat(temp);

		AndroidHttpClient httpclient = AndroidHttpClient.getHttpClient();
		httpclient.addHeader(HTTP_VERSION_CODE , "" + getVersionCode(BaseApplication.getApplication()));
		AccessToken accessToken = SPConfig.getAccessToken();

		if (accessToken != null)
		{
			httpclient.addHeader(HTTP_TOKEN_NAME , accessToken.getAccessToken());
		}

		setSignHeader(httpclient , accessToken);

		// The handler has the same four overloads as in get, but here every failure path posts to
		// the main thread.
		httpclient.post(realUrl , requestParams , new JsonHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode , Header[] headers , String responseString ,
					Throwable throwable)
			{

				// Posted without a mHandler check; callback is checked inside the Runnable.
				mHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (callback != null)
						{
							callback.onException(responseString);
							callback.allTaskFinish();
						}
					}
				});

			}

			@Override
			public void onFailure(int statusCode , org.apache.http.Header[] headers , Throwable error ,
					final JSONObject errorResponse)
			{

				// Nothing is posted when callback is null, so no allTaskFinish is scheduled in
				// that case.
				if ((callback != null) && (mHandler != null))
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (callback != null)
							{
								if (errorResponse != null)
								{
									callback.onException(errorResponse.toString());
								} else
								{
									callback.onException("");
								}
								callback.allTaskFinish();
							}
							
						}
					});
				}
			};

			// Same per-element parsing as the array handler in get. A failed element suppresses
			// onSuccess while the loop goes on.
			@Override
			public void onSuccess(int statusCode , org.apache.http.Header[] headers ,
					org.json.JSONArray response)
			{

				boolean isDataParsedException = false;

				try
				{
					if ((callback != null))
					{
						// A null array gives no result callback; the finally block still posts
						// allTaskFinish.
						if (response != null)
						{

							if (gson == null)
							{
								gson = new Gson();

							}

							Type type = callback.getClass().getGenericSuperclass();
							List<T> entrys = new ArrayList<T>();
							Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
							boolean feedType = clazz.isAssignableFrom(FeedGoodsModel.class);

							int length = response.length();
							T result = null;

							for (int i = 0; i < length; i++)
							{
								try
								{
									JSONObject jsonObj = response.getJSONObject(i);

									String json = jsonObj.toString();

									// Uses the static gson directly; it was recreated above if it
									// was null.
									result = gson.fromJson(json , clazz);

									FeedGoodsModel temp = null;
									if (feedType && json.contains("tags"))
									{
										temp = gson.fromJson(json , FeedGoodsModel.class);
										JSONObject obj = new JSONObject(json).optJSONObject("goods");
										JSONArray tags = obj == null ? null : obj.optJSONArray("tags");
										if (tags != null)
										{
											temp.getGoods().__setDaoSession(DBHelper.getInstance().get_daoSession());
											List<FeedGoodsTagBean> tagList = gson.fromJson(tags.toString() , new TypeToken<List<FeedGoodsTagBean>>()
											{
											}.getType());

											for (FeedGoodsTagBean bean : tagList)
											{
												bean.setGoods_id(obj.optLong("goods_id"));
											}

											DBHelper.getInstance().insertTagsBean(tagList);
										}
									}

									if (feedType && json.contains("receivedComment"))
									{
										if (temp == null)
										{
											temp = gson.fromJson(json , FeedGoodsModel.class);
										}

										JSONObject obj = new JSONObject(json).optJSONObject("goods");

										JSONObject jsonReceived = obj == null ? null : obj.optJSONObject("receivedComment");

										if (jsonReceived != null)
										{

											temp.getGoods().setReceivedComment(gson.fromJson(jsonReceived.toString() , CommentBean.class));
											if (jsonReceived.toString().contains("replyComment"))
											{
												JSONObject replyReceived = jsonReceived.getJSONObject("replyComment");

												temp.getGoods().getReceivedComment()
														.setReplyComment(gson.fromJson(replyReceived.toString() , ReplyBusinessBean.class));
											} else
											{
												ReplyBusinessBean bean = new ReplyBusinessBean();
												bean.setUid(-1l);
												temp.getGoods().getReceivedComment().setReplyComment(bean);
											}
										}
									}

									if (feedType && json.contains("sentComment"))
									{
										if (temp == null)
										{
											temp = gson.fromJson(json , FeedGoodsModel.class);
										}

										JSONObject obj = new JSONObject(json).optJSONObject("goods");

										JSONObject jsonSent = obj == null ? null : obj.optJSONObject("sentComment");

										if (jsonSent != null)
										{
											temp.getGoods().setReceivedComment(gson.fromJson(jsonSent.toString() , CommentBean.class));
											if (jsonSent.toString().contains("replyComment"))
											{
												JSONObject replySent = jsonSent.getJSONObject("replyComment");

												temp.getGoods().getReceivedComment()
														.setReplyComment(gson.fromJson(replySent.toString() , ReplyBusinessBean.class));
											} else
											{
												ReplyBusinessBean bean = new ReplyBusinessBean();
												bean.setUid(-1l);
												temp.getGoods().getReceivedComment().setReplyComment(bean);
											}
										}
									}

									if (temp != null)
										entrys.add((T) temp);
									else if (result != null)
										entrys.add(result);
								} catch (JSONException e)
								{
									e.printStackTrace();
									// Once set, the finished list is never delivered, even if
									// later elements parse.
									isDataParsedException = true;
									callback.onDataParsedException("JSONException" , e.getMessage());
								}
							}

							if (!isDataParsedException)

							{
								callback.onSuccess(entrys);
							}

						}
					}
				} catch (JsonSyntaxException e)
				{

					e.printStackTrace();
					if (callback != null)
					{
						callback.onDataParsedException("JsonSyntaxException" , e.getMessage());
					}
				} finally
				{

					if (mHandler != null)
					{
						mHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								if (callback != null)
								{
									callback.allTaskFinish();
								}

							}
						});
					}
				}
			}

			// Mirrors the object handler in get, but parses through getGSon. Here the error branch
			// is taken only when callback is non-null.
			@Override
			public void onSuccess(int statusCode , org.apache.http.Header[] headers ,
					org.json.JSONObject response)
			{

				try
				{
					if (callback != null)
					{
						if (response != null)
						{
							// return error
							if (response.has(ERROR_TAG))
							{

								// This parse is outside the inner try, so a syntax error here
								// reaches the outer catch.
								final ErrorBean api = getGSon().fromJson(response.toString() , ErrorBean.class);

								isNeedRelogin(response , api);

								// callback is already known to be non-null here, so the Runnable
								// calls it without a second check.
								mHandler.post(new Runnable()
								{

									@Override
									public void run()
									{

										callback.onAPIException(api);

									}
								});

								// The finally block still posts allTaskFinish after this return.
								return;
							}

							Type type = callback.getClass().getGenericSuperclass();

							Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
							boolean feedType = clazz.isAssignableFrom(FeedGoodsModel.class);
							T model = null;
							T temp = null;
							try
							{
								// Plain T result, used when no feed branch builds a
								// FeedGoodsModel.
								model = getGSon().fromJson(response.toString() , clazz);

								if (feedType && response.toString().contains("tags"))
								{
									temp = (T) getGSon().fromJson(response.toString() , FeedGoodsModel.class);
									JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");
									JSONArray tags = obj == null ? null : obj.optJSONArray("tags");
									if (tags != null)
									{
										((FeedGoodsModel) temp).getGoods().__setDaoSession(DBHelper.getInstance().get_daoSession());
										List<FeedGoodsTagBean> tagList = getGSon().fromJson(tags.toString() , new TypeToken<List<FeedGoodsTagBean>>()
										{
										}.getType());

										for (FeedGoodsTagBean bean : tagList)
										{
											bean.setGoods_id(obj.optLong("goods_id"));
										}

										DBHelper.getInstance().insertTagsBean(tagList);
									}
								}

								if (feedType && response.toString().contains("receivedComment"))
								{
									if (temp == null)
									{
										temp = (T) getGSon().fromJson(response.toString() , FeedGoodsModel.class);
									}

									JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");

									JSONObject jsonReceived = obj == null ? null : obj.optJSONObject("receivedComment");

									if (jsonReceived != null)
									{

										((FeedGoodsModel) temp).getGoods().setReceivedComment(getGSon().fromJson(jsonReceived.toString() , CommentBean.class));
										if (jsonReceived.toString().contains("replyComment"))
										{
											JSONObject replyReceived = jsonReceived.getJSONObject("replyComment");

											((FeedGoodsModel) temp).getGoods().getReceivedComment()
													.setReplyComment(getGSon().fromJson(replyReceived.toString() , ReplyBusinessBean.class));
										} else
										{
											ReplyBusinessBean bean = new ReplyBusinessBean();
											bean.setUid(-1l);
											((FeedGoodsModel) temp).getGoods().getReceivedComment().setReplyComment(bean);
										}
									}
								}

								if (feedType && response.toString().contains("sentComment"))
								{
									if (temp == null)
									{
										temp = (T) getGSon().fromJson(response.toString() , FeedGoodsModel.class);
									}

									JSONObject obj = new JSONObject(response.toString()).optJSONObject("goods");

									JSONObject jsonSent = obj == null ? null : obj.optJSONObject("sentComment");

									if (jsonSent != null)
									{

										((FeedGoodsModel) temp).getGoods().setReceivedComment(getGSon().fromJson(jsonSent.toString() , CommentBean.class));
										if (jsonSent.toString().contains("replyComment"))
										{
											JSONObject replySent = jsonSent.getJSONObject("replyComment");
											((FeedGoodsModel) temp).getGoods().getReceivedComment()
													.setReplyComment(getGSon().fromJson(replySent.toString() , ReplyBusinessBean.class));
										} else
										{
											ReplyBusinessBean bean = new ReplyBusinessBean();
											bean.setUid(-1l);
											((FeedGoodsModel) temp).getGoods().getReceivedComment().setReplyComment(bean);
										}
									}
								}

								// Prefers the FeedGoodsModel built by the feed branches, else the
								// plain parse; null becomes onException.
								if (temp == null)
									temp = model;

								if (temp != null)
								{
									callback.onSuccess(temp);
								} else
								{
									callback.onException("gson from json failed !");
								}

							} catch (JsonSyntaxException ex)
							{
								ex.printStackTrace();
								callback.onDataParsedException("JsonSyntaxException" , ex.getMessage());
							} catch (JSONException e)
							{
								e.printStackTrace();
								callback.onDataParsedException("JSONException" , e.getMessage());
							}

						}
					}
				} catch (JsonSyntaxException e)
				{
					// Reached by syntax errors outside the inner try, such as the ErrorBean parse
					// in the error branch.
					e.printStackTrace();

					if (callback != null)
					{
						callback.onDataParsedException("JsonSyntaxException" , e.getMessage());
					}
				} finally
				{

					// Runs after every path above, including the error-branch return, so
					// allTaskFinish is always posted once per object reply.
					if (mHandler != null)
					{
						mHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								if (callback != null)
								{
									callback.allTaskFinish();
								}

							}
						});
					}
				}
			}
		});

	}

	/**
	 * Reads versionCode from the app's own PackageInfo; returns 0 if the lookup throws
	 * NameNotFoundException.
	 */
	public static int getVersionCode(Context context)
	{
		int verCode = 0;
		try
		{
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName() , 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return verCode;
	}

}
