/*
 * Pairs a product id string with an int comment count. Both have setters, so a receiver can change
 * a shared instance in place. The constructor overwrites the count's default of zero.
 */
package com.galrinix.aftt.events;

public final class CommentChangeEvent {

    // 产品id
    private String productId;

    // 评论数
    private int commentCount = 0;

    public CommentChangeEvent(String productId, int commentCount) {
        this.productId = productId;
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }


    public void setProductId(String productId) {
        this.productId = productId;
    }



}
