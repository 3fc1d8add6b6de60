/*
 * Serializable record for one product in a merchant's list, holding its name, its code and two
 * image addresses.
 */
package com.galrinix.aftt.stock.been;

import java.io.Serializable;

/**
 * 商品信息
 *
 */
public class ProductBeen implements Serializable{

	
	private static final long serialVersionUID = 1L;
	/**
	 * Every field defaults to an empty string.
	 */
	private String productName = "";
	private String productCode = "";
	private String imageUrl = "";
	/**
	 * DetailSalerActivity passes this value to PreviewPicture when the product's gallery item is
	 * tapped.
	 */
	private String bigImageUrl = "";
	
	public String getBigImageUrl() {
		return bigImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
}
