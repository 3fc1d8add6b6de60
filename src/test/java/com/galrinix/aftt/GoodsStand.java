package com.galrinix.aftt;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

/** Test fixture for the goods screens: accounts and goods made through the stand-in's own paths. */
public final class GoodsStand {
    private static final AtomicInteger phones = new AtomicInteger(5000000);

    /** POSTs the form (name, value pairs) to the stand-in, as the account of token when given. */
    public static JsonObject call(String path, String token, String... form) throws Exception {
        return Accounts.call(Stand.backend(), path, token, form);
    }

    /** Registers a user or business with QQ and WeChat contacts; returns its token. */
    public static AccessToken register(String name, boolean business) throws Exception {
        String phone = "13" + phones.incrementAndGet();
        return Accounts.token(Accounts.register(Stand.backend(), phone, name + phone, "p", business ? 2 : 1,
                "qq", "10086", "wechat", "wx" + phone));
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
