/*
 * Back button handler whose only state is the GridPanel; it passes index 4, where the group-level
 * back buttons pass 2 and 3.
 */
package app.itemsearch;

import android.view.View;

/**
 * {@link View.OnClickListener} of the item list's back button: it highlights panel 4 of the grid
 * panel.
 */
public class ItemBackListener implements View.OnClickListener {
	public final ItemSearchDialog.GridPanel panel;
	
	/**
	 * The dialog argument is not kept.
	 */
	public ItemBackListener(ItemSearchDialog.GridPanel panel, ItemSearchDialog owner) {
		this.panel = panel;
	}
	
	/**
	 * Passes the stored panel and index 4 to highlightPanel.
	 */
	public void onClick(View view) {
		ItemSearchDialog.GridPanel.highlightPanel(panel, 4);
	}
}
