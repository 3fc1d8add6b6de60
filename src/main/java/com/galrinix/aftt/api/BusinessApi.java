/*
 * Reads and edits merchant records. The read calls (list, grouping, search, detail) build
 * RequestParams and go through the inherited get. Editing has two routes. save builds a multipart
 * POST itself on a new thread with Apache HttpClient, URL-encodes the free-text fields, can attach
 * an image, parses the reply with Gson and posts every callback back through mHandler. save2 sends
 * plain form fields through the inherited post, optionally with an avatar URL.
 */
package com.galrinix.aftt.api;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.PublishBitmapFileBean;
import com.galrinix.aftt.config.SPConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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

/**
 *  商家
 *      商家分类 => 商家列表 => 商家内的产品列表
 */
public class BusinessApi extends BaseAPI {
    /**
     * Handler() with no arguments binds to the Looper of the thread that builds this object, so
     * callbacks from save run on that thread. Constructing this object on a thread without a
     * Looper throws.
     */
    private final Handler mHandler = new Handler();

    public BusinessApi(AccessToken token){
        super(token);
    }

    /**
     * 商家主页列表
     */
    public void listWithTypes(long bus_Type_id, long lastId, RequestCallback<BusinessBean> callback){
        RequestParams params=new RequestParams();
        params.put("typeId", bus_Type_id);
        // lastId is a cursor, so paging continues after the last merchant id already shown.
        params.put("lastId", lastId);
        super.get("/business/list",params,callback);
    }

    /**
     * 商家分类id，pageCount ,page
     * @param page
     * @param pageCount
     * @param bus_type_id
     * @param callback
     */
    public void groupByTypes(int page,int pageCount,long bus_type_id,RequestCallback<BusinessBean> callback){
        RequestParams params=new RequestParams();
        params.put("page",page);
        params.put("pageCount",pageCount);
        params.put("typeId",bus_type_id);
        super.get("/business/groupByTypes",params,callback);
    }

    /**
     * 搜索商家的条件 key parent_id 商家分类
     * @param parentId
     * @param page
     * @param key
     * @param callback
     */
    public void search(long parentId,int page,String key,RequestCallback<BusinessBean> callback){
        // A null or empty key sends nothing and never calls back.
        if (!TextUtils.isEmpty(key)) {

            RequestParams params = new RequestParams();
            // -1 means "no category": the parentId filter is left out and the search is not
            // limited to one type.
            if (parentId!=-1)
                params.put("parentId", parentId);
            params.put("page",page);
            params.put("keyword", key);

            super.get("/business/search", params, callback);
        }
    }

    /**
     * 商家详情
     * @param id
     * @param callback
     */
    public void getDetail(long id,RequestCallback<BusinessBean> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        super.get("/business/getDetail", params, callback);
    }

