package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class ResetClickListener2 implements DialogInterface.OnClickListener {

	public final GFMain.StockOpnameExportTask owner;

	public ResetClickListener2(GFMain.StockOpnameExportTask owner) {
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
