/*
 * Robolectric tests of the splash screen's storage-permission flow. With storage granted, the main
 * menu opens 1100 ms after setup and the splash finishes. If the user denies storage and a
 * rationale is shown, the dialog's cancel button closes the splash. If the user denies storage
 * with no rationale, the dialog opens the app's settings, and the main menu opens once the screen
 * comes back with storage granted. Permission answers go straight to onRequestPermissionsResult,
 * and the delay is checked by stepping the main looper.
 */
package welneza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The order must match the screen's request, as assertArrayEquals checks it element by
     * element.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedStorageOpensMainMenuAfterDelay() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Confirms the manifest's launcher entry is the splash screen.
        assertEquals(ActivitySplashScreenWallpaper.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        shadowOf(app).grantPermissions(STORAGE);
        long start = SystemClock.uptimeMillis();
        ActivitySplashScreenWallpaper splash = Robolectric.buildActivity(ActivitySplashScreenWallpaper.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), title.getText().toString());
        // Time is taken before setup, so this stops 1 ms short of the 1100 ms delay. The next 1 ms
        // step then starts the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1099 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(GFMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageShowsPermissionDialogWhoseCancelCloses() {
        ActivitySplashScreenWallpaper splash = Robolectric.buildActivity(ActivitySplashScreenWallpaper.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // With a rationale for the first permission, the denial dialog offers only cancel, which
        // finishes the screen.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        splash.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.needallowpermission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShopData.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageGrantedInTheAppSettingsOpensMainMenuOnReturn() {
        ActivityController<ActivitySplashScreenWallpaper> screen = Robolectric.buildActivity(ActivitySplashScreenWallpaper.class).setup();
        ActivitySplashScreenWallpaper splash = screen.get();
        // Clears anything started during setup so the next started activity read is the settings
        // intent.
        shadowOf(splash).clearNextStartedActivities();
        // "don't ask again": no rationale, so the dialog offers the app's settings
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopData.idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Pausing and stopping, then restarting, mirrors leaving for the settings screen and
        // coming back.
        screen.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen.restart().start().resume();
        // The same 1100 ms delay runs again after the return before the main menu starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(GFMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
