// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// The engine's log buffer (a_4), and the log-file writer thread (i) and its handler (q).
package e.a.a.d;

import android.os.HandlerThread;

import java.util.LinkedList;

public class r {
    public static final LinkedList<h_2> a_4 = new LinkedList<>();
    public static HandlerThread i;
    public static g_2 q;

    /** Adds a line to the buffer and hands it to the file writer when one runs. */
    public static void a(String message) {
        h_2 line = new h_2(message);
        synchronized (a_4) {
            a_4.add(line);
            if (a_4.size() > 1000) a_4.removeFirst();
        }
        if (q != null) q.obtainMessage(103, line).sendToTarget();
    }
}
