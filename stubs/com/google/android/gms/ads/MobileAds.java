// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import d.d.b.b.a.x.b_2;
import d.d.b.b.a.x.c_2;

public class MobileAds {
    /** Ready at once: the listener hears it straight away. */
    public static void initialize(Context context, c_2 listener) {
        // The SDK calls back only once its adapters have started.
        listener.a(new b_2());
    }
}
