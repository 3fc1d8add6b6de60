package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.GoodsTypeBean;

import java.util.List;

/**
 * Carries a new goods type list for the main screen's type menu (MainFragment).
 */
public class GoodsTypeEvent {
    private final List<GoodsTypeBean> list;

    public GoodsTypeEvent(List<GoodsTypeBean> list) {
        this.list = list;
    }

    public List<GoodsTypeBean> getList() {
        return list;
    }

}
