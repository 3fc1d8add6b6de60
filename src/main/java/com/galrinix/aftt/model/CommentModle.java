/*
 * Serializable comment on a goods item: text, like count, the creating user or business, and a
 * replied-to business. The five-argument constructor fills every field except createUser and
 * replyBusiness, which stay null until set. The no-argument constructor leaves every object field
 * null and goods_id at 0.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.CreateBusinessBean;
import com.galrinix.aftt.bean.ReplyBusinessBean;

import java.io.Serializable;

public class CommentModle implements Serializable {
	private long goods_id;
	/**
	 * Integer, so an unset commentId reads as null, while goods_id reads as 0.
	 */
	private Integer commentId;
	private String content;
	private Integer like_count;
	/**
	 * createUser has the same CreateBusinessBean type as createBusiness.
	 */
	private CreateBusinessBean createUser;
	private CreateBusinessBean createBusiness;
	private ReplyBusinessBean replyBusiness;

	public CommentModle() {
	}

	public CommentModle(long goods_id, Integer commentId, String content,
			Integer like_count, CreateBusinessBean createBusiness) {
		this.goods_id = goods_id;
		this.commentId = commentId;
		this.content = content;
		this.like_count = like_count;
		this.createBusiness = createBusiness;
	}

	public Integer getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public CreateBusinessBean getCreateBusiness() {
		return createBusiness;
	}

	public CreateBusinessBean getCreateUser() {
		return createUser;
	}

	public long getGoods_id() {
		return goods_id;
	}

	public Integer getLike_count() {
		return like_count;
	}

	public ReplyBusinessBean getReplyBusiness() {
		return replyBusiness;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateBusiness(CreateBusinessBean createBusiness) {
		this.createBusiness = createBusiness;
	}

	public void setCreateUser(CreateBusinessBean createUser) {
		this.createUser = createUser;
	}

	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}

	/**
	 * Accepts null, so the like count may be missing rather than zero.
	 */
	public void setLike_count(Integer like_count) {
		this.like_count = like_count;
	}

	public void setReplyBusiness(ReplyBusinessBean replyBusiness) {
		this.replyBusiness = replyBusiness;
	}
}
