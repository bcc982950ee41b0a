/*
 * Callback that receives the Server the user chose.
 */
package app.vpn.client.data.vpn;

import com.jaldanor.cakevpn.core.models.Server;

/**
 * Told when the user picks a server in the drawer.
 */
public interface VpnServerListener {

    void onServerSelected(Server server);
}
