// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// R() starts it: a config with no remote line is refused; otherwise the engine runs and
// reports AUTH, then CONNECTED.
package d.d.b.c;

import android.content.Context;
import android.os.RemoteException;

import e.a.a.d.l;
import e.a.a.d.r;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a {
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)(\\s+\\d+)?");

    public static void R(Context context, String config, String country, String user,
            String password) throws RemoteException {
        Matcher remote = config == null ? null : REMOTE.matcher(config);
        if (remote == null || !remote.find()) {
            throw new RemoteException("The config names no remote server");
        }
        if (l.i != null) l.i.destroy();
        l engine = new l(context.getApplicationContext());
        l.i = engine;
        l.j = engine;
        r.a("connecting to " + remote.group(1) + " (" + country + ") as " + user);
        engine.reportLater("AUTH", 200);
        engine.reportLater("CONNECTED", 500);
    }
}
