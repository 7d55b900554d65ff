/*
 * Handles confirming the second price warning, which shows an access message and resets the state
 * to 0 unless the override setting or the item's flag allows the price.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

public class SecondPriceConfirmListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;
	
	public SecondPriceConfirmListener(SaveItemListener saveItem) {
		this.saveItem = saveItem;
	}

	/**
	 * Same as the first confirmation, using priceRule2Override and state 2.
	 */
	public void onClick(DialogInterface dialog, int id) 
	{

		SalesItemEntryActivity owner = saveItem.owner;
		Context context = saveItem.context;
		if (AppSettings.priceRule2Override == false && owner.sellBelowPurchase == false) {
			NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_tdkhakases), null);
			saveItem.owner.priceCheckState = 0;
		} else {
			saveItem.owner.priceCheckState = 2;
			// callOnClick runs SaveItemListener.onClick again, which passes state 2 to
			// checkPriceRule.
			saveItem.saveButton.callOnClick();
		}
	}
}
