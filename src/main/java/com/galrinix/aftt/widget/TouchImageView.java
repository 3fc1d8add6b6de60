/*
 * Keeps one Matrix as the image's transform. fitImage sets it to a centred fit whenever the
 * drawable or the view size changes, the ScaleListener post-scales it around the pinch focus, and
 * onTouchEvent post-translates it for one-finger drags. After each zoom or drag, fixTrans shifts
 * the matrix back so the image covers the view or stays inside it. saveScale is the zoom relative
 * to the fit, and origWidth or origHeight times saveScale gives the displayed size that the edge
 * checks and canScrollHorizontally use.
 */
package com.galrinix.aftt.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view and lets two fingers zoom it between 1x and the
 * maximum zoom; a zoomed image can be dragged. While the image can still move sideways it
 * reports it can scroll, so a ViewPager parent pages only at the image's edges.
 */
public class TouchImageView extends ImageView {

    /**
     * Gesture state: DRAG after a first finger goes down, ZOOM once a pinch begins, NONE after any
     * finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    /**
     * Scratch array that matrix.getValues fills before the translation is read.
     */
    private final float[] values = new float[9];
    private int mode = NONE;

    /**
     * Zoom limits relative to the fitted size; 1 means the image never shrinks below its fit.
     */
    private float minScale = 1f;
    private float maxScale = 3f;
    private float saveScale = 1f;
    private int viewWidth, viewHeight;
    /**
     * Size of the image at 1x zoom, that is after fitImage, in view pixels.
     */
    private float origWidth, origHeight;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /**
     * The new limit is applied at the next pinch; onScale then clamps a zoom that is already
     * higher down to it.
     */
    public void setMaxZoom(float x) {
        maxScale = x;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor, before the matrix exists.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Reset even when nothing can be fitted yet, so a later fit starts at 1x.
        saveScale = 1f;
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        // Fit scale, for example view 1080 x 1920 and image 2000 x 1000: min(0.54, 1.92) = 0.54,
        // so the image shows as 1080 x 540 and is moved down (1920 - 540) / 2 = 690.
        float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        origWidth = scale * bmWidth;
        origHeight = scale * bmHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the pinch detector first, so onScaleBegin can switch mode to ZOOM
        // before the MOVE handling below runs.
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only moves a zoomed image, and not during a pinch.
                if (mode == DRAG && saveScale > minScale) {
                    float dx = getFixDragTrans(curr.x - last.x, viewWidth, origWidth * saveScale);
                    float dy = getFixDragTrans(curr.y - last.y, viewHeight, origHeight * saveScale);
                    matrix.postTranslate(dx, dy);
                    fixTrans();
                    last.set(curr);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Lifting one finger of a pinch ends the gesture, so the finger left down does not
            // drag until the next DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        setImageMatrix(matrix);
        invalidate();
        // Consumes every event so the whole gesture, including later moves, comes back to this
        // view.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fit size the image cannot pan, so a paging parent may swipe freely.
        if (saveScale <= minScale) {
            return false;
        }
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float width = origWidth * saveScale;
        if (width <= viewWidth) {
            return false;
        }
        if (direction < 0) {
            // direction < 0 asks about panning toward the left edge, possible while part of the
            // left side is off screen.
            return x < 0;
        }
        // The 1 px slack keeps an image resting at its right edge, where x + width can come out a
        // fraction above viewWidth, from still counting as scrollable.
        return x + width > viewWidth + 1;
    }

    /**
     * Keeps the image edges from leaving gaps: an image smaller than the view stays inside it, a
     * larger one keeps covering it.
     */
    private void fixTrans() {
        matrix.getValues(values);
        float fixTransX = getFixTrans(values[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(values[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        // Allowed translation range: content narrower than the view stays between 0 and viewSize -
        // contentSize, wider content between viewSize - contentSize and 0.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        // Returns the shift back into range, for example view 1080 and content 2160: range is
        // -1080 to 0, so trans 50 gives -50 and trans -1200 gives 120.
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    private float getFixDragTrans(float delta, float viewSize, float contentSize) {
        // On an axis where the zoomed image still fits the view, the drag is ignored so it stays
        // centred.
        return contentSize <= viewSize ? 0 : delta;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Stops the DRAG handling in onTouchEvent for the rest of this gesture.
            mode = ZOOM;
            // A pinch must not be taken over by a paging parent.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Clamps and adjusts the step, for example saveScale 2.8, factor 1.2, max 3: 3.36 is
            // capped to 3 and the factor applied becomes 3 / 2.8, about 1.07.
            float origScale = saveScale;
            saveScale *= scaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                scaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                scaleFactor = minScale / origScale;
            }
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Scaling around the focus can leave gaps at the edges, so the translation is pulled
            // back after each step.
            fixTrans();
            return true;
        }
    }
}
