/*
 * Startup screen that resets stored state, asks for a server refresh, and hands off to
 * SplashLauncher after 2000 ms. The saved connection is cleared unless OpenVPNService is found
 * among the running services. The saved server list is cleared on every start.
 */
package com.jaldanor.cakevpn.views;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldanor.cakevpn.R;

import app.data.prefs.SharedPreferencesStore;
import app.data.prefs.VpnRepositoryImpl;
import app.core.contract.VpnPreferences;
import app.core.contract.VpnRepository;
import app.ads.SplashLauncher;

import de.blinkt.openvpn.core.OpenVPNService;

public class SplashScreen extends AppCompatActivity {
    public VpnRepository apiService;
    public VpnPreferences serverStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        apiService = new VpnRepositoryImpl(this);
        serverStore = new SharedPreferencesStore(this);

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean vpnIsRunningInTheBackground = false;

        // Integer.MAX_VALUE asks for every running service, and a class-name match keeps a live
        // VPN's saved connection.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OpenVPNService.class.getName().equals(service.service.getClassName()))
                vpnIsRunningInTheBackground = true;
        }

        if (!vpnIsRunningInTheBackground) {
            serverStore.saveConnection(null);
        }

        serverStore.saveServerList(null);

        if (c.h.b.b_2.R(this)) {
            apiService.refreshServers();
        }

        // A Handler made without a looper posts to this thread's looper, so SplashLauncher runs on
        // the main thread two seconds later.
        new Handler().postDelayed(new SplashLauncher(this), 2000);
    }
}
