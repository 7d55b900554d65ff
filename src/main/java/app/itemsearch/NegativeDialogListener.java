package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class NegativeDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button also saves the owner's order; which button was pressed is not checked.
		owner.saveOrder();
	}

	public NegativeDialogListener(Mdl_TakingOrder owner) {
		this.owner = owner;
	}

}
