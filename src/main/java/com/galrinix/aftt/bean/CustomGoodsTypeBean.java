package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * Entity mapped to table "CUSTOM_GOODS_TYPE_BEAN": a goods type the user placed in the home tabs.
 * Serializable because lists of it travel in Intent extras. Negative ids are used by callers for
 * the built-in pseudo types (all, buy, sell).
 */
public class CustomGoodsTypeBean implements Serializable {

    private long id;
    private String name;
    private String desc;

    public CustomGoodsTypeBean() {
    }

    public CustomGoodsTypeBean(long id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
