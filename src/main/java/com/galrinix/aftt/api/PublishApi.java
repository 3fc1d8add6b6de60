/*
 * Builds and sends the publish and refresh requests for goods listings, then routes each outcome
 * to a RequestCallback. getExpose, getPublishedGoods, publish2, refresh2 and refresh3 hand
 * RequestParams to the inherited get and post helpers. publish and refresh instead build a
 * multipart POST carrying image bytes on a new named thread, run it with a fresh
 * DefaultHttpClient, and post every callback through mHandler onto the main thread. Those two
 * share one response path: a status check, an empty-body check and an "error" key check, then Gson
 * parsing into the callback's type argument, with allTaskFinish posted last in every case.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.PublishBitmapFileBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.model.ExposeModel;
import com.galrinix.aftt.model.FeedGoodsModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.List;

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

public class PublishApi extends BaseAPI {
	/**
	 * Handler bound to the main looper; the worker threads in publish and refresh post each
	 * callback invocation through it, so callbacks run on the UI thread in the order they were
	 * posted.
	 */
	private final MainLooperHandler mHandler = new MainLooperHandler();
	
	public PublishApi(AccessToken accessToken) {
		super(accessToken);
	}
	/**
	 * A parentId of -1 leaves the parameter out of the GET; any other value, including 0, is sent.
	 */
	public void getExpose(long parentId,
			final RequestCallback<ExposeModel> callback) {
		RequestParams params = new RequestParams();
		if (parentId != -1) {
			params.put("parentId", parentId);
		}
		super.get("/publish/getExpose", params, callback);
	}

	public void getPublishedGoods(long lastTime,
                                  final RequestCallback<FeedGoodsModel> callback) {
		RequestParams params = new RequestParams();
		// lastTime is always sent, even when 0.
		params.put("lastTime", lastTime);
		super.get("/publish/userTimeline", params, callback);
	}

	/**
	 * 发布商品
	 * @param title
	 * @param desc
	 * @param location
	 * @param typeId
	 * @param publishType
	 * @param price
	 * @param link
	 * @param icons
	 * @param callback
	 */
	public void publish(final String title, final String desc,
			final GeoBean location, final long typeId, final int publishType,
			final float price, final String link,
			List<PublishBitmapFileBean> icons,
			final RequestCallback<FeedGoodsModel> callback) {
		final List<PublishBitmapFileBean> finalIcons = icons;
		// When icons is null or empty nothing is sent and the callback is never invoked; at least
		// one entry is needed before the upload thread starts.
		if (finalIcons != null && !finalIcons.isEmpty()) {
			Thread publishThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// A new client is created for each call, and its connection manager is shut
					// down in the finally block once the request ends.
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost postRequest = new HttpPost(PublishApi.this.HOST
							+ "/publish/create");
					// Both the app-token header and the signature header use the token returned by
					// SPConfig.getAccessToken() at request time.
					postRequest.addHeader("app-token", SPConfig
							.getAccessToken().getAccessToken());
					PublishApi.this.setSignHeader(postRequest,
							SPConfig.getAccessToken());

					MultipartEntityBuilder build = MultipartEntityBuilder
							.create();
					build.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					// Free-text fields are URL-encoded as UTF-8 before they go into text parts,
					// and a null field is omitted. An encoding failure is only logged and drops
					// that field.
					if (title != null) {
						try {
							build.addTextBody("title",
									URLEncoder.encode(title, "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					// Numeric fields are always sent as decimal strings. price is a float, so 10f
					// becomes "10.0" and 9.5f becomes "9.5".
					build.addTextBody("typeId", String.valueOf(typeId));
					build.addTextBody("price", String.valueOf(price));
					build.addTextBody("publishType",
							String.valueOf(publishType));
					if (desc != null) {
						try {
							build.addTextBody("desc",
									URLEncoder.encode(desc, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (link != null) {
						try {
							build.addTextBody("link",
									URLEncoder.encode(link, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// latitude and longitude are sent for any non-null location, even when its
					// text location is null and skipped.
					if (location != null) {
						if (location.getLocation() != null)
							try {
								build.addTextBody("location", URLEncoder.encode(
										location.getLocation(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						build.addTextBody("latitude",
								String.valueOf(location.getLatitude()));
						build.addTextBody("longitude",
								String.valueOf(location.getLongitude()));
					}
					// Each non-null byte array becomes a part named "image" with the bean's file
					// name. Entries with null bytes are skipped, so the request can carry no image
					// at all.
					for (PublishBitmapFileBean obj : finalIcons) {
						byte[] imageByte = obj.getBmpBytes();
						if (imageByte != null) {
							build.addBinaryBody("image", imageByte,
									ContentType.create("image/jpg"),
									obj.getFileName());
						}
					}

					postRequest.setEntity(build.build());

					try {
						HttpResponse response = httpClient
								.execute(postRequest);
						final int statusCode = response.getStatusLine()
								.getStatusCode();
						// Any status other than 200 is reported through onException, for example
						// 404 gives "statusCode = 404". The return still runs the finally block,
						// so allTaskFinish is posted right after.
						if (statusCode != 200) {
							if (PublishApi.this.mHandler != null) {
								PublishApi.this.mHandler.post(new Runnable() {

									@Override
									public void run() {
										callback.onException("statusCode = "
												+ statusCode);
									}
								});
							}
							return;
						}
						org.apache.http.HttpEntity entity = response
								.getEntity();
						String retSrc = EntityUtils.toString(entity);

						// TextUtils.isEmpty treats a null body and an empty body the same way, and
						// both end here with onException.
						if (TextUtils.isEmpty(retSrc)) {
							if (PublishApi.this.mHandler != null) {
								PublishApi.this.mHandler.post(new Runnable() {

									@Override
									public void run() {
										callback.onException(" emtpy response ");
									}
								});
							}
							return;
						}

						// 错误参数
						JSONObject retDdata = new JSONObject(retSrc);
						// Parsing as a JSONObject throws JSONException when the body is not a JSON
						// object, for example a bare array. The catch below turns that into
						// onException.
						boolean isError = retDdata.has("error");

						// gson is an inherited field, created lazily here if it is still null.
						if (gson == null) {
							gson = new Gson();
						}
						ErrorBean errorBean = null;
						// A body with a top-level "error" key is mapped to ErrorBean and delivered
						// through onAPIException. If Gson yields null for it, the code falls
						// through to the normal parse.
						if (isError) {
							errorBean = gson.fromJson(retSrc, ErrorBean.class);
							if (errorBean != null) {
								if (PublishApi.this.mHandler != null) {
									final ErrorBean exceptionErrorBean = errorBean;
									PublishApi.this.mHandler
											.post(new Runnable() {

												@Override
												public void run() {
													callback.onAPIException(exceptionErrorBean);
												}
											});
								}
								return;
							}
						}
						if (entity != null) {
							// The target class is read from the callback's generic superclass, so
							// the callback must be a subclass that declares the type, such as new
							// RequestCallback<FeedGoodsModel>() { ... }. The parsed result is then
							// cast to FeedGoodsModel.
							ParameterizedType pt = (ParameterizedType) callback
									.getClass().getGenericSuperclass();
							Class<?> clazz = (Class<?>) pt
									.getActualTypeArguments()[0];
							// JSON that does not fit the target type is reported through
							// onDataParsedException with the Gson message.
							try {
								final FeedGoodsModel feedGoodsModel = (FeedGoodsModel) gson
										.fromJson(retSrc, clazz);
								PublishApi.this.mHandler.post(new Runnable() {

									@Override
									public void run() {
										callback.onSuccess(feedGoodsModel);
									}
								});
							} catch (final JsonSyntaxException e) {
								e.printStackTrace();
								PublishApi.this.mHandler.post(new Runnable() {

									@Override
									public void run() {
										callback.onDataParsedException(
												"JsonSyntaxException", e.getMessage());
									}
								});

							}
						}
					} catch (IOException e) {
						// Failures from execute or EntityUtils reading the body end here and reach
						// the callback through postException.
						e.printStackTrace();
						postException(callback, e.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						postException(callback, e.getMessage());
					} finally {
						// Because this is posted from finally, allTaskFinish follows every outcome
						// above, including the early returns.
						if (PublishApi.this.mHandler != null) {
							PublishApi.this.mHandler.post(new Runnable() {

								@Override
								public void run() {
									callback.allTaskFinish();
								}
							});
						}
						httpClient.getConnectionManager().shutdown();
					}
				}
			}, "thread-publish");
			// publish returns at once, and results arrive later on the main thread.
			publishThread.start();
		}
	}

	/**
	 * 发布商品
	 * @param title
	 * @param desc
	 * @param location
	 * @param typeId
	 * @param publishType
	 * @param price
	 * @param link
	 * @param images
	 * @param videos
	 * @param tagId
	 * @param callback
     */
	public void publish2(String title, String desc,
			GeoBean location, long typeId, int publishType, int price,
			String link, String images, String videos, String tagId,
			final RequestCallback<FeedGoodsModel> callback) {
		// Unlike publish, the text goes to RequestParams without encoding, and media are passed as
		// prepared strings instead of bytes. Empty tagId, images and videos are omitted, while
		// title, desc and link are omitted only when null.
		RequestParams params = new RequestParams();
		if (title != null) {
			params.put("title", title);
		}
		params.put("typeId", String.valueOf(typeId));
		// price is an int here, so 10 is sent as "10", where publish would send "10.0".
		params.put("price", String.valueOf(price));
		params.put("publishType",
				String.valueOf(publishType));
		if (desc != null) {
			params.put("desc", desc);
		}
		if (link != null) {
			params.put("link", link);
		}
		if (location != null) {
			// As in publish, the coordinates are sent for any non-null location even when its text
			// is null.
			if (location.getLocation() != null)
				params.put("location", location.getLocation());
			params.put("latitude",
					String.valueOf(location.getLatitude()));
			params.put("longitude",
					String.valueOf(location.getLongitude()));
		}
		if(tagId!=null&&!tagId.isEmpty()){
			params.put("tagId",
					tagId);
		}
		if (images != null && !images.isEmpty()) {
			params.put("images", images);
		}
		if (videos != null && !videos.isEmpty()) {
			params.put("videos", videos);
		}

		super.post("/publish/create", params, callback);
	}
	
	/**
	 * 刷新，再次发布
	 * @param goodsId
	 * @param title
	 * @param desc
	 * @param location
	 * @param typeId
	 * @param publishType
	 * @param price
	 * @param link
	 * @param icons
	 * @param remains
	 * @param callback
	 */
	public void refresh(final long goodsId, final String title, final String desc,
			final GeoBean location, final long typeId, final int publishType,
			final float price, final String link,
            List<PublishBitmapFileBean> icons,final List<String> remains,
			final RequestCallback<CommonBean> callback) {
		final List<PublishBitmapFileBean> finalIcons = icons;
		// Unlike publish, this thread always starts, and a null icons list is allowed; it just
		// adds no image parts.
		Thread refreshThread = new Thread(new Runnable(){

			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				StringBuilder stringBuilder = new StringBuilder(HOST);
				stringBuilder.append("/publish/refresh");
				HttpPost postRequest = new HttpPost(
						stringBuilder.toString());
				postRequest.addHeader("app-token", SPConfig
						.getAccessToken().getAccessToken());
				PublishApi.this.setSignHeader(postRequest,
						SPConfig.getAccessToken());

				MultipartEntityBuilder build = MultipartEntityBuilder.create();
				build.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				
				// goodsId and remains are sent only for a positive goodsId, so remains given
				// without one are dropped.
				if(goodsId>0){
					build.addTextBody("goodsId", String.valueOf(goodsId));
					if(remains!=null&&!remains.isEmpty()){
						// Joins remains with commas and then trims the trailing one: ["a", "b"]
						// builds "a,b," and ends as "a,b".
						StringBuilder remainsbuilder = new StringBuilder();
						for(String remain : remains){
							remainsbuilder.append(remain).append(",");
						}
						if(remainsbuilder.length()>0)
							remainsbuilder.deleteCharAt(remainsbuilder.length()-1);
						build.addTextBody("remains", remainsbuilder.toString());
					}
				}
				// Text fields follow the same UTF-8 URL-encoding and null-omission rules as in
				// publish.
				if (title != null) {
					try {
						build.addTextBody("title",
								URLEncoder.encode(title, "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				build.addTextBody("typeId", String.valueOf(typeId));
				build.addTextBody("price", String.valueOf(price));
				build.addTextBody("publishType", String.valueOf(publishType));
				if (desc != null) {
					try {
						build.addTextBody("desc", URLEncoder.encode(desc, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (link != null) {
					try {
						build.addTextBody("link", URLEncoder.encode(link, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (location != null) {
					if (location.getLocation() != null)
						try {
							build.addTextBody("location",
									URLEncoder.encode(location.getLocation(),
											"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					build.addTextBody("latitude",
							String.valueOf(location.getLatitude()));
					build.addTextBody("longitude",
							String.valueOf(location.getLongitude()));
				}
				if (finalIcons != null) {
					for (PublishBitmapFileBean obj : finalIcons) {
						byte[] imageByte = obj.getBmpBytes();
						if (imageByte != null) {
							build.addBinaryBody("image", imageByte,
									ContentType.create("image/jpg"),
									obj.getFileName());
						}
					}
				}
				
				postRequest.setEntity(build.build());
				
				try {
					HttpResponse response = httpClient.execute(postRequest);
					final int statusCode = response.getStatusLine()
							.getStatusCode();
					if (statusCode != 200) {
						if (PublishApi.this.mHandler != null) {
							PublishApi.this.mHandler.post(new Runnable() {

								@Override
								public void run() {
									callback.onException("statusCode = " + statusCode);
								}
							});
						}
						return;
					}
					org.apache.http.HttpEntity entity = response.getEntity();
					String retSrc = EntityUtils.toString(entity);

					if (TextUtils.isEmpty(retSrc)) {
						if (PublishApi.this.mHandler != null) {
							PublishApi.this.mHandler.post(new Runnable() {

								@Override
								public void run() {
									callback.onException(" emtpy response ");
								}
							});
						}
						return;
					}

					// 错误参数
					JSONObject retDdata = new JSONObject(retSrc);
					boolean isError = retDdata.has("error");

					if (gson == null) {
						gson = new Gson();
					}
					ErrorBean errorBean = null;
					if (isError) {
						errorBean = gson.fromJson(retSrc, ErrorBean.class);
						if (errorBean != null) {
							if (PublishApi.this.mHandler != null) {
								final ErrorBean exceptionErrorBean = errorBean;
								PublishApi.this.mHandler.post(new Runnable() {

									@Override
									public void run() {
										callback.onAPIException(exceptionErrorBean);
									}
								});
							}
							return;
						}
					}
					if (entity != null) {
						// This matches publish except that the result is cast to CommonBean. The
						// callback again has to declare its type argument in a subclass.
						ParameterizedType pt = (ParameterizedType) callback
								.getClass().getGenericSuperclass();
						Class<?> clazz = (Class<?>) pt.getActualTypeArguments()[0];
						try {
							final CommonBean feedGoodsModel = (CommonBean) gson.fromJson(retSrc,
									clazz);
							PublishApi.this.mHandler.post(new Runnable() {

								@Override
								public void run() {
									callback.onSuccess(feedGoodsModel);
								}
							});
						} catch (final JsonSyntaxException e) {
							e.printStackTrace();
							PublishApi.this.mHandler.post(new Runnable() {

								@Override
								public void run() {
									callback.onDataParsedException("JsonSyntaxException",
											e.getMessage());
								}
							});

						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					postException(callback, e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					postException(callback, e.getMessage());
				} finally {
					if (PublishApi.this.mHandler != null) {
						PublishApi.this.mHandler.post(new Runnable() {

							@Override
							public void run() {
								callback.allTaskFinish();
							}
						});
					}
					httpClient.getConnectionManager().shutdown();
				}
			}
			
		},"thread-refresh");
		refreshThread.start();
	}
	
	/**
	 * 刷新、再次发布，goodsId为修改的商品id
	 * @param goodsId
	 * @param title
	 * @param desc
	 * @param location
	 * @param typeId
	 * @param publishType
	 * @param price
	 * @param link
	 * @param images
	 * @param videos
	 * @param tagId
	 * @param callback
     */
	public void refresh2(long goodsId, String title, String desc,
			GeoBean location, long typeId, int publishType, int price,
			String link, String images, String videos, String tagId,
			final RequestCallback<FeedGoodsModel> callback) {
		// Only title is URL-encoded here; desc, link and location go to RequestParams as they are.
		// goodsId is always sent, link only when non-empty, and a fixed admin entry is appended
		// with add.
		RequestParams params = new RequestParams();
		if (title != null) {
			try {
				params.put("title",URLEncoder.encode(title, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		if(tagId!=null&&!tagId.isEmpty()){
			params.put("tagId",
					tagId);
		}
		params.put("goodsId", String.valueOf(goodsId));
		params.put("typeId", String.valueOf(typeId));
		params.put("price", String.valueOf(price));
		params.put("publishType", String.valueOf(publishType));
		if (desc != null) {
			params.put("desc", desc);
		}
		if (link != null&&!link.isEmpty()) {
			params.put("link", link);
		}
		if (location != null) {
			// All three location fields are sent for any non-null location; the text location is
			// not checked for null here.
			params.put("location", location.getLocation());
			params.put("latitude", String.valueOf(location.getLatitude()));
			params.put("longitude", String.valueOf(location.getLongitude()));
		}
		params.add("admin", "aft");
		if (images != null && !images.isEmpty()) {
			params.put("images", images);
		}
		if (videos != null && !videos.isEmpty()) {
			params.put("videos", videos);
		}

		super.post("/publish/refresh", params, callback);
	}
	
	/**
	 * 刷新、再次发布，goodsId为修改的商品id
	 * @param goodsId
	 * @param title
	 * @param desc
	 * @param location
	 * @param typeId
	 * @param publishType
	 * @param price
	 * @param link
	 * @param images
	 * @param videos
	 * @param tagId
	 * @param callback
     */
	public void refresh3(long goodsId, String title, String desc,
			GeoBean location, long typeId, int publishType, int price,
			String link, String images, String videos, String tagId,
			final RequestCallback<FeedGoodsModel> callback) {
		// Only goodsId is sent and every other argument is ignored. For a goodsId of 0 or below no
		// request is made, so the callback is never called, not even allTaskFinish.
		RequestParams params = new RequestParams();
		if(goodsId>0){
			params.put("goodsId", String.valueOf(goodsId));
			super.post("/publish/refresh3", params, callback);
		}
		
	}
	
	/**
	 * Delivers an error message to onException on the main thread for the catch blocks of the
	 * worker threads.
	 */
	private void postException(final RequestCallback<?> callback,
			final String message) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onException(message);
			}
		});
	}

	/**
	 * A Handler fixed to the main looper, so it can be created and posted to from any thread.
	 */
	static final class MainLooperHandler extends Handler {
		public MainLooperHandler() {
			super(Looper.getMainLooper());
		}
	}
}
