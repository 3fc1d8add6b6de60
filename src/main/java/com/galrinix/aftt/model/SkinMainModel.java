/*
 * Holds one skin record: name and description, string dates, numeric level, platform, version and
 * is_vip, and a list of SkinThumbModel entries. Every accessor reads or writes one field, and no
 * method parses the date strings or relates one field to another.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;
import java.util.List;

public class SkinMainModel implements Serializable {
	private String bag_url;
	private String create_time;
	private String desc;
	/**
	 * start_date and end_date are plain Strings with no parsing, so any format is accepted and
	 * comparing them as dates is left to callers.
	 */
	private String end_date;
	private long id;
	/**
	 * A primitive count kept apart from imagesList; nothing here ties it to that list's size, so
	 * the two can disagree when set separately.
	 */
	private long images;
	private List<SkinThumbModel> imagesList;
	private long is_vip;
	private long level;
	private long parentId;
	private long platform;
	private String skin_name;
	private String start_date;
	private long version;
	public String getBag_url() {
		return bag_url;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getDesc() {
		return desc;
	}
	public String getEnd_date() {
		return end_date;
	}
	public long getId() {
		return id;
	}
	public long getImages() {
		return images;
	}
	public List<SkinThumbModel> getImagesList() {
		return imagesList;
	}
	public long getIs_vip() {
		return is_vip;
	}
	public long getLevel() {
		return level;
	}
	public long getParentId() {
		return parentId;
	}
	public long getPlatform() {
		return platform;
	}
	public String getSkin_name() {
		return skin_name;
	}
	public String getStart_date() {
		return start_date;
	}
	public long getVersion() {
		return version;
	}
	public void setBag_url(String bag_url) {
		this.bag_url = bag_url;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImages(long images) {
		this.images = images;
	}
	public void setImagesList(List<SkinThumbModel> imagesList) {
		this.imagesList = imagesList;
	}
	public void setIs_vip(long is_vip) {
		this.is_vip = is_vip;
	}
	public void setLevel(long level) {
		this.level = level;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public void setPlatform(long platform) {
		this.platform = platform;
	}
	public void setSkin_name(String skin_name) {
		this.skin_name = skin_name;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	
  
}
