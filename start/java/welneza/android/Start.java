/*
 * Starts the server, sets the app's location preference to the loopback address and the server's
 * port, and grants storage permissions before the splash is built, because the splash reads them
 * as it starts. The splash's looper is then run forward long enough for any delayed start, and the
 * next screen is built from the intent it started, if there is one. That screen, and a showing
 * dialog if any, is then drawn into a 480×800 bitmap and saved as PNG.
 */
package welneza.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host: starts the shop's server stand-in on a free
 * loopback port, points the app's location setting at it, launches the manifest's launcher
 * activity (the splash) with the storage permissions granted, follows it to the screen it opens
 * and writes a screenshot of that screen, with its dialog if one shows, to target/screen.png.
 * Run from the project root: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick the port; server.port() reads back the one chosen, both for
		// the preference and for the log line.
		ShopServer server = ShopServer.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("GFPref_Lokasi_01", 0).edit()
					.putString("lokasi", "127.0.0.1:" + server.port()).commit();
			shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			Activity splash = Robolectric.buildActivity(ActivitySplashScreenWallpaper.class).setup().get();
			// Moves the main looper's clock forward by 1,100 ms, so work the splash posted with a
			// shorter delay runs.
			shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1100));
			Intent next = shadowOf(splash).getNextStartedActivity();
			// If the splash has started nothing, the splash itself is captured.
			Activity screen = next == null ? splash
					: Robolectric.buildActivity(GFMain.class, next).setup().get();
			shadowOf(screen.getMainLooper()).idle();

			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			draw(screen.getWindow().getDecorView(), canvas, 480, 800);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				// Half-alpha black dims the screen behind the dialog.
				canvas.drawARGB(0x80, 0, 0, 0);
				// save and restore keep the translation from reaching anything drawn later on the
				// canvas.
				canvas.save();
				canvas.translate(24, 120);
				// The dialog is drawn 432 wide, which leaves 24 px on each side of the 480-wide
				// shot, and at most 560 tall.
				draw(dialog.getWindow().getDecorView(), canvas, 432, 560);
				canvas.restore();
			}
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + screen.getClass().getSimpleName() + " against the server on 127.0.0.1:"
					+ server.port() + "; screenshot written to target/screen.png");
		} finally {
			// Stops the server even when a step above throws, so its port is released.
			server.stop();
		}
	}

	/**
	 * Width is fixed exactly and height is only a limit. The view is laid out at the height it
	 * measures, so a short dialog does not fill its whole box.
	 */
	private static void draw(View view, Canvas canvas, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, width, view.getMeasuredHeight());
		view.draw(canvas);
	}
}
