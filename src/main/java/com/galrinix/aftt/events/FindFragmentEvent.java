/*
 * Mutable holder of one string, given at construction and replaceable later through the setter.
 */
package com.galrinix.aftt.events;

public class FindFragmentEvent {

	private String findRefresh;

	public FindFragmentEvent(String findRefresh) {
		this.findRefresh = findRefresh;
	}

	public String getFindRefresh() {
		return findRefresh;
	}

	public void setFindRefresh(String findRefresh) {
		this.findRefresh = findRefresh;
	}

}
