/*
 * Implements c_2 as a no-op: the constructor ignores the activity and the callback ignores its
 * argument.
 */
package app.ads;

import com.jaldanor.cakevpn.views.MainActivity;

import d.d.b.b.a.x.b_2;
import d.d.b.b.a.x.c_2;

public class NoOpAdCallbacks implements c_2 {
    public NoOpAdCallbacks(MainActivity mainActivity) {
    }

    @Override
    public void a(b_2 banner) {

    }
}
