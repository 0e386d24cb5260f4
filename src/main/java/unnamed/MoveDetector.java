package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point of a touch gesture (the mean of its pointers) and reports on every move
 * how far it went since the previous event. A pointer going down or up shifts the focus without
 * counting as a move.
 */
public class MoveDetector {

    public interface OnMoveListener {
        boolean onMove(MoveDetector detector);
    }

    private final OnMoveListener listener;
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;

    public MoveDetector(Context context, OnMoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocus = focusOf(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                return true;
            case MotionEvent.ACTION_MOVE:
                PointF focus = focusOf(event, -1);
                if (lastFocus == null) {
                    lastFocus = focus;
                    return true;
                }
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus = focus;
                return listener == null || listener.onMove(this);
            default:
                lastFocus = null;
                return true;
        }
    }

    /** The movement of the focus point between the last two events. */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static PointF focusOf(MotionEvent event, int skipIndex) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }
}
