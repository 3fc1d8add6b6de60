/*
 * Has no fields; receivers can act only on its class.
 */
package com.galrinix.aftt.events;

public class RefeshCommentEvent {
	public RefeshCommentEvent(){}
}
