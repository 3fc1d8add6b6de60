/*
 * ViewPager that negotiates touch ownership with its parent and can turn off gesture interception.
 * On touch down it asks the parent not to intercept, and on cancel it gives that control back.
 */
package lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

	float downX;
	float downY;
	private boolean scrollable = true;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);

			break;

		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the claim while horizontal travel exceeds vertical (dx 30, dy 10 keeps it);
			// otherwise it releases the claim so a vertically scrolling parent can take over.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// When scrollable is false the pager never intercepts, so gestures stay with its children.
		if (scrollable == true)
			return super.onInterceptTouchEvent(arg0);
		else
			return false;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
