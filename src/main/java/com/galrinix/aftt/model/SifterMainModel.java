/*
 * Bundles a list of SifterTagModel entries and a list of MainTypeModel entries in one Serializable
 * object; each list is stored and returned by reference and may be null.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;
import java.util.List;

public class SifterMainModel implements Serializable {
	private List<SifterTagModel> goodsSifters;
	private List<MainTypeModel> goodsTypes;

	public List<SifterTagModel> getGoodsSifters() {
		return goodsSifters;
	}

	public List<MainTypeModel> getGoodsTypes() {
		return goodsTypes;
	}

	public void setGoodsSifters(List<SifterTagModel> goodsSifters) {
		this.goodsSifters = goodsSifters;
	}

	public void setGoodsTypes(List<MainTypeModel> goodsTypes) {
		this.goodsTypes = goodsTypes;
	}

}
