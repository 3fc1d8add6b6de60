/*
 * Wraps the sifter and goods-list endpoints, most of them as plain GETs through the inherited
 * helper. getSifterListgoods supplies its own JsonHttpResponseHandler instead. It walks the
 * returned JSON array, turns goods entries into FeedGoodsModel and saves their tags via DBHelper,
 * turns banner entries into BannerModel, and hands the mixed list to the callback. The parentId
 * and typeId it sends depend on SPConfig's main type.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.NewShowModel;
import com.galrinix.aftt.model.SifterMainModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPopApi extends BaseAPI {
	/**
	 * 爆品接口
	 * @param accessToken
	 */
	public SelectPopApi(AccessToken accessToken) {
		super(accessToken);
	}

	public void getsifter(long parentId,
			final RequestCallback<SifterMainModel> callback) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		super.get("/sifter/getSifters", params, callback);

	}
	
	public void getHotSifter(long parentId,
			final RequestCallback<SifterMainModel> callback) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		super.get("/sifter/getHotSifter", params, callback);

	}

	public void getPublishCount(long parentId, long lastTime, long typeId,
			long sifter, final RequestCallback<NewShowModel> callback) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		params.put("lastTime", lastTime);
		// typeId is sent only when it is nonzero and differs from parentId. parentId 5 with typeId
		// 5 or 0 leaves it out, while typeId 7 sends it. A zero sifter is likewise left out.
		if(parentId!=typeId&&typeId!=0){
			params.put("typeId", typeId);
		}
		if (sifter != 0)
			params.put("sifter", sifter);

		super.get("/goods/publishCount", params, callback);
	}

	/***
	 * 爆品商品列表
	 * @param typeId
	 * @param sifter
	 * @param lastTime
	 * @param publishType
	 * @param page
	 * @param callback
	 */
	public void getSifterListgoods(final long typeId, long sifter,
			long lastTime, int publishType, int page,
			final RequestCallback<HeadlineModel> callback) {
		RequestParams params = new RequestParams();
		// When typeId equals SPConfig's main type, it becomes parentId and no typeId is sent, and
		// both being 0 maps to parentId 34. Otherwise the main type is parentId and typeId is sent
		// as well. Example: main type 3 with typeId 8 gives parentId 3 and typeId 8.
		if(SPConfig.getMainType()==typeId){
			if(SPConfig.getMainType()==0&&typeId==0){
				params.put("parentId", 34);
			}
			else{
				params.put("parentId", typeId);
			}
			
		}
		else{
			params.put("parentId", SPConfig.getMainType());
			params.put("typeId", typeId);
		}
			
		if (sifter != 0)
			params.put("sifter", sifter);

		params.put("lastTime", lastTime);
		params.put("publishType", publishType);
		params.put("page", page);
		super.get("/sifter/listGoods", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						// mixed list of goods and banners
						List list = new ArrayList<>();
						if (response != null) {

							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject jsonObject = response
											.getJSONObject(i);
									// Entries with a "goods" key are read as goods. Other entries
									// count as banners only if they have id, image and link, and
									// anything else is dropped without notice.
									if (jsonObject.has("goods")) {
										FeedGoodsModel obj = gson.fromJson(
												jsonObject.toString(),
												FeedGoodsModel.class);
										if (obj != null) {
											GoodsBean goodsBean = obj
													.getGoods();
											if (goodsBean != null) {
												List<FeedGoodsTagBean> list_tags = goodsBean
														.getTags();
												if (list_tags != null
														&& list_tags.size() > 0) {
													// Each tag gets its goods id before the batch is
													// stored, so the stored tags carry the id of their
													// goods.
													for (FeedGoodsTagBean tag : list_tags) {
														tag.setGoods_id(goodsBean
																.getGoods_id());
													}
													DBHelper.getInstance()
															.insertTagsBean(
																	list_tags);
												}

											}
											list.add(obj);
										}
									} else if (!jsonObject
											.has("id")
											|| !jsonObject.has("image")
											|| !jsonObject.has("link")) {

									} else {

										BannerModel obj = gson.fromJson(
												jsonObject.toString(),
												BannerModel.class);
										if (obj != null)
											list.add(obj);
									}
								} catch (JSONException e) {
									// A bad element is logged and skipped, and the remaining
									// elements are still processed.
									e.printStackTrace();
								}
							}
						}
						// The raw List selects the onSuccess(List) overload. Entries are
						// FeedGoodsModel or BannerModel in response order, and a null response
						// still gives an empty list, followed by allTaskFinish.
						callback.onSuccess(list);
						callback.allTaskFinish();
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						if (callback != null) {
							// A null errorResponse is reported as an empty message.
							if (errorResponse != null) {
								callback.onException(errorResponse.toString());
							} else {
								callback.onException("");
							}
							callback.allTaskFinish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							final String errorResponse, Throwable throwable) {
						// This failure variant posts to a new main-looper handler instead of
						// calling the callback directly.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {

									@Override
									public void run() {
										if (callback != null) {
											callback.onException(errorResponse);
											callback.allTaskFinish();
										}
									}
								});
					}
				});
	}

}
