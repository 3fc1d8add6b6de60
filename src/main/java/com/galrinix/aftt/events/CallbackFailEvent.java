/*
 * Carries no data; receivers can only react to its type.
 */
package com.galrinix.aftt.events;

/**
 * 回调失败事件
 *
 */
public class CallbackFailEvent {

    public CallbackFailEvent() {
    }

}
