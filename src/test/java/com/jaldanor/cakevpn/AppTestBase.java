/*
 * Base for the app's Robolectric tests. Before each test it starts the HTTP stub with
 * stubs/servers.json at the app's base_url and resets static fields. startApp fills splash,
 * activity and fragment, so it must run before pick, answerPermission and any wait that reads
 * them. waitFor is the tests' clock: it draws, moves the looper on and sleeps in 16 ms steps, up
 * to 300 of them, then fails. serverSaid searches the stub's request log.
 */
package com.jaldanor.cakevpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.MainFragment;
import backend.ApiServer;
import com.jaldanor.cakevpn.views.MainActivity;
import com.jaldanor.cakevpn.views.SplashScreen;
import de.blinkt.openvpn.core.OpenVPNService;
import e.a.a.d.l;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as the launcher does, against the API stand-in, and waits as a screen does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected SplashScreen splash;
    protected MainActivity activity;
    protected MainFragment fragment;

    @Before
    public void startBackend() throws Exception {
        ApiServer.start(app.getString(R.string.base_url), new File("stubs/servers.json"));
        // These static fields may keep values from an earlier test in the same run, so they are
        // reset to start each test alike.
        l.i = null;
        l.j = null;
        OpenVPNService.G = "";
    }

    /** Launches the splash screen, lets its 2000 ms pass and opens the screen it starts. */
    protected MainActivity startApp() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(2000);
        // Each start is recorded in both queues; draining the result queue here keeps the splash's
        // start from being taken later as a result request.
        shadowOf(splash).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The cast fails with ClassCastException if the content fragment is anything other than a
        // MainFragment.
        fragment = (MainFragment) activity.contentFragment;
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws and idles in frames, in real time too for the network, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step and once after. A condition already true costs
        // no time, and 300 steps of 16 ms give 4.8 s of looper time and about as much real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            if (activity != null) {
                View decor = activity.getWindow().getDecorView();
                // Math.max(1, ...) keeps createBitmap from throwing before layout gives the window
                // a size.
                decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                        Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
            }
            idle(16);
            Thread.sleep(16);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void offline() {
        // Nothing here turns the network back on, so it stays off for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Clicks row N (from 0) of the drawer's server list, once the list shows. */
    protected void pick(int row) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.serverListRv);
        // A holder exists only once the row is laid out, so the click waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Answers the system's VPN permission request as the user does. */
    protected void answerPermission(int result) throws InterruptedException {
        // peek leaves the request queued, so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is also in the plain queue; taking it keeps a later check from finding it
        // there.
        shadowOf(activity).getNextStartedActivity();
        // The answer carries the given result code and a null data intent.
        shadowOf(activity).callOnActivityResult(asked.requestCode, result, null);
    }

    protected boolean serverSaid(String text) {
        // The log is streamed while holding its lock, so a line the stub adds meanwhile cannot
        // disturb the stream.
        synchronized (ApiServer.log) {
            return ApiServer.log.stream().anyMatch(line -> line.contains(text));
        }
    }
}
