package com.galrinix.aftt;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** Test fixture for the goods screens: accounts and goods made through the stand-in's own paths. */
public final class GoodsStand {
    private static final AtomicInteger phones = new AtomicInteger(5000000);

    /** POSTs the form (name, value pairs) to the stand-in, as the account of token when given. */
    public static JsonObject call(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Stand.backend().base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers a user or business with QQ and WeChat contacts; returns its token. */
    public static AccessToken register(String name, boolean business) throws Exception {
        Backend b = Stand.backend();
        String phone = "13" + phones.incrementAndGet();
        call("/sms/get", null, "phone", phone, "action", "regist");
        JsonObject r = call("/regist", null, "phone", phone, "name", name + phone, "password", "p",
                "smsCode", b.first("sms", "phone", phone).get("code").getAsString(),
                "role", business ? "2" : "1", "qq", "10086", "wechat", "wx" + phone);
        AccessToken token = new AccessToken();
        token.setAccessToken(r.get("accessToken").getAsString());
        token.setuId(business ? r.getAsJsonObject("business").get("id").getAsLong()
                : r.getAsJsonObject("user").get("uid").getAsLong());
        token.setRoleType(business ? AccessToken.ROLE_TYPE_BUSINESS : AccessToken.ROLE_TYPE_USER);
        return token;
    }

    /** Signs the app in as that account. */
    public static AccessToken signIn(AccessToken token) {
        SPConfig.saveAccessToken(token);
        return token;
    }

    /** Publishes goods of the owner with the images (a comma list); returns the goods id. */
    public static long publish(AccessToken owner, String title, String images) throws Exception {
        return call("/publish/create", owner.getAccessToken(), "title", title, "desc", "desc of " + title,
                "typeId", "3401", "publishType", "2", "images", images).get("id").getAsLong();
    }

    /** The goods as a feed item, as the viewer's feed would hand it to the detail screen. */
    public static FeedGoodsModel feed(long goodsId, AccessToken viewer) throws Exception {
        return new Gson().fromJson(call("/goods/showDetail", viewer.getAccessToken(), "id", String.valueOf(goodsId)),
                FeedGoodsModel.class);
    }

    /** A comment by the account on the goods (or an answer to replyTo when above 0); its id. */
    public static long comment(AccessToken by, long goodsId, String text, long replyTo) throws Exception {
        return call("/comment/create", by.getAccessToken(), "goodsId", String.valueOf(goodsId), "content", text,
                "replyCommentId", String.valueOf(replyTo)).get("commentId").getAsLong();
    }
}
