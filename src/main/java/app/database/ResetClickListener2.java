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
		owner.outer.lastResult = 0;
		owner.outer.failedCount = 0;
		owner.outer.errorLog = "";
		owner.outer.lastMessage = "";
		owner.outer.currentDialog.dismiss();
	}
}
