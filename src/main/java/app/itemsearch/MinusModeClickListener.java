/*
 * Puts the ExpandPanel into view mode 1 and marks tab 1 as selected, keeping the mode and the tab
 * marker in step; the dialog argument is not kept.
 */
package app.itemsearch;

import android.view.View;

public class MinusModeClickListener implements View.OnClickListener {

	public final ItemSearchDialog.ExpandPanel holder;

	@Override
	public void onClick(View v) {
		// Any mode other than 0 makes a long-press open the child for editing.
		holder.viewMode=1;
		ItemSearchDialog.ExpandPanel.setTabSelected(holder, 1);
	}

	public MinusModeClickListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

}
