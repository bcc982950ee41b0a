// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// The SDK's main-thread handler.
package d.d.b.b.g.a;

import android.os.Handler;
import android.os.Looper;

public class vj {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
