/*
 * Resets the outer screen's page sent and failed counters to zero and empties both logs, then
 * dismisses the current dialog, so the next export starts from a clean count.
 */
package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class StockOpnameResetListener implements DialogInterface.OnClickListener {

	public final GFMain.StockOpnameExportTask owner;

	public StockOpnameResetListener(GFMain.StockOpnameExportTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.outer.pageSentCount = 0;
		owner.outer.pageFailedCount = 0;
		owner.outer.pageSentLog = "";
		owner.outer.pageFailedLog = "";
		owner.outer.currentDialog.dismiss();
	}
}
