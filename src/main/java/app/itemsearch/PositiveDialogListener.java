package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class PositiveDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saves the owner's order. The button index is not checked.
		owner.saveOrder();
	}
	
	public PositiveDialogListener(Mdl_TakingOrder owner) {
		this.owner = owner;
	}

}
