/*
 * Drives the main fragment's VPN work end to end under Robolectric, against the local API server
 * and the engine and ad stubs. The tests use helpers inherited from AppTestBase (startApp, pick,
 * answerPermission, waitFor, idle, serverSaid) and read fields of fragment and activity directly.
 * l.i is the engine instance that the engine stub sets on a successful start, so a null there
 * means no engine was made. Feedback posts appear on the server as printed lines of the form
 * "feedback: connection <id> status <n>".
 */
package com.jaldanor.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ads.InterstitialAdController;
import app.data.prefs.SharedPreferencesStore;
import com.facebook.ads.AdView;
import com.jaldanor.cakevpn.core.models.Connection;
import e.a.a.d.l;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Connect, state display, disconnect, interstitial, banners and the VPN log file. */
public class VpnJobsTest extends AppTestBase {

    /**
     * A connection counts as made once the button reads Disconnect; the helper waits on that text,
     * not on a flag.
     */
    private void connectThroughTheList(int row) throws Exception {
        startApp();
        pick(row);
        answerPermission(Activity.RESULT_OK);
        waitFor(() -> fragment.binding.vpnBtn.getText().toString().equals("Disconnect"));
    }

    @Test
    public void theConnectButtonUsesTheFirstServerRequestsAKeyAndStartsTheEngine() throws Exception {
        startApp();
        // The button path needs a stored server list, so the click waits until the preferences
        // hold one.
        waitFor(() -> new SharedPreferencesStore(app).getServerList() != null);
        fragment.binding.vpnBtn.performClick();
        answerPermission(Activity.RESULT_OK);
        answerPermission(Activity.RESULT_OK);
        // l.i becomes non-null only after the engine stub accepts the config and creates an
        // engine.
        waitFor(() -> l.i != null);
        assertEquals("United States", fragment.server.getCountry());
        assertTrue(fragment.connection.getKey().contains("remote 203.0.113.10 1194"));
        assertTrue(fragment.connected);
    }

    @Test
    public void aDeniedPermissionOnlyShowsTheToast() throws Exception {
        startApp();
        fragment.binding.vpnBtn.performClick();
        answerPermission(Activity.RESULT_CANCELED);
        // Matched exactly, trailing space included.
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast());
        assertNull(l.i);
    }

    @Test
    public void stateBroadcastsDriveTheScreenAndFeedbackReachesTheServer() throws Exception {
        connectThroughTheList(0);
        assertEquals("IP : 203.0.113.10", fragment.binding.ipText.getText().toString());
        assertEquals("Duration: 00:00:00", fragment.binding.durationText.getText().toString());
        assertEquals("Bytes In: 0 B", fragment.binding.byteInText.getText().toString());
        int id = fragment.connection.getConnectionId();
        // Status 1 is the feedback expected on connecting, printed by the server with this
        // connection id.
        waitFor(() -> serverSaid("feedback: connection " + id + " status 1"));

        // The broadcast stub posts delivery to the main looper instead of calling receivers at
        // once, so the idle below must run before the views change.
        c.r.a.a.a(app).sendBroadcast(new Intent("connectionState").putExtra("state", "WAIT"));
        idle(16);
        // The expected Bytes Out text ends in two spaces.
        assertEquals("waiting for server", fragment.binding.statusText.getText().toString());
        assertEquals("Bytes Out:  ", fragment.binding.byteOutText.getText().toString());

        // DISCONNECTED reported on the engine itself, not by broadcast, must reset the flag and
        // button and send status 2 feedback.
        l.i.report("DISCONNECTED");
        idle(16);
        assertFalse(fragment.connected);
        assertEquals("Connect", fragment.binding.vpnBtn.getText().toString());
        waitFor(() -> serverSaid("feedback: connection " + id + " status 2"));
    }

    @Test
    public void confirmingTheDialogDisconnects() throws Exception {
        connectThroughTheList(1);
        fragment.binding.vpnBtn.performClick();
        assertTrue(fragment.disconnectDialog.isShowing());
        fragment.disconnectDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(l.i);
        assertFalse(fragment.connected);
        assertEquals("Connect", fragment.binding.vpnBtn.getText().toString());
        int id = fragment.connection.getConnectionId();
        // A wait cannot prove that something never arrives, so the test sleeps to give any status
        // 2 post time to land and then checks it is absent: a user disconnect sends none.
        Thread.sleep(300);
        assertFalse(serverSaid("feedback: connection " + id + " status 2"));
        // Stopping again with nothing running reports false.
        assertFalse(fragment.stopVpn());
    }

    @Test
    public void reselectingTheConnectedServerOnlyShowsTheToast() throws Exception {
        connectThroughTheList(0);
        Connection connection = fragment.connection;
        activity.onServerClick(0);
        assertEquals("VPN already connected with selected server", ShadowToast.getTextOfLatestToast());
        // Identity, not equality: the same Connection object must still be held.
        assertTrue(fragment.connection == connection && fragment.connected);
    }

    @Test
    public void aConfigWithoutARemoteLeavesTheAppNotConnected() throws Exception {
        startApp();
        pick(0);
        waitFor(() -> fragment.connection != null);
        // Cleared by hand so startVpn runs from an unconnected state with the altered key.
        fragment.connected = false;
        // With no remote line the engine stub throws RemoteException, so connected must stay false
        // and no engine may be created.
        fragment.connection.setKey("client\ndev tun\n");
        fragment.startVpn();
        assertFalse(fragment.connected);
        assertNull(l.i);
    }

    @Test
    public void everyThirdConnectionShowsTheInterstitialAndADismissedOneReloads() throws Exception {
        SharedPreferencesStore store = new SharedPreferencesStore(app);
        // Two earlier connections plus this one bring the count to 3, which is the connection
        // expected to show the interstitial.
        store.incrementConnectedCount();
        store.incrementConnectedCount();
        connectThroughTheList(3);
        assertEquals(3, store.getConnectedCount());
        // The ad stub's show() clears its loaded flag, so a shown interstitial reads as not
        // loaded.
        assertFalse("shown, so used up", fragment.interstitialAd.isAdLoaded());
        // A dismissal must reload the ad; the stub loads synchronously, so the flag is already
        // true when the callback returns.
        new InterstitialAdController(fragment).onInterstitialDismissed(fragment.interstitialAd);
        assertTrue(fragment.interstitialAd.isAdLoaded());
    }

    @Test
    public void bannersSitInTheirContainers() {
        startApp();
        assertTrue(((android.widget.LinearLayout) activity.findViewById(R.id.banner_container))
                .getChildAt(0) instanceof AdView);
        com.google.android.gms.ads.AdView banner =
                (com.google.android.gms.ads.AdView) fragment.binding.adContainer.getChildAt(0);
        // The fragment's AdMob banner must carry the d_5 flag and a height b between 50 and 90 dp.
        assertTrue(banner.adSize.d_5 && banner.adSize.b >= 50 && banner.adSize.b <= 90);
        fragment.disconnectDialog.show();
        // The stub sets this text only when its banner loads, so the text proves that the dialog's
        // banner was loaded.
        assertEquals("AdMob banner", ((android.widget.TextView)
                fragment.disconnectDialog.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void theVpnLogIsWrittenToTheCacheDir() throws Exception {
        connectThroughTheList(2);
        File log = new File(activity.getCacheDir(), "vpnlog.txt");
        waitFor(() -> log.exists());
        // The engine stub reports CONNECTED after AUTH, so this line can appear after the file
        // exists; the whole file is reread on each poll, and a read error counts as not yet.
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(log.toPath())).contains("state CONNECTED");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
