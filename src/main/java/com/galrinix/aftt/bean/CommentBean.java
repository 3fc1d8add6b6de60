/*
 * Holds one comment as a greenDAO active entity that keeps its DaoSession and its own
 * CommentBeanDao. With these it can delete, refresh and update itself and lazily load a related
 * ReplyBusinessBean. __setDaoSession must run first to attach it. Until then, or after
 * deserialization, since both references are transient, every DAO-backed method throws
 * DaoException. The reply relation is keyed by uid: getReplyComment loads by the current uid and
 * caches the result with that key, while setReplyComment copies the related object's uid into this
 * one.
 */
package com.galrinix.aftt.bean;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * @comment 评论bean
 */
public class CommentBean implements Serializable {

    /**
     * Nullable, and also serves as the key that links this comment to its ReplyBusinessBean.
     */
    private Long uid;
    private Integer commentId;//评论id
    private String nickName;//用户昵称
    private String avatar;//头像
    private String content;//评论内容
    private Long create_time;//评论时间
    private Integer like_count;
    private Boolean isLiked;
    private Boolean is_vip;

    public CommentBean() {
    }

    public CommentBean(Long uid) {
        this.uid = uid;
    }

    public CommentBean(Long uid, Integer commentId, String nickName, String avatar, String content, Long create_time, Integer like_count, Boolean isLiked, Boolean is_vip) {
        this.uid = uid;
        this.commentId = commentId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.content = content;
        this.create_time = create_time;
        this.like_count = like_count;
        this.isLiked = isLiked;
        this.is_vip = is_vip;
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, which makes myDao null as well.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCommentBeanDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails fast instead of calling through a missing DAO; refresh and update use the same
        // check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public Boolean getIs_vip() {
        return is_vip;
    }

    public Integer getLike_count() {
        return like_count;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ReplyBusinessBean getReplyComment() {
        Long __key = this.uid;
        // Reloads when nothing has been resolved yet or when uid has changed since the last load.
        // Example: with uid 5 cached, setUid(7) makes the next call load key 7, while a second
        // call with 5 returns the cached object without a query.
        if (replyComment__resolvedKey == null || !replyComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReplyBusinessBeanDao targetDao = daoSession.getReplyBusinessBeanDao();
            // The load runs outside the lock; only the pair of assignments below is synchronized,
            // so the cached object and its key change together.
            ReplyBusinessBean replyCommentNew = targetDao.load(__key);
            synchronized (this) {
                replyComment = replyCommentNew;
                replyComment__resolvedKey = __key;
            }
        }
        return replyComment;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setIs_vip(Boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLike_count(Integer like_count) {
        this.like_count = like_count;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * To-one relationship, set set this entity (only to-one).
     */
    public void setReplyComment(ReplyBusinessBean replyComment) {
        synchronized (this) {
            this.replyComment = replyComment;
            // Keeps uid in step with the related object, and setting null clears uid too. For a
            // non-null uid, recording it as resolved lets getReplyComment return this object
            // without a query.
            uid = replyComment == null ? null : replyComment.getUid();
            replyComment__resolvedKey = uid;
        }
    }

    /**
     * Unlike setReplyComment, this leaves the cached relation untouched; the key comparison in
     * getReplyComment detects the change on the next access.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Transient, so neither the session nor myDao survives serialization, while replyComment and
     * its resolved key do.
     */
    private transient DaoSession daoSession;
    private ReplyBusinessBean replyComment;
    private Long replyComment__resolvedKey;

    /**
     * Used for active entity operations.
     */
    private transient CommentBeanDao myDao;
}
