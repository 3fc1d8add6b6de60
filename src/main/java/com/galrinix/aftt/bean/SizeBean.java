package com.galrinix.aftt.bean;

import java.io.Serializable;

/**
 * Entity mapped to table "SIZE_BEAN": one size of a stock row and its quantity. Serializable
 * because it is held in the serializable StockModel.
 */
public class SizeBean implements Serializable {

    private String id;
    private String name;
    private int quality;

    public SizeBean() {
    }

    public SizeBean(String id, String name, int quality) {
        this.id = id;
        this.name = name;
        this.quality = quality;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

}
