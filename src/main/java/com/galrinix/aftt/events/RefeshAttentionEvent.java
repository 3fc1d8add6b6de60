/*
 * Empty marker class whose no-argument constructor does nothing.
 */
package com.galrinix.aftt.events;

public class RefeshAttentionEvent {
	
	public RefeshAttentionEvent(){
		
	}
}
