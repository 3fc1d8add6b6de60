/*
 * Pairs a list of ProductModel entries with one FindTypeBean, mirroring FindBusinessModel, and
 * extends FindHeadModel so both can be handled through that base type.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.FindTypeBean;

import java.util.List;

public class FindProductModel extends FindHeadModel {
	private List<ProductModel> products;
	private FindTypeBean type;
	public List<ProductModel> getProducts() {
		return products;
	}
	public FindTypeBean getType() {
		return type;
	}
	public void setProducts(List<ProductModel> products) {
		this.products = products;
	}
	public void setType(FindTypeBean type) {
		this.type = type;
	}
	

}
