/*
 * Closes the outer activity's current dialog when a button is clicked and clears its
 * eceranListGroup1Imported flag, reaching both through the sync task that owns this listener.
 */
package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final GFMain.DataSyncTask owner;

    public DismissClickListener(GFMain.DataSyncTask owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.outer.currentDialog.dismiss();
        owner.outer.eceranListGroup1Imported = false;
    }
}
