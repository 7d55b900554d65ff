package app.itemsearch;

import android.content.DialogInterface;

import welneza.android.TakingOrder.Mdl_TakingOrder;

public class CancelDialogListener implements DialogInterface.OnClickListener {

	public final Mdl_TakingOrder.OrderTask owner;
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Discards the order held by the owning OrderTask. The button index is not checked.
		Mdl_TakingOrder.discardOrder(owner.order);		
	}

	public CancelDialogListener(Mdl_TakingOrder.OrderTask owner) {
		this.owner = owner;
	}

}
