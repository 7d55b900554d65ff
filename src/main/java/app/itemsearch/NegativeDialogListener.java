package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class NegativeDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder.OrderDialog owner;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The negative button also saves owner.order; which button was pressed is not checked.
		Mdl_TakingOrder.saveOrder(owner.order);		
	}

	public NegativeDialogListener(Mdl_TakingOrder.OrderDialog owner) {
		this.owner = owner;
	}

}
