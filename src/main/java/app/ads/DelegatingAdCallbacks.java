/*
 * Implements c_2 with a constructor and callback that both ignore their arguments and do nothing.
 */
package app.ads;

import d.d.b.b.a.x.b_2;
import d.d.b.b.a.x.c_2;

public class DelegatingAdCallbacks implements c_2 {
    public DelegatingAdCallbacks(MainFragment mainFragment) {
    }

    @Override
    public void a(b_2 banner) {

    }
}
