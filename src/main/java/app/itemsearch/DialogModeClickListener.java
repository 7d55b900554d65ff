/*
 * Puts the ExpandPanel into view mode 0 and marks tab 0 as selected.
 */
package app.itemsearch;

import android.view.View;

public class DialogModeClickListener implements View.OnClickListener {

	public final ItemSearchDialog.ExpandPanel holder;

	@Override
	public void onClick(View v) {
		// Mode 0 is the one where a long-press offers delete. The tab marker is kept in step.
		holder.viewMode=0;
		ItemSearchDialog.ExpandPanel.setTabSelected(holder, 0);
	}

	/**
	 * The dialog argument is not kept.
	 */
	public DialogModeClickListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

}
