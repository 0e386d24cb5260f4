/*
 * Sends named analytics events to Firebase Analytics, with or without a "_new"/"_old" suffix taken
 * from MyApplication.isSameDayAsFirstDate. The parameter variants build or check a value locally
 * without logging anything, and the short aliases forward to these methods.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnotra.blurimage.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker {

    public static void logFirebaseEvent(Context context, String event) {
        // The event is sent with a null Bundle, so it carries no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    public static void logFirebaseEventVersioned(Context context, String event) {
        // The suffix goes on the event name. For example, "open" becomes "open_new" when the flag
        // is true, and "open_old" otherwise.
        String isSameDay = MyApplication.isSameDayAsFirstDate ? "_new" : "_old";
        FirebaseAnalytics.getInstance(context).logEvent(event + isSameDay, null);
    }

    public static void logFirebaseEventWithParam(Context context, String event, String key, String value) {
        if (context != null) {
            // the parameter is collected but not sent anywhere
            Map<String, String> de = new HashMap<>();
            de.put(key, value);
        }
    }

    public static void checkFirebaseParam(Context context, String keyValue, String value) {
        if (context != null) {
            // An empty or null value returns early, and a null context skips the check. Neither
            // path logs anything.
            if (TextUtils.isEmpty(value)) {
                return;
            }
        }
    }

    public static void logFirebaseEventStub(Context context, String event) {
    }

    public static void logEvent(Context context, String event) {
        logFirebaseEvent(context, event);
    }

    public static void trackEvent(Context context, String event) {
        logFirebaseEventVersioned(context, event);
    }

    public static void logEventWithValue(Context context, String event, String value) {
        // This forwards to checkFirebaseParam, so nothing is sent to Firebase.
        checkFirebaseParam(context, event, value);
    }

    public static void logFirebaseEvent(Context context, String event, String value) {
        checkFirebaseParam(context, event, value);
    }

    public static void logFirebaseEventWithParam(Context context, String event, String value) {
        // The event name is used both as the event and as the parameter key.
        logFirebaseEventWithParam(context, event, event, value);
    }
}
