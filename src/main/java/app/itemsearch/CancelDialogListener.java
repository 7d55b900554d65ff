package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class CancelDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Leaves the taking-order screen. The button index is not checked.
		owner.finish();
	}

	public CancelDialogListener(Mdl_TakingOrder owner) {
		this.owner = owner;
	}

}
