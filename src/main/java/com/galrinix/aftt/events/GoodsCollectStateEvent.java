/*
 * Carries only a long goods id, fixed at construction with no setter.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]产品收藏状态更新事件<br/>
 *
 */
public class GoodsCollectStateEvent {
    private final long goodsId;

    public GoodsCollectStateEvent(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getGoodsId() {
        return goodsId;
    }
}
