package com.galrinix.aftt.bean;

/**
 * Entity mapped to table "HOT_SEARCH_BEAN": one hot search keyword. The field name matches the
 * "keyword" key of the server JSON.
 */
public class HotSearchBean {

    private String keyword;

    public HotSearchBean() {
    }

    public HotSearchBean(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
