/*
 * Serializable holder of one user's profile fields, built empty, from uid alone, or from all
 * fields at once. It is read or changed only through plain getters and setters, with no checks or
 * conversions. uid is a primitive long defaulting to 0; the remaining fields are Strings or boxed
 * types that stay null until set.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class CollectUserBean implements Serializable {

    /**
     * Primitive, so the no-argument and one-argument constructors differ only in whether this is
     * 0.
     */
    private long uid;
    private String nick_name;
    private String qq;
    private String wechat;
    private String mobile;
    private String telphone;
    private String primary_desc;
    private String logo_url;
    /**
     * Short and Boolean wrappers, so unset values read back as null, and unboxing them throws
     * NullPointerException.
     */
    private Short sex;
    private Boolean is_vip;
    private Long last_login_time;

    public CollectUserBean() {
    }

    /**
     * Only uid is set; every other field stays null.
     */
    public CollectUserBean(long uid) {
        this.uid = uid;
    }

    /**
     * Seven String parameters sit side by side here, so two swapped among them compile silently;
     * the argument order must follow the field list.
     */
    public CollectUserBean(long uid, String nick_name, String qq, String wechat, String mobile, String telphone, String primary_desc, String logo_url, Short sex, Boolean is_vip, Long last_login_time) {
        this.uid = uid;
        this.nick_name = nick_name;
        this.qq = qq;
        this.wechat = wechat;
        this.mobile = mobile;
        this.telphone = telphone;
        this.primary_desc = primary_desc;
        this.logo_url = logo_url;
        this.sex = sex;
        this.is_vip = is_vip;
        this.last_login_time = last_login_time;
    }

    public Boolean getIs_vip() {
        return is_vip;
    }

    public Long getLast_login_time() {
        return last_login_time;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPrimary_desc() {
        return primary_desc;
    }

    public String getQq() {
        return qq;
    }

    public Short getSex() {
        return sex;
    }

    public String getTelphone() {
        return telphone;
    }

    public long getUid() {
        return uid;
    }

    public String getWechat() {
        return wechat;
    }

    public void setIs_vip(Boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLast_login_time(Long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPrimary_desc(String primary_desc) {
        this.primary_desc = primary_desc;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(Short sex) {
        this.sex = sex;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    /**
     * Changes the id in place; nothing else in the object is updated along with it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
