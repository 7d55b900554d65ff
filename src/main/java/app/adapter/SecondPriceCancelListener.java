/*
 * Cancelling the second price warning resets the owner's priceCheckState to 0, so nothing is saved
 * and the entry dialog stays open.
 */
package app.adapter;

import android.content.DialogInterface;

public class SecondPriceCancelListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;

	public SecondPriceCancelListener(SaveItemListener saveItem) {
		this.saveItem = saveItem;
	}

	public void onClick(DialogInterface dialog, int id) {
		saveItem.owner.priceCheckState = 0;
	}
}
