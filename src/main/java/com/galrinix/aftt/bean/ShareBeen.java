package com.galrinix.aftt.bean;

/**
 * Content handed to the one-key share screen. Every text field may be null or empty, in which case
 * the share screen keeps its own default for it. isloadimage tells whether imageurl is a local file
 * path (true) or a network URL (false, the default).
 */
public class ShareBeen {

    private String title;
    private String titleurl;
    private String text;
    private String imageurl;
    private String url;
    private String site;
    private String siteurl;
    private boolean isloadimage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleurl() {
        return titleurl;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteurl() {
        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }

    public boolean isloadimage() {
        return isloadimage;
    }

    public void setIsloadimage(boolean isloadimage) {
        this.isloadimage = isloadimage;
    }
}
