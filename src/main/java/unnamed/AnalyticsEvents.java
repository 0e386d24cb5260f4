/*
 * Keeps Firebase Analytics event names as public static strings and logs a named event through
 * FirebaseAnalytics, echoing it to logcat. The fields are not final, so other code can reassign
 * them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvents {
    public static String floatingShowTimeEvent = "dw_floating_window_show_time";
    public static String floatingClickTimeEvent = "dw_floating_window_click_time";
    public static String resultFinishDrinkingEvent = "dw_resultpage_finish_drinking";
    public static String floatingShowEvent = "dw_floating_show";
    public static String resultPage1ShowEvent = "dw_resultpage_1_show";
    public static String resultPage1ClickEvent = "dw_resultpage_1_click";
    public static String adRequestEvent = "dw_ad_request";
    public static String adLoadedEvent = "dw_ad_loaded";
    public static String adShowEvent = "dw_ad_show";

    /**
     * Passes a null parameter Bundle, so events carry only their name; the FirebaseAnalytics
     * instance is fetched on each call.
     */
    public static void logEvent(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
        Log.d("xlbtest_event", "FirebaseEvent: "+eventName);
    }
}
