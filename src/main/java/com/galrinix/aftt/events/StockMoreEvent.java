package com.galrinix.aftt.events;

import com.galrinix.aftt.model.StockModel;

import java.util.ArrayList;

/**
 * Paging between the stock list and the stock detail screen. With delivery false it asks the list
 * for the next page; with delivery true it hands over a loaded page.
 */
public class StockMoreEvent {
    private final boolean delivery;
    private final ArrayList<StockModel> list;

    /**
     * A request for more; the list stays null.
     */
    public StockMoreEvent(boolean delivery) {
        this(delivery, null);
    }

    public StockMoreEvent(boolean delivery, ArrayList<StockModel> list) {
        this.delivery = delivery;
        this.list = list;
    }

    public boolean isdelivery() {
        return delivery;
    }

    public ArrayList<StockModel> getList() {
        return list;
    }

}
