/*
 * Shows the splash layout, checks the two external-storage permissions and, once both are held,
 * starts GFMain after a short delay and closes itself. requestPermissionsOrContinue is the single
 * entry point: onCreate and onRestart call it, and so do a full grant and the retry dialog's OK.
 * The permissionRequested flag stops it from opening a second system prompt while one is pending.
 * On a denial the result handler shows one of two dialogs: a retry dialog, or, when the system
 * will no longer explain, a dialog that opens the app's details settings. Returning from those
 * settings runs the check again through onRestart.
 */
package welneza.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.locale.LocalizedContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySplashScreenWallpaper extends Activity {

    /**
     * True from the moment requestPermissions is issued until a full grant or either dialog button
     * clears it, so repeated checks in between never stack prompts.
     */
    public boolean permissionRequested;
    /**
     * Replaced by a fresh list on every check; holds only the permissions not yet granted, in
     * read-then-write order.
     */
    public List<String> missingPermissions;
    // holds the pending start of the main screen, so that leaving the splash can remove it
    public Handler handler;

    public ActivitySplashScreenWallpaper() {
        missingPermissions = new ArrayList<>();
        permissionRequested = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null means the superclass restores no saved view state, so the splash always
        // starts from its layout.
        super.onCreate(null);
        this.setContentView(R.layout.act_splashscreen);
        requestPermissionsOrContinue();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled, the same code requestPermissionsOrContinue passes to
        // requestPermissions; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // Both permissions are seeded as granted so that one left out of the request
                // because it was already held still counts; e.g. if only WRITE was requested and
                // granted, READ keeps its seeded GRANTED and the check below passes.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // Runs only for a non-empty result; with an empty array no dialog is shown and
                    // permissionRequested keeps its value.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The flag is cleared first so the re-check may prompt again; here nothing
                        // is missing, so it schedules the main screen.
                        permissionRequested= false;
                        requestPermissionsOrContinue();
                    } else {
                        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                        Dialog ads;

                        // The platform answers true after an earlier denial that did not choose
                        // "don't ask again", so a plain retry can still show the prompt; false
                        // after a denial means the prompt will not appear, hence the settings
                        // route below.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivitySplashScreenWallpaper.this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(ActivitySplashScreenWallpaper.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // Clearing the flag lets OK's re-check issue a new request;
                                    // Cancel finishes the splash without ever starting GFMain.
                                    permissionRequested = false;
                                    if (i == Dialog.BUTTON_NEGATIVE) {
                                        finish();
                                    } else if (i == Dialog.BUTTON_POSITIVE) {
                                        requestPermissionsOrContinue();
                                    }
                                }
                            };
                            AlertDialog.Builder b = new AlertDialog.Builder(ActivitySplashScreenWallpaper.this);
                            b.setMessage(getResources().getString(R.string.needallowpermission));
                            b.setPositiveButton(getResources().getString(R.string.btn_ok), ocl);
                            b.setNegativeButton(getResources().getString(R.string.btn_cancel), ocl);
                            ads = b.create();
                        } else {
                            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    permissionRequested = false;
                                    if (i == Dialog.BUTTON_NEGATIVE) {
                                        finish();
                                    } else if (i == Dialog.BUTTON_POSITIVE) {
                                        permissionRequested = false;
                                        // Opens this package's app-details settings page; the user
                                        // grants there, and coming back triggers onRestart, which
                                        // checks again.
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            };
                            AlertDialog.Builder b = new AlertDialog.Builder(ActivitySplashScreenWallpaper.this);
                            b.setMessage(getResources().getString(R.string.needallowpermission) + "\n\n" +
                                    getResources().getString(R.string.permission_allowinappinfopermission));
                            b.setNegativeButton(getResources().getString(R.string.btn_no), ocl);
                            b.setPositiveButton(getResources().getString(R.string.btn_yes), ocl);
                            ads = b.create();
                        }
                        ads.show();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // back from the app's settings (or from another app): the permissions may have changed
        requestPermissionsOrContinue();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Passing null removes every callback and message of this handler, so a splash left
            // before the delay ends never launches GFMain from the background.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the incoming context before the activity uses it, so resources read later, such as
        // the dialog strings, come from the wrapped context.
        super.attachBaseContext(LocalizedContextWrapper.wrapWithLocale(newBase));
    }

    /**
     * Returns true when both permissions are held and the start is scheduled, false when something
     * is missing, whether or not a prompt was issued.
     */
    public final boolean requestPermissionsOrContinue() {
        missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(missingPermissions.isEmpty()){
            // A new Handler is created on each successful check and stored, so onStop always
            // cancels the most recent pending start.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ActivitySplashScreenWallpaper.this, GFMain.class));
                    finish();
                    // Called right after startActivity and finish so the fade animations replace
                    // the default transition.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, 1100);
            return true;
        } else {
            // While a prompt is pending, further calls only report false.
            if(!permissionRequested) {
                permissionRequested = true;
                // The list is copied into an array of exactly its size; request code 1 routes the
                // answer to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            }
            return false;
        }
    }
}
