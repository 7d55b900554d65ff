/*
 * Puts the ExpandPanel into view mode 2 and marks tab 2 as selected, keeping the mode and the tab
 * marker in step; the dialog argument is not kept.
 */
package app.itemsearch;

import android.view.View;

public class PlusModeClickListener implements View.OnClickListener {

	public final ItemSearchDialog.ExpandPanel holder;

	@Override
	public void onClick(View v) {
		// Any mode other than 0 makes a long-press open the child for editing.
		holder.viewMode=2;
		ItemSearchDialog.ExpandPanel.setTabSelected(holder, 2);
	}

	public PlusModeClickListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

}
