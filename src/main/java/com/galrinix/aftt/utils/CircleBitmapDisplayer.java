/*
 * Displays a loaded image as a circle inside an ImageView: display wraps the bitmap in
 * CircleDrawable, which fills a circle through a clamped BitmapShader. Each time the drawable's
 * bounds change, the shader matrix is rescaled so the bitmap covers the bounds, and the radius is
 * reset to half the shorter side minus the margin. draw then uses only the current bounds and the
 * radius stored at that point.
 */
package com.galrinix.aftt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {
    protected final int margin;

    public CircleBitmapDisplayer() {
        this(0);
    }

    /**
     * @param margin Margin between circle and ImageView'e bounds
     */
    public CircleBitmapDisplayer(int margin) {
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted; any other ImageAware gets an
        // IllegalArgumentException.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new CircleBitmapDisplayer.CircleDrawable(bitmap, margin));
    }

    static class CircleDrawable extends Drawable {

        protected float radius;
        protected final int margin;
        protected final BitmapShader shader;
        protected final Paint paint;
        protected Bitmap bitmap;

        public CircleDrawable(Bitmap bitmap, int margin) {
            this.margin = margin;
            this.bitmap = bitmap;
            // CLAMP would repeat edge pixels beyond the bitmap, but the cover scaling in
            // updateShaderMatrix keeps the scaled image at least as large as the bounds.
            shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }


        public void updateShaderMatrix() {
            Rect bounds = getBounds();
            if (bounds != null) {
                Matrix matrix = new Matrix();

                float scale;
                // The larger of the two ratios is used, so the image covers both sides and may be
                // cropped on the other. E.g. 200x100 bounds over a 100x100 bitmap give wScale 2
                // and hScale 1; scale 2 makes it 200x200, anchored at the top-left.
                float wScale = bounds.width() / ((float) bitmap.getWidth());
                float hScale = bounds.height() / ((float) bitmap.getHeight());
                if (wScale > hScale) {
                    scale = wScale;
                } else {
                    scale = hScale;
                }
                matrix.postScale(scale, scale);

                shader.setLocalMatrix(matrix);
            }
        }

        public void updateRadius() {
            Rect bounds = getBounds();

            // E.g. 200x100 bounds with margin 4 give a radius of 100/2 - 4 = 46, centred at (100,
            // 50).
            if (bounds.width() < bounds.height()) {
                radius = bounds.width() / 2f - margin;
            } else {
                radius = bounds.height() / 2f - margin;
            }

        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, radius,
                    paint);
        }

        @Override
        public int getOpacity() {
            // Pixels outside the circle stay transparent, so the drawable reports itself as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The matrix and the radius depend only on the new bounds, so they are recomputed here
            // once instead of on every draw.
            super.onBoundsChange(bounds);
            updateShaderMatrix();
            updateRadius();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
