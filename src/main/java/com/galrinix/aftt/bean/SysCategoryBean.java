package com.galrinix.aftt.bean;

/**
 * Entity mapped to table "SYS_CATEGORY_BEAN". Both id and name are NOT NULL columns, so they must be
 * set before the entity is stored.
 */
public class SysCategoryBean {

    private String id;
    private String name;

    public SysCategoryBean() {
    }

    public SysCategoryBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
