package com.galrinix.aftt.bean;

/**
 * Request signature pair sent as HTTP headers: the MD5 sign and the timestamp string it was
 * computed from. Both stay null until set.
 */
public class SignBean {

    private String sign;
    private String timestamp;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
