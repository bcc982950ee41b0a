// Stand-in for an obfuscated library entry point (a local broadcast manager): the receiver maps
// that MainFragment edits directly, and sendBroadcast, which delivers on the main thread.
package c.r.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class a {
    private static a instance;

    public final Context context;
    /** Receiver to its records. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    /** Action to the records that listen for it. */
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private a(Context context) {
        this.context = context;
    }

    /** The manager of the application that the context belongs to. */
    public static synchronized a a(Context context) {
        Context application = context.getApplicationContext();
        // The library keeps its first instance; this stub replaces it when the application context
        // changes.
        if (instance == null || instance.context != application) {
            instance = new a(application);
        }
        return instance;
    }

    /** A registration: its filter, its receiver, and whether it was removed. */
    public static class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean d;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            a = filter;
            b = receiver;
        }
    }

    /** Queues the intent for the receivers of its action; false when none listens. */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<c_2> targets = new ArrayList<>();
        synchronized (b) {
            ArrayList<c_2> records = c.get(intent.getAction());
            if (records != null) {
                for (c_2 record : records) {
                    // Only the action is matched; the library's manager runs the full IntentFilter
                    // match, which also checks type, scheme, data and categories.
                    if (!record.d && record.a.matchAction(intent.getAction())) targets.add(record);
                }
            }
        }
        if (targets.isEmpty()) return false;
        handler.post(new Runnable() {
            @Override public void run() {
                for (c_2 record : targets) {
                    if (!record.d) record.b.onReceive(context, intent);
                }
            }
        });
        return true;
    }
}
