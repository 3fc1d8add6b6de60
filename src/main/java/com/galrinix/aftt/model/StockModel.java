/*
 * Holds one stock row: product ids and names, colour and size fields as Strings, image URL
 * strings, a price string, two int quantities and a list of SizeBean entries. Every accessor reads
 * or writes a single field; no method computes totals or converts the price.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.SizeBean;

import java.io.Serializable;
import java.util.List;

public class StockModel implements Serializable {
	
	
	private String bigImageUrl;
	private String colorId;
	private String colorName;
	private String colorNo;
	private String imageUrl;
	private String model;
	private String productId;
	private String productName;
	private String productNo;
	/**
	 * quality and totalQuality are separate ints that both default to 0; nothing here sums quality
	 * or the entries of sizeList into totalQuality, so callers keep them consistent.
	 */
	private int quality;
	/**
	 * The price is a String, so any arithmetic needs parsing first, and nothing here checks that
	 * the text is a number.
	 */
	private String singlePrice;
	/**
	 * The getter returns this same list reference, so changes through it alter the model; sizeName
	 * and sizeNo are kept apart from this list.
	 */
	private List<SizeBean> sizeList;
	private String sizeName;
	private String sizeNo;
	private int totalQuality;
	public String getBigImageUrl() {
		return bigImageUrl;
	}
	public String getColorId() {
		return colorId;
	}
	public String getColorName() {
		return colorName;
	}
	public String getColorNo() {
		return colorNo;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getModel() {
		return model;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductNo() {
		return productNo;
	}
	public int getQuality() {
		return quality;
	}
	public String getSinglePrice() {
		return singlePrice;
	}
	public List<SizeBean> getSizeList() {
		return sizeList;
	}
	public String getSizeName() {
		return sizeName;
	}
	public String getSizeNo() {
		return sizeNo;
	}
	public int getTotalQuality() {
		return totalQuality;
	}
	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}
	public void setColorId(String colorId) {
		this.colorId = colorId;
	}
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	public void setColorNo(String colorNo) {
		this.colorNo = colorNo;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}
	public void setSizeList(List<SizeBean> sizeList) {
		this.sizeList = sizeList;
	}
	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}
	public void setSizeNo(String sizeNo) {
		this.sizeNo = sizeNo;
	}
	public void setTotalQuality(int totalQuality) {
		this.totalQuality = totalQuality;
	}
	

}
