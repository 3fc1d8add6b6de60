/*
 * Holds a single goods id; CollectGoodsBeanDao stores it as the GOODS_ID primary key of
 * COLLECT_GOODS_BEAN.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class CollectGoodsBean implements Serializable {

    private long goods_id;//商品的id

    public CollectGoodsBean() {
    }

    public CollectGoodsBean(long goods_id) {
        this.goods_id = goods_id;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }
}
