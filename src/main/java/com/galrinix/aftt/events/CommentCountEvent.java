/*
 * Pairs an int comment count with a long goods id, both assigned through the setters from the
 * constructor.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]发布评论Event<br/>
 *
 */
public class CommentCountEvent {
		private int commentCount;
	    /**
	     * This id is a long, whereas CommentChangeEvent identifies a product by a string.
	     */
	    private long goodsId;

	    public CommentCountEvent(int commentCount, long goodsId) {
	        this.setCommentCount(commentCount);
	        this.setGoodsId(goodsId);
	    }

	    public int getCommentCount() {
	        return commentCount;
	    }

	    public long getGoodsId() {
	        return goodsId;
	    }

	    public void setCommentCount(int commentCount) {
	        this.commentCount = commentCount;
	    }

	    public void setGoodsId(long goodsId) {
	        this.goodsId = goodsId;
	    }


}
