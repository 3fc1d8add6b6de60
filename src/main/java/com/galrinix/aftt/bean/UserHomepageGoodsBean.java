/*
 * Serializable pair linking a user uid to a goodsId, with no-arg and full constructors plus
 * getters and setters; both ids are primitive longs, so unset values read as 0.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 用户首页
 */
public class UserHomepageGoodsBean implements Serializable{

    private long uid;
    private long goodsId;

    public UserHomepageGoodsBean(){}
    public UserHomepageGoodsBean(long uid, long goodsId) {
        this.uid = uid;
        this.goodsId = goodsId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public long getUid() {
        return uid;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
