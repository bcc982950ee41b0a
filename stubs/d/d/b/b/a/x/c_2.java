// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// The init listener.
package d.d.b.b.a.x;

public interface c_2 {
    void a(b_2 status);
}
