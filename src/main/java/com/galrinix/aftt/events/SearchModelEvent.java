package com.galrinix.aftt.events;

/**
 * A new search keyword from SearchActivity. The poster also passes the index of the result page
 * that was showing; no subscriber reads it, so it is not kept.
 */
public class SearchModelEvent {
    private final String work_key;

    public SearchModelEvent(int pageIndex, String work_key) {
        this.work_key = work_key;
    }

    public String getWork_key() {
        return work_key;
    }

}
