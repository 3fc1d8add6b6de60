/*
 * Holds one mutable int publish type; the constructor overwrites the zero default through the
 * setter.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]刷新业务层Event<br/>
 *
 */
public class RefreshCheckEvent {

    private int publishType = 0;

    public RefreshCheckEvent(int publishType) {
        this.setPublishType(publishType);
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }
}
