package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class StockOpnameResetListener implements DialogInterface.OnClickListener {

	public final GFMain.DownloadTask owner;

	public StockOpnameResetListener(GFMain.DownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.outer.lastResult = 0;
		owner.outer.failedCount = 0;
		owner.outer.errorLog = "";
		owner.outer.lastMessage = "";
		owner.outer.devDialog.dismiss();
	}
}
