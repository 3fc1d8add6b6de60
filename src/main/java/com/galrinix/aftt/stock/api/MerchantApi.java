/*
 * Wraps three merchant-related POST endpoints and turns every outcome into a Message on the
 * caller's Handler. Each method refreshes the verify code on the shared Header from UserDb, fills
 * HttpParams, and posts through a new DistributionHttpClient. The TokenValidatedCallBack on that
 * client parses the JSON into MerchantBeen, ProductBeen or ProductInfo objects. Message.what
 * carries the meaning: 1 with a parsed object on success, 0 with a text when the login has
 * expired, otherwise the result or error code with a message string. Instances come from
 * getInstance, which keeps one object for the process.
 */
package com.galrinix.aftt.stock.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.been.ProductBeen;
import com.galrinix.aftt.stock.been.ProductInfo;
import com.galrinix.aftt.stock.db.UserDb;
import com.yt.http.Header;
import com.yt.http.core.HttpParams;
import com.yt.http.core.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantApi extends DistributionHttpClient {

    /**
     * Kept alongside the superclass copy because the API methods need it to read UserDb and build
     * their own clients.
     */
    private Context context;

    private static MerchantApi instance;

    private MerchantApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Lazily creates the single instance; only the context from the first call is kept, and later
     * arguments are ignored.
     */
    public static final MerchantApi getInstance(Context context) {

        if (instance == null) {

            instance = new MerchantApi(context);
        }
        return instance;
    }

    /**
     * 功能描述：申请代销
     *
     * @param customerId  客商id
     * @param salerId    厂商id
     * @param userConfirm 用户此次操作的标识
     */
    public void applyForDistribute(String customerId, String salerId, final int userConfirm, final Activity activity, final Handler handler) {

        // A fresh client per request, captured by the callback so reLogin can be run from it.
        final DistributionHttpClient client = new DistributionHttpClient(context);

        HttpParams params = new HttpParams();

        // Read on every call, so a verify code saved after login is picked up by the next request;
        // it is put on the Header singleton before the post is issued.
        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        params.addBody("customerId", customerId);
        params.addBody("salerId", salerId);
        // userConfirm is added as an int, while the two ids are strings.
        params.addBody("userConfirm", userConfirm);

        client.post("salerServlet?method=applyForDistribute", params, new TokenValidatedCallBack() {

            @Override
            public void onTokenValidSuccessful(HttpResult result) {

                int resCode = result.code;
                // Success replaces the server message with a fixed confirmation text; what is
                // SUCCESS (10000) here, not 1 as in the list methods.
                if (resCode == SUCCESS) {
                    handler.obtainMessage(resCode, "申请已提交").sendToTarget();
                } else {
                    handler.obtainMessage(resCode, result.message).sendToTarget();
                }
            }

            @Override
            public void onAuthTokenInvalid() {
                // what 0 signals an expired login; the jump to the login screen happens only when
                // an activity was supplied, otherwise this message is the only signal.
                handler.obtainMessage(0,"您的登录时长已经超期，请重新登陆").sendToTarget();
                if (activity != null) {
                    client.reLogin(activity);
                }
            }

            @Override
            public void onException(int code, String message) {
                // Server error codes and ERROR (-9999) for transport failures both reach the
                // handler unchanged.
                handler.obtainMessage(code, message).sendToTarget();
            }
        });

    }


    /**
     * 功能描述：获取一个销售商的信息及其销售的商品列表
     *
     * @param salerId    销售商id
     * @param productNum 需要查询的商品数量，-1时不传该参数
     */
    public void getSalerInfoAndListProduct(String salerId, final int productNum, final Activity activity, final Handler handler) {

        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        params.addBody("salerId", salerId);
        // -1 means no limit, and the productCount field is then left out entirely; e.g. productNum
        // 8 sends productCount=8.
        if (productNum != -1) {
            params.addBody("productCount", productNum);
        }

        client.post("salerServlet?method=getSalerInfoAndListProduct", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {

                int resCode = result.code;

                if (resCode == SUCCESS) {

                    String realValue = result.value;
                    try {

                        ProductInfo productInfo = new ProductInfo();
                        // The value must be an object holding salerInfo and productList;
                        // getJSONObject and getJSONArray throw if either is missing, which lands
                        // in the catch below.
                        JSONObject jobj = new JSONObject(realValue);
                        MerchantBeen merchantBeen = new MerchantBeen();
                        JSONObject jobjMerchant = jobj.getJSONObject("salerInfo");
                        // optString with an empty default turns absent merchant fields into ""
                        // instead of failing the parse.
                        merchantBeen.setIconUrl(jobjMerchant.optString("iconUrl", ""));
                        merchantBeen.setLinkPhone(jobjMerchant.optString("linkPhone", ""));
                        merchantBeen.setName(jobjMerchant.optString("name", ""));
                        merchantBeen.setPhotoUrl(jobjMerchant.optString("photoUrl", ""));
                        merchantBeen.setQq(jobjMerchant.optString("qq", ""));
                        merchantBeen.setLinkName(jobjMerchant.optString("linkName", ""));
                        merchantBeen.setBuyerKnow(jobjMerchant.optString("buyerKnow", ""));
                        merchantBeen.setSalerNotice(jobjMerchant.optString("salerNotice", ""));
                        ArrayList<ProductBeen> productBeens = new ArrayList<ProductBeen>();
                        JSONArray jdataA = jobj.getJSONArray("productList");
                        // An empty productList still yields a ProductInfo, holding an empty list.
                        for (int i = 0; i < jdataA.length(); i++) {

                            ProductBeen productBeen = new ProductBeen();
                            JSONObject jobjTem = jdataA.optJSONObject(i);
                            productBeen.setBigImageUrl(jobjTem.optString("bigImageUrl", ""));
                            productBeen.setImageUrl(jobjTem.optString("imageUrl", ""));
                            productBeen.setProductCode(jobjTem.optString("productCode", ""));
                            productBeen.setProductName(jobjTem.optString("productName", ""));
                            productBeens.add(productBeen);
                        }

                        productInfo.setProductList(productBeens);
                        productInfo.setBeen(merchantBeen);

                        // what 1 marks a parsed result; obj is the ProductInfo with merchant and
                        // products.
                        handler.obtainMessage(1, productInfo).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The parse error reuses resCode, so the handler sees what 10000 (SUCCESS)
                        // with an error string, distinct from the 1 used for parsed data.
                        handler.obtainMessage(resCode, "json解析失败！！！").sendToTarget();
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
     * 功能描述：查询客户对应的销售商列表
     *
     * @param customerId  客户id
     */
    public void listSalerByCustomer(String customerId, final int searchFlag, final String searchInfo, final Activity activity, final Handler handler) {

        final DistributionHttpClient client = new DistributionHttpClient(context);
        HttpParams params = new HttpParams();

        @SuppressWarnings("static-access")
        String verifyCode = UserDb.getVerifyCode(context);
        Header.getIntance().setVerifyCode(verifyCode);
        params.addBody("customerId", customerId);
        params.addBody("flag", searchFlag);
        params.addBody("searchInfo", searchInfo);

        client.post("salerServlet?method=listSalerByCustomer", params, new TokenValidatedCallBack() {
            @Override
            public void onTokenValidSuccessful(HttpResult result) {

                int resCode = result.code;

                if (resCode == SUCCESS) {

                    String realValue = result.value;
                    try {
                        ArrayList<MerchantBeen> merchants = new ArrayList<MerchantBeen>();
                        // Here the value is a top-level array, one object per merchant; a
                        // non-object element makes getJSONObject throw and the whole list is
                        // dropped.
                        JSONArray jdataA = new JSONArray(realValue);
                        for (int i = 0; i < jdataA.length(); i++) {
                            JSONObject jobj = jdataA.getJSONObject(i);
                            MerchantBeen merchantBeen = new MerchantBeen();
                            merchantBeen.setConfirmInfo(jobj.optString("confirmInfo", ""));
                            // Absent confirmStatus and userConfirm become -1, so callers can tell
                            // them from a status the server actually sent.
                            merchantBeen.setConfirmStatus(jobj.optInt("confirmStatus", -1));
                            merchantBeen.setIconUrl(jobj.optString("iconUrl", ""));
                            merchantBeen.setName(jobj.optString("name", ""));
                            merchantBeen.setPhotoUrl(jobj.optString("photoUrl", ""));
                            merchantBeen.setQq(jobj.optString("qq", ""));
                            merchantBeen.setSalerId(jobj.optString("salerId", ""));
                            merchantBeen.setUserConfirm(jobj.optInt("userConfirm", -1));
                            merchantBeen.setLinkPhone(jobj.optString("linkPhone", ""));
                            merchantBeen.setBuyerKnow(jobj.optString("buyerKnow", ""));
                            merchants.add(merchantBeen);
                        }

                        // obj is an ArrayList of MerchantBeen, empty when the server returns an
                        // empty array.
                        handler.obtainMessage(1, merchants).sendToTarget();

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
                handler.obtainMessage(code, message).sendToTarget();
            }
        });

    }

}
