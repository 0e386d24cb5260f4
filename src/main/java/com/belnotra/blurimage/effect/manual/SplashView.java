/*
 * Paints a person mask over a photo by touch and keeps an undo history. setBitmaps stores the
 * photo and the original mask, edits a mutable copy, and fits the picture to the view; drawing and
 * touch share one matrix, the fit followed by the user's pan and zoom. Each finished stroke is
 * drawn into the mask copy and kept in order; undo and reset rebuild the copy from the original by
 * replaying the kept strokes, while redo draws only the restored stroke. After each change a
 * listener is told which controls apply.
 */
package com.belnotra.blurimage.effect.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.BoundedPath;

/**
 * Shows the photo with its person mask tinted over it. A finger paints into the mask (add mode) or
 * erases from it; in move mode it moves and zooms the picture. Every stroke is kept, so strokes can
 * be undone and redone; reset goes back to the mask that was handed in.
 */
public class SplashView extends View {

    /**
     * notifyControls calls the four enable methods first and onControlsChanged last.
     */
    public interface ControlEnableListener {
        void onControlsChanged();

        void onUndoEnabled(boolean canUndo);

        void onResetEnabled(boolean canReset);

        void onRedoEnabled(boolean canRedo);

        void onPositionResetEnabled(boolean canPosReset);
    }

    /** Brush styles: a hard-edged stroke and a soft-edged one. */
    public static final int BRUSH_SOLID = 3, BRUSH_DOT = 4;

    /**
     * srcBitmap is the photo, baseMask the mask handed in and never drawn on, maskBitmap the
     * edited copy shown and returned.
     */
    private Bitmap srcBitmap, maskBitmap, baseMask;
    private int viewHeight;
    /**
     * Strokes are replayed in list order; undone is a stack for redo and is emptied by every new
     * stroke.
     */
    private final List<BoundedPath> strokes = new ArrayList<>();
    private final List<BoundedPath> undone = new ArrayList<>();
    /**
     * The stroke under the finger; it reaches the mask only when the finger lifts.
     */
    private BoundedPath current;
    private float lastX, lastY;
    /**
     * fitMatrix fits the picture into the view, userMatrix holds the pan and zoom on top of it,
     * and drawMatrix is a reused scratch for their product.
     */
    private final Matrix fitMatrix = new Matrix(), userMatrix = new Matrix(), drawMatrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int brushStyle = BRUSH_DOT;
    private boolean addMode = true, moveMode = false;
    /**
     * In screen pixels; converted to mask pixels when a stroke starts.
     */
    private int strokeWidth = 60;
    private ControlEnableListener listener;
    // move mode
    private float touchX, touchY, touchDist;
    private int touchMode;

    public SplashView(Context context) {
        super(context);
        // SRC_IN turns every mask pixel into the tint colour while keeping its alpha, and the
        // paint then draws it at half opacity.
        maskPaint.setColorFilter(new PorterDuffColorFilter(0xFFF500B1, PorterDuff.Mode.SRC_IN));
        maskPaint.setAlpha(128);
    }

    public void setControlEnableListener(ControlEnableListener listener) {
        this.listener = listener;
    }

    public void setPaintBrushStyle(int style) {
        brushStyle = style;
    }

    public void setAddMode(boolean add) {
        addMode = add;
    }

