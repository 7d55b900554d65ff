package a.b.k;

import android.app.Activity;

/**
 * Stand-in for the obfuscated activity base class that ActivitySplashScreenWallpaper extends (a
 * library class no registry serves): the platform's Activity, with nothing added.
 */
public class l extends Activity {
}
