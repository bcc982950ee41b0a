// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// The initialization status handed to the init listener.
package d.d.b.b.a.x;

public class b_2 {
}
