package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch transform of a picture layer: one finger moves it, two fingers zoom it around their middle.
 * The layer is drawn with getMatrix(), which maps picture pixels to the host view.
 */
public class SpiralDrawer {

    private final View host;
    private final Matrix matrix = new Matrix();
    private float tx, ty, scale = 1f;
    private float minScale = 0.1f;
    private float opacity = 1f;
    private float lastX, lastY, lastDist;
    private int mode; // 0 none, 1 drag, 2 zoom

    public SpiralDrawer(View host, Bitmap canvasBitmap, Bitmap srcBitmap, boolean flag) {
        this.host = host;
    }

    /** The picture's top-left lands on (tx, ty), its pixels scaled by scale. */
    public void setTransform(float tx, float ty, float scale) {
        this.tx = tx;
        this.ty = ty;
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /** Recomputes the matrix from the current transform; call before getMatrix when drawing. */
    public void updateMatrix() {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(tx, ty);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mode = 2;
                    lastDist = distance(event);
                    lastX = midX(event);
                    lastY = midY(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    tx += event.getX() - lastX;
                    ty += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == 2 && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float mx = midX(event), my = midY(event);
                    if (lastDist > 0 && dist > 0) {
                        float newScale = Math.max(minScale, scale * dist / lastDist);
                        float f = newScale / scale;
                        // zoom around the fingers' middle, then follow its move
                        tx = mx - (lastX - tx) * f;
                        ty = my - (lastY - ty) * f;
                        scale = newScale;
                    }
                    lastDist = dist;
                    lastX = mx;
                    lastY = my;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left keeps dragging
                mode = 1;
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                break;
        }
        host.invalidate();
        return true;
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float midX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2f;
    }

    private static float midY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2f;
    }
}
