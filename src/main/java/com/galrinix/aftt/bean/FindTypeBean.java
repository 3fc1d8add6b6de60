/*
 * Holds one category record for the discovery channel: id, name, English name, parent id and an
 * integer resid. Every field is a nullable wrapper type, so any of them may be absent. It can be
 * filled all at once through the five-argument constructor, or empty through the no-argument
 * constructor and then set field by field with setters.
 */
package com.galrinix.aftt.bean;

/**
 * 发现频道分类信息bean
 *
 * @ClassName: FindTypeBean
 */
public class FindTypeBean {
    private Long type_id;
    private String type_name;
    private String english_name;
    private Long parent_id;
    private Integer resid;

    public FindTypeBean() {

    }

    /**
     * Stores each argument as given, with no checks, so null values are kept.
     */
    public FindTypeBean(Long type_id, String type_name, String english_name,
            Long parent_id, Integer resid) {
        super();
        this.type_id = type_id;
        this.type_name = type_name;
        this.english_name = english_name;
        this.parent_id = parent_id;
        this.resid = resid;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public Integer getResid() {
        return resid;
    }

    public Long getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public void setResid(Integer resid) {
        this.resid = resid;
    }

    public void setType_id(Long type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

}
