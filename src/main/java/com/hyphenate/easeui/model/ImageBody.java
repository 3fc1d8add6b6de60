/*
 * Holds three strings for an image message: its remote URL, a secret value and a local file path.
 * Each is set through the constructor or a setter, with no checks.
 */
package com.hyphenate.easeui.model;

public class ImageBody {

    String bodyRemoteUrl;
    String secret1;
    String localpath;

    /**
     * Arguments are taken in the same order as the fields.
     */
    public ImageBody(String bodyRemoteUrl, String secret1, String localpath) {
        this.bodyRemoteUrl = bodyRemoteUrl;
        this.secret1 = secret1;
        this.localpath = localpath;
    }

    public String getBodyRemoteUrl() {
        return bodyRemoteUrl;
    }

    public String getLocalpath() {
        return localpath;
    }

    public String getSecret1() {
        return secret1;
    }

    public void setBodyRemoteUrl(String bodyRemoteUrl) {
        this.bodyRemoteUrl = bodyRemoteUrl;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setSecret1(String secret1) {
        this.secret1 = secret1;
    }
}
