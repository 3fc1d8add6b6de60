/*
 * Plain serializable entity for one followed user or business, stored in a table by
 * AttentionBeanDao.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * 关注的人或商家
 */
public class AttentionBean implements Serializable {
    private Long attention_id;// 关注的用户id
    private Integer attention_type;// 关注的类型

    public AttentionBean() {
    }

    /**
     * Both fields are boxed, so either may be null; the DAO stores null as SQL NULL and reads it
     * back as null.
     */
    public AttentionBean(Long attention_id, Integer attention_type) {
        this.attention_id = attention_id;
        this.attention_type = attention_type;
    }

    public Long getAttention_id() {
        return attention_id;
    }

    public Integer getAttention_type() {
        return attention_type;
    }

    public void setAttention_id(Long attention_id) {
        this.attention_id = attention_id;
    }

    public void setAttention_type(Integer attention_type) {
        this.attention_type = attention_type;
    }
}
