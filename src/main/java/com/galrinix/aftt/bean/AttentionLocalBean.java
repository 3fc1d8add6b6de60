/*
 * Serializable plain holder for an id, a name and a time, with the same field types and
 * constructor order as the entity that the attention good type DAO reads.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class AttentionLocalBean implements Serializable
{
	private long _id;
	private String _name;
	/**
	 * Boxed so that an unset time can be null.
	 */
	private Long _time;

	public AttentionLocalBean()
	{
	}

	public AttentionLocalBean(long _id)
	{
		this._id = _id;
	}

	public AttentionLocalBean(long _id, String _name, Long _time)
	{
		this._id = _id;
		this._name = _name;
		this._time = _time;
	}

	public long get_id()
	{
		return _id;
	}

	public String get_name()
	{
		return _name;
	}

	public Long get_time()
	{
		return _time;
	}

	public void set_id(long _id)
	{
		this._id = _id;
	}

	public void set_name(String _name)
	{
		this._name = _name;
	}

	public void set_time(Long _time)
	{
		this._time = _time;
	}


}
