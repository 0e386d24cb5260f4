// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
