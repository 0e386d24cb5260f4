/*
 * Easing curves mapping elapsed time to a value between start and start+change.
 */
package unnamed;

public interface Easing {
    public double easeOut(double time, double start, double change, double duration);

    public double easeInOut(double time, double start, double change, double duration);
}
