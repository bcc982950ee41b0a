// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// G is the engine's current state name.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static String G = "";

    @Override
    public IBinder onBind(Intent intent) {
        // No binder, unlike the real service.
        return null;
    }
}
