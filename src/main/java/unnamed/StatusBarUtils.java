/*
 * Sizes a spacer view to the status bar height and switches status bar icons between dark and
 * light. It uses the standard system UI flags and two vendor window extensions reached by
 * reflection. The vendor methods return false when their hidden fields are absent, so callers can
 * try one after another.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * This works only on API 19 and up. The cast requires a RelativeLayout parent, and any other
     * parent throws ClassCastException. Below 19 nothing changes, including visibility.
     */
    public static void setStatusBarPadding(Activity activity, LinearLayout view) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            view.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight(activity);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same steps as setStatusBarPadding, but the view's parent must be a LinearLayout.
     */
    public static void setStatusBarPaddingLinear(Activity activity, LinearLayout view) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            view.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight(activity);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same as setStatusBarPadding, whatever layout holds the view.
     */
    public static void fitTitleBar(Activity activity, LinearLayout view) {
        // No version check and no cast: the existing params object is changed in place, and
        // requestLayout makes the new height take effect.
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = getStatusBarHeight(activity);
        view.requestLayout();
    }

    /**
     * get status bar height
     * @param activity activity
     * @return status bar height
     */
    public static int getStatusBarHeight(Activity activity) {
        try {
            // The status_bar_height resource id is read by reflection from the internal dimen
            // class and then resolved to pixels. Any failure returns 0, which collapses the
            // spacer.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        View decorView = activity.getWindow().getDecorView();
        if (isLightMode) {
            // setSystemUiVisibility replaces the whole flag set. Light mode asks for dark icons,
            // and both branches let content draw under the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Leaving out SYSTEM_UI_FLAG_LIGHT_STATUS_BAR here returns the icons to light.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag value is read from a vendor LayoutParams class. Where that class or
                // setExtraFlags is missing, an exception ends the method with false.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // setExtraFlags takes a value and a mask. Passing the flag as both sets the
                    // bit, and passing 0 with the flag as the mask clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }

            try {
                // On API 23 and up, when BarStyleHelper.isDarkModeSupported() is true, the
                // standard flag is set as well. Failures in this block are ignored and the method
                // still returns true.
                if (Build.VERSION.SDK_INT >= 23 && BarStyleHelper.isDarkModeSupported()) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }


    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsDef = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                meizuFlagsDef.setAccessible(true);
                int darkFlag = meizuFlags.getInt(null);
                int originMeizuFlag = meizuFlagsDef.getInt(lp);
                // Dark mode ORs the flag in, and light mode masks it out. For example, flags
                // 0b0100 with darkFlag 0b0001 give 0b0101 for dark and 0b0100 for light.
                originMeizuFlag = darkmode ? originMeizuFlag | darkFlag : ~darkFlag & originMeizuFlag;
                meizuFlagsDef.setInt(lp, originMeizuFlag);
                // Changing the LayoutParams copy has no effect until it is written back with
                // setAttributes.
                activity.getWindow().setAttributes(lp);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }
}
