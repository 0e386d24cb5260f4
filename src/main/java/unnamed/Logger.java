/*
 * Every call ends in android.util.Log, and String.valueOf turns a null message into the text
 * "null". The long names only forward to d, i, w and e, so changing those four covers each alias.
 * Only the debug calls and verbose check enabled; info, warning and error lines are always
 * written.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log facade: one-argument calls log under the app's tag, two-argument calls under the
 * given tag. {@link #enabled} switches the debug and verbose output.
 */
public class Logger {
    private static final String TAG = "BlurImage";
    public static boolean enabled = true;

    public static void log(String msg) { d(TAG, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void debug(String msg) { d(TAG, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void d(String msg) { d(TAG, msg); }
    /**
     * All log, debug and d overloads pass through here, so this is the one place the switch mutes
     * debug output.
     */
    public static void d(String tag, String msg) { if (enabled) Log.d(tag, String.valueOf(msg)); }
    public static void verbose(String msg) { if (enabled) Log.v(TAG, String.valueOf(msg)); }
    public static void info(String msg) { i(TAG, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void i(String msg) { i(TAG, msg); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String msg) { w(TAG, msg); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void logError(String msg) { e(TAG, msg); }
    public static void error(String msg) { e(TAG, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void e(String msg) { e(TAG, msg); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
