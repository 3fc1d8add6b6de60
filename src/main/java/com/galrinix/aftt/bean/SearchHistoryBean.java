package com.galrinix.aftt.bean;

/**
 * Entity mapped to table "SEARCH_HISTORY_BEAN": one keyword the user searched for. The table has
 * no key, so the same keyword can be stored more than once.
 */
public class SearchHistoryBean {

    private String keyword;

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
