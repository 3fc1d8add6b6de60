/*
 * Serializable business profile record: identity and contact details, a type id, status flags,
 * media URLs and counters, with plain getters and setters sorted alphabetically. Each accessor
 * reads or writes one field, and nothing is validated or derived. The Boolean and Integer wrappers
 * can hold null for a missing value. id, bus_type_id and level are primitives that default to 0.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class BusinessModel implements Serializable {
	/**
	 * Primitive long: an unset id reads as 0, the same as a real 0.
	 */
	private long id;
	private String name;
	private String address;
	private String image;
	private String notice;
	private String wechat;
	private String qq;
	/**
	 * Field names mix snake_case and camelCase, and each getter keeps its field's spelling, such
	 * as getRegist_phone.
	 */
	private String regist_phone;
	private long bus_type_id;
	/**
	 * These are Boolean objects, not boolean, so a getter can return null and an if test on it
	 * then throws NullPointerException when unboxed.
	 */
	private Boolean followed;
	private Boolean disabled;
	private Boolean is_passed;
	private Boolean registFromAft;
	private String link;
	/**
	 * An unset level reads as 0.
	 */
	private int level;
	private String mobile;
	private String keywords;
	private String simple_desc;
	private String gallery_url;
	private String logo_img_url;
	private Boolean is_vip;
	/**
	 * The Integer counters can be null, so callers must check before adding to them or unboxing
	 * them.
	 */
	private Integer collectCount;
	private Integer attentionCount;
	private Integer publishCount;

	public String getAddress() {
		return address;
	}

	public Integer getAttentionCount() {
		return attentionCount;
	}

	public long getBus_type_id() {
		return bus_type_id;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	/**
	 * Returns null when the flag was never set, not false.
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

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public Boolean getIs_passed() {
		return is_passed;
	}

	/**
	 * Same null rule as the other Boolean flags.
	 */
	public Boolean getIs_vip() {
		return is_vip;
	}

	public String getKeywords() {
		return keywords;
	}

	public int getLevel() {
		return level;
	}

	public String getLink() {
		return link;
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

	/**
	 * May return null; the other two counters behave the same way.
	 */
	public Integer getPublishCount() {
		return publishCount;
	}

	public String getQq() {
		return qq;
	}

	public Boolean getRegistFromAft() {
		return registFromAft;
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

	public void setAttentionCount(Integer attentionCount) {
		this.attentionCount = attentionCount;
	}

	public void setBus_type_id(long bus_type_id) {
		this.bus_type_id = bus_type_id;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
	}

	public void setGallery_url(String gallery_url) {
		this.gallery_url = gallery_url;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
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

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLink(String link) {
		this.link = link;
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

	/**
	 * Accepts null, which makes the count unknown rather than zero.
	 */
	public void setPublishCount(Integer publishCount) {
		this.publishCount = publishCount;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Accepts null, which makes the flag unknown rather than false.
	 */
	public void setRegistFromAft(Boolean registFromAft) {
		this.registFromAft = registFromAft;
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
