/*
 * Forwards event names to FlurryAgent, either alone or with a single key/value parameter. The
 * versioned form tags the parameter key with a "_new"/"_old" suffix.
 */
package unnamed;

import com.flurry.android.FlurryAgent;
import com.belnotra.blurimage.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker {

    public static void logFlurryEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event) {
        logFlurryEvent(event);
    }

    public static void logEventWithParam(String event, String key, String value) {
        logFlurryEventWithParam(event, key, value);
    }

    public static void logFlurryEventWithParam(String event, String key, String value) {
        // A fresh single-entry map is built on every call, so each event carries exactly one
        // parameter.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put(key, value);
        FlurryAgent.logEvent(event, articleParams);
    }

    public static void logFlurryEventVersioned(String event, String key, String value) {
        // Here the suffix goes on the key, not the event name. For example, key "type" becomes
        // "type_new" when MyApplication.isSameDayAsFirstDate is true.
        String isNew = MyApplication.isSameDayAsFirstDate ? "_new" : "_old";
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put(key + isNew, value);
        FlurryAgent.logEvent(event, articleParams);
    }
}
