/*
 * Serializable holder for one tag: its name, a uid, its id, a selection type and whether it may be
 * deleted, read and written only through plain getters and setters.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class TagBean implements Serializable {

    /**
     * 标签
     */
    private String tag_name;
    private Long uid;
    private Long tag_id;
    /**
     * 选中类型
     */
    private int select_type;
    private Boolean can_delete;

    public TagBean() {
    }

    public TagBean(String tag_name, Long uid, Long tag_id, int select_type, Boolean can_delete) {
        this.tag_name = tag_name;
        this.uid = uid;
        this.tag_id = tag_id;
        this.select_type = select_type;
        this.can_delete = can_delete;
    }

    /**
     * Sets only the id; the other object fields stay null and select_type stays 0.
     */
    public TagBean(Long tag_id){
        this.tag_id = tag_id;
    }

    public Boolean getCan_delete() {
        return can_delete;
    }

    public int getSelect_type() {
        return select_type;
    }

    public Long getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public Long getUid() {
        return uid;
    }

    public void setCan_delete(Boolean can_delete) {
        this.can_delete = can_delete;
    }

    public void setSelect_type(int select_type) {
        this.select_type = select_type;
    }

    public void setTag_id(Long tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
