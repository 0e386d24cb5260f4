/*
 * A Scroller that can be switched to finish scrolls at once: while instantScroll is true,
 * startScroll ignores the requested duration and passes zero, otherwise the duration goes through
 * unchanged. The one-argument constructor supplies a quartic ease-out curve.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class InstantScroller extends Scroller {
    private static final Interpolator DECELERATE_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            // Computes 1 - (t - 1)^4, which maps 0 to 0 and 1 to 1; at t = 0.5 it gives 1 - 0.0625
            // = 0.9375, so most of the distance is covered early.
            return 1.0f - ((((t - 1.0f) * (t - 1.0f)) * (t - 1.0f)) * (t - 1.0f));
        }
    };
    public boolean instantScroll;

    public void setInstantScroll(boolean instantScroll) {
        this.instantScroll = instantScroll;
    }

    public InstantScroller(Context context) {
        this(context, DECELERATE_INTERPOLATOR);
    }

    public InstantScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (this.instantScroll) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
