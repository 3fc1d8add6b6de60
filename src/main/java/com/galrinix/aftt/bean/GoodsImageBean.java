/*
 * Carries one goods image as a goods_id plus full-size and thumbnail URL strings, and is
 * Serializable; GoodsImageBeanDao maps it to and from table rows. The no-arg constructor leaves
 * goods_id at 0 and both URLs null.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 商品图片表
 *
 */
public class GoodsImageBean implements Serializable{
    private long goods_id;
    private String image_url;
    private String thumb_url;

    public GoodsImageBean() {

    }

    public GoodsImageBean(long goods_id, String image_url, String thumb_url) {
        this.goods_id = goods_id;
        this.image_url = image_url;
        this.thumb_url = thumb_url;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
