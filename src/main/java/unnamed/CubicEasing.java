/*
 * Cubic easing curves, taking elapsed time, start value, change and total duration.
 */
package unnamed;

public class CubicEasing implements Easing {
    public CubicEasing() {

    }

    public double easeInOut(double time, double start, double end, double duration) {
        // Time is rescaled to half-durations. At the midpoint it becomes 1 and takes the second
        // branch: (−1 + 2) × end / 2 + start, which is halfway.
        if ((time /= duration / 2) < 1) {
            return (end / 2f) * time * time * time + start;
        } else {
            return (end / 2f) * ((time -= 2) * time * time + 2) + start;
        }
    }

    public double easeOut(double t, double b, double c, double d) {
        // At t = d, the term t becomes 0, so the result is b + c. At t = 0 it becomes −1, so the
        // result is b.
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }
}
