// Stand-in for the Facebook SDK core (com.facebook.android:facebook-core), which no registry here
// serves. The real SDK learns the application context at start-up from its own content provider;
// this one asks the framework for the running application.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("The SDK has not been initialized", e);
            }
        }
        return applicationContext;
    }

    /** The application's label, which the real SDK reads from its manifest setting. */
    public static String getApplicationName() {
        Context context = getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }
}
