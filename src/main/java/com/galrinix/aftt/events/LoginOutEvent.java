package com.galrinix.aftt.events;

/**
 * [描述信息]退出登陆Event<br/>
 *
 */
public class LoginOutEvent {

}
