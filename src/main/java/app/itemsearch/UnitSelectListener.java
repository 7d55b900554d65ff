/*
 * Records the unit chosen in a spinner on the owning StockEntryDialog as satPosisi, for example
 * the third entry, pos 2, stores 3; it works the same way as the bonus-unit listener does for
 * bonusSatPosisi.
 */
package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

public class UnitSelectListener implements AdapterView.OnItemSelectedListener {

	public final StockEntryDialog owner;

	/**
	 * satPosisi is 1-based: the first spinner entry, pos 0, stores 1. Clearing the selection keeps
	 * the old value.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// An item was selected. You can retrieve the selected item using
		// parent.getItemAtPosition(pos)
		owner.satPosisi=pos+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public UnitSelectListener(StockEntryDialog owner) {
		this.owner = owner;
	}

}
