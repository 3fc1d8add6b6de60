package com.galrinix.aftt.events;

/**
 * Homepage top-bar state: type 1 is the collapsed style, any other value (2 is posted) the
 * expanded one.
 */
public class HomePageEvent {
    private final int type;

    public HomePageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
