/*
 * Runs the VPN screen: one button either starts a connection or, while the connected flag is set,
 * opens a confirmation dialog whose positive button stops it. Starting goes through connectVpn,
 * then the system consent prompt or startVpn; when no connection key is held, connectToServer
 * fetches one, decodes its base64 key and calls connectVpn again. Progress arrives as
 * "connectionState" broadcasts, which stateReceiver hands to handleVpnState and updateStats to
 * drive the button, status, IP and statistics text and the shared connected flag. The chosen
 * server and connection are saved in onStop and reloaded on view creation and resume. Banner,
 * dialog and interstitial ads are set up once per created view.
 */
package app.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.databinding.DataBindingUtil;

import com.jaldanor.cakevpn.R;
import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.ConnectionRequest;
import com.jaldanor.cakevpn.core.models.FeedbackRequest;
import com.jaldanor.cakevpn.core.models.Server;
import com.jaldanor.cakevpn.views.MainActivity;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import d.d.b.b.g.a.vj;

import de.blinkt.openvpn.core.OpenVPNService;

import e.a.a.d.g_2;
import e.a.a.d.h_2;
import e.a.a.d.l;
import e.a.a.d.r;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import org.bouncycastle.util.encoders.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import app.vpn.client.binding.FragmentMainBinding;
import app.core.contract.VpnPreferences;
import app.core.contract.VpnRepository;
import app.vpn.client.data.vpn.VpnServerListener;
import app.data.prefs.SharedPreferencesStore;
import app.data.prefs.VpnRepositoryImpl;

public class MainFragment extends Fragment implements View.OnClickListener, VpnServerListener {
  public Context context;
  public VpnPreferences vpnPreferences;
  public VpnRepository vpnRepository;

  /**
   * The active server; connectToServer and the CONNECTED case read it without a null check, so it
   * must be set before either runs.
   */
  public Server server;
  /**
   * Holds the key and credentials that startVpn passes on; a null connection or a null key sends
   * startVpn to connectToServer instead.
   */
  public Connection connection;
  public FragmentMainBinding binding;
  /**
   * Built once in onCreateView and shown by onClick only while connected is true.
   */
  public AlertDialog disconnectDialog;
  public InterstitialAd interstitialAd;
  //admob banner
  public AdView adView;

  public l vpnController = new l();
  public OpenVPNService vpnService = new OpenVPNService();
  /**
   * Set true by startVpn as soon as the start call returns and by the CONNECTED state, so a tap
   * while still connecting already opens the disconnect dialog; cleared by stopVpn and by
   * DISCONNECTED.
   */
  public boolean connected = false;

  public MainFragment() {
  }

