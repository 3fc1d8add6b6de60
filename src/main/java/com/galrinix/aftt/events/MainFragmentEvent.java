/*
 * Three constructors fill different subsets of the fields, and every field not filled keeps its
 * default: 0 for numbers, null for strings. Receivers have to tell the forms apart by which fields
 * are set.
 */
package com.galrinix.aftt.events;

/**
 * Event Bus事件,用于刷新MainFragmentList
 * 
 */
public class MainFragmentEvent {
	private long goodsTypeId;
    private long sifterValue;
    private int position;
    private String refreshState;
    private String flagStr;
    /**
     * Fills the type id, sifter value and position, leaving flagStr and refreshState null.
     */
    public MainFragmentEvent(long goodsTypeId, long sifterValue,int position) {
        this.setGoodsTypeId(goodsTypeId);
        this.setPosition(position);
        this.setSifterValue(sifterValue);
    }

    public MainFragmentEvent(long goodsTypeId, String flagStr) {
        this.setGoodsTypeId(goodsTypeId);
        this.flagStr = flagStr;
    }
    
    /**
     * Fills only refreshState: new MainFragmentEvent("x") gives getGoodsTypeId() 0 and
     * getFlagStr() null. Neither string field has a setter.
     */
    public MainFragmentEvent(String refreshState) {
		this.refreshState = refreshState;
	}

    
    
    public String getFlagStr() {
		return flagStr;
	}

	public long getGoodsTypeId() {
        return goodsTypeId;
    }

    public int getPosition() {
        return position;
    }

	public String getRefreshState() {
		return refreshState;
	}

	public long getSifterValue() {
        return sifterValue;
    }

    public void setGoodsTypeId(long goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSifterValue(long sifterValue) {
        this.sifterValue = sifterValue;
    }
}
