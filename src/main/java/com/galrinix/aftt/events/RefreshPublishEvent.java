package com.galrinix.aftt.events;

/**
 * Posted after a published goods item is refreshed; lists remove the item with this id and reload.
 */
public class RefreshPublishEvent {
    private final long oldGoodsId;

    public RefreshPublishEvent(long oldGoodsId) {
        this.oldGoodsId = oldGoodsId;
    }

    public long getOldGoodsId() {
        return oldGoodsId;
    }

}
