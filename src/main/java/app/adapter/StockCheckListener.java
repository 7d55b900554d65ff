/*
 * Starts loading the item's stock from the server, but only when the device is connected and no
 * load is running. If stock was already loaded, it asks first, and StockConfirmListener starts the
 * reload. The owner's stockTaskRunning flag is shared by both listeners.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.database.NumberUtil;

import welneza.android.R;

public class StockCheckListener implements View.OnClickListener {

	public final SalesItemEntryActivity owner;
	public final Context context;
	public final Button button;
	public final ProgressBar progress;
	public final int id_item;
	
	public StockCheckListener(SalesItemEntryActivity owner, Context ctx, Button button, ProgressBar progress, int id_item) {
		this.owner = owner;
		this.context = ctx;
		this.button = button;
		this.progress = progress;
		this.id_item = id_item;
	}

    public void onClick(View view) 
    {
        // Offline, or with a task already running, the click does nothing.
        if (NumberUtil.isConnected(context) && owner.stockTaskRunning == false) {
            if (owner.stockLoaded) {
        		DialogInterface.OnClickListener confirmListener = new StockConfirmListener(this);
        		NumberUtil.showConfirmDialog(context, owner.getResources().getString(R.string.m_ulangceksisastok), confirmListener, null);
            } else {
                // Set before execute so the check above ignores further clicks.
                owner.stockTaskRunning = true;
                owner.new ServerResolveTask(context, button, progress, id_item).execute();
            }
        }
    }
}
