package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * One cell of a collage template: a rectangle of a grid (GRID units across and down), placed in
 * the design space that is 3060 units wide and 3060 * (height / width) tall. The outer width keeps
 * the cell off the collage's edge, the inner width off its neighbours.
 */
public class FrameItem {
    public static final int GRID = 12;
    static final float DESIGN_WIDTH = 3060f;

    private final int left, top, right, bottom;
    private int innerWidth;
    private int outerWidth;
    private String maskSource;
    private boolean canCorner = true;
    private boolean showFrame = false;

    public FrameItem(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Rect getRect(float hwRatio) {
        float h = DESIGN_WIDTH * hwRatio;
        return new Rect(edge(left, DESIGN_WIDTH, 1), edge(top, h, 1),
                edge(right, DESIGN_WIDTH, -1), edge(bottom, h, -1));
    }

    // A grid line at the collage's edge moves inward by the outer width, a line between cells by
    // half the inner width (side: 1 for a left or top edge, -1 for a right or bottom one).
    private int edge(int grid, float size, int side) {
        float pos = grid * size / GRID;
        if (grid == 0 || grid == GRID) {
            pos += side * outerWidth;
        } else {
            pos += side * innerWidth / 2f;
        }
        return Math.round(pos);
    }

    /** The cell's outline in its own pixels; null, as every cell is a plain rectangle. */
    public Path getPath(float scaleX, float scaleY, int rectLeft, int rectTop, float hwRatio) {
        return null;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    public void setInnerWidth(int innerWidth) {
        this.innerWidth = innerWidth;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public void setOuterWidth(int outerWidth) {
        this.outerWidth = outerWidth;
    }

    /** Asset path of the cell's mask, or null. */
    public String getMaskSource() {
        return maskSource;
    }

    public void setMaskSource(String maskSource) {
        this.maskSource = maskSource;
    }

    public Bitmap loadMask(Context context) {
        try (InputStream in = context.getAssets().open(maskSource)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isCanCorner() {
        return canCorner;
    }

    public boolean isShowFrame() {
        return showFrame;
    }
}
