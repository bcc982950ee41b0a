/*
 * Drives the app end to end against the stub server: the splash hand-off and its prefetch of
 * servers, the server drawer, picking a server and the connect request it sends, failed and
 * refused requests, offline handling, storing and restoring fragment state, the preferences store
 * and VpnRepositoryImpl's base URL check. Each test starts from AppTestBase's fresh stub and reset
 * statics. Wherever work reaches the network, it waits with waitFor instead of fixed sleeps.
 */
package com.jaldanor.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.data.prefs.SharedPreferencesStore;
import app.data.prefs.VpnRepositoryImpl;
import backend.ApiServer;
import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.Server;
import com.jaldanor.cakevpn.views.MainActivity;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, server list, server pick, feedback, stored state and the API client. */
public class ServerJobsTest extends AppTestBase {

    @Test
    public void splashOpensTheMainScreenWithTheConnectButton() {
        startApp();
        // isFinishing shows the splash finished itself after starting the main screen instead of
        // staying in the back stack.
        assertTrue(splash.isFinishing());
        assertEquals("Connect", fragment.binding.vpnBtn.getText().toString());
    }

    @Test
    public void splashClearsTheConnectionAndPrefetchesTheServers() throws Exception {
        SharedPreferencesStore store = new SharedPreferencesStore(app);
        // An empty Connection is saved first, so the null afterwards shows the splash cleared it,
        // not that none was ever stored.
        store.saveConnection(new Connection());
        startApp();
        assertNull(store.getConnection());
        // The list arrives from a background fetch, hence the wait. Index 1 is the second server
        // in stubs/servers.json.
        waitFor(() -> store.getServerList() != null);
        assertEquals("Germany", store.getServerList().get(1).getCountry());
    }

