/*
 * Holds one goods record as a greenDAO-style entity. Plain fields mirror table columns, and a
 * DaoSession attached through __setDaoSession lets the object delete, refresh and update itself.
 * The session also lets it lazily load the CommentBean whose key is held in comment_uid. The
 * cached comment is kept together with the key it was loaded for, so changing comment_uid makes
 * the next getReceivedComment call load again. Until a session is attached, the persistence calls
 * and any relation load throw DaoException; goodsSifters is carried on the object and is set only
 * through its own setter.
 */
package com.galrinix.aftt.bean;

import com.galrinix.aftt.model.SifterTagModel;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class GoodsBean extends BaseGoodsBean {

    /**
     * Not-null value.
     */
    private long goods_id;
    /**
     * Not-null value.
     */
    private long owner_id;
    /**
     * Boxed fields can be null to mean no value, while the primitive goods_id, owner_id and
     * comment_uid default to 0.
     */
    private Long goods_type_id;
    private String goods_name;
    private String goods_desc;
    private Integer orig_price;
    private Integer sale_price;
    private String link_url;
    private Long publish_time;
    private String address;
    private Long images_count;
    private Long view_count;
    private Long dowload_count;
    private Integer publish_type;
    private Boolean is_collected;
    private Integer comment_count;
    private Integer collect_count;
    private Integer like_count;
    private Boolean isLiked;
    /**
     * Key for receivedComment; because it is primitive it is 0 when no constructor sets it, and
     * getReceivedComment then loads key 0.
     */
    private long comment_uid;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GoodsBeanDao myDao;

    /**
     * Cached result of the last relation lookup; it may be null when the load found no comment row
     * for the key.
     */
    private CommentBean receivedComment;
    /**
     * Key that receivedComment was resolved for; null means it was never resolved, so the first
     * getReceivedComment call always loads.
     */
    private Long receivedComment__resolvedKey;

    private List<SifterTagModel> goodsSifters;
    
    /**
     * Leaves goods_id, owner_id and comment_uid at 0 and every boxed field null.
     */
    public GoodsBean() {
    }

    /**
     * Sets only goods_id; the entity stays detached until __setDaoSession is called.
     */
    public GoodsBean(long goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Assigns columns in field order only; daoSession, the relation cache and goodsSifters are
     * left untouched.
     */
    public GoodsBean(long goods_id, long owner_id, Long goods_type_id, String goods_name, String goods_desc, Integer orig_price, Integer sale_price, String link_url, Long publish_time, String address, Long images_count, Long view_count, Long dowload_count, Integer publish_type, Boolean is_collected, Integer comment_count, Integer collect_count, Integer like_count, Boolean isLiked, long comment_uid) {
        this.goods_id = goods_id;
        this.owner_id = owner_id;
        this.goods_type_id = goods_type_id;
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.orig_price = orig_price;
        this.sale_price = sale_price;
        this.link_url = link_url;
        this.publish_time = publish_time;
        this.address = address;
        this.images_count = images_count;
        this.view_count = view_count;
        this.dowload_count = dowload_count;
        this.publish_type = publish_type;
        this.is_collected = is_collected;
        this.comment_count = comment_count;
        this.collect_count = collect_count;
        this.like_count = like_count;
        this.isLiked = isLiked;
        this.comment_uid = comment_uid;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both references are cleared, so delete, refresh,
        // update and any pending relation load throw afterwards.
        myDao = daoSession != null ? daoSession.getGoodsBeanDao() : null;
    }

    /**
     * Not-null value.
     */
    public long getGoods_id() {
        return goods_id;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Not-null value.
     */
    public long getOwner_id() {
        return owner_id;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public Long getGoods_type_id() {
        return goods_type_id;
    }

    public void setGoods_type_id(Long goods_type_id) {
        this.goods_type_id = goods_type_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public Integer getOrig_price() {
        return orig_price;
    }

    public void setOrig_price(Integer orig_price) {
        this.orig_price = orig_price;
    }

    public Integer getSale_price() {
        return sale_price;
    }

    public void setSale_price(Integer sale_price) {
        this.sale_price = sale_price;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public Long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(Long publish_time) {
        this.publish_time = publish_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getImages_count() {
        return images_count;
    }

    public void setImages_count(Long images_count) {
        this.images_count = images_count;
    }

    public Long getView_count() {
        return view_count;
    }

    public void setView_count(Long view_count) {
        this.view_count = view_count;
    }

    public Long getDowload_count() {
        return dowload_count;
    }

    public void setDowload_count(Long dowload_count) {
        this.dowload_count = dowload_count;
    }

    public Integer getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(Integer publish_type) {
        this.publish_type = publish_type;
    }

    public Boolean getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(Boolean is_collected) {
        this.is_collected = is_collected;
    }

    public Integer getComment_count() {
        return comment_count;
    }

    public void setComment_count(Integer comment_count) {
        this.comment_count = comment_count;
    }

    public Integer getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(Integer collect_count) {
        this.collect_count = collect_count;
    }

    public Integer getLike_count() {
        return like_count;
    }

    public void setLike_count(Integer like_count) {
        this.like_count = like_count;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Not-null value.
     */
    public long getComment_uid() {
        return comment_uid;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setComment_uid(long comment_uid) {
        // The cached comment is not cleared here, but its resolved key no longer matches, so the
        // next getReceivedComment reloads for the new value.
        this.comment_uid = comment_uid;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CommentBean getReceivedComment() {
        long __key = this.comment_uid;
        // Loads when never resolved or when comment_uid changed since the last load; e.g. resolved
        // key 5 with comment_uid set to 7 loads 7. When the keys match, the cached value is
        // returned without touching daoSession, so even a detached entity still returns it.
        if (receivedComment__resolvedKey == null || !receivedComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentBeanDao targetDao = daoSession.getCommentBeanDao();
            // The load runs outside the lock; it may return null when no comment has this key, and
            // that null stays cached until comment_uid changes.
            CommentBean receivedCommentNew = targetDao.load(__key);
            // Both fields are written under the same lock, so code synchronizing on this entity
            // never sees a comment paired with a different key.
            synchronized (this) {
                receivedComment = receivedCommentNew;
                receivedComment__resolvedKey = __key;
            }
        }
        return receivedComment;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setReceivedComment(CommentBean receivedComment) {
        // comment_uid is primitive and cannot express an absent relation, so null is rejected
        // before any field changes.
        if (receivedComment == null) {
            throw new DaoException("To-one property 'comment_uid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.receivedComment = receivedComment;
            // The key comes from the given comment, and the resolved key is set to the same value
            // so the next getReceivedComment returns this object without loading.
            comment_uid = receivedComment.getUid();
            receivedComment__resolvedKey = comment_uid;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is non-null only after __setDaoSession was called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the fields from the stored row, replacing any unsaved local changes.
        myDao.refresh(this);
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
     * @description :列表分位的标签属性
     */
    public List<SifterTagModel> getGoodsSifters() {
        // Returned as stored; it is null until setGoodsSifters is called, since no constructor
        // assigns it.
        return goodsSifters;
    }

    public void setGoodsSifters(List<SifterTagModel> goodsSifters) {
        this.goodsSifters = goodsSifters;
    }
}
