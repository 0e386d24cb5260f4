package unnamed;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells which dark status-bar icon call the device's ROM takes: 1 MIUI, 2 Flyme (Meizu), 3 any
 * other ROM from API 23 (the platform's light status bar), 0 none.
 */
public class BarStyleHelper {

    public static int getBarStyle() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return 1;
        }
        if (Build.DISPLAY.toLowerCase().contains("flyme") || "meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= 23 ? 3 : 0;
    }

    /**
     * MIUI 9 (version code 7) and later also take the platform's light status bar flag.
     */
    public static boolean isDarkModeSupported() {
        try {
            return Integer.parseInt(getSystemProperty("ro.miui.ui.version.code")) >= 7;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
