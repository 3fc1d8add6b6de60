package com.galrinix.aftt.model;

/**
 * Posted on EventBus when a goods detail is viewed, so lists can add one to its view count.
 */
public class VisitCountModel {
	private final long goods_id;
	public VisitCountModel(long goods_id) {
		this.goods_id = goods_id;
	}
	public long getGoods_id() {
		return goods_id;
	}

}
