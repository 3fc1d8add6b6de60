/*
 * Serializable base that only holds a list of FeedGoodsTagBean tags, with no behaviour beyond a
 * getter and a setter.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;
import java.util.List;

public class BaseGoodsBean implements Serializable {
	private List<FeedGoodsTagBean> tags;

	public List<FeedGoodsTagBean> getTags() {
		return tags;
	}

	public void setTags(List<FeedGoodsTagBean> tags) {
		this.tags = tags;
	}
}
