/*
 * Holds one tag: id, bit_seq, an icon URL string, an is_hot number, and a sifter name with a
 * value, all through plain accessors.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class SifterTagModel implements Serializable {
	private long bit_seq;
	private String icon_url;
	private long id;
	private long is_hot;

	public long getBit_seq() {
		return bit_seq;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public long getId() {
		return id;
	}

	public long getIs_hot() {
		return is_hot;
	}
	

	public String getSifter_name() {
		return sifter_name;
	}

	public long getSifter_value() {
		return sifter_value;
	}

	/**
	 * Declared after the getters that read them; Java resolves fields by name anywhere in the
	 * class, so moving these lines changes nothing.
	 */
	private String sifter_name;
	private long sifter_value;

	public void setBit_seq(long bit_seq) {
		this.bit_seq = bit_seq;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIs_hot(long is_hot) {
		this.is_hot = is_hot;
	}

	public void setSifter_name(String sifter_name) {
		this.sifter_name = sifter_name;
	}

	public void setSifter_value(long sifter_value) {
		this.sifter_value = sifter_value;
	}

	

}
