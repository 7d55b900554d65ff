package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

/**
 * Passes any button of the dialog on to holder.main.startDataSync(). The value of which is ignored.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
    public final GFMain.ServerCheckTask holder;

    public ConfirmListener(GFMain.ServerCheckTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.main.startDataSync();
    }
}
