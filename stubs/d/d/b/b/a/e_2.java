// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// An ad request, built from its builder a.
package d.d.b.b.a;

public class e_2 {
    public e_2(a builder) {
    }

    public static class a {
    }
}
