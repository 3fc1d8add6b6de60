/*
 * Built either from a page string or from three show flags. The page-string form leaves all three
 * flags false. The flag form leaves PageStr as "", not null.
 */
package com.galrinix.aftt.events;

public class NewShowEvent {

	private boolean isBuyShow = false;
	private boolean isSellShow = false;
	private boolean isAllShow = false;
	private String PageStr = "";
	/**
	 * A null argument replaces the "" default, so getPageStr can return null only through this
	 * constructor or setPageStr.
	 */
	public NewShowEvent(String PageStr) {
		this.PageStr = PageStr;
	}
	public NewShowEvent(boolean isBuyShow, boolean isSellShow,
			boolean isAllShow) {
		this.isBuyShow = isBuyShow;
		this.isSellShow = isSellShow;
		this.isAllShow = isAllShow;
	}
	public String getPageStr() {
		return PageStr;
	}
	public boolean isAllShow() {
		return isAllShow;
	}
	public boolean isBuyShow() {
		return isBuyShow;
	}
	public boolean isSellShow() {
		return isSellShow;
	}
	public void setAllShow(boolean isAllShow) {
		this.isAllShow = isAllShow;
	}
	public void setBuyShow(boolean isBuyShow) {
		this.isBuyShow = isBuyShow;
	}
	public void setPageStr(String pageStr) {
		PageStr = pageStr;
	}
	public void setSellShow(boolean isSellShow) {
		this.isSellShow = isSellShow;
	}
}
