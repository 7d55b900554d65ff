package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class ResetClickListener2 implements DialogInterface.OnClickListener {

	public final GFMain.DownloadTask owner;

	public ResetClickListener2(GFMain.DownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.outer.iDownload = 0;
		owner.outer.failedCount = 0;
		owner.outer.lastAct = "";
		owner.outer.failedList = "";
		owner.outer.devDialog.dismiss();
	}
}
