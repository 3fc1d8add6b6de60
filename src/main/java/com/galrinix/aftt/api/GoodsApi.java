/*
 * Builds the goods listing requests and turns one kind of list response into mixed feed items.
 * getHeadLine and getGoods route through getGoodsFeed, which reads a JSON array, maps each element
 * to a FeedGoodsModel or a BannerModel by the keys it carries, stores any goods tags through
 * DBHelper, and hands the mixed list to the callback. getGoods2 hits the same /goods/list path but
 * passes its callback straight to get, so no parsing happens here. The search, user timeline and
 * delete calls are single requests with no local processing.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsApi extends BaseAPI {

    public GoodsApi(AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * 获取头条数据
     *
     * @param publishType 0:二手交易 1：产品展示
     */
    public void getHeadLine(long parentId, long lastTime, int publishType, int page, RequestCallback<HeadlineModel> callback) {
        // Every field is sent unconditionally, so a page or lastTime of zero still goes to the
        // server.
        RequestParams params = new RequestParams();
        params.put("parentId", parentId);
        params.put("lastTime", lastTime);
        params.put("publishType", publishType);
        params.put("page", page);
        getGoodsFeed("/headline", callback, params);

    }



    /**
     *  首页第一条全时头条接口
     * @param type SearchOrderType
     * @param bean GeoBean
     * @param publishType -1表示不做查询限制
     */
    public void getGoods(long lastTime, String keyword,String location, long goodsTypeId, SearchOrderType type, GeoBean bean, int sort, int publishType, RequestCallback<HeadlineModel> callback) {
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);

        // Location and keyword are left out when null or empty, so a blank search sends no filter;
        // a goodsTypeId of zero or below likewise means no type filter.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        if (goodsTypeId > 0) {
            params.put("goodsTypeId", goodsTypeId);
        }
        // The page size is fixed at ten here; callers paging by lastTime cannot change it.
        params.put("pageCount", 10);

        params.put("sort", sort);
        params.put("publishType", publishType);

        // Order is only sent when a type is given; coordinates go with it only for NEARBY and only
        // when a GeoBean is present, so NEARBY with a null bean sends the order without a
        // position.
        if (type != null) {
            params.put("order", type.getValue());
            if (type == SearchOrderType.NEARBY) {
                //如果是就近的话， 传用户的坐标
                if (bean != null) {
                    params.put("latitude", bean.getLatitude());
                    params.put("longitude", bean.getLongitude());
                }
            }
        }
        getGoodsFeed("/goods/list", callback, params);
    }

    /**
     * 获取首页data,获取二手和产品的数据
     *
     * @param lastTime       lastgoodsid 最久之前的
     * @param type           SearchOrderType
     * @param sort           排序 0按时间排序 1按热度
     * @param publishType    0：二手。1：产品。-1：不做限制
     */
    public void getGoods2(long parentId, long lastTime, long page, String keyword,String location, long goodsTypeId, SearchOrderType type, GeoBean bean, int sort, int publishType, RequestCallback<FeedGoodsModel> callback) {
        // Same filters as getGoods, but paging uses page and parentId instead of a fixed
        // pageCount, and the result is not parsed by getGoodsFeed.
        RequestParams params = new RequestParams();
        params.put("parentId", parentId);
        params.put("lastTime", lastTime);

        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        if (goodsTypeId > 0) {
            params.put("goodsTypeId", goodsTypeId);
        }
        params.put("page", page);

        params.put("sort", sort);
        params.put("publishType", publishType);

        if (type != null) {
            params.put("order", type.getValue());
            if (type == SearchOrderType.NEARBY) {
                //如果是就近的话， 传用户的坐标
                if (bean != null) {
                    params.put("latitude", bean.getLatitude());
                    params.put("longitude", bean.getLongitude());
                }
            }
        }

        getGoodsData("/goods/list", callback, params);
    }

    /**
     * 按关键字搜素商品类型
     */
    public void searchGoodsListGoodsType(String keyword, RequestCallback<GoodsTypeBean> callback) {
        RequestParams params = new RequestParams();
        params.add("keyword", keyword);
        get("/goodsType/searchGoodsName", params, callback);
    }

    /**
     * 获取用户发布的所有商品
     */
    public void getUserPublishedGoods(long uid, long lastTime, RequestCallback<FeedGoodsModel> callback) {
        // Pages through a user's published goods using lastTime as the cursor.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("lastTime", lastTime);
        this.get("/userTimeLine", params, callback);
    }

    public void deletePublish(long goodsId, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        this.get("goods/delete", params, callback);
    }

    /**
     * Handler that does the parsing for HeadlineModel callbacks; both failure paths report
     * onException then allTaskFinish, and both skip the callback when it is null.
     */
    private void getGoodsFeed(String url, final RequestCallback<HeadlineModel> callback, RequestParams params) {
        get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, final String responseString, Throwable throwable) {
                // The string failure is posted to the main looper so the callback runs on the UI
                // thread.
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
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject o) {
                if (callback != null) {
                    if (o != null) {
                        callback.onException(o.toString());
                    } else {
                        // With no JSON body the callback still gets onException, with an empty
                        // message.
                        callback.onException("");
                    }
                    callback.allTaskFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray arrays) {
                // Raw list because it mixes FeedGoodsModel and BannerModel items in response
                // order; a null array yields an empty list passed to onSuccess.
                List models = new ArrayList<>();
                if (arrays != null) {
                    for (int i = 0; i < arrays.length(); i++) {
                        try {
                            JSONObject object = arrays.getJSONObject(i);
                            // An element with a goods key becomes a feed item; otherwise it
                            // becomes a banner only if it has all of id, image and link. Anything
                            // else is dropped silently.
                            if (object.has("goods")) {
                                FeedGoodsModel model = gson.fromJson(object.toString(), FeedGoodsModel.class);
                                if (model != null) {
                                    GoodsBean bean = model.getGoods();
                                    if (bean != null) {
                                        List<FeedGoodsTagBean> tagBeen = bean.getTags();
                                        if (tagBeen != null && tagBeen.size() > 0) {
                                            // Each tag is stamped with its goods id before the
                                            // batch insert so the stored tags can be tied back to
                                            // that goods; null or empty tag lists skip the
                                            // database.
                                            for (FeedGoodsTagBean bean1 : tagBeen) {
                                                bean1.setGoods_id(bean.getGoods_id());
                                            }
                                            DBHelper.getInstance().insertTagsBean(tagBeen);
                                        }
                                    }
                                    models.add(model);
                                }
                            } else if (object.has("id") && object.has("image") && object.has("link")) {
                                BannerModel model = gson.fromJson(object.toString(), BannerModel.class);
                                if (model != null) {
                                    models.add(model);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed element only loses itself; the loop goes on with the
                            // next index.
                            e.printStackTrace();
                        }
                    }
                }
                callback.onSuccess(models);
            }
        });
    }

    /**
     * Passes the callback straight to get, with no parsing here.
     */
    private void getGoodsData(String url, final RequestCallback<FeedGoodsModel> callback, RequestParams params) {
        get(url, params, callback);
    }
}
