package unnamed;

/**
 * The one place that pages shown into the display cut-out (notch) are handled from.
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }
}
