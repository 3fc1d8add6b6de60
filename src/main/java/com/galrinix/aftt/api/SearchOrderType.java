/*
 * Search sort orders, each mapped by getValue to a fixed code from 0 to 4.
 */
package com.galrinix.aftt.api;

public enum SearchOrderType {
	DEFAULT(0), NEW_PUBLISH(1), NEARBY(2), CHEAPEST(3), EXPENSIVE(4);
	private int value;

	private SearchOrderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
