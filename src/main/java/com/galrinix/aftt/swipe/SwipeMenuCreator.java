/*
 * Fills the swipe menu of a list row. SwipeMenuListView calls it once for every row view it
 * builds, so each row gets its own menu.
 */
package com.galrinix.aftt.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
