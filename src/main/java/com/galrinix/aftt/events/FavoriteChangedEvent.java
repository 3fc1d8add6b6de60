/*
 * Struct with public fields; defaults are a null id, zero count and false.
 */
package com.galrinix.aftt.events;

public class FavoriteChangedEvent {

    public String productId;
    public int favoriteCount;
    public boolean isFavorited = false;


}
