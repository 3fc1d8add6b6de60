/*
 * Event object carrying one MerchantBeen, which its constructor sets.
 */
package com.galrinix.aftt.stock.event;

import com.galrinix.aftt.stock.been.MerchantBeen;

public class LoadingDataEvent {

	private MerchantBeen been;
	  
	public LoadingDataEvent(MerchantBeen been) {
		setBeen(been);
	}

	public MerchantBeen getBeen() {
		return been;
	}

	public void setBeen(MerchantBeen been) {
		this.been = been;
	}
}
