package com.galrinix.aftt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrinix.aftt.R;

/**
 * A row of dots, one per page, with the current page's dot highlighted and the dots centred.
 */
public class ViewPagerIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorCount;
    /**
     * Dot radius in pixels, from setradiusSize's dp.
     */
    private float radius;
    private int position;
    /**
     * How far, in percent of one dot step, the highlight has moved on from position.
     */
    private int percent;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(getResources().getColor(R.color.color_c4c4c4));
        selectedPaint.setColor(getResources().getColor(R.color.color_ffb21d));
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * Moves the highlight to dot position, plus percent of the way to the next dot.
     */
    public void move(int percent, int position) {
        this.percent = percent;
        this.position = position;
        invalidate();
    }

    public void setindicatorCount(int count) {
        indicatorCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * size is the dot radius in dp.
     */
    public void setradiusSize(int size) {
        radius = size * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    private float step() {
        return radius * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(indicatorCount * step()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorCount <= 0) {
            return;
        }
        float step = step();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (contentWidth - indicatorCount * step) / 2 + step / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < indicatorCount; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, normalPaint);
        }
        canvas.drawCircle(startX + (position + percent / 100f) * step, cy, radius, selectedPaint);
    }
}
