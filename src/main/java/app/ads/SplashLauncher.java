/*
 * A Runnable that opens MainActivity from the given splash screen, then finishes the splash so
 * Back does not return to it.
 */
package app.ads;

import android.content.Intent;

import com.jaldanor.cakevpn.views.MainActivity;
import com.jaldanor.cakevpn.views.SplashScreen;

public class SplashLauncher implements Runnable {
  public final SplashScreen splash;

  public SplashLauncher(SplashScreen splash) {
    this.splash = splash;
  }

  @Override public void run() {
    splash.startActivity(new Intent(splash, MainActivity.class));
    splash.finish();
  }
}
