/*
 * Carries one goods record as fields with plain getters and setters: counts, prices and times, the
 * owner, and an attached comment. Most numbers are boxed, so an absent value stays null, while
 * goods_id and owner_id are primitive and default to 0. No method computes anything; each accessor
 * reads or writes one field.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class GoodsModel implements Serializable {
	private String address;
	/**
	 * Boxed counters such as this one are null until set, and unboxing a null into an int or long
	 * throws NullPointerException, so callers doing arithmetic must check first.
	 */
	private Integer collect_count;
	private Integer comment_count;
	private Long dowload_count;
	private String goods_desc;
	/**
	 * Primitive long, so an unset id reads as 0 rather than null, unlike goods_type_id.
	 */
	private long goods_id;
	private String goods_name;
	private Long goods_type_id;
	private Long images_count;
	private Integer like_count;
	private String link_url;
	/**
	 * Both prices are Integer, and nothing here relates orig_price to sale_price or fixes their
	 * unit.
	 */
	private Integer orig_price;
	private long owner_id;
	private Long publish_time;
	private Integer publish_type;
	private Integer sale_price;
	private Long view_count;
	private Boolean is_collected;
	/**
	 * Read and written through getLiked and setLiked, so bean-style tools see this property as
	 * liked.
	 */
	private Boolean isLiked;
	/**
	 * Exposed as the comment property through getComment and setComment rather than under this
	 * field's own name, so a mapper that follows accessor names sees comment.
	 */
	private CommentModle receivedComment;
	
	
	public String getAddress() {
		return address;
	}
	public Integer getCollect_count() {
		return collect_count;
	}
	public CommentModle getComment() {
		return receivedComment;
	}
	public Integer getComment_count() {
		return comment_count;
	}
	public Long getDowload_count() {
		return dowload_count;
	}
	public String getGoods_desc() {
		return goods_desc;
	}
	public long getGoods_id() {
		return goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public Long getGoods_type_id() {
		return goods_type_id;
	}
	public Long getImages_count() {
		return images_count;
	}
	public Boolean getIs_collected() {
		return is_collected;
	}
	public Integer getLike_count() {
		return like_count;
	}
	public Boolean getLiked() {
		return isLiked;
	}
	public String getLink_url() {
		return link_url;
	}
	public Integer getOrig_price() {
		return orig_price;
	}
	public long getOwner_id() {
		return owner_id;
	}
	
	public Long getPublish_time() {
		return publish_time;
	}
	public Integer getPublish_type() {
		return publish_type;
	}
	public Integer getSale_price() {
		return sale_price;
	}
	public Long getView_count() {
		return view_count;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCollect_count(Integer collect_count) {
		this.collect_count = collect_count;
	}
	public void setComment(CommentModle receivedComment) {
		this.receivedComment = receivedComment;
	}
	public void setComment_count(Integer comment_count) {
		this.comment_count = comment_count;
	}
	public void setDowload_count(Long dowload_count) {
		this.dowload_count = dowload_count;
	}
	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}
	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public void setGoods_type_id(Long goods_type_id) {
		this.goods_type_id = goods_type_id;
	}
	public void setImages_count(Long images_count) {
		this.images_count = images_count;
	}
	public void setIs_collected(Boolean is_collected) {
		this.is_collected = is_collected;
	}
	public void setLike_count(Integer like_count) {
		this.like_count = like_count;
	}
	public void setLiked(Boolean isLiked) {
		this.isLiked = isLiked;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setOrig_price(Integer orig_price) {
		this.orig_price = orig_price;
	}
	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}
	
	public void setPublish_time(Long publish_time) {
		this.publish_time = publish_time;
	}
	public void setPublish_type(Integer publish_type) {
		this.publish_type = publish_type;
	}
	public void setSale_price(Integer sale_price) {
		this.sale_price = sale_price;
	}
	public void setView_count(Long view_count) {
		this.view_count = view_count;
	}

}
