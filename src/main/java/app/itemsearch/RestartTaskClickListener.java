package app.itemsearch;

import android.content.DialogInterface;
import android.os.AsyncTask;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class RestartTaskClickListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// batalkan task yg masih berjalan dan mulai baru
		if (owner.updateTask!=null) {
			// A still-running task is cancelled with interruption. An AsyncTask runs only once, so
			// a new UpdateEceranListTask is created to start again.
			if (owner.updateTask.getStatus()==AsyncTask.Status.RUNNING) {
				owner.updateTask.cancel(true);
			}
		}
		owner.updateTask=null;
		// Created from owner, so the new task is bound to the same screen.
		owner.updateTask=owner.new UpdateEceranListTask();
		owner.updateTask.execute();
	}
	
	public RestartTaskClickListener(Mdl_TakingOrder owner) {
		this.owner = owner;
	}

}
