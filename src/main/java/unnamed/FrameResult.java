package unnamed;

import android.graphics.Bitmap;

/**
 * A frame made for an image size: the frame bitmap and the widths of its four borders, inside
 * which the image is drawn.
 */
public class FrameResult {
    private final Bitmap bitmap;
    private final int left, top, right, bottom;

    FrameResult(Bitmap bitmap, int left, int top, int right, int bottom) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
