/*
 * Event object carrying a list of MerchantBeen; the constructor stores the list reference exactly
 * as it is passed.
 */
package com.galrinix.aftt.stock.event;

import com.galrinix.aftt.stock.been.MerchantBeen;

import java.util.List;

public class ShalerEvent {

	private List<MerchantBeen> lists;
	
	public ShalerEvent(List<MerchantBeen > lists) {
		setLists(lists);
	}

	public List<MerchantBeen> getLists() {
		return lists;
	}

	public void setLists(List<MerchantBeen> lists) {
		this.lists = lists;
	}
}
