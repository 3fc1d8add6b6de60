/*
 * Serializable record of an id, a showState code, a title and a URL, with plain accessors.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class ExposeModel implements Serializable {
    private long id;
    /**
     * A long code; no meaning is given to its values here.
     */
    private long showState;
    private String eTitle;
    private String eUrl;
    public long getId() {
        return id;
    }
    public long getShowState() {
        return showState;
    }
    public String geteTitle() {
        return eTitle;
    }
    public String geteUrl() {
        return eUrl;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setShowState(long showState) {
        this.showState = showState;
    }
    public void seteTitle(String eTitle) {
        this.eTitle = eTitle;
    }
    public void seteUrl(String eUrl) {
        this.eUrl = eUrl;
    }
}
