/*
 * Shows a drawable through one composed image matrix. The picture's centre is moved to the origin,
 * then turned and mirrored by orientMatrix, scaled to fit the view, centred, and finally moved and
 * zoomed by userMatrix. Flip and rotate calls add to orientMatrix, while one-finger drags and
 * pinches add to userMatrix. Each change rebuilds currentMatrix through updateMatrix. A new layout
 * clears the user's moves unless setUnUpdateLayout(true) was called.
 */
package com.belnotra.blurimage.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's photo view: fits the picture in the middle of the view, turns and mirrors it in
 * quarter turns, and lets the user move it with one finger and zoom it with two.
 */
public class CustomImageView extends AppCompatImageView {

    public interface OnMyTouchListener {
        void onDown();
    }

    /** Quarter turns and mirrors, about the picture's centre. */
    private final Matrix orientMatrix = new Matrix();
    /** Moves and zooms by the user, in view coordinates. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Rebuilt in place by updateMatrix and passed to setImageMatrix; getCurrentMatrix hands out
     * this same instance, so a caller holding it sees every later rebuild.
     */
    private final Matrix currentMatrix = new Matrix();
    /**
     * Starts false, so the first layout always begins from a plain fit.
     */
    private boolean unUpdateLayout;
    private OnMyTouchListener onMyTouchListener;
    private ScaleGestureDetector scaleDetector;
    /**
     * A lastX of -1 means there is no usable previous point for a drag.
     */
    private float lastX, lastY;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without the MATRIX scale type, ImageView ignores the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers still. Because
                // userMatrix is applied after the fit, the zoom works in view pixels.
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    /** While true, a new layout keeps the user's moves; false fits the picture again on the next layout. */
    public void setUnUpdateLayout(boolean unUpdateLayout) {
        this.unUpdateLayout = unUpdateLayout;
    }

    public void setOnMyTouchListener(OnMyTouchListener listener) {
        this.onMyTouchListener = listener;
    }

    /** The matrix from the picture's pixels to the view's. */
    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    public void flipHorizontal() {
        orientMatrix.postScale(-1, 1);
        updateMatrix();
    }

    public void flipVertical() {
        orientMatrix.postScale(1, -1);
        updateMatrix();
    }

    public void rotateLeft() {
        orientMatrix.postRotate(-90);
        updateMatrix();
    }

    public void rotateRight() {
        orientMatrix.postRotate(90);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!unUpdateLayout && userMatrix != null) {
            userMatrix.reset();
        }
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // The null check covers calls that come before this class's fields are set, such as
        // setImageDrawable called from the superclass constructor. A view with no size yet has
        // nothing to fit into.
        if (currentMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a plain colour, report -1 here and are left
        // untouched.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        Matrix m = new Matrix();
        // Centring the picture first makes quarter turns and mirrors pivot on its middle, not on
        // its corner.
        m.setTranslate(-dw / 2f, -dh / 2f);
        m.postConcat(orientMatrix);
        RectF bounds = new RectF(0, 0, dw, dh);
        m.mapRect(bounds);
        // The fit uses the bounds after turning. Example: a 400x200 picture turned 90° has 200x400
        // bounds, so in a 1000x1000 view the scale is min(1000/200, 1000/400) = 2.5 and it shows
        // 500x1000, centred.
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        m.postScale(scale, scale);
        m.postTranslate(getWidth() / 2f, getHeight() / 2f);
        // Applied last, so drags and pinches move the picture in screen directions whatever its
        // rotation.
        m.postConcat(userMatrix);
        currentMatrix.set(m);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event before the drag logic.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onMyTouchListener != null) {
                    onMyTouchListener.onDown();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            // When a finger is added or lifted, the drag's reference point is dropped, so the next
            // one-finger move only records a fresh start instead of jumping.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // With no valid previous point, this move just records the position.
                    if (lastX >= 0) {
                        userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        updateMatrix();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
