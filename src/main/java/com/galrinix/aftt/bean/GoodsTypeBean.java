/*
 * Holds one goods type as an optional Long id, a primitive type_id, and name and description
 * strings, exposed through plain getters and setters, and is Serializable.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 商品类型表
 *
 */
public class GoodsTypeBean implements Serializable {
    /**
     * Null when unset, unlike type_id, which defaults to 0.
     */
    private Long id;
    /**
     * Not-null value.
     */
    private long type_id;
    private String type_name;
    private String type_desc;

    public GoodsTypeBean() {
    }

    /**
     * Sets only id and leaves type_id at 0.
     */
    public GoodsTypeBean(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is type_id then id, the reverse of field order; boxing lets a call with the
     * two swapped still compile.
     */
    public GoodsTypeBean(long type_id, Long id, String type_name, String type_desc) {
        this.type_id = type_id;
        this.id = id;
        this.type_name = type_name;
        this.type_desc = type_desc;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }
}
