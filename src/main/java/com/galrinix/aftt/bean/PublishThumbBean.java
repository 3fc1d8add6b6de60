/*
 * Holds one publish thumbnail record: the owning uid, an image url, an isupload flag and a time.
 * All fields are boxed, so each may be null.
 */
package com.galrinix.aftt.bean;

public class PublishThumbBean {
	private Long uid; // 发布加入的订单id
	private String url;
	private Integer isupload;
	private Long time;
	public PublishThumbBean() {
		super();
	}
	/**
	 * Sets all four fields in the order uid, url, isupload, time; the no-argument constructor
	 * leaves them null.
	 */
	public PublishThumbBean(Long uid, String url, Integer isupload, Long time) {
		super();
		this.uid = uid;
		this.url = url;
		this.isupload = isupload;
		this.time = time;
	}
	public Integer getIsupload() {
		return isupload;
	}
	public Long getTime() {
		return time;
	}
	public Long getUid() {
		return uid;
	}
	public String getUrl() {
		return url;
	}
	public void setIsupload(Integer isupload) {
		this.isupload = isupload;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
