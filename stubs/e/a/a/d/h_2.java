// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// One line of the engine's log.
package e.a.a.d;

import java.util.Date;

public class h_2 {
    public final long time = System.currentTimeMillis();
    public final String message;

    public h_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return new Date(time) + " " + message;
    }
}
