/*
 * Contract for stored VPN state. As ServerJobsTest checks on SharedPreferencesStore, the user id
 * stays the same across instances, each increment adds one, and a list never saved or saved as
 * null reads back as null.
 */
package app.core.contract;

import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.Server;

import java.util.ArrayList;

/**
 * The stored VPN state: chosen server, last connection, server list, user id and connection count.
 */
public interface VpnPreferences {

    String getUserUniqueId();

    int getConnectedCount();

    void incrementConnectedCount();

    void saveServer(Server server);

    void saveServerList(ArrayList<Server> servers);

    void saveConnection(Connection connection);

    ArrayList<Server> getServerList();

    Server getServer();

    Connection getConnection();
}
