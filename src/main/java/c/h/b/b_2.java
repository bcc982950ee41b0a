/*
 * Stateless static helpers. R checks the network, V writes a debug line, A maps a VPN state name
 * to status text and N starts the Mobile Ads SDK.
 */
package c.h.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import d.d.b.b.a.x.c_2;

import java.util.Locale;

/**
 * The app's helpers: network check, debug log, status text of a VPN state and ad SDK init.
 */
public final class b_2 {
    private b_2() {
    }

    /** Whether a network is connected. */
    public static boolean R(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not connected all
        // count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Debug log under the app's tag. */
    public static void V(String message) {
        Log.d("FAST_VPN_TAG", message);
    }

    /** The status text shown for a VPN state name, e.g. "CONNECTING" gives "connecting". */
    public static String A(String state) {
        // Three names get their own wording; any other is lower-cased with the root locale, so the
        // text does not change with the device language (in Turkish, "I" would become a dotless
        // "ı"). A null state makes the switch throw.
        switch (state) {
            case "NONETWORK":
                return "no network";
            case "AUTH":
                return "authenticating";
            case "WAIT":
                return "waiting for server";
            default:
                return state.toLowerCase(Locale.ROOT);
        }
    }

    /** Starts the ad SDK; the listener hears when it is ready. */
    public static void N(Context context, c_2 listener) {
        MobileAds.initialize(context, listener);
    }
}
