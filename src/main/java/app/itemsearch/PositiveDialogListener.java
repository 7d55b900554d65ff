package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class PositiveDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder.OrderDialog owner;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Saves the order held by the owning OrderDialog. The button index is not checked.
		Mdl_TakingOrder.saveOrder(owner.order);		
	}
	
	public PositiveDialogListener(Mdl_TakingOrder.OrderDialog owner) {
		this.owner = owner;
	}

}
