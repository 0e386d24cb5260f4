package unnamed;

/**
 * Settings that the collage screen receives from the app before it starts: whether ads run, the
 * longest side (pixels) photos are decoded to and saved at, and whether this is the first start
 * of the day.
 */
public class GlobalConfig {
    public static boolean enabled;
    public static int sizeConfig = 1080;
    public static boolean firstStart;
}
