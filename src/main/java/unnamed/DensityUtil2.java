/*
 * Static helpers that read the display metrics of a context's resources. They convert dp to pixels
 * under four names that all give the same result, and they report the screen's width and height in
 * pixels.
 */
package unnamed;

import android.content.Context;

/** Density and screen-size conversions. */
public class DensityUtil2 {

    /** The screen's density in dots per inch (160 on a baseline screen, 480 on a 3x one). */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, so 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
