package app.itemsearch;

import android.content.DialogInterface;
import android.os.AsyncTask;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class RestartTaskClickListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder.OrderTask owner;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// batalkan task yg masih berjalan dan mulai baru
		if (owner.order.orderTask!=null) {
			// A still-running task is cancelled with interruption. An AsyncTask runs only once, so
			// a new OrderTask is created to start again.
			if (owner.order.orderTask.getStatus()==AsyncTask.Status.RUNNING) {
				owner.order.orderTask.cancel(true);
			}
		}
		owner.order.orderTask=null;
		// Created from owner.order, so the new task is bound to the same order.
		owner.order.orderTask=owner.order.new OrderTask();
		owner.order.orderTask.execute();
	}
	
	public RestartTaskClickListener(Mdl_TakingOrder.OrderTask owner) {
		this.owner = owner;
	}

}
