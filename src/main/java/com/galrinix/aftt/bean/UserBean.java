/*
 * Holds one user's profile data (contact fields, avatar URL, sex, VIP flag, last login time) and
 * per-user counters, and can be passed around as a Serializable object. It has only constructors,
 * getters and setters, none of which check or transform values. Every field except uid is a
 * wrapper type, so null marks a value that was never set.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 *用户信息
 */
public class UserBean implements Serializable{

    /**
     * A primitive long, so it is never null and is 0 after the no-arg constructor.
     */
    private long uid;
    private String nick_name;
    private String qq;
    private String wechat;
    private String mobile;
    private String telphone;
    private String primary_desc;
    private String logo_url;
    private Short sex;
    private Boolean is_vip;
    private Long last_login_time;
    private Integer publishCount;   //发表数
    private Integer attentionCount;     //关注数
    private Integer collectCount;       //收藏数
    private Boolean registFromAft;      //是否为非微信用户登录
    private Boolean isFollowed;         //是否被关注


    /**
     * Leaves every wrapper field null and uid at 0; callers fill it in through the setters.
     */
    public UserBean(){}
    /**
     * Sets only uid; all other fields stay null.
     */
    public UserBean(long uid){
        this.uid = uid;
    }
    /**
     * Parameters follow the field declaration order and are stored as given, with no checks.
     */
    public UserBean(long uid, String nick_name, String qq, String wechat, String mobile, String telphone, String primary_desc, String logo_url, Short sex, Boolean is_vip, Long last_login_time, Integer publishCount, Integer attentionCount, Integer collectCount, Boolean registFromAft, Boolean isFollowed) {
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
        this.publishCount = publishCount;
        this.attentionCount = attentionCount;
        this.collectCount = collectCount;
        this.registFromAft = registFromAft;
        this.isFollowed = isFollowed;
    }
    /**
     * Returns null when unset; assigning the result straight to an int unboxes it and throws
     * NullPointerException in that case, and the same holds for the other wrapper getters.
     */
    public Integer getAttentionCount() {
        return attentionCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public Boolean getIs_vip() {
        return is_vip;
    }

    /**
     * Returned exactly as stored; this class sets no unit or epoch for the value.
     */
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

    public Integer getPublishCount() {
        return publishCount;
    }

    public String getQq() {
        return qq;
    }

    public Boolean getRegistFromAft() {
        return registFromAft;
    }

    /**
     * Returns the raw Short; this class gives no meaning to its values.
     */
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

    public void setAttentionCount(Integer attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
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

    public void setPublishCount(Integer publishCount) {
        this.publishCount = publishCount;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegistFromAft(Boolean registFromAft) {
        this.registFromAft = registFromAft;
    }

    public void setSex(Short sex) {
        this.sex = sex;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
