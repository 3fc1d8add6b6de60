/*
 * Plain serializable holder for one tag on a goods item in a feed, storing the tag's id and name
 * with a uid and goods id. DaoSession registers it with FeedGoodsTagBeanDao, and the no-argument
 * constructor plus setters let it be filled field by field.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 描述：记录feed中货品中的标签信息
 */
public class FeedGoodsTagBean implements Serializable{
    /**
     * Primitive, so an unset tag_id reads 0, while uid and goods_id stay null.
     */
    private long tag_id;

    private String tag_name;

    private Long uid;

    private Long goods_id;

    public FeedGoodsTagBean() {
    }

    public FeedGoodsTagBean(long tag_id, String tag_name, Long uid, Long goods_id) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.uid = uid;
        this.goods_id = goods_id;
    }

    public Long getGoods_id() {
        return goods_id;
    }

    public long getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public Long getUid() {
        return uid;
    }

    public void setGoods_id(Long goods_id) {
        this.goods_id = goods_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