    /**
     * Sends a multipart update on its own thread. Results, errors and allTaskFinish are all
     * posted through mHandler.
     */
    public  void save(BusinessBean bean, final PublishBitmapFileBean bitmapFile,final RequestCallback<BusinessBean>callback){

        // The work runs off the calling thread because HttpClient.execute blocks. Everything the
        // callback sees is posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpClient client = new DefaultHttpClient();
                HttpPost uploadpost = new HttpPost(HOST.concat("/business/update"));
                // The token and signature are read from SPConfig at send time, not taken from the
                // token passed to the constructor.
                uploadpost.addHeader("app-token", SPConfig.getAccessToken().getAccessToken());
                setSignHeader(uploadpost, SPConfig.getAccessToken());

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                String name=bean.getName();
                String gallery_url=bean.getGallery_url();
                String address=bean.getAddress();
                String keywords=bean.getKeywords();
                String simple_desc=bean.getSimple_desc();
                String qq=bean.getQq();
                String mobile=bean.getMobile();
                String wechat=bean.getWechat();
                String notice=bean.getNotice();

                // Text parts are URL-encoded as UTF-8 before being added, so a space becomes "+"
                // in the sent value. A null field is simply left out of the form.
                if (name!=null)
                try {
                    builder.addTextBody("name", URLEncoder.encode(name, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The category is sent only when positive; 0 or a negative id leaves typeId out of
                // the request.
                if (bean.getBus_type_id()>0)
                    builder.addTextBody("typeId", String.valueOf(bean.getBus_type_id()));

                if (gallery_url!=null)
                try {
                    builder.addTextBody("galleryUrl",URLEncoder.encode( gallery_url,"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (address!=null)
                try {
                    // The address is sent under the name "location", while save2 uses "address".
                    builder.addTextBody("location", URLEncoder.encode(address,"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (keywords!=null)
                try {
                    builder.addTextBody("keywords", URLEncoder.encode(keywords,"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (notice!=null)
                    try {
                        builder.addTextBody("notice", URLEncoder.encode(notice,"utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                if (simple_desc!=null)
                try {
                    builder.addTextBody("description", URLEncoder.encode(simple_desc,"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The contact fields are sent raw, without the URL encoding applied to the
                // free-text fields above.
                if (qq!=null)
                    builder.addTextBody("qq",qq);
                if (mobile!=null)
                    builder.addTextBody("mobile", mobile);

                if (wechat!=null)
                    builder.addTextBody("wechat", wechat);
                // The image part is added only when both the holder and its bytes exist. It is
                // labelled image/jpg and carries the holder's file name.
                if (bitmapFile != null) {
                    byte[] bmpBytes = bitmapFile.getBmpBytes();
                    if (bmpBytes != null)
                        builder.addBinaryBody("image", bmpBytes, ContentType.create("image/jpg"), bitmapFile.getFileName());
                }
                uploadpost.setEntity(builder.build());

                try {
                    HttpResponse response = client.execute(uploadpost);

                    final int statusCode = response.getStatusLine().getStatusCode();
                    // Any status other than 200 posts onException and returns. The finally block
                    // still runs, so allTaskFinish follows.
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

                    HttpEntity resEntity = response.getEntity();
                    // If there is no response entity, neither onSuccess nor an error is posted;
                    // only allTaskFinish arrives.
                    if (resEntity != null) {
                        if (gson == null) {
                            gson = new Gson();
                        }

                        String responseBody = EntityUtils.toString(resEntity);

                        // The target class comes from the callback's generic superclass, so
                        // callback must be an anonymous subclass such as new
                        // RequestCallback<BusinessBean>(){...}. A callback whose superclass has no
                        // type argument would fail the ParameterizedType cast, and none of the
                        // catch blocks here handle that.
                        Type superclass = callback.getClass().getGenericSuperclass();
                        Class<?> clazz = (Class<?>) ((ParameterizedType) superclass).getActualTypeArguments()[0];

                        try {
                            // The parsed object is cast to BusinessBean, so the callback's type
                            // argument must be BusinessBean or a subclass of it.
                            final BusinessBean resultBean = (BusinessBean) gson.fromJson(responseBody, clazz);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(resultBean);
                                }
                            });
                        } catch (final JsonSyntaxException e) {
                            // Malformed JSON is reported through onDataParsedException rather than
                            // onException.
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDataParsedException("JsonSyntaxException", e.getMessage());
                                }
                            });
                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onException(e.toString());
                        }
                    });
                } finally {
                    // The connection manager is shut down whatever the outcome, and then
                    // allTaskFinish is posted. mHandler runs posts in order, so allTaskFinish
                    // arrives after any result or error posted above.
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
        }, "thread-updateBusiness").start();
    }

    /**
     * Updates through the shared form post instead of a hand-built multipart body. Values are not
     * URL-encoded here, and no image bytes are sent, only an optional avatarUrl.
     */
    public void save2(BusinessBean bean,String avatarUrl,RequestCallback<BusinessBean> callback){
        RequestParams params=new RequestParams();
        String name=bean.getName();
        String gallery_url=bean.getGallery_url();
        String address=bean.getAddress();
        String keywords=bean.getKeywords();
        String simple_desc=bean.getSimple_desc();
        String qq=bean.getQq();
        String mobile=bean.getMobile();
        String wechat=bean.getWechat();
        String notice=bean.getNotice();

        // The name is sent only when non-empty, so an empty name leaves the field out of the
        // request.
        if (name!=null&&!TextUtils.isEmpty(name))
        try {
            params.put("name", name);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        // typeId is always sent, as text, even when it is 0, whereas save leaves out ids that are
        // not positive.
        params.put("typeId",String.valueOf(bean.getBus_type_id()));
        try {
            params.put("galleryUrl", gallery_url);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            // The address goes out under "address", whereas save names the same value "location".
            params.put("address",address);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("keywords", keywords);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("description",simple_desc);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("qq",qq);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("mobile",mobile);
        }catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("wechat",wechat);
        }catch ( Exception e) {
            e.printStackTrace();
        }
        try {
            params.put("notice",notice);
        }catch ( Exception e) {
            e.printStackTrace();
        }
        // avatarUrl is added only when it is non-empty.
        if (avatarUrl!=null &&!TextUtils.isEmpty(avatarUrl))
            try {
                params.put("avatarUrl",avatarUrl);
            }catch ( Exception e) {
                e.printStackTrace();
            }

        super.post("/business/update",params,callback);
    }
}
