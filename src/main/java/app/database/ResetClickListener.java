package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

/**
 * Resets the sales-order export counters and logs on holder.main, then closes its current
 * dialog.
 */
public class ResetClickListener implements DialogInterface.OnClickListener {
    public final GFMain.ResetOwner holder;

    public ResetClickListener(GFMain.ResetOwner holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.main.importCount = 0;
        holder.main.exportCount = 0;
        holder.main.userName = "";
        holder.main.lastMessage2 = "";
        holder.main.currentDialog.dismiss();
    }
}
