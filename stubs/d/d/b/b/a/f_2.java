// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// An ad size in dp: g is the standard banner, o the invalid size, d_5 marks an inline adaptive one.
package d.d.b.b.a;

public class f_2 {
    public static final f_2 g = new f_2(320, 50);
    public static final f_2 o = new f_2(0, 0);

    public final int a;
    public final int b;
    public boolean d_5;

    public f_2(int width, int height) {
        a = width;
        b = height;
    }
}
