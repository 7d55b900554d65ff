/*
 * Opens the store listing for this app's own package, using the market: link first and falling
 * back to the web page when no activity can handle it.
 */
package app.database;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import welneza.android.GFMain;

/**
 * Button of the notice that the server no longer accepts this app version: opens the app's page
 * in the store so that it can be updated.
 */
public class UpdateDialogListener implements DialogInterface.OnClickListener {
    public final GFMain.ServerCheckTask holder;

    public UpdateDialogListener(GFMain.ServerCheckTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = holder.main.getPackageName();
        try {
            // Only an installed store app handles the market: scheme; without one, startActivity
            // throws ActivityNotFoundException, and the catch opens the same package's listing
            // over http instead.
            holder.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            holder.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
