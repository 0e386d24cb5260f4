/*
 * Wraps a SplashView that fills the container and passes every editing call straight through to
 * it. While the brush width slider is being dragged, between onStrokeWidthChanging and
 * onStrokeWidthChangeFinished, it draws a circle over the child as wide as the current brush, in
 * screen pixels. Its invalidate also redraws the child.
 */
package com.belnotra.blurimage.effect.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the mask painting view and, while the brush width is being changed, shows a circle of the
 * brush's size in the middle.
 */
public class SplashContainerView extends FrameLayout {

    /**
     * Built in code, not inflated, so every constructor ends up creating it.
     */
    private SplashView splashView;
    /**
     * True only while the brush width is being changed.
     */
    private boolean showBrush = false;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SplashContainerView(Context context) {
        this(context, null);
    }

    public SplashContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        splashView = new SplashView(context);
        addView(splashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Half-transparent (alpha 0x80), in the same colour as SplashView's mask tint.
        brushPaint.setColor(0x80F500B1);
        setWillNotDraw(false);
    }

    public void setPaintBrushStyle(int style) {
        splashView.setPaintBrushStyle(style);
    }

    public void setControlEnableListener(SplashView.ControlEnableListener listener) {
        splashView.setControlEnableListener(listener);
    }

    public void setAddMode(boolean add) {
        splashView.setAddMode(add);
    }

    public void setMoveMode(boolean move) {
        splashView.setMoveMode(move);
    }

    public boolean isMaskChanged() {
        return splashView.isMaskChanged();
    }

    public Bitmap getResultBitmap() {
        return splashView.getResultBitmap();
    }

    public void release(boolean recycleBitmaps) {
        splashView.release(recycleBitmaps);
    }

    public void undo() {
        splashView.undo();
    }

    public void redo() {
        splashView.redo();
    }

    public void reset() {
        splashView.reset();
    }

    public void resetPosition() {
        splashView.resetPosition();
    }

    public void setStrokeWidth(int width) {
        splashView.setStrokeWidth(width);
        // Redraws the preview circle only while it is shown.
        if (showBrush) invalidate();
    }

    public void onStrokeWidthChanging() {
        showBrush = true;
        invalidate();
    }

    public void onStrokeWidthChangeFinished() {
        showBrush = false;
        invalidate();
    }

    public void setBitmaps(Bitmap src, Bitmap mask, int viewHeight) {
        splashView.setBitmaps(src, mask, viewHeight);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Guards calls made before the child exists, during construction.
        if (splashView != null) splashView.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the circle lies over the picture; its radius is half the
        // brush width.
        if (showBrush)
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, splashView.getStrokeWidth() / 2f, brushPaint);
    }
}
