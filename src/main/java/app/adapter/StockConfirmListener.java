/*
 * Runs when the user confirms a stock reload: it marks the owner's task as running and starts a
 * ServerResolveTask with the widgets and item id held by StockCheckListener.
 */
package app.adapter;

import android.content.DialogInterface;

// Reload stock confirmed
public class StockConfirmListener implements DialogInterface.OnClickListener {

	public final StockCheckListener checkListener;
	
	public StockConfirmListener(StockCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public void onClick(DialogInterface dialog, int id) {
		checkListener.owner.stockTaskRunning = true;
		checkListener.owner.new ServerResolveTask(checkListener.context, checkListener.button, checkListener.progress, checkListener.id_item).execute();
	}
}
