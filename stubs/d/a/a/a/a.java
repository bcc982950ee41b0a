// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// Scales a standard banner height to a width: width / standard width * standard height, rounded.
package d.a.a.a;

public class a {
    public static int a(int width, float standardWidth, float standardHeight) {
        return Math.round(width / standardWidth * standardHeight);
    }
}
