/*
 * Wraps four stock and category POST endpoints using the same pattern as the merchant API. Each
 * method refreshes the Header verify code from UserDb, builds HttpParams, posts through a new
 * DistributionHttpClient, and reports back through the caller's Handler. Successful JSON becomes
 * ProductCategoryBean lists or StockModel lists with nested SizeBean entries, while the HTML
 * variant hands the server string over untouched. Handler messages use what 1 for data, 0 for an
 * expired login that may also open the login screen, and the server or error code for failures. A
 * single instance is shared through getInstance.
 */
package com.galrinix.aftt.stock.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrinix.aftt.bean.ProductCategoryBean;
import com.galrinix.aftt.bean.SizeBean;
import com.galrinix.aftt.model.StockModel;
import com.galrinix.aftt.stock.db.UserDb;
import com.yt.http.Header;
import com.yt.http.core.HttpParams;
import com.yt.http.core.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockApi extends DistributionHttpClient {
    private Context context;

    private static StockApi instance;

    private StockApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the first context is stored; later calls return the same object whatever context they
     * pass.
     */
    public static final StockApi getInstance(Context context) {

        if (instance == null) {

            instance = new StockApi(context);
        }
        return instance;
    }

    /**
     * 功能描述：查询指定厂商下商品集分类
     *
     * @param salerId    厂商id
     * @param categoryId 系统分类id
     */
    public void listProductCategory(String salerId, String categoryId, final Handler handler, final Activity activity) {
        // This method takes handler before activity, the reverse order of the other methods here,
        // so callers must match it.
        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        // Set before posting so the shared Header holds the verify code currently stored in
        // UserDb.
        Header.getIntance().setVerifyCode(verifyCode);
        params.addBody("salerId", salerId);
        // The categoryId argument travels under the sysCategoryId key.
        params.addBody("sysCategoryId", categoryId);

        client.post("productServlet?method=listProductCategory", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {
                int resCode = result.code;
                if (resCode == SUCCESS) {

                    String realValue = result.value;
                    try {
                        // Expects a top-level array of objects with id and name; a missing key
                        // becomes "".
                        JSONArray jdataA = new JSONArray(realValue);
                        ArrayList<ProductCategoryBean> productCategoryBeans = new ArrayList<ProductCategoryBean>();
                        for (int i = 0; i < jdataA.length(); i++) {
                            ProductCategoryBean productCategoryBean = new ProductCategoryBean();
                            JSONObject o = jdataA.optJSONObject(i);
                            productCategoryBean.setId(o.optString("id", ""));
                            productCategoryBean.setName(o.optString("name", ""));
                            productCategoryBeans.add(productCategoryBean);
                        }

                        // obj is the category list, empty when the server returns an empty array.
                        handler.obtainMessage(1, productCategoryBeans).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures keep what = resCode (10000), so receivers must check the
                        // obj type to tell them from data.
                        handler.obtainMessage(resCode, "json解析错误").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(resCode, result.message).sendToTarget();
                }
            }

            @Override
            public void onAuthTokenInvalid() {
                // The expired-login text always goes out first; re-login runs only with a non-null
                // activity.
                handler.obtainMessage(0,"您的登录时长已经超期，请重新登陆").sendToTarget();
                if (activity != null) {
                    client.reLogin(activity);
                }
            }

            @Override
            public void onException(int code, String message) {
                handler.obtainMessage(code, message).sendToTarget();
            }
        });
    }

    /**
     * 功能描述：查询指定厂商的所有产品分类信息
     *
     * @param salerId 厂商id
     */
    public void listSysCategory(String salerId, final Activity activity, final Handler handler) {

        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        params.addBody("salerId", salerId);

        // Category lookups use productServlet, while the stock queries below use salerServlet.
        client.post("productServlet?method=listSysCategory", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {

                int resCode = result.code;
                if (resCode == SUCCESS) {

                    String realValue = result.value;
                    try {
                        ArrayList<ProductCategoryBean> productCategoryBeans = new ArrayList<ProductCategoryBean>();
                        // Same item shape as listProductCategory, but getJSONObject throws on a
                        // non-object element and aborts the whole list.
                        JSONArray jdataA = new JSONArray(realValue);
                        for (int i = 0; i < jdataA.length(); i++) {

                            JSONObject jsoObject = jdataA.getJSONObject(i);
                            ProductCategoryBean productCategoryBean = new ProductCategoryBean();
                            productCategoryBean.setId(jsoObject.optString("id",""));
                            productCategoryBean.setName(jsoObject.optString("name",""));
                            productCategoryBeans.add(productCategoryBean);
                        }

                        handler.obtainMessage(1, productCategoryBeans).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(resCode, "json解析失败").sendToTarget();
                    }

                } else {
                    handler.obtainMessage(resCode, result.message).sendToTarget();
                }
            }

            @Override
            public void onAuthTokenInvalid() {
                handler.obtainMessage(0,"您的登录时长已经超期，请重新登陆").sendToTarget();
                if (activity != null) {
                    client.reLogin(activity);
                }
            }

            @Override
            public void onException(int code, String message) {
                handler.obtainMessage(code, message).sendToTarget();
            }
        });

    }

    /**
     * 功能描述：查询当前销售商下商品库存(文字列表)
     *
     * @param pageIndex 页码
     * @param pageSize 每页数量
     * @param categoryId 商品集id，为空时传0
     * @param salerId 销售商id
     * @param customerId 客户id
     * @param sysCategoryId 系统分类id
     * @param searchInfo 查询关键字
     * @param searchFlag 查询标识
     * @param orderFlag 排序标识
     */
    @SuppressLint("NewApi")
    public void listProductStock(int pageIndex, int pageSize, String categoryId, String salerId, String customerId, String sysCategoryId, String searchInfo, final int searchFlag, int orderFlag, final Activity activity, final Handler handler) {

        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        // TextUtils.isEmpty covers both null and "", so either becomes "0"; e.g. categoryId null
        // sends categoryId=0.
        if (TextUtils.isEmpty(categoryId)) {
            params.addBody("categoryId", "0");
        } else {
            params.addBody("categoryId", categoryId);
        }
        // Paging values are sent as strings, while searchFlag and orderFlag below are added as
        // ints.
        params.addBody("pageIndex", String.valueOf(pageIndex));
        params.addBody("pageSize", String.valueOf(pageSize));
        params.addBody("salerId", salerId);
        params.addBody("customerId", customerId);
        params.addBody("sysCategoryId", sysCategoryId);
        params.addBody("searchInfo", searchInfo);
        params.addBody("searchFlag", searchFlag);
        params.addBody("orderFlag", orderFlag);

        client.post("salerServlet?method=listProductStock", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {
                int resCode = result.code;

                if (resCode == SUCCESS) {

                    String realValue = result.value;
                    try {

                        JSONArray stockListJSON=new JSONArray(realValue);
                        ArrayList<StockModel> models = new ArrayList<StockModel>();
                        // Reused across iterations; each pass overwrites it with the next element.
                        JSONObject singleItem = null;
                        for (int i = 0; i < stockListJSON.length(); i++) {
                            StockModel stockModel = new StockModel();
                            singleItem = stockListJSON.getJSONObject(i);
                            stockModel.setColorId(singleItem.optString("colorId",""));
                            stockModel.setColorName(singleItem.optString("colorName",""));
                            stockModel.setColorNo(singleItem.optString("colorNo",""));
                            stockModel.setImageUrl(singleItem.optString("imageUrl",""));
                            stockModel.setBigImageUrl(singleItem.optString("bigImageUrl",""));
                            stockModel.setModel(singleItem.optString("model",""));
                            stockModel.setProductId(singleItem.optString("productId",""));
                            stockModel.setProductName(singleItem.optString("productName",""));
                            stockModel.setProductNo(singleItem.optString("productNo",""));
                            // Numeric counts default to 0 and text fields to "" when absent.
                            stockModel.setQuality(singleItem.optInt("quality",0));
                            stockModel.setSinglePrice(singleItem.optString("singlePrice",""));
                            stockModel.setSizeName(singleItem.optString("sizeName",""));
                            stockModel.setSizeNo(singleItem.optString("sizeNo",""));
                            stockModel.setTotalQuality(singleItem.optInt("totalQuality",0));


                            // sizeList is required on every item: if any item lacks it,
                            // getJSONArray throws and the whole page is reported as a parse error,
                            // discarding items already read.
                            JSONArray ja = singleItem.getJSONArray("sizeList");
                            ArrayList<SizeBean> sizeBeans = new ArrayList<SizeBean>();
                            // Each entry yields one SizeBean with its id, name and per-size
                            // quality; e.g. three entries give a three-element size list.
                            for (int j = 0; j < ja.length(); j++) {
                                SizeBean sizeBean = new SizeBean();
                                JSONObject stockDetailJSON = ja.optJSONObject(j);
                                sizeBean.setId(stockDetailJSON.optString("id",""));
                                sizeBean.setName(stockDetailJSON.optString("name",""));
                                sizeBean.setQuality(stockDetailJSON.optInt("quality",0));
                                sizeBeans.add(sizeBean);
                            }
                            stockModel.setSizeList(sizeBeans);
                            models.add(stockModel);
                        }

                        // obj is the list of StockModel, kept in server order.
                        handler.obtainMessage(1, models).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(resCode, "json解析错误").sendToTarget();
                    }

                } else {
                    handler.obtainMessage(resCode, result.message).sendToTarget();
                }
            }

            @Override
            public void onAuthTokenInvalid() {
                handler.obtainMessage(0,"您的登录时长已经超期，请重新登陆").sendToTarget();
                if (activity != null) {
                    client.reLogin(activity);
                }
            }

            @Override
            public void onException(int code, String message) {
                // Transport errors arrive here as ERROR (-9999) from DistributionHttpClient.
                handler.obtainMessage(code, message).sendToTarget();
            }

        });

    }

    /**
     * 功能描述：查询当前销售商下商品库存HTML
     *
     * @param categoryId 商品集id，为空时传0
     * @param salerId 销售商id
     * @param customerId 客户id
     * @param sysCategoryId 系统分类id
     * @param searchInfo 查询关键字
     * @param searchFlag 查询标识
     * @param orderFlag 排序标识
     */
    @SuppressLint("NewApi")
    public void listProductStockHtml(String categoryId, String salerId, String customerId, String sysCategoryId, String searchInfo, final int searchFlag, int orderFlag, final Activity activity, final Handler handler) {
        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        // Same categoryId defaulting as listProductStock, but no pageIndex or pageSize are sent.
        if (TextUtils.isEmpty(categoryId)) {
            params.addBody("categoryId", "0");
        } else {
            params.addBody("categoryId", categoryId);
        }
        params.addBody("salerId", salerId);
        params.addBody("customerId", customerId);
        params.addBody("sysCategoryId", sysCategoryId);
        params.addBody("searchInfo", searchInfo);
        params.addBody("searchFlag", searchFlag);
        params.addBody("orderFlag", orderFlag);

        client.post("salerServlet?method=listProductStockHtml", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {
                int resCode = result.code;
                // 成功时发送HTML内容
                if (resCode == SUCCESS) {
                    // The HTML string is passed as-is with what 1; nothing is parsed, so there is
                    // no JSON error path here.
                    handler.obtainMessage(1, result.value).sendToTarget();
                } else {
                    handler.obtainMessage(resCode, result.message).sendToTarget();
                }
            }

            @Override
            public void onAuthTokenInvalid() {
                handler.obtainMessage(0,"您的登录时长已经超期，请重新登陆").sendToTarget();
                if (activity != null) {
                    client.reLogin(activity);
                }
            }

            @Override
            public void onException(int code, String message) {
                handler.obtainMessage(code, message).sendToTarget();
            }
        });
    }
}
