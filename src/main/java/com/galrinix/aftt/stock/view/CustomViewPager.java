/*
 * Passes the layout attributes to lib.BaseViewPager and adds no behaviour of its own.
 */
package com.galrinix.aftt.stock.view;

import android.content.Context;
import android.util.AttributeSet;

import lib.BaseViewPager;

/**
 * 库存主页的翻页容器，即lib.BaseViewPager
 */
public class CustomViewPager extends BaseViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
