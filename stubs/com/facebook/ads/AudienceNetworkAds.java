// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        // The SDK starts its setup here.
        initialized = true;
    }
}
