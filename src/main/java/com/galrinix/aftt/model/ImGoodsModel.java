/*
 * Holds a goods id, an int goods type and a content string with plain accessors. The type is a
 * bare int, so nothing here limits which values are accepted, and both numbers default to 0.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class ImGoodsModel implements Serializable {
	private String goods_content;
	private long goods_id;
	private int goods_type;
	public String getGoods_content() {
		return goods_content;
	}
	public long getGoods_id() {
		return goods_id;
	}
	public int getGoods_type() {
		return goods_type;
	}
	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}
	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}
	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}
	

}
