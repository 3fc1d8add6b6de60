/*
 * Moves the gallery by sending it repeated DPAD key presses, each of which steps one item with
 * Gallery's own animation.
 */
package com.galrinix.aftt.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 可由代码翻动的Gallery
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 以滚动动画移动count项，正数向后，负数向前
	 */
	public void slide(int count) {
		int keyCode = count > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		for (int i = 0; i < Math.abs(count); i++) {
			// Math.abs makes negative counts loop too; slide(-2) sends two left presses, and
			// slide(0) sends none.
			onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}
}
