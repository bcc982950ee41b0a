// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// The running engine: j is its management side (Z1() asks it to stop and reports
// DISCONNECTED), i the engine itself (destroy() ends it). Both are null while none runs.
package e.a.a.d;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.Locale;

public class l {
    public static l j;
    public static l i;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long startTime = SystemClock.elapsedRealtime();

    public l() {
        this(null);
    }

    public l(Context context) {
        this.context = context;
    }

    /** Reports a state: it becomes OpenVPNService.G and goes out as a connectionState broadcast. */
    public void report(String state) {
        OpenVPNService.G = state;
        r.a("state " + state);
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        intent.putExtra("duration", String.format(Locale.ROOT, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
        // No packets cross this stand-in.
        intent.putExtra("lastPacketReceive", "0");
        intent.putExtra("byteIn", "0 B");
        intent.putExtra("byteOut", "0 B");
        c.r.a.a.a(context).sendBroadcast(intent);
    }

    /** Reports the given state after the delay unless the engine ended by then. */
    public void reportLater(final String state, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                report(state);
            }
        }, delayMillis);
    }

    public void Z1() {
        handler.removeCallbacksAndMessages(null);
        report("DISCONNECTED");
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        r.a("engine stopped");
        if (i == this) i = null;
        if (j == this) j = null;
    }
}
