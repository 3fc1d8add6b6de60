/*
 * Serializable greenDAO entity for a business record: plain fields with getters and setters, plus
 * a to-one link to BusinessTypeBean through bus_type_id. A DaoSession given to __setDaoSession
 * lets getBusinessTypeBean load the type lazily. It also lets delete, update and refresh act
 * through the session's BusinessBeanDao. Without a session, those calls throw DaoException. The
 * session fields are transient, so a deserialized copy stays detached until a session is set
 * again.
 */
package com.galrinix.aftt.bean;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class BusinessBean implements Serializable {

    private long id;

    private String name;
    private String address;
    private String logo_img_url;
    private String gallery_url;
    private String keywords;
    private String mobile;
    private String notice;
    private String simple_desc;
    private String regist_phone;
    private String qq;
    private String wechat;
    /**
     * The Boolean and Integer fields are boxed, so null means no value, distinct from false or 0.
     */
    private Boolean is_passed;
    private Boolean disabled;
    private Boolean is_vip;
    private Boolean followed;
    private String image;
    private String link;
    private Integer like_count;
    private Boolean isLiked;
    private Integer publishCount;
    private Integer attentionCount;
    private Integer collectCount;
    private Boolean registFromAft;
    /**
     * Primitive long, so an unset value is 0, never null, which the to-one relation relies on.
     */
    private long bus_type_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BusinessBeanDao myDao;

    private BusinessTypeBean businessTypeBean;
    /**
     * Holds the bus_type_id that the cached businessTypeBean was loaded for; null means nothing is
     * loaded yet.
     */
    private Long businessTypeBean__resolvedKey;


    public BusinessBean() {
    }

    public BusinessBean(long id) {
        this.id = id;
    }

    /**
     * Neither image nor link is set here, so both stay null until their setters are called; the
     * DAO session is also left unset.
     */
    public BusinessBean(long id, long bus_type_id, String name, String address, String logo_img_url, String gallery_url, String keywords, String mobile, String notice, String simple_desc, String regist_phone, String qq, String wechat, Boolean is_passed, Boolean disabled, Boolean is_vip, Boolean followed, Integer like_count, Boolean isLiked, Integer publishCount, Integer attentionCount, Integer collectCount, Boolean registFromAft) {
        this.id = id;
        this.bus_type_id = bus_type_id;
        this.name = name;
        this.address = address;
        this.logo_img_url = logo_img_url;
        this.gallery_url = gallery_url;
        this.keywords = keywords;
        this.mobile = mobile;
        this.notice = notice;
        this.simple_desc = simple_desc;
        this.regist_phone = regist_phone;
        this.qq = qq;
        this.wechat = wechat;
        this.is_passed = is_passed;
        this.disabled = disabled;
        this.is_vip = is_vip;
        this.followed = followed;
        this.like_count = like_count;
        this.isLiked = isLiked;
        this.publishCount = publishCount;
        this.attentionCount = attentionCount;
        this.collectCount = collectCount;
        this.registFromAft = registFromAft;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches this entity's own DAO for delete, update and refresh; passing null detaches the
        // entity.
        myDao = daoSession != null ? daoSession.getBusinessBeanDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo_img_url() {
        return logo_img_url;
    }

    public void setLogo_img_url(String logo_img_url) {
        this.logo_img_url = logo_img_url;
    }

    public String getGallery_url() {
        return gallery_url;
    }

    public void setGallery_url(String gallery_url) {
        this.gallery_url = gallery_url;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSimple_desc() {
        return simple_desc;
    }

    public void setSimple_desc(String simple_desc) {
        this.simple_desc = simple_desc;
    }

    public String getRegist_phone() {
        return regist_phone;
    }

    public void setRegist_phone(String regist_phone) {
        this.regist_phone = regist_phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public Boolean getIs_passed() {
        return is_passed;
    }

    public void setIs_passed(Boolean is_passed) {
        this.is_passed = is_passed;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(Boolean is_vip) {
        this.is_vip = is_vip;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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

    public Integer getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(Integer publishCount) {
        this.publishCount = publishCount;
    }

    public Integer getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(Integer attentionCount) {
        this.attentionCount = attentionCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Boolean getRegistFromAft() {
        return registFromAft;
    }

    public void setRegistFromAft(Boolean registFromAft) {
        this.registFromAft = registFromAft;
    }

    public long getBus_type_id() {
        return bus_type_id;
    }

    /**
     * Changing the id here makes the next getBusinessTypeBean call reload the type, because the
     * cached key no longer matches.
     */
    public void setBus_type_id(long bus_type_id) {
        this.bus_type_id = bus_type_id;
    }

    /** To-one relationship, resolved on first access. */
    public BusinessTypeBean getBusinessTypeBean() {
        // Example: with bus_type_id 5 and no resolved key, the type is loaded for key 5 and cached
        // with key 5. A second call returns the cache. After setBus_type_id(7), the keys differ
        // and the type is reloaded. Whatever load returns, including null, is cached with the key.
        long __key = this.bus_type_id;
        if (businessTypeBean__resolvedKey == null || !businessTypeBean__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BusinessTypeBeanDao targetDao = daoSession.getBusinessTypeBeanDao();
            BusinessTypeBean businessTypeBeanNew = targetDao.load(__key);
            // Updates the object and its key under one lock so they stay paired; the load itself
            // runs outside the lock.
            synchronized (this) {
                businessTypeBean = businessTypeBeanNew;
            	businessTypeBean__resolvedKey = __key;
            }
        }
        return businessTypeBean;
    }

    public void setBusinessTypeBean(BusinessTypeBean businessTypeBean) {
        // The relation is backed by the non-null bus_type_id, so a null type cannot be expressed
        // and is rejected.
        if (businessTypeBean == null) {
            throw new DaoException("To-one property 'bus_type_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.businessTypeBean = businessTypeBean;
            // getId returns a Long that is unboxed to long here, so a type with a null id throws
            // NullPointerException; the type must already have an id.
            bus_type_id = businessTypeBean.getId();
            businessTypeBean__resolvedKey = bus_type_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires __setDaoSession to have been called with a non-null session; the same check
        // guards update and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads every column of this entity from its row, overwriting unsaved changes.
        myDao.refresh(this);
    }

}
