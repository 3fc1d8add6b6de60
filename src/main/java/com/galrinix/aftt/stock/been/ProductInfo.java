/*
 * Pairs one merchant's profile with its product list, as the single result DetailSalerActivity
 * receives.
 */
package com.galrinix.aftt.stock.been;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields stay null until they are set; DetailSalerActivity dereferences the merchant, so
	 * that field must be set.
	 */
	private ArrayList<ProductBeen> productList = null;
	private MerchantBeen been = null;
	
	public MerchantBeen getBeen() {
		return been;
	}
	public ArrayList<ProductBeen> getProductList() {
		return productList;
	}
	public void setBeen(MerchantBeen been) {
		this.been = been;
	}
	public void setProductList(ArrayList<ProductBeen> productList) {
		this.productList = productList;
	}
	
}
