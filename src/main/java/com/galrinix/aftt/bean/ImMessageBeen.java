/*
 * Carries one message record, settable field by field or through a twelve-argument constructor.
 * Every field except the id is a nullable boxed type. The class only stores values: no setter or
 * constructor checks or converts anything, and Serializable lets instances go through Java object
 * serialization.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class ImMessageBeen implements Serializable {

    /**
     * Every field except msg_id is a wrapper type, so null marks a value that was never set. A
     * caller that unboxes one into a primitive, as in int s = getState(), gets a
     * NullPointerException while it is null.
     */
    private String body;
    private Integer content_type;
    private Long create_time;
    private Long from_uid;
    private Long to_uid;
    private Long goods_id;
    private Integer goods_type;
    private Long read_time;
    private Integer state;
    /**
     * msg_id is a primitive long, so it is 0 after the no-argument constructor.
     */
    private long msg_id;
    private Integer msg_type;
    private String image_url;

    public ImMessageBeen() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public ImMessageBeen(long msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * Arguments are positional and ordered differently from the field declarations. Neighbouring
     * parameters such as from_uid and to_uid share a type, so swapping them compiles and silently
     * stores each value in the other field.
     */
    public ImMessageBeen(long msg_id, Long from_uid, Long to_uid, String body, String image_url, Integer content_type, Long create_time, Integer state,
                         Long goods_id, Integer goods_type, Long read_time, Integer msg_type) {
        this.msg_id = msg_id;
        this.from_uid = from_uid;
        this.to_uid = to_uid;
        this.body = body;
        this.image_url = image_url;
        this.content_type = content_type;
        this.create_time = create_time;
        this.state = state;
        this.goods_id = goods_id;
        this.goods_type = goods_type;
        this.read_time = read_time;
        this.msg_type = msg_type;
    }

    public String getBody() {
        return this.body;
    }

    public Integer getContent_type() {
        return this.content_type;
    }

    public Long getCreate_time() {
        return this.create_time;
    }

    public Long getFrom_uid() {
        return this.from_uid;
    }

    public Long getGoods_id() {
        return this.goods_id;
    }

    public Integer getGoods_type() {
        return this.goods_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public long getMsg_id() {
        return this.msg_id;
    }

    public Integer getMsg_type() {
        return this.msg_type;
    }

    public Long getRead_time() {
        return this.read_time;
    }

    public Integer getState() {
        return this.state;
    }

    public Long getTo_uid() {
        return this.to_uid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContent_type(Integer content_type) {
        this.content_type = content_type;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setFrom_uid(Long from_uid) {
        this.from_uid = from_uid;
    }

    public void setGoods_id(Long goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_type(Integer goods_type) {
        this.goods_type = goods_type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(Integer msg_type) {
        this.msg_type = msg_type;
    }

    public void setRead_time(Long read_time) {
        this.read_time = read_time;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTo_uid(Long to_uid) {
        this.to_uid = to_uid;
    }

}
