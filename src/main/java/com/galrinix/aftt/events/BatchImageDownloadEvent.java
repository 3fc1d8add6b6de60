/*
 * Holds one mutable boolean that defaults to false; the constructor overwrites it through the
 * setter.
 */
package com.galrinix.aftt.events;

/**
 * 是否是选择全部图片列表的Event
 */
public class BatchImageDownloadEvent {

    private boolean isCheckAll = false;

    public BatchImageDownloadEvent(boolean isCheckAll) {
        this.setCheckAll(isCheckAll);
    }


    public boolean isCheckAll() {
        return isCheckAll;
    }

    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
    }

}
