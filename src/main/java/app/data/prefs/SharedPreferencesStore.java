/*
 * Persists VPN state in a private SharedPreferences file: a generated user id, a connection
 * counter, one server, a server list and a connection. The last three are stored as the string
 * i_2.g returns and read back through i_2.b or i_2.c. One shared Editor is reused for every write,
 * and each write is committed before the method returns. A missing key reads as null, or 0 for the
 * counter. Saving null stores null under the key, so later reads return null.
 */
package app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.contract.VpnPreferences;

import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.Server;

import d.d.e.i_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

public class SharedPreferencesStore extends ContextHolder implements VpnPreferences{

    private static final String TAG_CONNECTED_COUNT = "vpn_connected_count";
    private static final String TAG_UNIQUE_ID = "user_unique_id";
    private static final String TAG_SERVER_LIST = "vpn_paid_server_list";
    private static final String TAG_SERVER = "vpn_server";
    private static final String TAG_CONNECTION = "vpn_connection";

    private static final String MY_PUBLIC_PREF_NAME = "fast_vpn_preference";

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    /**
     * Built from an anonymous subclass so the ArrayList<Server> type argument survives erasure in
     * its generic superclass; the value from its b field is handed to i_2.c when the list is read.
     */
    public final Type serverListType;

    public SharedPreferencesStore(Context context) {
        super(context);
        prefs = context.getSharedPreferences(MY_PUBLIC_PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        serverListType = new d.d.e.y.a<ArrayList<Server>>() {
        }.b;
    }

    @Override
    public String getUserUniqueId(){
        String uuid = prefs.getString(TAG_UNIQUE_ID, null);
        if (uuid != null)
            return uuid;
        // Runs only on the first call: a random UUID is created and committed, so every later
        // call, even after a restart, returns this stored value.
        uuid = UUID.randomUUID().toString();
        editor.putString(TAG_UNIQUE_ID, uuid);
        editor.commit();
        return uuid;
    }

    @Override
    public int getConnectedCount(){
        return prefs.getInt(TAG_CONNECTED_COUNT, 0);
    }

    @Override
    public void incrementConnectedCount() {
        // Read, add one, then write back through the shared editor: a missing key counts as 0 and
        // becomes 1, and a stored 4 becomes 5.
        int val = prefs.getInt(TAG_CONNECTED_COUNT, 0);
        int newVal = val + 1;
        editor.putInt(TAG_CONNECTED_COUNT, newVal);
        editor.commit();
    }

    @Override
    public void saveServer(Server server){
        if (server == null){
            // On Android, putting null removes the key, so getServer afterwards returns null
            // rather than an older server.
            editor.putString(TAG_SERVER, null);
        }else {
            i_2 gson = new i_2();
            String source = gson.g(server);
            editor.putString(TAG_SERVER, source);
        }
        // commit writes synchronously and blocks until the write is done; its boolean result is
        // ignored.
        editor.commit();
    }

    @Override
    public void saveServerList(ArrayList<Server> servers){
        if (servers == null){
            editor.putString(TAG_SERVER_LIST, null);
        }else {
            i_2 gson = new i_2();
            String source = gson.g(servers);
            editor.putString(TAG_SERVER_LIST, source);
        }
        editor.commit();
    }

    @Override
    public void saveConnection(Connection connection){
        if (connection == null){
            editor.putString(TAG_CONNECTION, null);
        }else {
            i_2 gson = new i_2();
            String source = gson.g(connection);
            editor.putString(TAG_CONNECTION, source);
        }
        editor.commit();
    }

    @Override
    public ArrayList<Server> getServerList() {
        String source = prefs.getString(TAG_SERVER_LIST, null);
        if (source == null)
            return null;
        i_2 gson = new i_2();
        // Passes serverListType rather than a Class so the element type Server travels with the
        // list type.
        return gson.c(source, serverListType);
    }

    @Override
    public Server getServer() {
        String source = prefs.getString(TAG_SERVER, null);
        if (source == null)
            return null;
        i_2 gson = new i_2();
        // Turns the string written by saveServer back into a Server.
        return gson.b(source, Server.class);
    }

    @Override
    public Connection getConnection() {
        String source = prefs.getString(TAG_CONNECTION, null);
        if (source == null)
            return null;
        i_2 gson = new i_2();
        return gson.b(source, Connection.class);
    }
}
