/*
 * Resizes the activity's first content child as the visible window area changes, so its content
 * stays above an on-screen keyboard. attach builds an instance that registers a global-layout
 * listener on that child. Each layout pass calls adjustLayout, which gets the visible height from
 * computeVisibleHeight, compares it with the full usable height, writes a new height into the
 * child's FrameLayout params and requests a layout. Navigation-bar detection decides whether the
 * status bar height is added back; it runs once in the constructor and again on every layout pass.
 * The instance is reachable only through the listener it registers.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Helper class to dynamically adjust the layout height when the keyboard appears.
 * Attach on your top activity.
 */
public class SoftKeyboardResizer {
    private final Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    /**
     * Set only in the constructor when hasNavigationBar reports true; otherwise it stays 0, so
     * adding it below changes nothing.
     */
    private int statusBarHeight; // status bar intrusion (if any)
    /**
     * Visible height from the last handled layout pass; it starts at 0, so the first pass resizes
     * unless the visible height is also 0.
     */
    private int previousHeight;

    /**
     * The new instance is not returned; it stays alive through the listener it registers on the
     * content child.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(final Activity activity) {
        this.activity = activity;

        if (hasNavigationBar(activity)) {
            // Looks up the platform's status bar dimension by resource name; it is fetched only
            // when a navigation bar is detected.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

        // The content frame must already hold a child, so attach has to run after the layout is
        // set; with no child, getChildAt returns null and the next line throws.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detection is repeated on every layout pass rather than cached, including the
                // reflective property read.
                adjustLayout(hasNavigationBar(activity));
            }
        });
        // The cast holds because the child's parent is the content FrameLayout; adjustLayout
        // writes its height into this same params object.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout(boolean transparentBars) {
        int currentHeight = computeVisibleHeight(transparentBars);

        // Skipping unchanged heights stops the requestLayout below from triggering this listener
        // again without end.
        if (currentHeight != previousHeight) {
            int usableContentHeight;
            if (transparentBars) {
                usableContentHeight = contentView.getHeight();
            } else {
                // Without transparent bars the root view's height is the base; before KitKat the
                // visible frame's top edge (the status bar) is subtracted from it.
                usableContentHeight = contentView.getRootView().getHeight();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Rect r = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    usableContentHeight -= r.top;
                }
            }
            int heightDifference = usableContentHeight - currentHeight;
            // A shrink of more than a quarter of the usable height counts as the keyboard being
            // shown. Example: usable 1920 and visible 1100 give a difference of 820, which is
            // above 480, so the height becomes 1100, plus the status bar height with transparent
            // bars on API 19+.
            if (heightDifference > (usableContentHeight / 4)) {
                // keyboard is probably visible
                if (Build.VERSION.SDK_INT >= 19 && transparentBars) {
                    // keyboard height plus translucent status bar
                    contentParams.height = usableContentHeight - heightDifference + statusBarHeight;
                } else {
                    // keyboard height, without status bar
                    contentParams.height = usableContentHeight - heightDifference;
                }
            } else {
                // keyboard is probably hidden
                if (transparentBars) {
                    // status bar height
                    contentParams.height = currentHeight + statusBarHeight;
                } else {
                    // no status bar to show
                    contentParams.height = usableContentHeight;
                }
            }
            contentView.requestLayout();
            previousHeight = currentHeight;
        }
    }

    private int computeVisibleHeight(boolean transparentBars) {
        if (transparentBars) {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            // When the visible frame starts above the status bar's bottom, the status bar height
            // is taken from the bottom instead of the top. Example: top 0, status bar 63, bottom
            // 1920 gives 1857.
            if (r.top < statusBarHeight) {
                return r.bottom - statusBarHeight;
            }
            return r.bottom - r.top;
        } else {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // This local shadows the field; here the status bar height is whatever top edge the
            // decor view's visible frame reports.
            int statusBarHeight = rect.top;

            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            if (Build.VERSION.SDK_INT >= 19) {
                // consider status bar height
                return (r.bottom - r.top) + statusBarHeight;
            } else {
                return r.bottom - r.top;
            }
        }
    }

    // check if nav bar exists
    private static boolean hasNavigationBar(Activity activity) {
        Resources resources = activity.getResources();
        // An id of 0 means the platform boolean was not found, so the starting answer is false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = (id > 0 && resources.getBoolean(id));
        // Check scenarios where it's hidden
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Reflective read of a system property: "1" forces no bar, "0" forces a bar, and any
            // other value falls back to comparing display metrics. Any exception leaves the
            // resource-based answer in place.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            } else {
                // check as fallback
                hasNavBar = hasNavigationBarByMetrics(activity);
            }
        } catch (Exception ignore) {
        }
        return hasNavBar;
    }

    private static boolean hasNavigationBarByMetrics(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Before API 19 realDisplayMetrics keeps zero sizes, so both differences below are
        // negative and the result is false.
        if (Build.VERSION.SDK_INT >= 19) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // A bar is inferred when the full physical size exceeds the app's usable size in either
        // dimension, e.g. a real height of 1920 against a usable height of 1794.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
}
