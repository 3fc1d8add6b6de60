/*
 * Holds one image entry for a skin: ids, a create time as a String, and two URL strings, large_url
 * and thumb_url.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class SkinThumbModel implements Serializable {
	private String create_time;
	private long id;
	private String large_url;
	/**
	 * Nothing here checks that skin_id matches the id of the SkinMainModel whose imagesList holds
	 * this entry; both default to 0.
	 */
	private long skin_id;
	private String thumb_url;
	public String getCreate_time() {
		return create_time;
	}
	public long getId() {
		return id;
	}
	public String getLarge_url() {
		return large_url;
	}
	public long getSkin_id() {
		return skin_id;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLarge_url(String large_url) {
		this.large_url = large_url;
	}
	public void setSkin_id(long skin_id) {
		this.skin_id = skin_id;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	
	

}
