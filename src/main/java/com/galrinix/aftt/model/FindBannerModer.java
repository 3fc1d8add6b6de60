package com.galrinix.aftt.model;

/**
 * Banner entry of the find screen, parsed by gson from objects with id, image and link. Only the
 * image and link are kept.
 */
public class FindBannerModer extends FindHeadModel {
	private String image;
	private String link;
	public String getImage() {
		return image;
	}
	public String getLink() {
		return link;
	}

}
