/*
 * Holds one sticker bitmap with its placement and draws it. Placement is three pairs of matrices:
 * committed ones hold finished gestures and live ones hold the gesture in progress. getDrawMatrix
 * composes them around the bitmap center, and containsPoint and the editor's handle drawing rely
 * on that same composition. draw either renders with that matrix directly or, with
 * keepScaleFactor, with a matrix rescaled from the stored width and height to a target canvas;
 * text items also get a full-width background band and border. A private lock keeps bitmap
 * replacement, recycling and the final drawBitmap from interleaving. initMatrices must run before
 * any matrix method, because the matrix fields start null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

public class StickerItem {
    /**
     * Reference size used when drawing with keepScaleFactor and by resizeKeepingCenter; it is
     * separate from the bitmap size that getWidth and getHeight report.
     */
    public int width;
    public int height;

    /**
     * Live matrix while a gesture runs: StickerEditor replaces it on each touch and folds it into
     * committedScale on release. The translate and rotate pairs work the same way.
     */
    public Matrix scaleMatrix;
    public Matrix committedScale;

    public Matrix translateMatrix;
    public Matrix committedTranslate;

    public Matrix rotateMatrix;
    public Matrix committedRotate;
    private Bitmap bitmap;
    private TextStyle style;

    public int order = 0;
    protected int alpha = 0xFF;
    public boolean selected = false;

    /**
     * Overwritten by every draw and by resizeKeepingCenter; for a plain draw, the text alignment
     * shifts are posted onto it.
     */
    public Matrix cachedMatrix = new Matrix();

    protected Paint bitmapPaint = new Paint();
    protected Paint fillPaint = new Paint();
    protected Paint strokePaint = new Paint();

    public boolean fitToBounds = true;
    public boolean snapEnabled = true;
    public boolean visible = true;

    private boolean deletable = false;
    private boolean locked = false;
    
    private boolean copyable = false;
    /**
     * Guards bitmap swaps, recycling and the final drawBitmap; getBitmap, getWidth and getHeight
     * read the field without it.
     */
    private Object lock = new Object();
    
    private boolean text = false;

    public StickerItem() {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void initMatrices() {
        rotateMatrix = new Matrix();
        committedRotate = new Matrix();

        scaleMatrix = new Matrix();
        committedScale = new Matrix();

        translateMatrix = new Matrix();
        committedTranslate = new Matrix();

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public void applyScale(Matrix matrix) {
        // postConcat applies the new matrix after those already committed, so successive gestures
        // accumulate.
        this.committedScale.postConcat(matrix);
    }

    public void applyTranslate(Matrix translate) {
        this.committedTranslate.postConcat(translate);
    }

    public void applyRotate(Matrix rotate) {
        this.committedRotate.postConcat(rotate);
    }

    public void resizeKeepingCenter(int w, int h) {
        // A first sizing only stores the dimensions, which also keeps the division below from
        // using a zero size.
        if (width == 0 || height == 0) {
            this.width = w;
            this.height = h;
            return;
        }

        int sw = width;
        int sh = height;

        cachedMatrix = getDrawMatrix();

        float[] center = {getWidth() / 2.0f, getHeight() / 2.0f};

        cachedMatrix.mapPoints(center);

        this.width = w;
        this.height = h;

        // The mapped center moves in proportion to the new size: a center at (300,400) going from
        // 600x800 to 1200x1600 moves to (600,800), a shift of (300,400).
        float nX = center[0] / sw * w;
        float nY = center[1] / sh * h;

        float dx = nX - center[0];
        float dy = nY - center[1];

        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);

        // Any pending live translation is committed first, then the proportional shift, and the
        // live translation ends empty.
        applyTranslate(translateMatrix);
        translateMatrix = matrix;
        applyTranslate(translateMatrix);
        translateMatrix = new Matrix();
    }

    public Matrix getDrawMatrix() {
        Matrix matrix = new Matrix();

        // A point goes through these steps: shift the center to the origin, live rotation,
        // committed rotation, live scale, committed scale, shift back, then committed and live
        // translation. So scaling and rotation pivot on the bitmap center, with integer halves (a
        // width of 101 pivots at 50).
        matrix.setTranslate(getWidth() / 2, getHeight()  / 2);
        matrix.preConcat(committedScale);
        matrix.preConcat(scaleMatrix);
        matrix.preConcat(committedRotate);
        matrix.preConcat(rotateMatrix);
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);

        matrix.postConcat(committedTranslate);
        matrix.postConcat(translateMatrix);

        return matrix;
    }

    public boolean containsPoint(float x, float y) {
        Matrix matrix = new Matrix();
        // If the draw matrix cannot be inverted, no point counts as inside.
        if (getDrawMatrix().invert(matrix)) {
            float[] coord = new float[2];
            coord[0] = x;
            coord[1] = y;

            matrix.mapPoints(coord);

            // Text items are hit anywhere along their row, because only the vertical coordinate is
            // tested; this matches the full-width frame the editor draws.
            if (text) {
                return coord[1] >= 0 && coord[1] <= getHeight();
            } else {
                return new RectF(0, 0, getWidth(), getHeight()).contains(coord[0], coord[1]);
            }
        } else {
            return false;
        }
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean value) {
        this.deletable = value;
    }

    public void setBitmap(Bitmap bitmap) {
        synchronized (this.lock) {
            this.bitmap = bitmap;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    public void draw(Canvas canvas, int canvasWidth, int canvasHeight, boolean keepScaleFactor) {
        if (!visible) return;

        cachedMatrix = getDrawMatrix();
        if (keepScaleFactor) {
            int sw = getWidth();
            int sh = getHeight();

            float[] pointsFrom = new float[6];
            pointsFrom[0] = 0;
            pointsFrom[1] = 0;
            pointsFrom[2] = sw / 2f;
            pointsFrom[3] = sh / 2f;
            pointsFrom[4] = sw;
            pointsFrom[5] = 0;

            cachedMatrix.mapPoints(pointsFrom);

            // Ratio of target canvas width to stored width: a stored width of 1080 drawn into 540
            // gives 0.5.
            float base = canvasWidth / (float) width;
            Matrix matrix = new Matrix();

            matrix.setTranslate(getWidth() / 2, getHeight()  / 2);
            matrix.preConcat(committedScale);
            matrix.preConcat(scaleMatrix);
            // The extra scale sits inside the center pivot, so rotation and scaling still happen
            // around the bitmap center.
            matrix.preScale(base, base);
            matrix.preConcat(committedRotate);
            matrix.preConcat(rotateMatrix);
            matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);



            float nX = pointsFrom[2];
            float nY = pointsFrom[3];


            // Unmapped bitmap center
            float[] pointTo = new float[2];
            pointTo[0] = sw / 2f;
            pointTo[1] = sh / 2f;
            matrix.mapPoints(pointTo);

            // Moves the bitmap center to its on-screen mapped position rescaled to the target: x
            // by base, y by canvasHeight over the stored height. Example: a mapped center of
            // (540,960) with a stored size of 1080x1920 and a 540x960 canvas lands at (270,480).
            float dx = nX * base - pointTo[0];
            float dy = (nY * canvasHeight / this.height) - pointTo[1];

            matrix.postTranslate(dx, dy);

            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                if (this.text && this.style != null) {
                    // Mapped center, top-left and top-right. Alignment 2 keeps x, 3 moves the
                    // mapped right edge to the canvas width, and any other value centers.
                    float[] points = {bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0, 0, bitmap.getWidth(), 0};
                    matrix.mapPoints(points);
                    if (style.alignment != 2) {
                        if (style.alignment == 3) {
                            matrix.postTranslate(canvas.getWidth() - (points[4] - points[2]) - points[2], 0);
                        } else {
                            matrix.postTranslate((canvas.getWidth() - (points[4] - points[2])) / 2f - points[2], 0);
                        }
                    }
                    // The band height is the bitmap height at target scale, so the background and
                    // border follow the rescaled text.
                    float textHeight = bitmap.getHeight() * base;

                    if (this.style.backgroundAlpha > 0) {
                        // backgroundAlpha is a 0..1 fraction turned into the top byte and merged
                        // with the RGB of backgroundColor; 0.5 gives alpha 127.
                        int bg = ((int)(this.style.backgroundAlpha * 255) & 0xFF)  << 24;
                        bg = bg | (this.style.backgroundColor & 0xFFFFFF);
                        this.fillPaint.setColor(bg);

                        canvas.drawRect(0, points[1] - textHeight / 2, canvas.getWidth(), points[1] + textHeight / 2, this.fillPaint);
                    }


                    // Half the style's stroke width, scaled to the target; the rectangle is inset
                    // by half of it so the whole line stays inside the band.
                    float border = ((float)this.style.strokeWidth / 2f) * base;
                    if (border > 0){
                        this.strokePaint.setColor(this.style.strokeColor);
                        this.strokePaint.setStrokeWidth(border);
                        canvas.drawRect(border / 2f, points[1] - textHeight / 2 + border / 2, canvas.getWidth() - border / 2, points[1] + textHeight / 2 - border / 2, this.strokePaint);
                    }

                }

                if (this.style != null) {
                    // style.opacity in 0..1 becomes the paint alpha; without a style the paint
                    // keeps the alpha it already had.
                    int alpha = (int) (this.style.opacity * 255);
                    this.bitmapPaint.setAlpha(alpha);
                }

                // The filter stays set on the canvas after this call and turns on anti-aliasing
                // and bitmap filtering.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                synchronized (this.lock) {
                    // Checked again under the lock so a recycle that lands after the outer check
                    // is still seen before drawing.
                    if (this.bitmap != null && !this.bitmap.isRecycled()) {
                        canvas.drawBitmap(this.bitmap, matrix, this.bitmapPaint);
                    }
                }
            }
        } else {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                if (this.text && this.style != null) {
                    float[] points = {bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0, 0, bitmap.getWidth(), 0};
                    // Points are mapped through the current draw matrix, and the alignment shifts
                    // below are posted onto cachedMatrix itself, so the bitmap is drawn already
                    // shifted.
                    cachedMatrix.mapPoints(points);
                    if (style.alignment != 2) {
                        if (style.alignment == 3) {
                            cachedMatrix.postTranslate(canvas.getWidth() - (points[4] - points[2]) - points[2], 0);
                        } else {
                            cachedMatrix.postTranslate((canvas.getWidth() - (points[4] - points[2])) / 2f - points[2], 0);
                        }
                    }

                    if (this.style.backgroundAlpha > 0) {
                        int bg = ((int)(this.style.backgroundAlpha * 255) & 0xFF)  << 24;
                        bg = bg | (this.style.backgroundColor & 0xFFFFFF);
                        this.fillPaint.setColor(bg);

                        // On this path the band uses the raw bitmap height, with no target
                        // scaling.
                        canvas.drawRect(0, points[1] - bitmap.getHeight() / 2f, canvas.getWidth(), points[1] + bitmap.getHeight() / 2f, this.fillPaint);
                    }



                    // Half the style's stroke width in bitmap pixels; as above, the rectangle is
                    // inset by half of it.
                    float strokeWidth = (float)this.style.strokeWidth / 2f;
                    if (strokeWidth > 0){
                        this.strokePaint.setColor(this.style.strokeColor);
                        this.strokePaint.setStrokeWidth(strokeWidth);
                        canvas.drawRect(strokeWidth / 2f, points[1] - bitmap.getHeight() / 2f + strokeWidth / 2, canvas.getWidth() - strokeWidth / 2, points[1] + bitmap.getHeight() / 2f - strokeWidth / 2, this.strokePaint);
                    }

                }

                if (this.style != null) {
                    int alpha = (int) (this.style.opacity * 255);
                    this.bitmapPaint.setAlpha(alpha);
                }

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                synchronized (this.lock) {
                    if (this.bitmap != null && !this.bitmap.isRecycled()) {
                        canvas.drawBitmap(this.bitmap, cachedMatrix, this.bitmapPaint);
                    }
                }
            }
        }
    }

    public void recycle() {
        // Recycles under the lock and clears the reference, so later draws skip the bitmap and
        // getWidth and getHeight return 0.
        if (bitmap != null) {
            synchronized (this.lock) {
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                this.bitmap = null;
            }
        }
    }

    public boolean isCopyable() {
        return copyable;
    }

    public void setCopyable(boolean copyable) {
        this.copyable = copyable;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    /**
     * Padding from the style, or 0 without one; the editor widens a text item's frame by half of
     * each padding.
     */
    public int getPaddingTop() {
        if (this.style != null) {
            return this.style.paddingTop;
        }

        return  0;
    }

    public int getPaddingBottom() {
        if (this.style != null) {
            return this.style.paddingBottom;
        }

        return  0;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
