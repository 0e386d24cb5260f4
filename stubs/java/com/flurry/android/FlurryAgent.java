// Stand-in for the Flurry Analytics SDK (com.flurry.android:analytics), which no registry here
// serves: sessions and events are accepted and recorded nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    public static void logEvent(String event) {
    }

    public static void logEvent(String event, Map<String, String> params) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static class Builder {
        public Builder withCaptureUncaughtExceptions(boolean capture) { return this; }
        public Builder withContinueSessionMillis(long millis) { return this; }
        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) { return this; }
        public Builder withLogEnabled(boolean enabled) { return this; }
        public Builder withLogLevel(int level) { return this; }
        public void build(Context context, String apiKey) {
        }
    }
}