    public void setMoveMode(boolean move) {
        moveMode = move;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Strokes go into a copy of the mask, so the mask handed in stays as it was (reset returns to
     * it, and a discarded edit leaves it untouched). A null mask starts a blank one.
     */
    public void setBitmaps(Bitmap src, Bitmap mask, int viewHeight) {
        // A null or recycled photo is ignored and the previous state is kept.
        if (src == null || src.isRecycled()) return;
        this.srcBitmap = src;
        this.viewHeight = viewHeight;
        if (mask == null || mask.isRecycled())
            mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        baseMask = mask;
        // The copy is mutable, so strokes can be drawn into it.
        maskBitmap = mask.copy(Bitmap.Config.ARGB_8888, true);
        // A new mask starts with no history.
        strokes.clear();
        undone.clear();
        fitPicture();
        notifyControls();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    private void fitPicture() {
        fitMatrix.reset();
        if (srcBitmap == null) return;
        // Before layout the width falls back to the layout params and the height to the viewHeight
        // passed in; with no size the fit stays identity.
        int w = getWidth() > 0 ? getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
        int h = getHeight() > 0 ? getHeight() : viewHeight;
        if (w <= 0 || h <= 0) return;
        // Fits the whole picture and centres it. Example: view 1080x1500, photo 2000x2000 gives
        // scale min(0.54, 0.75) = 0.54, shifts 0 across and 210 down.
        float scale = Math.min(1f * w / srcBitmap.getWidth(), 1f * h / srcBitmap.getHeight());
        fitMatrix.postScale(scale, scale);
        fitMatrix.postTranslate((w - srcBitmap.getWidth() * scale) / 2f, (h - srcBitmap.getHeight() * scale) / 2f);
    }

    private Matrix currentMatrix() {
        drawMatrix.set(fitMatrix);
        // The user's pan and zoom act in screen space, after the fit.
        drawMatrix.postConcat(userMatrix);
        return drawMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcBitmap == null || srcBitmap.isRecycled()) return;
        canvas.save();
        // Photo and mask are drawn with the same matrix, so they line up.
        canvas.concat(currentMatrix());
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        if (maskBitmap != null && !maskBitmap.isRecycled())
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before bitmaps are set the view takes no touches.
        if (srcBitmap == null || maskBitmap == null) return false;
        if (moveMode) {
            moveAndZoom(event);
            return true;
        }
        // finger to picture pixels
        Matrix inverse = new Matrix();
        // The inverse maps finger points to picture pixels, so strokes land on the same spot at
        // any zoom.
        currentMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new BoundedPath();
                // Mode 1 paints and mode 0 erases; count carries the brush style into applyStroke.
                current.setMode(addMode ? 1 : 0);
                current.setCount(brushStyle);
                // The brush is divided by the scale so it looks strokeWidth wide on screen: 60 at
                // a scale of 0.54 is about 111 mask pixels.
                current.setBrushSize(strokeWidth / mapScale());
                current.moveTo(x, y);
                // A tiny segment so a tap without movement still leaves a dot.
                current.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                // Curves through the midpoints between samples, which smooths the line.
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) break;
                current.lineTo(x, y);
                current.expandBounds(x, y);
                // Drawn into the mask only on lift, then kept for undo and replay.
                applyStroke(maskBitmap, current);
                strokes.add(current);
                // A new stroke makes the undone strokes unreachable, so redo is cleared.
                undone.clear();
                current = null;
                notifyControls();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without touching the mask.
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    private float mapScale() {
        float[] v = new float[9];
        currentMatrix().getValues(v);
        // Uses the x scale alone, as every fit and pinch scales both axes equally; a non-positive
        // value is taken as 1.
        return v[Matrix.MSCALE_X] > 0 ? v[Matrix.MSCALE_X] : 1f;
    }

    /** Paints (mode 1) or erases (mode 0) one stroke into the mask; count holds its brush style. */
    private static void applyStroke(Bitmap mask, BoundedPath path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(path.getBrushSize());
        paint.setColor(Color.WHITE);
        // The soft brush blurs by a quarter of its size, at least 1: size 100 gives a 25 pixel
        // blur.
        if (path.getCount() == BRUSH_DOT)
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, path.getBrushSize() / 4f), BlurMaskFilter.Blur.NORMAL));
        if (path.getMode() == 0)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Draws straight into the given bitmap, which therefore must be mutable.
        new Canvas(mask).drawPath(path, paint);
    }

    private void moveAndZoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger switches to pinch, anchored at the midpoint of the two
                // fingers.
                touchMode = 2;
                touchDist = spacing(event);
                touchX = (event.getX(0) + event.getX(1)) / 2;
                touchY = (event.getY(0) + event.getY(1)) / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    userMatrix.postTranslate(event.getX() - touchX, event.getY() - touchY);
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (touchMode == 2 && event.getPointerCount() > 1) {
                    float dist = spacing(event);
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    // Scales about the previous midpoint, then moves by how far the midpoint
                    // moved; a zero start distance skips the scale to avoid dividing by zero.
                    if (touchDist > 0) userMatrix.postScale(dist / touchDist, dist / touchDist, touchX, touchY);
                    userMatrix.postTranslate(mx - touchX, my - touchY);
                    touchDist = dist;
                    touchX = mx;
                    touchY = my;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; the remaining finger does nothing until a
                // new down.
                touchMode = 0;
                break;
        }
        // Panning changes whether position reset is possible, so the controls are updated on every
        // event.
        notifyControls();
        invalidate();
    }

    private static float spacing(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        // Erased pixels cannot be put back one stroke at a time, so the whole mask is rebuilt
        // without the removed stroke.
        rebuildMask();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        BoundedPath path = undone.remove(undone.size() - 1);
        strokes.add(path);
        // The restored stroke is the newest, so drawing it on top gives the same result as a full
        // replay.
        applyStroke(maskBitmap, path);
        notifyControls();
        invalidate();
    }

    /** Drops every stroke: the mask is the one handed in again. */
    public void reset() {
        strokes.clear();
        undone.clear();
        rebuildMask();
    }

    /**
     * Drops only the pan and zoom; the mask is left as it is.
     */
    public void resetPosition() {
        userMatrix.reset();
        notifyControls();
        invalidate();
    }

    private void rebuildMask() {
        if (maskBitmap == null || baseMask == null) return;
        Canvas canvas = new Canvas(maskBitmap);
        // Cleared first, since drawing the base over the old copy would leave painted pixels in
        // place.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(baseMask, 0, 0, null);
        // Replays the kept strokes in their original order.
        for (BoundedPath path : strokes) applyStroke(maskBitmap, path);
        notifyControls();
        invalidate();
    }

    private void notifyControls() {
        if (listener == null) return;
        listener.onUndoEnabled(!strokes.isEmpty());
        listener.onRedoEnabled(!undone.isEmpty());
        // Reset is offered under the same condition as undo: at least one kept stroke.
        listener.onResetEnabled(!strokes.isEmpty());
        listener.onPositionResetEnabled(!userMatrix.isIdentity());
        listener.onControlsChanged();
    }

    public boolean isMaskChanged() {
        // Counts kept strokes only, so after undoing every stroke the mask reads as unchanged.
        return !strokes.isEmpty();
    }

    public Bitmap getResultBitmap() {
        // The live edited copy, not a snapshot; later strokes change it.
        return maskBitmap;
    }

    /** The edited mask is recycled only when asked; the bitmaps handed in are left to their owner. */
    public void release(boolean recycleBitmaps) {
        baseMask = null;
        // Only the edited copy is ever recycled here; the photo and base mask are only dropped.
        if (recycleBitmaps && maskBitmap != null && !maskBitmap.isRecycled()) maskBitmap.recycle();
        maskBitmap = null;
        srcBitmap = null;
        strokes.clear();
        undone.clear();
    }
}
