package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

/**
 * Resets the sales-order export counters and logs on holder.main, then closes its current
 * dialog.
 */
public class ResetClickListener implements DialogInterface.OnClickListener {
    public final GFMain.SalesOrderExportTask holder;

    public ResetClickListener(GFMain.SalesOrderExportTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.main.orderSentCount = 0;
        holder.main.orderFailedCount = 0;
        holder.main.orderSentLog = "";
        holder.main.orderFailedLog = "";
        holder.main.currentDialog.dismiss();
    }
}
