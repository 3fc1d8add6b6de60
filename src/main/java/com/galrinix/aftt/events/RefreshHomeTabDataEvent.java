/*
 * Holds no state; instances differ only by identity.
 */
package com.galrinix.aftt.events;

/**
 * 刷新主页Event
 * 
 */
public class RefreshHomeTabDataEvent {
    public RefreshHomeTabDataEvent() {
    }
}
