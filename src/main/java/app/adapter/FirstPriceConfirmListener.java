package app.adapter;

import android.content.Context;
import android.content.DialogInterface;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

// Confirm prices
public class FirstPriceConfirmListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;
	
	public FirstPriceConfirmListener(SaveItemListener saveItem) {
		this.saveItem = saveItem;
	}

	/**
	 * Without priceRule1Override, and unless the item's sellBelowPurchase flag is set, the save
	 * is refused. Otherwise state 1 is recorded and save runs again so checkPriceRule sees the
	 * confirmation.
	 */
	public void onClick(DialogInterface dialog, int id) 
	{
		SalesItemEntryActivity owner = saveItem.owner;
		Context context = saveItem.context;

		if (AppSettings.priceRule1Override == false && owner.sellBelowPurchase == false) {
			NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_tdkhakases), null);
			saveItem.owner.priceCheckState = 0;
		} else {
			saveItem.owner.priceCheckState = 1;
			saveItem.saveButton.callOnClick();
		}
	}
}
