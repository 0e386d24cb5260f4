/*
 * Draws one bitmap inside the view through a matrix built every frame from a base placement (cover
 * or contain, centred), a fixed rotation and a user matrix that scrolls, pinches and the zoom and
 * rotate calls change. Touches go to a scale detector and a gesture detector; taps, long presses
 * and touch ends are reported with this cell's index to the two listener interfaces. drawCell
 * clips the bitmap to a path or rounded rectangle inside an offscreen layer and cuts it with the
 * mask, so onDraw and renderBitmap share one output, and onDraw alone adds the selection
 * rectangle.
 */
package org.cyvirix.lib.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * One cell of a collage: shows its photo filling the cell, lets the user pan, pinch-zoom and
 * rotate it, clips it to the cell's outline (path, rounded corners, mask) and draws a frame while
 * selected. renderBitmap draws the same state at another size for export.
 */
public class LibMaskImageViewTouch extends ImageView {

    public interface CustomeClickListener {
        void onCustomeTouchUp(int index);

        void onCustomeClick(int index);
    }

    public interface CustomeLongClickListener {
        void onCustomeLongClick(int index);
    }

    /**
     * Public field, set directly by callers; told of every single tap and of every touch that ends
     * or is cancelled.
     */
    public CustomeClickListener customeClickListener;
    private CustomeLongClickListener longClickListener;
    private int index;
    private Bitmap bitmap;
    private Bitmap mask;
    private Path path;
    private final Matrix userMatrix = new Matrix();
    private float maxZoom = 4.0f;
    private int radius;
    private int rotationDegree;
    /**
     * true: the photo covers the whole cell (scaled by the larger ratio); false: the whole photo
     * fits inside it (smaller ratio).
     */
    private boolean fitToScreen = true;
    private boolean canCorner = true;
    private boolean showFrame;
    private boolean drowRectangle;
    /**
     * isLongclick is a lasting switch set by setIsLongclick, while longclickEnable is turned off
     * by setlongclickEnable and back on at the next touch end; a long press is reported only when
     * both are true.
     */
    private boolean isLongclick = true;
    private boolean longclickEnable = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public LibMaskImageViewTouch(Context context) {
        super(context);
        // DST_IN keeps the already drawn photo only where the mask is opaque, scaled by the mask's
        // alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        framePaint.setStyle(Paint.Style.STROKE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report scrolls,
                // taps and long presses for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (customeClickListener != null) {
                    customeClickListener.onCustomeClick(index);
                }
                performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (isLongclick && longclickEnable && longClickListener != null) {
                    longClickListener.onCustomeLongClick(index);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the previous position minus the new one since the last scroll
                // event, so negating them moves the photo with the finger.
                userMatrix.postTranslate(-dx, -dy);
                invalidate();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The scale factor is the change since the previous scale event, so each call
                // composes one more step into userMatrix, around the fingers' midpoint.
                zoomAt(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first; returning true always keeps
        // every later event of a gesture that starts here.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Each touch end re-enables long clicks that setlongclickEnable(false) turned off, and
            // reports the touch up even after a scroll or pinch.
            longclickEnable = true;
            if (customeClickListener != null) {
                customeClickListener.onCustomeTouchUp(index);
            }
        }
        return true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        invalidate();
    }

