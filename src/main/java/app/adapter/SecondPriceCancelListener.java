package app.adapter;

import android.content.DialogInterface;

public class SecondPriceCancelListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;

	public SecondPriceCancelListener(SaveItemListener first) {
		this.saveItem = first;
	}

	/**
	 * Cancelling clears the state so the next save runs the full price check.
	 */
	public void onClick(DialogInterface dialog, int id) {
		saveItem.kelas.stockCheckState = 0;
	}
}
