/*
 * Records the bonus unit chosen in a spinner on the owning StockEntryDialog as a 1-based position,
 * for example the third entry, pos 2, stores 3; bonusSatPosisi is the only state it changes.
 */
package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

public class BonusUnitSelectListener implements AdapterView.OnItemSelectedListener {

	public final StockEntryDialog owner;

	/**
	 * bonusSatPosisi is 1-based: pos 0 stores 1. Clearing the selection keeps the old value.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// An item was selected. You can retrieve the selected item using
		// parent.getItemAtPosition(pos)
		owner.bonusSatPosisi=pos+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public BonusUnitSelectListener(StockEntryDialog owner) {
		this.owner = owner;
	}

}
