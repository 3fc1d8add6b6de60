/*
 * Serializable holder that pairs a goods_id with two URL strings. CollectThumbsBeanDao stores one
 * row per object and rebuilds it through the three-argument constructor. goods_id is a primitive
 * long defaulting to 0, and both URLs may be null.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class CollectThumbsBean implements Serializable {

    private long goods_id;
    private String image_url;
    private String thumb_url;

    public CollectThumbsBean() {
    }

    /**
     * Argument order matches the column order the DAO reads from a cursor.
     */
    public CollectThumbsBean(long goods_id, String image_url, String thumb_url) {
        this.goods_id = goods_id;
        this.image_url = image_url;
        this.thumb_url = thumb_url;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
