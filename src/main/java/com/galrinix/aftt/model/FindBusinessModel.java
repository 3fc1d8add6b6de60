/*
 * Groups a list of BusinessModel entries under one FindTypeBean; as a FindHeadModel it can sit in
 * the same collection as FindProductModel, and its list is kept by reference and may be null.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.FindTypeBean;

import java.util.List;

public class FindBusinessModel extends FindHeadModel {
	private List<BusinessModel> businessList;
	private FindTypeBean type;
	public List<BusinessModel> getBusinessList() {
		return businessList;
	}
	public FindTypeBean getType() {
		return type;
	}
	public void setBusinessList(List<BusinessModel> businessList) {
		this.businessList = businessList;
	}
	public void setType(FindTypeBean type) {
		this.type = type;
	}
	

}
