package app.adapter;

import android.content.Context;
import android.content.DialogInterface;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

// Confirm prices
public class FirstPriceConfirmListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;
	
	public FirstPriceConfirmListener(SaveItemListener first) {
		this.saveItem = first;
	}

	/**
	 * Without overridePriceCheck1, and unless the item's sellBelowPurchase flag is set, the save
	 * is refused. Otherwise state 1 is recorded and save runs again so checkSellPrice sees the
	 * confirmation.
	 */
	public void onClick(DialogInterface dialog, int id) 
	{
		SalesItemDialog owner = saveItem.kelas;
		Context context = saveItem.context;

		if (AppSettings.priceRule1Override == false && owner.sellBelowPurchase == false) {
			NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_tdkhakases), null);
			saveItem.kelas.stockCheckState = 0;
		} else {
			saveItem.kelas.stockCheckState = 1;
			saveItem.saveButton.callOnClick();
		}
	}
}
