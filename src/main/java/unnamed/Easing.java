package unnamed;

/**
 * Arguments are time, start, change and duration, in that order.
 */
public interface Easing {
    public double easeOut(double d, double d2, double d3, double d4);

    public double easeInOut(double d, double d2, double d3, double d4);
}