    public void setCustomeLongClickListener(CustomeLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setIsLongclick(boolean isLongclick) {
        this.isLongclick = isLongclick;
    }

    /** Off until the current touch ends (the cell that just took a swapped photo). */
    public void setlongclickEnable(boolean enable) {
        this.longclickEnable = enable;
    }

    public void setDrowRectangle(boolean drow) {
        this.drowRectangle = drow;
        invalidate();
    }

    public boolean getDrowRectangle() {
        return drowRectangle;
    }

    /** Shows bmp; reset puts pan, zoom and rotation back to the start. */
    public void setImageBitmap(Bitmap bmp, boolean reset, Matrix matrix, float maxZoom) {
        // maxZoom is stored first and limits the next zoom step; a non-null matrix then replaces
        // the user matrix after any reset, while null leaves it reset or as it was.
        this.maxZoom = maxZoom;
        setBitmap(bmp, reset);
        if (matrix != null) {
            userMatrix.set(matrix);
        }
    }

    public void setBitmap(Bitmap bmp, boolean reset) {
        this.bitmap = bmp;
        if (reset) {
            resetDisplay();
        }
        invalidate();
    }

    /** Replaces the photo and keeps pan, zoom and rotation. */
    public void setImageBitmapWithStatKeep(Bitmap bmp) {
        setBitmap(bmp, false);
    }

    public void resetDisplay() {
        userMatrix.reset();
        // The fixed rotation is cleared with the user matrix, so a reset also undoes
        // setRotationDegree.
        rotationDegree = 0;
        invalidate();
    }

    public void changeRadius(int radius) {
        setRadius(radius);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    public void setIsCanCorner(boolean canCorner) {
        this.canCorner = canCorner;
        invalidate();
    }

    public void setIsShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
        invalidate();
    }

    public void setPath(Path path) {
        this.path = path;
        invalidate();
    }

    public void zoom(float factor) {
        zoomAt(factor, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomAt(float factor, float x, float y) {
        float scale = currentScale();
        // Clamping the step keeps the total scale between 1 and maxZoom: at scale 3 with maxZoom 4
        // a factor of 2 becomes 4/3, ending at 4; at scale 1.2 a factor of 0.5 becomes 1/1.2,
        // ending at 1.
        factor = Math.max(1f / scale, Math.min(factor, maxZoom / scale));
        userMatrix.postScale(factor, factor, x, y);
        invalidate();
    }

    private float currentScale() {
        float[] v = new float[9];
        userMatrix.getValues(v);
        // The scale of a uniformly scaled, rotated matrix is the length of its first column, so
        // rotation does not change it: at 90 degrees and scale 2 the two values are 0 and 2,
        // giving 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void rotate(float degrees) {
        // This rotation goes into the user matrix around the view's centre, unlike
        // setRotationDegree, which sets the fixed rotation of the base placement.
        userMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void setRotationDegree(int degree) {
        this.rotationDegree = degree;
        invalidate();
    }

    public void release() {
        bitmap = null;
        mask = null;
        // Only the references are dropped; nothing is recycled here, and drawCell draws nothing
        // until a bitmap is set again.
        setImageDrawable(null);
    }

    /** The cell as it shows now, drawn at w x h without the selection frame; null before layout. */
    public Bitmap renderBitmap(int w, int h) {
        // Returns null when the view or the requested size has no area, since the canvas scale
        // below divides by the view's size.
        if (getWidth() <= 0 || getHeight() <= 0 || w <= 0 || h <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Scaling the canvas by the requested size over the view size lets drawCell keep working
        // in view coordinates: a 300x300 cell exported at 900x900 draws at scale 3, so path,
        // radius and the 2-pixel white frame grow with it.
        canvas.scale((float) w / getWidth(), (float) h / getHeight());
        drawCell(canvas);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCell(canvas);
        if (drowRectangle) {
            framePaint.setColor(0xFFFF00C2);
            // The stroke is 4 dp wide and centred on the view's edges, so half of it lies outside
            // the bounds.
            framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    private void drawCell(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A recycled bitmap is skipped because drawing it would throw.
        if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        // The layer confines the mask's DST_IN to this photo rather than to whatever the canvas
        // already held; restoreToCount composites it back.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        // A path takes precedence: when one is set, radius and canCorner are ignored.
        if (path != null) {
            canvas.clipPath(path);
        } else if (canCorner && radius > 0) {
            Path round = new Path();
            round.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
            canvas.clipPath(round);
        }
        canvas.drawBitmap(bitmap, drawMatrix(w, h), paint);
        if (mask != null && !mask.isRecycled()) {
            canvas.drawBitmap(mask, null, new RectF(0, 0, w, h), maskPaint);
        }
        canvas.restoreToCount(layer);
        // The white frame is drawn after the layer is restored, so neither the clip nor the mask
        // cuts it.
        if (showFrame) {
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(2);
            canvas.drawRect(0, 0, w, h, framePaint);
        }
    }

    // The photo fills the cell (or fits inside it when fitToScreen is off), centred, then the
    // user's pan, zoom and rotation apply.
    private Matrix drawMatrix(int w, int h) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // A 400x200 bitmap in a 100x100 cell: fill scale is max(0.25, 0.5) = 0.5, giving 200x100
        // shifted left by 50 so 50 is cut each side; fit scale is 0.25, giving 100x50 shifted down
        // by 25.
        float scale = fitToScreen ? Math.max(w / bw, h / bh) : Math.min(w / bw, h / bh);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        m.postRotate(rotationDegree, w / 2f, h / 2f);
        // postConcat applies the user matrix last, so pan, zoom and rotation act in view
        // coordinates on top of the base placement.
        m.postConcat(userMatrix);
        return m;
    }
}