    @Test
    public void splashKeepsTheConnectionWhileTheVpnServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, OpenVPNService.class);
        // A running OpenVPNService is registered with the activity manager, so the splash finds
        // the service running and must keep the stored connection.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        new SharedPreferencesStore(app).saveConnection(new Connection());
        startApp();
        assertNotNull(new SharedPreferencesStore(app).getConnection());
    }

    @Test
    public void drawerListsTheServersAndTheToolbarButtonTogglesIt() throws Exception {
        startApp();
        DrawerLayout drawer = activity.drawer;
        activity.findViewById(R.id.navbar_right).performClick();
        waitFor(() -> drawer.isDrawerOpen(Gravity.END));
        // Four children means every stub server is bound; with nothing scrolled, child 2 is the
        // third server.
        waitFor(() -> activity.serverRecyclerView.getChildCount() == 4);
        TextView country = activity.serverRecyclerView.getChildAt(2).findViewById(R.id.country);
        assertEquals("Japan", country.getText().toString());
        activity.findViewById(R.id.navbar_right).performClick();
        waitFor(() -> !drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void offlineServerListAsksForInternet() {
        offline();
        startApp();
        assertNull(activity.serverAdapter);
        // The toast text is matched exactly, character for character.
        assertEquals("Internet connection require", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAServerClosesTheDrawerShowsTheFlagAndRequestsAConnection() throws Exception {
        startApp();
        activity.toggleDrawer();
        waitFor(() -> activity.drawer.isDrawerOpen(Gravity.END));
        // Row 1 is the stub's second server, id 2, Germany. The stub logs it together with the
        // stored user id.
        pick(1);
        waitFor(() -> !activity.drawer.isDrawerOpen(Gravity.END));
        waitFor(() -> fragment.connection != null);
        assertEquals(Integer.valueOf(2), fragment.connection.getServerId());
        assertTrue(serverSaid("connect: server 2 (Germany) for user "
                + new SharedPreferencesStore(app).getUserUniqueId()));
        // The flag is set only after the connection arrives, so it is waited for on its own.
        waitFor(() -> fragment.binding.flagImage.getDrawable() != null);
    }

    @Test
    public void pickingOfflineShowsTheNoInternetDialog() throws Exception {
        startApp();
        pick(0);
        offline();
        // pick(0) first builds the list while online. The network is then dropped and the click is
        // made directly, so only the offline branch runs.
        activity.onServerClick(0);
        // No wait comes before reading the dialog; the click must show it before returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("No internet connection", message.getText().toString());
    }

    @Test
    public void aFailedConnectionRequestAsksForAnotherServer() throws Exception {
        startApp();
        pick(0);
        waitFor(() -> fragment.connection != null);
        // With the stub stopped, the connect call fails. connection is cleared first so the
        // assertion tests this request and not the earlier one, and the finally restarts the stub
        // whether the assertions pass or not.
        ApiServer.stop();
        try {
            fragment.connection = null;
            activity.onServerClick(3);
            waitFor(() -> "Please select another server.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(fragment.connection);
            assertEquals("Connect", fragment.binding.vpnBtn.getText().toString());
            assertEquals("", fragment.binding.statusText.getText().toString());
        } finally {
            ApiServer.start(app.getString(R.string.base_url), new java.io.File("stubs/servers.json"));
        }
    }

    @Test
    public void aRefusedConnectionRequestGoesBackToConnect() throws Exception {
        startApp();
        // Id 99 is not among the stub's servers. The status reads connecting at once, then clears
        // when the refusal arrives.
        Server gone = new Server();
        gone.setId(99);
        fragment.onServerSelected(gone);
        assertEquals("connecting", fragment.binding.statusText.getText().toString());
        waitFor(() -> "Connect".equals(fragment.binding.vpnBtn.getText().toString()));
        assertEquals("", fragment.binding.statusText.getText().toString());
        assertNull(fragment.connection);
    }

    @Test
    public void stateIsStoredOnStopAndRestoredOnCreate() throws Exception {
        startApp();
        pick(2);
        waitFor(() -> fragment.connection != null);
        // commitNow removes the fragment at once, which runs its stop, where the state is stored.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        SharedPreferencesStore store = new SharedPreferencesStore(app);
        // pick(2) chose the third stub server, id 3, Japan.
        assertEquals(Integer.valueOf(3), store.getServer().getId());
        assertEquals(fragment.connection.getConnectionId(), store.getConnection().getConnectionId());
        // Built with no intent, the new activity can only get Japan by reading the stored server.
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Japan", ((app.ads.MainFragment) again.contentFragment).server.getCountry());
    }

    @Test
    public void preferencesKeepTheUserIdCountConnectionsAndStartWithNoList() {
        SharedPreferencesStore store = new SharedPreferencesStore(app);
        // Runs without startApp, on empty preferences, so no list is stored yet.
        assertNull(store.getServerList());
        String id = store.getUserUniqueId();
        assertEquals(id, new SharedPreferencesStore(app).getUserUniqueId());
        store.incrementConnectedCount();
        store.incrementConnectedCount();
        assertEquals(2, new SharedPreferencesStore(app).getConnectedCount());
        store.saveServerList(new ArrayList<>());
        // Saving null after an empty list leaves null, not the empty list.
        store.saveServerList(null);
        assertNull(store.getServerList());
    }

    @Test
    public void theApiClientWantsABaseUrlEndingInSlash() {
        // Wraps the app context so every string resource, base_url included, reads as a URL with
        // no trailing slash.
        Context noSlash = new ContextWrapper(app) {
            @Override public Resources getResources() {
                return new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                        app.getResources().getConfiguration()) {
                    @Override public String getString(int id) {
                        return "http://127.0.0.1:18089/api";
                    }
                };
            }
        };
        try {
            new VpnRepositoryImpl(noSlash);
            fail();
        } catch (IllegalArgumentException e) {
            // Retrofit rejects a base URL whose path does not end in "/", and its message names
            // the URL.
            assertEquals("baseUrl must end in /: http://127.0.0.1:18089/api", e.getMessage());
        }
        // The app's real base_url passes the check and yields an api instance.
        assertFalse(new VpnRepositoryImpl(app).api == null);
    }
}
