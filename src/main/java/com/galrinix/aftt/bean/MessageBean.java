/*
 * Stores one message entry, made of an id, title, preview text, full body, a read marker and a
 * time value, each with a plain getter and setter and no checks.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    /**
     * The read marker is a String, not a boolean, and holds whatever text it is given.
     */
    private String hasRead;
    private String msg_body;
    private String msg_body_preview;
    private long msg_id;
    private String msg_title;
    private long time;

    public MessageBean(){

    }
    /**
     * Four consecutive String parameters mean a swapped argument compiles and lands in the wrong
     * field. msg_id and time default to 0 through the no-argument constructor.
     */
    public MessageBean(long msg_id,String msg_title, String msg_body_preview, String msg_body, String hasRead, long time){
        this.msg_id = msg_id;
        this.msg_title = msg_title;
        this.msg_body_preview = msg_body_preview;
        this.msg_body = msg_body;
        this.hasRead = hasRead;
        this.time = time;
    }

    public String getHasRead() {
        return hasRead;
    }

    public String getMsg_body() {
        return msg_body;
    }

    public String getMsg_body_preview() {
        return msg_body_preview;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public long getTime() {
        return time;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public void setMsg_body(String msg_body) {
        this.msg_body = msg_body;
    }

    public void setMsg_body_preview(String msg_body_preview) {
        this.msg_body_preview = msg_body_preview;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
