/*
 * Holds one feed entry's data as plain fields with matching accessors: user and business beans, a
 * goods bean, media strings and string lists, and display text. It inherits Serializable through
 * HeadlineModel, so it can be passed wherever a HeadlineModel is expected. No method reads, checks
 * or derives one field from another.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;

import java.util.List;

public class FeedGoodsModel extends HeadlineModel {
	private BusinessBean business;
	private String canPublishMsg;
	private GoodsBean goods;
	private long id;
	private String image;
	private List<String> images;
	private boolean is_product;
	private List<String> likedNickNames;
	private String link;
	private String thumb;
	private List<String> thumbs;
	private UserBean user;
	private List<String> videos;
	public BusinessBean getBusiness() {
		return business;
	}
	public String getCanPublishMsg() {
		return canPublishMsg;
	}
	public GoodsBean getGoods() {
		return goods;
	}
	public long getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	/**
	 * The list getters return the stored reference itself, so a caller that changes a returned
	 * list changes this model; a list stays null until its setter runs.
	 */
	public List<String> getImages() {
		return images;
	}
	public List<String> getLikedNickNames() {
		return likedNickNames;
	}
	public String getLink() {
		return link;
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
	public List<String> getVideos() {
		return videos;
	}
	/**
	 * Named is_product() rather than isIs_product(), while the setter is setIs_product, so tools
	 * that pair accessors by JavaBean naming see two different property names.
	 */
	public boolean is_product() {
		return is_product;
	}
	public void setBusiness(BusinessBean business) {
		this.business = business;
	}
	public void setCanPublishMsg(String canPublishMsg) {
		this.canPublishMsg = canPublishMsg;
	}
	public void setGoods(GoodsBean goods) {
		this.goods = goods;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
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
	public void setLink(String link) {
		this.link = link;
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
	public void setVideos(List<String> videos) {
		this.videos = videos;
	}
	

}
