package com.galrinix.aftt.events;

/**
 * [描述信息]产品收藏状态更新事件<br/>
 *
 */
public class GoodsCollectStateEvent {
    private final long goodsId;

    /**
     * The parameter is named for deletion but stored as the goods id whose collect state changed.
     */
    public GoodsCollectStateEvent(long goodsDeleteId) {
        this.goodsId = goodsDeleteId;
    }

    public long getGoodsId() {
        return goodsId;
    }
}
