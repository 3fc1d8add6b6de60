/*
 * Serializable holder for one business record: a type id, name, logo URL, keywords, two phone
 * strings, a qq string and four nullable Boolean flags. Callers either pass every field at once
 * through the full constructor or start from the empty constructor and fill fields with the
 * setters; each getter returns its field exactly as stored, with no checks.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 建立创建商家实体类
 * 
 */
public class CreateBusinessBean implements Serializable {

	/**
	 * Primitive long, so it reads as 0 after the empty constructor, while every other field reads
	 * as null.
	 */
	private long bus_type_id;
	private String name;
	private String logo_img_url;
	private String keywords;
	private String mobile;
	private String regist_phone;
	private String qq;
	/**
	 * These flags are Boolean wrappers and may be null, so a caller that unboxes an unset flag
	 * into a boolean gets a NullPointerException.
	 */
	private Boolean is_passed;
	private Boolean disabled;
	private Boolean is_vip;
	private Boolean followed;
	
	/**
	 * Seven parameters are Strings, so passing two of them in swapped order still compiles; the
	 * order must follow the field list above.
	 */
	public CreateBusinessBean(long bus_type_id, String name, String logo_img_url,
			String keywords, String mobile, String regist_phone, String qq,
			Boolean is_passed, Boolean disabled, Boolean is_vip,
			Boolean followed) {
		this.bus_type_id = bus_type_id;
		this.name = name;
		this.logo_img_url = logo_img_url;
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
	 * Leaves every field at its default until the setters are called.
	 */
	public CreateBusinessBean() {
	}
	public long getBus_type_id() {
		return this.bus_type_id;
	}
	public Boolean getDisabled() {
		return this.disabled;
	}
	public Boolean getFollowed() {
		return this.followed;
	}
	public Boolean getIs_passed() {
		return this.is_passed;
	}
	public Boolean getIs_vip() {
		return this.is_vip;
	}
	public String getKeywords() {
		return this.keywords;
	}
	public String getLogo_img_url() {
		return this.logo_img_url;
	}
	public String getMobile() {
		return this.mobile;
	}
	public String getName() {
		return this.name;
	}
	public String getQq() {
		return this.qq;
	}
	public String getRegist_phone() {
		return this.regist_phone;
	}
	public void setBus_type_id(long bus_type_id) {
		this.bus_type_id = bus_type_id;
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
	public void setLogo_img_url(String logo_img_url) {
		this.logo_img_url = logo_img_url;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setRegist_phone(String regist_phone) {
		this.regist_phone = regist_phone;
	}
	

}
