/*
 * A Drawable that paints one bitmap through a shared Paint, with dithering and bitmap filtering
 * turned on. The intrinsic size is read from the bitmap once, in the constructor, and the same
 * values serve as the minimum size. Alpha and color filter changes go to that Paint, so they
 * affect every later draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapLayerDrawable extends Drawable {

    protected Bitmap bitmap;
    protected Paint paint;
    /**
     * Fixed at construction: the bitmap's pixel size, or 0 by 0 when the bitmap is null, so later
     * changes to the bitmap are not reflected.
     */
    protected int intrinsicWidth;
    protected int intrinsicHeight;

    public BitmapLayerDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            intrinsicWidth = this.bitmap.getWidth();
            intrinsicHeight = this.bitmap.getHeight();
        } else {
            intrinsicWidth = 0;
            intrinsicHeight = 0;
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or recycled bitmap draws nothing. Otherwise the bitmap is drawn at the canvas
        // origin at its own size, without scaling to getBounds().
        if (bitmap == null || bitmap.isRecycled()) {
        } else {
            // 对Bitmap进行绘制
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap's actual alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return intrinsicHeight;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

}
