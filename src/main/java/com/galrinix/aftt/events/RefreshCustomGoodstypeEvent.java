/*
 * Holds no fields, so any two instances carry the same information.
 */
package com.galrinix.aftt.events;

/**
 * [描述信息]定制产品列表刷新事件<br/>
 *
 */
public class RefreshCustomGoodstypeEvent {

    public RefreshCustomGoodstypeEvent() {
    }
}
