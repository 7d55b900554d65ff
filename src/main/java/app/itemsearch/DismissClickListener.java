package app.itemsearch;

import android.view.View;

import app.database.GfDatabaseHelper;

public final class DismissClickListener implements View.OnClickListener {

	public final GfDatabaseHelper owner;
	
	@Override
	public void onClick(View arg0) {
		// Closes the database helper before dismissing the shared static option dialog.
		owner.close();
		OptionButtons.optionDialog.dismiss();		
	}

	public DismissClickListener(GfDatabaseHelper owner) {
		
		this.owner = owner;
		
	}

}
