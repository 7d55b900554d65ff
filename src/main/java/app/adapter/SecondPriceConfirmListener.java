package app.adapter;

import android.content.Context;
import android.content.DialogInterface;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

public class SecondPriceConfirmListener implements DialogInterface.OnClickListener {

	public final SaveItemListener saveItem;
	
	public SecondPriceConfirmListener(SaveItemListener first) {
		this.saveItem = first;
	}

	/**
	 * Same as the first confirmation, using overridePriceCheck2 and state 2.
	 */
	public void onClick(DialogInterface dialog, int id) 
	{

		SalesItemDialog owner = saveItem.kelas;
		Context context = saveItem.context;
		if (AppSettings.priceRule2Override == false && owner.sellBelowPurchase == false) {
			NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_tdkhakases), null);
			saveItem.kelas.stockCheckState = 0;
		} else {
			saveItem.kelas.stockCheckState = 2;
			saveItem.saveButton.callOnClick();
		}
	}
}
