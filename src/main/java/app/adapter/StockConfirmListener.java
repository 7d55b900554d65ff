package app.adapter;

import android.content.DialogInterface;

// Reload stock confirmed
public class StockConfirmListener implements DialogInterface.OnClickListener {

	public final StockCheckListener next;
	
	public StockConfirmListener(StockCheckListener first) {
		this.next = first;
	}

	/**
	 * Marks the load as running before starting it, the same as the first load in
	 * StockCheckListener.
	 */
	public void onClick(DialogInterface dialog, int id) {
		next.kelas.stockTaskRunning = true;
		next.kelas.new ServerResolveTask(next.context, next.button, next.progress, next.id_item).execute();
	}
}
