package com.galrinix.aftt.events;

import com.galrinix.aftt.model.FeedGoodsModel;

/**
 * Posted after a goods item changes, such as its collected state, so every list showing it can
 * update.
 */
public class RefreshProductEvent {
    private final FeedGoodsModel goodsModel;

    public RefreshProductEvent(FeedGoodsModel goodsModel) {
        this.goodsModel = goodsModel;
    }

    public FeedGoodsModel getGoodsModel() {
        return goodsModel;
    }

}
