package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line through the first two pointers and reports on every move how far it turned:
 * the previous angle minus the current one, in degrees (screen coordinates, so a clockwise twist
 * gives a negative delta).
 */
public class RotateDetector {

    public interface OnRotateListener {
        boolean onRotate(RotateDetector detector);
    }

    private final OnRotateListener listener;
    private float rotationDelta;
    private float lastAngle;
    private boolean tracking;

    public RotateDetector(Context context, OnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            float angle = angleOf(event);
            if (!tracking) {
                tracking = true;
                lastAngle = angle;
                return true;
            }
            float delta = lastAngle - angle;
            // keep the turn between -180 and 180 when the line crosses the +-180 degree border
            if (delta > 180) delta -= 360;
            if (delta < -180) delta += 360;
            rotationDelta = delta;
            lastAngle = angle;
            return listener == null || listener.onRotate(this);
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            tracking = true;
            lastAngle = angleOf(event);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // a pointer change restarts the line with the next move
            tracking = false;
        }
        return true;
    }

    public float getRotationDelta() {
        return rotationDelta;
    }

    private static float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
