/*
 * Describes one type entry: names, description, a thumbnail string, an int resource id, a parent
 * id, a sequence number and a numeric is_sifter value. Accessors only read or write single fields;
 * no ordering or tree building happens here.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class MainTypeModel implements Serializable {
	private String english_name;
	private long is_sifter;
	/**
	 * parent_id and type_id are boxed Long and may be null, while type_seqno and is_sifter are
	 * primitive and default to 0.
	 */
	private Long parent_id;
	/**
	 * An int, unlike the long and Long values beside it, and nothing here fills it from another
	 * field.
	 */
	private int resid;
	private String thumb;
	private String type_desc;
	private Long type_id;
	private String type_name;
	private long type_seqno;
	public String getEnglish_name() {
		return english_name;
	}
	public long getIs_sifter() {
		return is_sifter;
	}
	public Long getParent_id() {
		return parent_id;
	}
	public int getResid() {
		return resid;
	}
	public String getThumb() {
		return thumb;
	}
	public String getType_desc() {
		return type_desc;
	}
	public Long getType_id() {
		return type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public long getType_seqno() {
		return type_seqno;
	}
	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}
	public void setIs_sifter(long is_sifter) {
		this.is_sifter = is_sifter;
	}
	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}
	public void setResid(int resid) {
		this.resid = resid;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}
	public void setType_id(Long type_id) {
		this.type_id = type_id;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public void setType_seqno(long type_seqno) {
		this.type_seqno = type_seqno;
	}
	
	

}
