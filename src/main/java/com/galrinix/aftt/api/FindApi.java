/*
 * Loads the discovery screen. The two mixed-feed calls and list give BaseAPI's get a
 * JsonHttpResponseHandler so they can read the raw JSON array. The mixed feeds sort each element
 * into a merchant or product model, or a banner, by the keys it carries. list parses the whole
 * array as category beans with the inherited gson. Failures go to the callback's onException
 * followed by allTaskFinish. getFindTypeList calls the same category endpoint as list but leaves
 * parsing to the inherited typed path.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.FindTypeBean;
import com.galrinix.aftt.model.FindBannerModer;
import com.galrinix.aftt.model.FindBusinessModel;
import com.galrinix.aftt.model.FindHeadModel;
import com.galrinix.aftt.model.FindProductModel;
import com.galrinix.aftt.model.MainTypeModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class FindApi extends BaseAPI {

    public FindApi(AccessToken token) {
        super(token);
    }

    /**
     * 发现频道混合接口  parentId，page
     *
     * @param typeId   分类ID
     * @param callback
     */
    public void groupWithGoodsType(final int page, final int pageCount,long typeId, final RequestCallback<FindHeadModel> callback) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("parentId", typeId);

        super.get("/business/groupWithGoodsType", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure with a string body is posted to the main looper before the callback
                // is touched. The JSON failure below calls the callback directly on whatever
                // thread loopj delivers it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(responseString);
                            callback.allTaskFinish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    // A missing error body is reported as an empty string, so onException always
                    // gets a non-null message.
                    if (errorResponse != null) {
                        callback.onException(errorResponse.toString());
                    } else {
                        callback.onException("");
                    }
                    callback.allTaskFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Only a reply whose top level is a JSON array reaches this override. The raw list
                // mixes FindBusinessModel and FindBannerModer entries in server order.
                List arr = new ArrayList<>();
                if (response != null) {
                    for (int i = 0; i < response.length(); ++i) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            // "type" is checked first, so {"type":1,...} becomes a merchant model
                            // even if it also has id, image and link.
                            // {"id":3,"image":"a","link":"b"} becomes a banner, and {"id":3} alone
                            // matches neither and is dropped.
                            if (obj.has("type")) {
                                FindBusinessModel bean = gson.fromJson(obj.toString(), FindBusinessModel.class);
                                if (bean != null) {
                                    arr.add(bean);
                                }
                            } else if (obj.has("id") && obj.has("image") && obj.has("link")) {
                                FindBannerModer bean = gson.fromJson(obj.toString(), FindBannerModer.class);
                                if (bean != null) {
                                    arr.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This is reached even for a null or empty array, and then passes an empty list.
                callback.onSuccess(arr);
            }

        });
    }
    /**
     * 发现频道混合接口（产品）  parentId，page
     *
     * @param typeId   分类ID
     * @param callback
     */
    public void groupWithGoodsType1(final int page, final int pageCount,long typeId, final RequestCallback<FindHeadModel> callback) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("parentId", typeId);

        // Follows the same flow as groupWithGoodsType, but against the product endpoint, with
        // "type" elements parsed as FindProductModel.
        super.get("/product/groupWithGoodsType", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(responseString);
                            callback.allTaskFinish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    if (errorResponse != null) {
                        callback.onException(errorResponse.toString());
                    } else {
                        callback.onException("");
                    }
                    callback.allTaskFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List arr = new ArrayList<>();
                if (response != null) {
                    for (int i = 0; i < response.length(); ++i) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            if (obj.has("type")) {
                                FindProductModel bean = gson.fromJson(obj.toString(), FindProductModel.class);
                                if (bean != null) {
                                    arr.add(bean);
                                }
                            } else if (obj.has("id") && obj.has("image") && obj.has("link")) {
                                FindBannerModer bean = gson.fromJson(obj.toString(), FindBannerModer.class);
                                if (bean != null) {
                                    arr.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSuccess(arr);
            }

        });
    }

    /**
     * 分类列表
     * @param typeId   分类ID
     * @param callback
     */
    public void list(long typeId,RequestCallback<FindTypeBean> callback) {
        RequestParams params=new RequestParams();
        params.put("typeId", typeId);
        super.get("/goodsType/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(responseString);
                            callback.allTaskFinish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    if (errorResponse != null) {
                        callback.onException(errorResponse.toString());
                    } else {
                        callback.onException("");
                    }
                    callback.allTaskFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A null array produces no callback at all.
                if (response != null) {
                    String responseStr = response.toString().trim();
                    // TypeToken keeps the List<FindTypeBean> element type, which a plain class
                    // literal would lose to erasure, so Gson builds FindTypeBean objects rather
                    // than maps.
                    Type type = new TypeToken<List<FindTypeBean>>(){}.getType();
                    List<FindTypeBean> beans = gson.fromJson(responseStr, type);
                    callback.onSuccess(beans);
                }
            }
        });
    }
    /**
     * 分类列表
     * @param typeId   分类ID
     * @param callback
     */
    public void getFindTypeList(long typeId,RequestCallback<MainTypeModel> callback) {
        RequestParams params=new RequestParams();
        params.put("typeId", typeId);
        // Passes the typed callback straight to the inherited get, so the reply is handled there
        // instead of by the array parsing in list.
        super.get("/goodsType/list", params, callback);
    }
}
