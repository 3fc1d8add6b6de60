/*
 * Serializable record of one reply: who replied (uid, nickname, avatar, contact fields), what they
 * wrote and when, plus several Boolean flags. Every field is a boxed type, so null stands for a
 * value that was never set. The getters and setters only read and write the fields.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class ReplyBusinessBean implements Serializable {

    /**
	 * 发布者id
	 */
	private Long uid;
	
	/**
	 * 回复的该条消息对应的id
	 */
	private Long commentId;

	/**
	 * 回复者昵称
	 */
	private String nickName;
	/**
	 * 回复内容
	 */
	private String content;

	/**
	 * 回复者头像
	 */
	private String avatar;
	/**
	 * 回复时间 
	 */
	private Long create_time;
	/**
	 * 回复者对应的btid
	 */
	private Long bus_type_id;

	/**
	 * 回复者的关键词
	 */
	private String keywords;

	/**
	 * 回复者的手机号码
	 */
	private String mobile;
	/**
	 * 回复者注册时的电话号码
	 */
	private String regist_phone;

	/**
	 * 回复者qq
	 */
	private String qq;

	/**
	 * Boxed like the other flags, so if (bean.getIs_passed()) throws NullPointerException when the
	 * value was never set; Boolean.TRUE.equals(...) treats null as false.
	 */
	private Boolean is_passed;

	private Boolean disabled;

	/**
	 * 回复的用户是否是vip
	 */
	private Boolean is_vip;

	//用于标记是否关注了它，还是被它关注
	private Boolean followed;


	
	/**
	 * Leaves every field null.
	 */
	public ReplyBusinessBean() {

	}

	/**
	 * Sets only uid; all other fields stay null.
	 */
	public ReplyBusinessBean(Long uid) {
		this.uid = uid;
	}

	
	
	/**
	 * Arguments are assigned by position, and there are runs of same-typed parameters: uid and
	 * commentId, create_time and bus_type_id, four Strings from keywords to qq, and four Booleans.
	 * Swapping two of them still compiles silently and stores the values in the wrong fields.
	 */
	public ReplyBusinessBean(Long uid, Long commentId, String nickName,
			String content, String avatar, Long create_time,
			Long bus_type_id, String keywords, String mobile,
			String regist_phone, String qq, Boolean is_passed,
			Boolean disabled, Boolean is_vip, Boolean followed) {
		super();
		this.uid = uid;
		this.commentId = commentId;
		this.nickName = nickName;
		this.content = content;
		this.avatar = avatar;
		this.create_time = create_time;
		this.bus_type_id = bus_type_id;
		this.keywords = keywords;
		this.mobile = mobile;
		this.regist_phone = regist_phone;
		this.qq = qq;
		this.is_passed = is_passed;
		this.disabled = disabled;
		this.is_vip = is_vip;
		this.followed = followed;
	}

	/**
	 * Getters return the stored value unchanged, which may be null for any field.
	 */
	public String getAvatar() {
		return avatar;
	}

	public Long getBus_type_id() {
		return bus_type_id;
	}

	public Long getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public Boolean getFollowed() {
		return followed;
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

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getQq() {
		return qq;
	}

	public String getRegist_phone() {
		return regist_phone;
	}

	public Long getUid() {
		return uid;
	}

	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBus_type_id(Long bus_type_id) {
		this.bus_type_id = bus_type_id;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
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

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setRegist_phone(String regist_phone) {
		this.regist_phone = regist_phone;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	
}
