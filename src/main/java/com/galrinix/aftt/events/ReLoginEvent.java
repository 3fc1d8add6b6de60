/*
 * No state at all; only the type of the instance matters.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]重新登陆Event<br/>
 * 
 */
public class ReLoginEvent {

    public ReLoginEvent() {
    }

}
