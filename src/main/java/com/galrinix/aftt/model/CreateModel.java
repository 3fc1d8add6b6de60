/*
 * Serializable comment node with an author and a reply target, each stored as a BusinessBean and a
 * UserBean, plus a like count and a liked flag. A nested list of CreateModel children lets replies
 * form a tree of any depth. Accessors are plain and validate nothing.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class CreateModel implements Serializable {
    /**
     * Primitive int, unlike the nullable Integer commentId in CommentModle.
     */
    private int commentId;
    private String content;
    private BusinessBean createBusiness;
    private UserBean createUser;
    /**
     * A bare long; its unit is not fixed here.
     */
    private long create_time;
    private long goodsId;
    /**
     * Starts as false; the getter is isLiked and the setter setLiked, following JavaBean boolean
     * naming.
     */
    private boolean isLiked = false;
    private int like_count;
    /**
     * Refers to its own type; null when no replies are set, and serializing a node serializes its
     * whole subtree.
     */
    private List<CreateModel> list;
    /**
     * The business and user reply fields are separate, and nothing here stops both or neither from
     * being set.
     */
    private BusinessBean replyBusiness;
    private UserBean replyUser;
    public int getCommentId() {
        return commentId;
    }
    public String getContent() {
        return content;
    }
    public BusinessBean getCreateBusiness() {
        return createBusiness;
    }
    public UserBean getCreateUser() {
        return createUser;
    }
    public long getCreate_time() {
        return create_time;
    }
    public long getGoodsId() {
        return goodsId;
    }
    public int getLike_count() {
        return like_count;
    }
    public List<CreateModel> getList() {
        return list;
    }
    public BusinessBean getReplyBusiness() {
        return replyBusiness;
    }
    public UserBean getReplyUser() {
        return replyUser;
    }
    public boolean isLiked() {
        return isLiked;
    }
    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCreateBusiness(BusinessBean createBusiness) {
        this.createBusiness = createBusiness;
    }
    public void setCreateUser(UserBean createUser) {
        this.createUser = createUser;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
    public void setList(List<CreateModel> list) {
        this.list = list;
    }
    public void setReplyBusiness(BusinessBean replyBusiness) {
        this.replyBusiness = replyBusiness;
    }
    public void setReplyUser(UserBean replyUser) {
        this.replyUser = replyUser;
    }
}
