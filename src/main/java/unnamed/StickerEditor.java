/*
 * Edits a single StickerItem on screen: it draws the item's selection frame and corner handles,
 * and turns touches into translate, scale and rotate matrices on that item. onTouchEvent routes a
 * gesture that starts on the zoom handle to handleTouch, which derives scale and rotation from the
 * finger's position relative to the item's center. Other gestures feed two-finger scale and rotate
 * detectors and a move detector, which accumulate into the translateX, translateY, scale and
 * rotation fields. While a gesture runs, those values are written into the item's live matrices;
 * on ACTION_UP they are folded into its committed matrices and reset. Handle hit tests use icon
 * bounds set by the last draw, so draw must run before touches are tested.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.belnotra.blurimage.R;

public class StickerEditor {

    /**
     * Mapped positions from the last draw: bottom-right at indices 0-1, top-left at 2-3, top-right
     * at 4-5 and center at 6-7.
     */
    protected float[] cornerPoints;
    /**
     * Replaced in the constructor by the DensityUtil2.dpToPx result for 15; each handle icon is a
     * square twice this size, centered on its corner.
     */
    int handleRadius = 45;
    /**
     * Trans marks a zoom-handle drag in progress and is reset to Normal on that drag's release;
     * Changed is set when a different item is assigned.
     */
    enum State {
        Normal,
        Trans,
        Changed
    }
    private StickerItem item;
    /**
     * Gesture values since the last ACTION_UP; onTouchEvent turns them into live matrices on each
     * event and resets them after committing.
     */
    private float translateX = 0;
    private float translateY = 0;
    private float scale = 1.0f;
    private float rotation = 0.0f;
    private int borderColor = 0xFF00ABE6;
    private Drawable deleteIcon;
    private Drawable zoomIcon;
    private Drawable copyIcon;
    private PointF touchStart = new PointF();
    private PointF downCenter;
    private State state = State.Normal;
    public boolean visible = true;
    private ScaleGestureDetector scaleDetector;
    private MoveDetector moveDetector;
    private RotateDetector rotateDetector;

    double lastDistance = 0;
    double lastAngle = 0;
    private float pendingRotation = 0.0f;
    private Context context;

    public StickerEditor(Context context) {
        setContext(context);
        borderColor = context.getResources().getColor(R.color.main_sel_color);

        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_edit_del);
        zoomIcon = context.getResources().getDrawable(R.drawable.sticker_edit_zoom);
        copyIcon = context.getResources().getDrawable(R.drawable.sticker_edit_copy);

        handleRadius = DensityUtil2.dpToPx(context, 15);

        moveDetector = new MoveDetector(context, new MoveDetector.OnMoveListener() {
            @Override
            public boolean onMove(MoveDetector detector) {
                PointF delta = detector.getFocusDelta();
                // Deltas accumulate across the move events of one gesture; text items ignore
                // horizontal motion, so they only slide vertically.
                StickerEditor.this.translateY += delta.y;
                if (item == null || !item.isText()) {
                    StickerEditor.this.translateX += delta.x;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (item != null && item.isText() ) {
                    scale = 1.0f;
                }
                else {
                    scale *= detector.getScaleFactor();
                    // Scale is relative to the size at gesture start and clamped to 0.1..10; text
                    // items stay at 1.
                    scale = Math.max(Math.min(10.0f, scale), 0.1f);
                }

                return true;
            }
        });
        rotateDetector = new RotateDetector(context, new RotateDetector.OnRotateListener() {
            @Override
            public boolean onRotate(RotateDetector detector) {
                if (item != null && item.isText()) {
                    rotation = 0f;
                } else {
                    // Each rotation delta is subtracted from the accumulated angle; text items are
                    // held at 0.
                    rotation -= detector.getRotationDelta();
                }

                return true;
            }
        });
    }

    public void setItem(StickerItem item) {
        // Only a different item sets Changed; reassigning the same item keeps the current state.
        if (this.item != item) {
            this.item = item;
            this.state = State.Changed;
        }
    }

    public void draw(Canvas canvas) {
        if (item == null || !visible) {
            return;
        }

        // Handle anchors in item space, mapped to the screen: bottom-right (zoom), top-left
        // (delete or copy), top-right (copy), then the center.
        float[] corners = {item.getWidth(), item.getHeight(), 0, 0, item.getWidth(), 0, item.getWidth() / 2.0f, item.getHeight() / 2.0f};
        item.getDrawMatrix().mapPoints(corners);
        cornerPoints = corners;
        //Draw border
        Paint p = new Paint();
        p.setColor(borderColor);
        p.setStrokeWidth(3);

        // Frame corners clockwise from top-left: 0-1 top-left, 2-3 top-right, 4-5 bottom-right,
        // 6-7 bottom-left.
        float[] points = {0,0, item.getWidth(), 0, item.getWidth(), item.getHeight(), 0, item.getHeight()};
        item.getDrawMatrix().mapPoints(points);
        if (item.isText()) {
            // Text items get a frame across the full canvas width, widened by the style padding
            canvas.drawLine(1, points[1] - item.getPaddingTop() / 2.0f, canvas.getWidth() - 1, points[3] - item.getPaddingTop() / 2.0f, p);
            canvas.drawLine(canvas.getWidth() - 1, points[3] - item.getPaddingTop()/ 2.0f, canvas.getWidth() - 1, points[5] + item.getPaddingBottom()/ 2.0f, p);
            canvas.drawLine(1, points[1] - item.getPaddingTop()/ 2.0f, 1, points[7] + item.getPaddingBottom()/ 2.0f, p);
            canvas.drawLine(1, points[7] + item.getPaddingBottom() / 2.0f, canvas.getWidth() - 1, points[5] + item.getPaddingBottom() / 2.0f, p);
        } else {
            canvas.drawLine(points[0], points[1], points[2], points[3], p);
            canvas.drawLine(points[2], points[3], points[4], points[5], p);
            canvas.drawLine(points[0], points[1], points[6], points[7], p);
            canvas.drawLine(points[6], points[7], points[4], points[5], p);
        }

        if (item.isText()) {
            // Text items show only a delete handle, flush with the right canvas edge and
            // vertically at the mapped center.
            deleteIcon.setBounds(canvas.getWidth() - handleRadius * 2, (int) (cornerPoints[7] - handleRadius), canvas.getWidth(), (int) (cornerPoints[7] + handleRadius));
            deleteIcon.draw(canvas);
            return;
        }

        zoomIcon.setBounds((int) (cornerPoints[0] - handleRadius), (int) (cornerPoints[1] - handleRadius), (int) (cornerPoints[0] + handleRadius), (int) (cornerPoints[1] + handleRadius));
        zoomIcon.draw(canvas);

        deleteIcon.setBounds((int) (cornerPoints[2] - handleRadius), (int) (cornerPoints[3] - handleRadius), (int) (cornerPoints[2] + handleRadius), (int) (cornerPoints[3] + handleRadius));

        // A non-deletable item puts the copy icon in the top-left slot; the delete icon's bounds
        // are still set, and isInDeleteArea rejects them through the deletable check.
        if (item != null && !item.isDeletable()) {
            copyIcon.setBounds((int) (cornerPoints[2] - handleRadius), (int) (cornerPoints[3] - handleRadius), (int) (cornerPoints[2] + handleRadius), (int) (cornerPoints[3] + handleRadius));
            if (item == null || item.isCopyable()) {
                copyIcon.draw(canvas);
            }
        }
        else {
            deleteIcon.draw(canvas);
            // Deletable items keep delete at the top-left and place copy at the top-right corner.
            copyIcon.setBounds((int) (cornerPoints[4] - handleRadius), (int) (cornerPoints[5] - handleRadius), (int) (cornerPoints[4] + handleRadius), (int) (cornerPoints[5] + handleRadius));
            if (item == null || item.isCopyable()) {
                copyIcon.draw(canvas);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (item == null) {
            return false;
        }
        // A press on the zoom handle switches to Trans and records the start point and center
        // through handleTouch; every event of that drag is then handled by the Trans branch below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInZoomArea((int) ev.getX(), (int) ev.getY())) {
            state = State.Trans;
            handleTouch(ev);
        }
        if (state == State.Trans) {
            handleTouch(ev);
            return true;
        }
        // Scale and rotate detectors only see multi-touch events on non-text items, while the move
        // detector sees every event.
        if (ev.getPointerCount() >= 2 && (item == null || !item.isText())) {
            scaleDetector.onTouchEvent(ev);
            rotateDetector.onTouchEvent(ev);
        }

        moveDetector.onTouchEvent(ev);

        // The matrices are rebuilt from the accumulated values on every event, so the item
        // previews the whole gesture on top of its committed state.
        Matrix translate = new Matrix();
        translate.postTranslate(translateX, translateY);
        item.translateMatrix = translate;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        item.scaleMatrix = scaleMatrix;

        Matrix rotate = new Matrix();
        rotate.postRotate(rotation);
        item.rotateMatrix = rotate;

        // Commits in the order rotate, scale, translate, then clears the live matrices and
        // accumulators so the next gesture starts from identity.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            item.applyRotate(item.rotateMatrix);
            item.applyScale(item.scaleMatrix);
            item.applyTranslate(item.translateMatrix);

            item.rotateMatrix = new Matrix();
            item.scaleMatrix = new Matrix();
            item.translateMatrix = new Matrix();

            translateY = 0;
            translateX = 0;
            rotation = 0;
            scale = 1.0f;
        }

        return true;
    }

    public boolean isInZoomArea(int x, int y) {
        if (item == null || item.isText()) {
            return false;
        }
        Rect bounds = new Rect(zoomIcon.getBounds());
        // The hit area is the icon's bounds from the last draw, grown by 4 pixels on each side.
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    public boolean isInDeleteArea(int x, int y) {
        if (item == null || !item.isDeletable()) {
            return false;
        }
        Rect bounds = new Rect(deleteIcon.getBounds());
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    public boolean isInCopyArea(int x, int y) {
        if(item == null || !item.isCopyable()) {
            return false;
        }
        Rect bounds = new Rect(copyIcon.getBounds());
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    public void handleTouch(MotionEvent ev) {
        if (item == null || item.isText()) {
            return;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The center and press point captured here anchor all scale and rotation math for the
            // rest of the drag.
            downCenter = getCenter();
            touchStart.set(ev.getX(), ev.getY());
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only rotation and scale are committed on release, because this drag never sets a
            // translation.
            scale = 1.0f;
            state = State.Normal;
            item.applyRotate(item.rotateMatrix);
            item.applyScale(item.scaleMatrix);

            item.rotateMatrix = new Matrix();
            item.scaleMatrix = new Matrix();
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix scale = new Matrix();

            float d = distance(downCenter, touchStart);
            // Scale is the ratio of the current to the initial distance from the center: a press
            // 100 px away that is now 150 px away gives 1.5.
            this.scale = distance(downCenter, new PointF(ev.getX(), ev.getY())) / d;
            //Check minimum size
            if (item != null) {
                int minSize = DensityUtil2.dpToPx(context, 70);
                float[] corners = getCorners();
                float dy, dx;
                dx = corners[0] - corners[2];
                dy = corners[1] - corners[3];
                // getCorners returns bottom-right and top-left, so this compares the squared
                // diagonal with the squared minimum. An event that would not enlarge an item
                // already below the minimum leaves the matrices untouched; e.g. with a 210 px
                // minimum, a 200 px diagonal and a scale of 0.9, the event is dropped.
                if (dx * dx + dy * dy < minSize*minSize && this.scale <= 1.0f) {
                    return;
                }
            }

            scale.setScale(this.scale, this.scale);
            item.scaleMatrix = scale;


            float vx = touchStart.x - downCenter.x;
            float vy = touchStart.y - downCenter.y;

            // Angle between the press vector and the current vector from the center, in degrees.
            // Pressed to the right of the center and now straight below it gives 90, since screen
            // y grows downward.
            float rd = (float) Math.toDegrees(Math.atan2(ev.getY() - downCenter.y, ev.getX() - downCenter.x) - Math.atan2(vy, vx));

            Matrix rotate = new Matrix();
            rotate.setRotate(rd);

            item.rotateMatrix = rotate;

        }
    }

    public StickerItem getItem() {
        return item;
    }

    /**
     * Returns only the bottom-right and top-left corners, in screen coordinates.
     */
    private float[] getCorners() {
        float[] result = {item.getWidth(), item.getHeight(), 0, 0};
        item.getDrawMatrix().mapPoints(result);
        return result;
    }

    private PointF getCenter() {
        if (item == null) {
            return null;
        }
        // The center is mapped through the full draw matrix, including any live matrices.
        RectF rect = new RectF(0,0,item.getWidth(), item.getHeight());
        Matrix transform = item.getDrawMatrix();

        float[] points = {rect.centerX(), rect.centerY()};
        transform.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    private final float distance(PointF p1, PointF p2) {
        // Plain Euclidean distance between the two points.
        return ((float) Math.sqrt(((p2.y - p1.y) * (p2.y - p1.y) + (p2.x - p1.x) * (p2.x - p1.x))));
    }

    public Context getContext() {
        return context;
    }

    /**
     * handleTouch uses this context to compute the minimum sticker size.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
