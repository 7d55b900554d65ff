/*
 * On click, closes the stored database helper, then dismisses the dialog held in the static
 * OptionButtons.optionDialog field.
 */
package app.itemsearch;

import android.view.View;

import app.database.GfDatabaseHelper;

public final class DismissClickListener implements View.OnClickListener {

	public final GfDatabaseHelper helper;
	
	@Override
	public void onClick(View v) {
		helper.close();
		OptionButtons.optionDialog.dismiss();		
	}

	public DismissClickListener(GfDatabaseHelper helper) {
		
		this.helper = helper;
		
	}

}