  /**
   * Stores the context used for preferences, toasts and resources; the fragment lifecycle runs
   * this before onCreateView.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
    View root = binding.getRoot();

    //initialize preferences and repository
    vpnRepository = new VpnRepositoryImpl(context);
    vpnPreferences = new SharedPreferencesStore(context);

    // Restores the last saved server and connection so a reopened screen can connect without a new
    // selection; the flag is loaded only when a server was saved.
    server = vpnPreferences.getServer();
    connection = vpnPreferences.getConnection();
    Handler handler = new Handler();
    if (server != null) {
      String countryCode = server.getCountryCode();
      String country = server.getCountry();
      loadFlag(countryCode);
    }




    // Facebook Ads
    c.h.b.b_2.N(context, new DelegatingAdCallbacks(this));

    // The interstitial is loaded once here and only shown later from handleVpnState.
    interstitialAd = new InterstitialAd(context, getString(R.string.facebook_interstitial_id));
    InterstitialAdController listener = new InterstitialAdController(this);
    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());


    // admob
    adView = new AdView(context);
    // The banner is added to adContainer now but gets its size and request only after the size
    // calculation below.
    adView.setAdUnitId(getString(R.string.adUnitId));
    binding.adContainer.addView(adView);

    d.d.b.b.a.e_2 adRequest1 = new d.d.b.b.a.e_2(new d.d.b.b.a.e_2.a());

    d.d.b.b.a.f_2 mAdSize;
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics ();
    display.getMetrics(outMetrics);

    float density  = outMetrics.density;

    float adWidthPixels = outMetrics.widthPixels;

    // Converts to dp by dividing by density: 1080 px wide at density 2.75 gives 392.7, truncated
    // to 392.
    int adWidth = (int) (adWidthPixels / density);

    // Inline adaptive banner size: the height is limited to 15% of the screen height
    d.d.b.b.a.f_2 defaultAdSize = d.d.b.b.a.f_2.g;
    Handler mainHandler = vj.b;
    int screenHeight;
    // A null anywhere in the chain of context, resources, metrics or configuration yields -1,
    // which below selects the fixed size f_2.o instead of a computed one.
    if (context != null) {
      Resources resources = (context.getApplicationContext() != null
          ? context.getApplicationContext() : context).getResources();
      if (resources != null) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics != null) {
          Configuration configuration = resources.getConfiguration();
          if (configuration != null) {
            int orientation = configuration.orientation;
            // compared with the current orientation, so the height is always used
            if (orientation == orientation) {
              // Height in dp, rounded: 2340 px at density 2.75 gives 850.9, so 851.
              screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
            } else {
              screenHeight = Math.round(displayMetrics.widthPixels / displayMetrics.density);
            }
          } else {
            screenHeight = -1;
          }
        } else {
          screenHeight = -1;
        }
      } else {
        screenHeight = -1;
      }
    } else {
      screenHeight = -1;
    }
    if (screenHeight == -1) {
      mAdSize = d.d.b.b.a.f_2.o;
    } else {
      // The cap is 15% of the screen height but never above 90: 851 dp gives round(127.65) = 128,
      // capped to 90; a 300 dp screen gives 45.
      int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
      // The width picks a height band, then the result is held between 50 and maxHeight, with 50
      // winning when maxHeight is lower: adWidth 640 falls in the 633 to 655 band and gives 81,
      // which stays 81 under a cap of 90 but becomes min 45 then max 50 under a cap of 45.
      int adHeight = Math.max(Math.min(adWidth > 655 ? d.a.a.a.a.a(adWidth, 728.0F, 90.0F)
          : adWidth > 632 ? 81
          : adWidth > 526 ? d.a.a.a.a.a(adWidth, 468.0F, 60.0F)
          : adWidth > 432 ? 68 : d.a.a.a.a.a(adWidth, 320.0F, 50.0F), maxHeight), 50);
      mAdSize = new d.d.b.b.a.f_2(adWidth, adHeight);
    }
    mAdSize.d_5 = true;

      adView.setAdSize(mAdSize);
      adView.a(adRequest1);



    //exit dialog initialize here
    AlertDialog.Builder dialog =
        new AlertDialog.Builder(getActivity());
    // The disconnect dialog uses its own inflated layout, which carries a second banner loaded
    // with a fresh request.
    View dialogLayout =
        requireActivity().getLayoutInflater()
                     .inflate(R.layout.dialog_disconnect, null);
    dialog.setView(dialogLayout);
    AdView dialogAd = dialogLayout.findViewById(R.id.adView);

    d.d.b.b.a.e_2 adRequest =
        new d.d.b.b.a.e_2(new d.d.b.b.a.e_2.a());
    dialogAd.a(adRequest);

    // Confirm calls stopVpn through DisconnectListener; cancel has no listener, so it only closes
    // the dialog.
    dialog.setPositiveButton(getActivity().getString(R.string.confirm),
        new DisconnectListener(this));
    dialog.setNegativeButton(getActivity().getString(R.string.cancel), null);
    disconnectDialog = dialog.create();
    return root;


  }

  @Override public void onDestroy() {
    // Frees the interstitial created in onCreateView; the null check covers the case where that
    // method never ran.
    if (interstitialAd != null) interstitialAd.destroy();
    super.onDestroy();
  }

  @Override public void onPause() {
    // unregister the state receiver from the local broadcast manager
    c.r.a.a broadcastManager = c.r.a.a.a(getActivity());
    BroadcastReceiver receiver = stateReceiver;
    // Undoes the registration made in onResume: the receiver's records are taken out of the
    // receiver map and marked with d = true, and each per-action list drops entries pointing at
    // this receiver; an action whose list becomes empty is removed. Paired with onResume, this
    // limits state updates to the span between resume and pause.
    synchronized (broadcastManager.b) {
      ArrayList<c.r.a.a.c_2> filters = broadcastManager.b.remove(receiver);
      // Null when the receiver holds no registration, which makes the whole pass a no-op.
      if (filters != null) {
        for (int index = filters.size() - 1; index >= 0; index--) {
          c.r.a.a.c_2 record = filters.get(index);
          record.d = true;
          for (int actionIndex = 0; actionIndex < record.a.countActions(); actionIndex++) {
            String action = record.a.getAction(actionIndex);
            ArrayList<c.r.a.a.c_2> receivers = broadcastManager.c.get(action);
            if (receivers != null) {
              // Walks backward so removing an index does not skip the entry after it.
              for (int receiverIndex = receivers.size() - 1; receiverIndex >= 0; receiverIndex--) {
                c.r.a.a.c_2 entry = receivers.get(receiverIndex);
                if (entry.b == receiver) {
                  entry.d = true;
                  receivers.remove(receiverIndex);
                }
              }
              if (receivers.size() <= 0) {
                broadcastManager.c.remove(action);
              }
            }
          }
        }
      }
    }
    super.onPause();
  }

  @Override public void onResume() {
    // register the state receiver with the local broadcast manager
    c.r.a.a broadcastManager = c.r.a.a.a(getActivity());
    BroadcastReceiver receiver = stateReceiver;
    IntentFilter filter = new IntentFilter("connectionState");
    // Adds one record pairing the "connectionState" filter with stateReceiver to both maps,
    // receiver to records and action to records; since onPause removes them all, each resume after
    // a pause starts from no registration.
    synchronized (broadcastManager.b) {
      c.r.a.a.c_2 record = new c.r.a.a.c_2(filter, receiver);
      ArrayList<c.r.a.a.c_2> filters = broadcastManager.b.get(receiver);
      if (filters == null) {
        filters = new ArrayList<>(1);
        broadcastManager.b.put(receiver, filters);
      }
      filters.add(record);
      for (int actionIndex = 0; actionIndex < filter.countActions(); actionIndex++) {
        String action = filter.getAction(actionIndex);
        ArrayList<c.r.a.a.c_2> receivers = broadcastManager.c.get(action);
        if (receivers == null) {
          receivers = new ArrayList<>(1);
          broadcastManager.c.put(action, receivers);
        }
        receivers.add(record);
      }
    }
    //update connection, server
    if (server == null) {
      //getting last connection from preference
      connection = vpnPreferences.getConnection();
      //getting last server from preference
      server = vpnPreferences.getServer();
    }

    super.onResume();
  }

  @Override public void onStop() {
    // Nothing is saved until a server exists, so an empty selection never overwrites a stored one.
    if (server != null) {
      vpnPreferences.saveServer(server);
      vpnPreferences.saveConnection(connection);
    }

    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    binding.vpnBtn.setOnClickListener(this);
    // Applies whatever state G holds on the service object this fragment created; null, empty or
    // unlisted strings change nothing.
    handleVpnState(vpnService.G);

    //starting the log file writer in the cache directory
    File file = getActivity().getCacheDir();
    LinkedList<h_2> logBuffer = r.a_4;
    // Stops any writer thread left from a previous view before replacing it, so repeated view
    // creation keeps a single thread in r.i.
    if (r.i != null) r.i.quitSafely();
    r.i = new HandlerThread("LogFileWriter", 1);
    r.i.start();
    r.q = new g_2(r.i.getLooper());
    // Queues message 102 carrying the cache directory to the handler built on the new thread's
    // looper.
    Message message = r.q.obtainMessage(102, file);
    r.q.sendMessage(message);

  }

  @Override public void onServerSelected(Server server) {
    // Reselecting the connected server only shows a toast; this relies on this.server being
    // non-null whenever connected is true.
    if (connected && this.server.getId() == server.getId()) {
      Toast.makeText(context, "VPN already connected with selected server",
          Toast.LENGTH_SHORT).show();
      return;
    }
    String countryCode = server.getCountryCode();
    String country = server.getCountry();
    loadFlag(countryCode);

    // Stored before connectToServer because that method reads the id from this field, not from the
    // argument.
    this.server = server;

    connectToServer();
  }

  //setter for the vpn connection status text
  public void setStatusText(String text) {
    binding.statusText.setText(text);
  }


  public final void connectVpn() {
    // When c.h.b.b_2.R returns false the attempt ends with a toast and no state change.
    if (!c.h.b.b_2.R(context)) {
      Toast.makeText(context,"No internet connection", Toast.LENGTH_SHORT).show();
      return;
    }

    // A press while connected acts as a disconnect; the success toast appears only if stopVpn
    // returns true.
    if (connected) {
      if (!stopVpn()) return;
      Toast.makeText(context,"Disconnect Successfully",Toast.LENGTH_SHORT).show();
      return;
    }

    //our vpn service needs to get authorization from android
    //so we are basically prompting user for authorization
    Intent intent = VpnService.prepare(context);

    if (intent != null) {
      //send the intent to authorize and do the work
      startActivityForResult(intent, 1);
    } else {
      //already authorized
      startVpn();
    }
  }

  // to receive event from service.
  public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    // State and statistics are read in separate try blocks, so an exception in handleVpnState does
    // not stop the statistics update.
    @Override public void onReceive(Context context, Intent intent) {

      try {
        String state = intent.getStringExtra("state");
        handleVpnState(state);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // update the UI
      try {
        String duration = intent.getStringExtra("duration");
        String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
        String byteIn = intent.getStringExtra("byteIn");
        String byteOut = intent.getStringExtra("byteOut");

        // Missing extras fall back to placeholders, e.g. no duration extra shows "Duration:
        // 00:00:00".
        if (duration == null) duration = "00:00:00";
        if (lastPacketReceive == null) lastPacketReceive = "0";
        if (byteIn == null) byteIn = " ";
        if (byteOut == null) byteOut = " ";
        updateStats(duration, lastPacketReceive, byteIn, byteOut);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  //handles the state of the vpn connection.
  public void handleVpnState(String status) {
    // A null status is ignored, as is any string that no case lists.
    if (status != null) {
      switch (status) {
        case "CONNECTED":
          connected = true;
          updateConnectButton("connected");
          setStatusText("");
          // Feedback code 1 marks a connect; DISCONNECTED sends 2.
          sendFeedback(1);
          vpnPreferences.incrementConnectedCount();
          //every three connection show interstitial ads
          if (vpnPreferences.getConnectedCount() % 3 == 0) {
            c.h.b.b_2.V("Displaying interstitial ads");
            //show only if ad is loaded and is valid
            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
              c.h.b.b_2.V("Interstitial ads not loaded yet");
            }
            else {
              if (interstitialAd.isAdInvalidated()) {
                c.h.b.b_2.V("Interstitial ads invalid");
              }
              else {
                interstitialAd.show();
              }
            }
          }
          // Requires server to be non-null when the CONNECTED broadcast arrives.
          setIpText(server.getIp());
          break;
        case "RECONNECTING":
          updateConnectButton("connecting");
          setStatusText(c.h.b.b_2.A("RECONNECTING"));
          break;
        case "NONETWORK":
          setStatusText(c.h.b.b_2.A("NONETWORK"));
          break;
        case "CONNECTING":
          updateConnectButton(c.h.b.b_2.A("CONNECTING"));
          // Clearing G means a later onViewCreated passes an empty string here, which matches no
          // case.
          vpnService.G = "";
          setStatusText(c.h.b.b_2.A("CONNECTING"));
          break;
        case "AUTH":
          setStatusText(c.h.b.b_2.A("AUTH"));
          break;
        case "WAIT":
          setStatusText(c.h.b.b_2.A("WAIT"));
          break;
        case "DISCONNECTED":
          // Checked before connected is cleared, so code 2 goes out only when the flag was still
          // set.
          if (connected) sendFeedback(2);
          updateConnectButton("connect");
          connected = false;
          vpnService.G = "";
          setStatusText("");
          setIpText("");
          break;
        case "default":
          vpnService.G = "";
          setStatusText("");
          setIpText("");
          break;
      }
    }
  }

  //reports the status of the current connection
  public void sendFeedback(int status) {
    // Without a connection there is no id to report, so feedback is skipped.
    if (connection == null) {
      return;
    }
    FeedbackRequest request = new FeedbackRequest();
    request.setId(connection.getConnectionId());
    request.setStatus(status);
    vpnRepository.sendFeedback(request);
  }

  /**
   * Starts the VPN
   */
  public final void startVpn() {
    // With no server chosen, the first stored server is used; a null or empty list instead asks
    // MainActivity to load servers and returns.
    if (server == null) {
      ArrayList<Server> serverList = vpnPreferences.getServerList();
      if (serverList == null || serverList.isEmpty()) {
        Toast.makeText(context, "Server updating ... ", Toast.LENGTH_SHORT).show();
        ((MainActivity) getActivity()).loadServers();
        return;
      }
      else server = serverList.get(0);
    }

    // No key yet means a connection must be requested first; connectToServer's callback stores it
    // and re-enters through connectVpn, which ends back here with a key.
    if (connection == null || connection.getKey() == null) {
      connectToServer();
      return;
    }
    // Log the connection
    c.h.b.b_2.V(new d.d.e.i_2().g(connection));

    try {
      handleVpnState("CONNECTING");
      //starting the vpn connection.
      d.d.b.c.a.R(
          context, connection.getKey(), server.getCountry(),
          connection.getUsername(), connection.getPassword());

      binding.statusText.setText("Connecting...");
      connected = true;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  //updates the text and background of the connect button for the given state
  public void updateConnectButton(String state) {
    // The first three states change only the text; the others also swap the background, and an
    // unlisted state leaves the button unchanged.
    if (state.equals("connect")) {
      binding.vpnBtn.setText(context.getString(R.string.connect));
    }
    else if (state.equals("connecting")) {
      binding.vpnBtn.setText(context.getString(R.string.connecting));
    }
    else if (state.equals("connected")) {
      binding.vpnBtn.setText(context.getString(R.string.disconnect));
    }
    else if (state.equals("tryDifferentServer")) {
      binding.vpnBtn.setBackgroundResource(R.drawable.button_connected);
      binding.vpnBtn.setText("Try Different\nServer");
    }
    else if (state.equals("loading")) {
      binding.vpnBtn.setBackgroundResource(R.drawable.button);
      binding.vpnBtn.setText("Loading Server..");
    }
    else if (state.equals("invalidDevice")) {
      binding.vpnBtn.setBackgroundResource(R.drawable.button_connected);
      binding.vpnBtn.setText("Invalid Device");
    }
    else if (state.equals("authenticationCheck")) {
      binding.vpnBtn.setBackgroundResource(R.drawable.button_connecting);
      binding.vpnBtn.setText("Authentication \n Checking...");
    }
  }

  /**
   * Stops the vpn
   */
  public boolean stopVpn() {
    try {
      // Any exception from these calls returns false with connected left as it was, so connectVpn
      // then returns without a toast.
      l.j.Z1();
      l.i.destroy();
      updateConnectButton("connect");
      connected = false;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  //shows the connection statistics
  public void updateStats(
      String duration, String lastPacketReceive, String byteIn, String byteOut
  ) {
    // Labels and units are added here, so callers pass bare values: "5" for lastPacketReceive
    // shows "Packet Received: 5 second ago".
    binding.durationText.setText("Duration: " + duration);
    binding.lastPacketText.setText("Packet Received: " + lastPacketReceive + " second ago");
    binding.byteInText.setText("Bytes In: " + byteIn);
    binding.byteOutText.setText("Bytes Out: " + byteOut);
  }

  @Override public void onActivityResult(
      int requestCode, int resultCode, Intent data
  ) {
    // requestCode is not checked, so any RESULT_OK delivered to this fragment starts the VPN.
    if (resultCode == Activity.RESULT_OK) {
      startVpn();
    } else {
      Toast.makeText(context, "Permission Deny !! ", Toast.LENGTH_SHORT).show();
    }
  }

  //when the connect button is clicked
  @Override
  public void onClick(View v) {
    // Only the VPN button is handled; while connected the click asks for confirmation instead of
    // stopping at once.
    if (v.getId() == R.id.vpnBtn) {
      if (connected) {
        disconnectDialog.show();
      }
      else connectVpn();
    }
  }

  //settings the ip address of the server
  public void setIpText(String ip) {
    binding.ipText.setText("IP : " + ip);
  }

  //loading the flag of the country
  public void loadFlag(String countryCode) {
    // A null code leaves the current flag image unchanged.
    if (countryCode == null) return;

    try {
      // The drawable is looked up by the lower-cased code, so "US" looks for a drawable named us;
      // getIdentifier returns 0 when none exists, and any exception from loading is printed and
      // the image left as is.
      Glide.with(context)
                .load(context.getResources()
                                     .getIdentifier(
                                         countryCode.toLowerCase(),
                                         "drawable",
                                         context.getPackageName()
                                     ))
                .into(binding.flagImage);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //requests a connection for the selected server and connects to it
  public void connectToServer() {
    // Unlike connectVpn, a false result from c.h.b.b_2.R here shows a dialog themed with
    // DialogTheme, and nothing is requested.
    if (!c.h.b.b_2.R(context)) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(context, R.style.DialogTheme);
      builder.setMessage("No internet connection");
      builder.setPositiveButton("Ok", null);
      builder.create().show();
      return;
    }

    // An existing session is stopped first so connected is false when the callback calls
    // connectVpn, which would otherwise stop instead of start.
    if (connected) stopVpn();
    handleVpnState("CONNECTING");

    ConnectionRequest connectionRequest = new ConnectionRequest();
    // Requires server to be set; the request carries its id and the stored user id.
    connectionRequest.setServerId(server.getId());
    connectionRequest.setUserId(vpnPreferences.getUserUniqueId());

    vpnRepository.connect(connectionRequest)
                                    .enqueue(new Callback<Connection>() {
                                      @Override
                                      public void onResponse(
                                          Call<Connection> call, Response<Connection> response
                                      ) {
                                        // The new connection is kept and started only when
                                        // response.isSuccessful() holds. Otherwise the UI goes back to Connect.
                                        if (response.isSuccessful()) {
                                          c.h.b.b_2.V("Downloaded new connection");
                                          connection = response.body();
                                          String key = connection.getKey();
                                          //the key is delivered base64 encoded
                                          Base64Encoder decoder = new Base64Encoder();
                                          ByteArrayOutputStream stream =
                                              new ByteArrayOutputStream(key.length() / 4 * 3);
                                          try {
                                            decoder.decode(key, stream);
                                          } catch (IOException e) {
                                            // A decoding failure becomes an unchecked exception
                                            // inside the callback rather than a DISCONNECTED
                                            // reset.
                                            throw new RuntimeException(
                                                "exception decoding base64 string: " + e);
                                          }
                                          byte[] data = stream.toByteArray();
                                          String decodeKey = new String(data);
                                          // The decoded text replaces the encoded key, so startVpn
                                          // passes the decoded form on.
                                          connection.setKey(decodeKey);

                                          String countryCode = server.getCountryCode();
                                          String country = server.getCountry();
                                          loadFlag(countryCode);
                                          // connectVpn repeats the c.h.b.b_2.R check and the
                                          // consent step, then startVpn finds the key set and
                                          // starts.
                                          connectVpn();
                                        }
                                        else handleVpnState("DISCONNECTED");
                                      }

                                      @Override
                                      public void onFailure(
                                          Call<Connection> call, Throwable t
                                      ) {
                                        // A failed request logs, resets the UI and asks the user to choose
                                        // another server.
                                        handleVpnState("DISCONNECTED");
                                        Log.d(
                                            "FAST_VPN_TAG",
                                            "vpnConnection: download connection failed " + t
                                        );
                                        Toast.makeText(
                                            context, "Please select another server.",
                                            Toast.LENGTH_SHORT
                                        ).show();
                                      }
                                    });
  }
}
