/*
 * Immutable: getGoodsId returns exactly the long passed to the constructor.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]产品删除Event<br/>
 *
 */
public class GoodsDeleteEvent {
    private final long mGoodsId;

    public GoodsDeleteEvent(long goodsDeleteId) {
        this.mGoodsId = goodsDeleteId;
    }

    public long getGoodsId() {
        return mGoodsId;
    }

}
