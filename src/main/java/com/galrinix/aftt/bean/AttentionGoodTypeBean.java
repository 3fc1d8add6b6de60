/*
 * Serializable holder for an id, a name and a time value, with constructors for all three or the
 * id alone.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class AttentionGoodTypeBean implements Serializable{
	/**
	 * Primitive long, so it defaults to 0 when not given, while _name and _time stay null.
	 */
	private  long _id;
	private String _name;
	private Long _time;
	
	public AttentionGoodTypeBean() {
	}
	
	public AttentionGoodTypeBean(long _id, String _name, Long _time) {
		super();
		this._id = _id;
		this._name = _name;
		this._time = _time;
	}
	
	public AttentionGoodTypeBean(long _id) {
		super();
		this._id = _id;
	}

	public long get_id() {
		return _id;
	}
	public String get_name() {
		return _name;
	}

	public Long get_time() {
		return _time;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public void set_time(Long _time) {
		this._time = _time;
	}
	
	
}
