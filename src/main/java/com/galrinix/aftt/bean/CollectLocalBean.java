/*
 * Holds one goods record as a serializable value object, built empty, from just goods_id, or from
 * every field at once, then read and changed through plain getters and setters. goods_id and
 * owner_id are primitive longs, so they default to 0 and can never be null. Every other field is a
 * boxed type or String that stays null until it is set. No method checks, converts or derives a
 * value: each getter returns its field as stored and each setter overwrites it.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * collect local data bean
 */
public class CollectLocalBean implements Serializable {

    /**
     * Primitive, so an instance made by the no-argument constructor reports 0 here rather than
     * null.
     */
    private long goods_id;
    private long owner_id;
    /**
     * Boxed from here on: null means the value was never supplied, and unboxing such a value into
     * a primitive throws NullPointerException.
     */
    private Long goods_type_id;
    private String goods_name;
    private String goods_desc;
    /**
     * Both prices are held as Integer with no unit or range check; the bean stores whatever number
     * it is given.
     */
    private Integer orig_price;
    private Integer sale_price;
    private String link_url;
    private Long publish_time;
    private String address;
    private Long images_count;
    private Long view_count;
    private Long dowload_count;
    private Integer publish_type;
    /**
     * Boolean objects, so each flag has three states: true, false, or null when unset.
     */
    private Boolean is_collected;
    private Boolean is_product;
    private Long collected_time;
    private Integer usr_type;

    public CollectLocalBean() {
    }

    /**
     * Sets only goods_id; owner_id stays 0 and all other fields stay null.
     */
    public CollectLocalBean(long goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Argument order must match the field list exactly. Several neighbouring parameters share a
     * type, such as the three Long counts, so swapped arguments compile without any error.
     */
    public CollectLocalBean(long goods_id, long owner_id, Long goods_type_id, String goods_name, String goods_desc, Integer orig_price, Integer sale_price, String link_url, Long publish_time, String address, Long images_count, Long view_count, Long dowload_count, Integer publish_type, Boolean is_collected, Boolean is_product, Long collected_time, Integer usr_type) {
        this.goods_id = goods_id;
        this.owner_id = owner_id;
        this.goods_type_id = goods_type_id;
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.orig_price = orig_price;
        this.sale_price = sale_price;
        this.link_url = link_url;
        this.publish_time = publish_time;
        this.address = address;
        this.images_count = images_count;
        this.view_count = view_count;
        this.dowload_count = dowload_count;
        this.publish_type = publish_type;
        this.is_collected = is_collected;
        this.is_product = is_product;
        this.collected_time = collected_time;
        this.usr_type = usr_type;
    }

    public String getAddress() {
        return address;
    }

    public Long getCollected_time() {
        return collected_time;
    }

    public Long getDowload_count() {
        return dowload_count;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    /**
     * Returns a primitive, so callers cannot tell a real 0 from an id that was never set.
     */
    public long getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public Long getGoods_type_id() {
        return goods_type_id;
    }

    public Long getImages_count() {
        return images_count;
    }

    public Boolean getIs_collected() {
        return is_collected;
    }

    public Boolean getIs_product() {
        return is_product;
    }

    public String getLink_url() {
        return link_url;
    }

    public Integer getOrig_price() {
        return orig_price;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public Long getPublish_time() {
        return publish_time;
    }

    public Integer getPublish_type() {
        return publish_type;
    }

    public Integer getSale_price() {
        return sale_price;
    }

    public Integer getUsr_type() {
        return usr_type;
    }

    public Long getView_count() {
        return view_count;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCollected_time(Long collected_time) {
        this.collected_time = collected_time;
    }

    public void setDowload_count(Long dowload_count) {
        this.dowload_count = dowload_count;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_type_id(Long goods_type_id) {
        this.goods_type_id = goods_type_id;
    }

    public void setImages_count(Long images_count) {
        this.images_count = images_count;
    }

    public void setIs_collected(Boolean is_collected) {
        this.is_collected = is_collected;
    }

    public void setIs_product(Boolean is_product) {
        this.is_product = is_product;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setOrig_price(Integer orig_price) {
        this.orig_price = orig_price;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public void setPublish_time(Long publish_time) {
        this.publish_time = publish_time;
    }

    public void setPublish_type(Integer publish_type) {
        this.publish_type = publish_type;
    }

    public void setSale_price(Integer sale_price) {
        this.sale_price = sale_price;
    }

    public void setUsr_type(Integer usr_type) {
        this.usr_type = usr_type;
    }

    /**
     * Accepts null, which getView_count then hands back unchanged.
     */
    public void setView_count(Long view_count) {
        this.view_count = view_count;
    }
}
