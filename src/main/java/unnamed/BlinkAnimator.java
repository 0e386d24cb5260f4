package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class BlinkAnimator {

    private BlinkAnimator() {

    }

    /**
     * get the shared instance
     *
     * @return obj
     */
    public static BlinkAnimator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Makes the view blink endlessly.
     *
     * @param view view to animate, ignored when null
     */
    public void startBlink(View view) {
        if (view == null) {
            return;
        }
        // Fades from opaque to transparent in 300 ms. REVERSE with INFINITE repeats fades back, so
        // one blink cycle takes 600 ms and runs until the view's animation is cleared.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    //getInstance
    static class InstanceHolder {
        /**
         * The holder class is initialised only on the first getInstance call, which makes creation
         * lazy and thread-safe through class loading.
         */
        private static BlinkAnimator INSTANCE = new BlinkAnimator();
    }

}
