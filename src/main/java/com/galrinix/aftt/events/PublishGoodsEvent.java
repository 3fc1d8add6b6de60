/*
 * Pairs a FeedGoodsModel, fixed at construction, with a mutable int flag assigned through its
 * setter.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.model.FeedGoodsModel;

/**
 * [描述信息]上传产品Event<br/>
 * 
 */
public class PublishGoodsEvent {
	//标识产品是否修改过
	private int is_add;
	/**
	 * Final only pins the reference; the model object itself can still be changed by whoever holds
	 * it.
	 */
	private final FeedGoodsModel feedGoodsModel;

	public PublishGoodsEvent(FeedGoodsModel feedGoodsModel, int is_add) {
		this.feedGoodsModel = feedGoodsModel;
		this.setIs_add(is_add);
	}
	public FeedGoodsModel getFeedGoodsModel() {
		return feedGoodsModel;
	}
	public int getIs_add() {
		return is_add;
	}
	public void setIs_add(int is_add) {
		this.is_add = is_add;
	}

}
