/*
 * Serializable feed entry holding image and thumbnail URLs, a UserBean and a BusinessBean, an
 * optional GoodsModel with an is_product flag, and the nicknames of users who liked it. Accessors
 * are plain, and the lists stay null until set.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class FeedCommentModel implements Serializable {

    /**
     * images and thumbs are separate lists; nothing here keeps them the same length or order.
     */
    private List<String> images;
    private String thumb;
    private UserBean user;
    private List<String> thumbs;
    private BusinessBean business;
    /**
     * Nothing links this flag to goods, so goods can be non-null while the flag is false.
     */
    private boolean is_product;//商品是否存在
    private GoodsModel goods;
    /**
     * Null until set, which callers must tell apart from an empty list.
     */
    private List<String> likedNickNames;//点赞用户昵称
    
    public BusinessBean getBusiness() {
        return business;
    }
    
    public GoodsModel getGoods() {
        return goods;
    }
    
    public List<String> getImages() {
        return images;
    }
    
    public List<String> getLikedNickNames() {
        return likedNickNames;
    }
    
    public String getThumb() {
        return thumb;
    }
    
    public List<String> getThumbs() {
        return thumbs;
    }
    
    public UserBean getUser() {
        return user;
    }
    
    public boolean is_product() {
        return is_product;
    }
    
    public void setBusiness(BusinessBean business) {
        this.business = business;
    }
    
    public void setGoods(GoodsModel goods) {
        this.goods = goods;
    }
    
    public void setImages(List<String> images) {
        this.images = images;
    }
    
    public void setIs_product(boolean is_product) {
        this.is_product = is_product;
    }
    
    public void setLikedNickNames(List<String> likedNickNames) {
        this.likedNickNames = likedNickNames;
    }
    
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    
    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }
    
    public void setUser(UserBean user) {
        this.user = user;
    }

}
