/*
 * Reconnects when a dialog button is clicked by calling onConnected on the outer activity of the
 * compare task that owns this listener.
 */
package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

public class RefreshClickListener implements DialogInterface.OnClickListener {

	public final GFMain.DataCompareTask owner;

	public RefreshClickListener(GFMain.DataCompareTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.outer.onConnected();
	}
}
