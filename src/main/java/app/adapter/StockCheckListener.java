package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.database.NumberUtil;

import welneza.android.R;

/**
 * Loads the item's remaining stock on tap. Nothing happens offline or while a load is running, and
 * a repeat load asks for confirmation first.
 */
public class StockCheckListener implements View.OnClickListener {

	public final SalesItemDialog kelas;
	public final Context context;
	public final Button button;
	public final ProgressBar progress;
	public final int id_item;
	
	public StockCheckListener(SalesItemDialog code, Context ctx, Button button, ProgressBar progress, int id_item) {
		this.kelas = code;
		this.context = ctx;
		this.button = button;
		this.progress = progress;
		this.id_item = id_item;
	}

    public void onClick(View perView) 
    {
        if (NumberUtil.isConnected(context) && kelas.stockTaskRunning == false) {
            if (kelas.stockLoaded) {
        		DialogInterface.OnClickListener attr = new StockConfirmListener(this);
        		NumberUtil.showConfirmDialog(context, kelas.getResources().getString(R.string.m_ulangceksisastok), attr, null);
            } else {
                // Set before starting the task, so further taps are ignored while the flag is set.
                kelas.stockTaskRunning = true;
                kelas.new ServerResolveTask(context, button, progress, id_item).execute();
            }
        }
    }
}
