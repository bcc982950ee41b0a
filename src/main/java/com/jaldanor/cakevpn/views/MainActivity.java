/*
 * Main screen that hosts MainFragment, an end-side drawer listing servers, and a banner ad.
 * onCreate builds the views, ads and repository, then adds the fragment. It fills the list from
 * the saved server list, or through a network call in loadServers when none is saved. Tapping a
 * row toggles the drawer and hands the Server at that position to the fragment through
 * VpnServerListener. The servers field and the adapter are always set from the same list, because
 * clicks index servers by adapter position.
 */
package com.jaldanor.cakevpn.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.vpn.client.data.vpn.VpnServerListener;

import com.jaldanor.cakevpn.R;
import com.jaldanor.cakevpn.core.models.Server;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.vpnclient.app.AdsManager;
import com.vpnclient.app.OnCreateTaskListener;
import com.vpnclient.app.OnResumeTaskListener;
import com.vpnclient.app.adapter.ServerAdapter;
import app.data.prefs.SharedPreferencesStore;
import app.data.prefs.VpnRepositoryImpl;
import com.vpnclient.app.domain.contract.ServerClickListener;
import app.core.contract.VpnPreferences;
import app.core.contract.VpnRepository;
import app.ads.MainFragment;
import app.ads.NoOpAdCallbacks;

import com.google.android.play.core.tasks.TaskExecutors;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ServerClickListener {

    public DrawerLayout drawer;
    public RecyclerView serverRecyclerView;
    public VpnRepository apiService;
    public ServerAdapter serverAdapter;
    /**
     * Stays null until the saved list or a successful response sets it, together with
     * serverAdapter.
     */
    public ArrayList<Server> servers;
    public Fragment contentFragment;
    /**
     * Begun when the activity object is built and committed once in onCreate; a transaction can be
     * committed only once, so a second commit on this field would throw IllegalStateException.
     */
    public FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    public VpnPreferences serverStore;
    public VpnServerListener serverSelector;
    public AdsManager adsManager;
    public AdView adView;

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached the AdView
        // construction.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onServerClick(int postion) {
        toggleDrawer();
        // Works because servers and the adapter's list come from the same source; position 2, for
        // example, is the third row shown and the third Server here.
        serverSelector.onServerSelected(servers.get(postion));
    }

    @Override
    public void onResume() {
        // The OnResumeTaskListener is added on the main thread only when c.h.b.b_2.R returns true
        // for this activity; otherwise resume goes on without it.
        if (c.h.b.b_2.R(this)) {
            adsManager.infoProvider.getAppUpdateInfo()
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnResumeTaskListener(adsManager));
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before the block below, which reads adsManager.infoTask.
        adsManager = new AdsManager(this);

        if (c.h.b.b_2.R(this)) {
            adsManager.infoTask
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnCreateTaskListener(adsManager));
        }

        drawer = findViewById(R.id.drawer_layout);
        contentFragment = new MainFragment();

        serverRecyclerView = findViewById(R.id.serverListRv);
        serverRecyclerView.setHasFixedSize(true);
        serverRecyclerView.setLayoutManager(new LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        ));
        apiService = new VpnRepositoryImpl(this);
        serverStore = new SharedPreferencesStore(this);
        // MainFragment must implement VpnServerListener, or this cast throws ClassCastException.
        serverSelector = (VpnServerListener) contentFragment;

        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

        AudienceNetworkAds.initialize(this);

        c.h.b.b_2.N(this, new NoOpAdCallbacks(this));


        AudienceNetworkAds.initialize(this);

        // Instantiate an BannerView and define its ad size
        adView = new AdView(this, getString(R.string.facebook_nav_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        ImageButton navbarRight = findViewById(R.id.navbar_right);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar has the toolbar only after setSupportActionBar above, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // register the toggle in the drawer's listener list
        drawer.addDrawerListener(toggle);
        navbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        fragmentTransaction.add(R.id.container, contentFragment);
        fragmentTransaction.commit();

        // A non-null saved list is used as is and written back to the store; only null triggers
        // loadServers. An empty saved list still counts as present, so the drawer then stays empty
        // with no network call.
        ArrayList<Server> savedServers = serverStore.getServerList();

        if (savedServers != null) {
            this.servers = savedServers;
            this.serverStore.saveServerList(savedServers);
            this.serverAdapter = new ServerAdapter(savedServers, this);
            this.serverRecyclerView.setAdapter(serverAdapter);
        } else {
            loadServers();
        }

    }


    public void toggleDrawer() {
        // With no end drawer open, this takes the else branch.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            drawer.openDrawer(Gravity.END);
        }
    }


    public void loadServers() {
        // When c.h.b.b_2.R returns false, the user gets a short toast and no request is made, so
        // servers and serverAdapter keep their old values, which are null on a first start.
        if (!c.h.b.b_2.R(this)) {
            Toast.makeText(
                    this,
                    "Internet connection require",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        Call<List<Server>> call = apiService.getServers();

        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the adapter can be set directly inside them.
        call.enqueue(new Callback<List<Server>>() {
            @Override
            public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                c.h.b.b_2.V("onResponse: is success " + response.isSuccessful());

                // Only a successful response replaces the list; the body is kept in servers, saved
                // to the store and shown, and the saved copy lets a later onCreate skip this call.
                if (response.isSuccessful()) {

                    servers = (ArrayList<Server>) response.body();
                    serverStore.saveServerList((ArrayList<Server>) response.body());

                    serverAdapter = new ServerAdapter(
                            (ArrayList<Server>) response.body(),
                            MainActivity.this
                    );
                    serverRecyclerView.setAdapter(serverAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Server>> call, Throwable t) {
                // A failure is only logged; the list stays as it was, and nothing retries the
                // call.
                c.h.b.b_2.V("onResponse: error  " + t);
            }
        });
    }

}
