/*
 * Holds one merchant's profile, contact details and status flags as a mutable object with a getter
 * and setter per field and no other logic; Serializable lets a whole instance be written and read
 * with Java object serialization.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class CollecBusinessBean implements Serializable {


    /**
     * Primitive long, so an instance built with the no-argument constructor reports id 0 rather
     * than null.
     */
    private long id;
    /**
     * Also a primitive, defaulting to 0 when never set.
     */
    private long bus_type_id;//商家所属类型的id
    private String name;//商家名
    private String address;//商家地址
    private String logo_img_url;//图片
    private String gallery_url;//多张图片
    private String keywords;//关键词
    private String mobile;//手机号
    private String notice;//商家公告
    private String simple_desc;//商家描述
    private String regist_phone;//商家注册手机号
    private String qq;//商家联系qq
    private String wechat;//商家微信
    /**
     * The four flags are Boolean wrappers and stay null until set, so a caller unboxing one into a
     * boolean gets a NullPointerException when it is unset.
     */
    private Boolean is_passed;//是否通过审核
    private Boolean disabled;//是否已被屏蔽
    private Boolean is_vip;//是否vip商家
    private Boolean followed;//是否已关注

    /**
     * Leaves both ids at 0 and every other field null.
     */
    public CollecBusinessBean() {
    }

    /**
     * Sets only the id; the remaining fields keep their defaults.
     */
    public CollecBusinessBean(long id) {
        this.id = id;
    }


    /**
     * Arguments follow the field order; many adjacent String parameters share one type, so
     * swapping two of them still compiles and stores values in the wrong fields.
     */
    public CollecBusinessBean(long id, long bus_type_id, String name, String address, String logo_img_url, String gallery_url, String keywords, String mobile, String notice, String simple_desc, String regist_phone, String qq, String wechat, Boolean is_passed, Boolean disabled, Boolean is_vip, Boolean followed) {
        this.id = id;
        this.bus_type_id = bus_type_id;
        this.name = name;
        this.address = address;
        this.logo_img_url = logo_img_url;
        this.gallery_url = gallery_url;
        this.keywords = keywords;
        this.mobile = mobile;
        this.notice = notice;
        this.simple_desc = simple_desc;
        this.regist_phone = regist_phone;
        this.qq = qq;
        this.wechat = wechat;
        this.is_passed = is_passed;
        this.disabled = disabled;
        this.is_vip = is_vip;
        this.followed = followed;
    }



    public String getAddress() {
        return address;
    }

    public long getBus_type_id() {
        return bus_type_id;
    }

    /**
     * May return null, as may the other Boolean getters, when the flag was never set.
     */
    public Boolean getDisabled() {
        return disabled;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public String getGallery_url() {
        return gallery_url;
    }

    /**
     * Returns 0 when no id was given.
     */
    public long getId() {
        return id;
    }

    public Boolean getIs_passed() {
        return is_passed;
    }

    public Boolean getIs_vip() {
        return is_vip;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getQq() {
        return qq;
    }

    public String getRegist_phone() {
        return regist_phone;
    }

    public String getSimple_desc() {
        return simple_desc;
    }

    public String getWechat() {
        return wechat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBus_type_id(long bus_type_id) {
        this.bus_type_id = bus_type_id;
    }

    /**
     * Accepts null, which puts the flag back in its unset state.
     */
    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public void setGallery_url(String gallery_url) {
        this.gallery_url = gallery_url;
    }

    /**
     * Any long is accepted; nothing checks for 0 or negative values.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIs_passed(Boolean is_passed) {
        this.is_passed = is_passed;
    }

    public void setIs_vip(Boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLogo_img_url(String logo_img_url) {
        this.logo_img_url = logo_img_url;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegist_phone(String regist_phone) {
        this.regist_phone = regist_phone;
    }

    public void setSimple_desc(String simple_desc) {
        this.simple_desc = simple_desc;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
