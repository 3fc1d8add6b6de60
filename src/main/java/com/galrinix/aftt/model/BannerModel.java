package com.galrinix.aftt.model;

/**
 * Banner entry, parsed by gson from objects with id, image and link. It extends HeadlineModel so
 * banners can sit in the same list as feed goods.
 */
public class BannerModel extends HeadlineModel {
	private long id;
	private String image;
	private String link;
	public String getImage() {
		return image;
	}
	public String getLink() {
		return link;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setLink(String link) {
		this.link = link;
	}

}
