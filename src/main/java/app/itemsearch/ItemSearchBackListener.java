/*
 * Swaps two layouts held on the shared GridPanel. Only their visibility changes, so whatever the
 * search layout held is still there when it is shown again.
 */
package app.itemsearch;

import android.view.View;

/**
 * {@link View.OnClickListener} of the search results' back button: it goes from the item search
 * layout to the group pick layout.
 */
public class ItemSearchBackListener implements View.OnClickListener {
	public final ItemSearchDialog.GridPanel panel;
	
	public ItemSearchBackListener(ItemSearchDialog.GridPanel panel, ItemSearchDialog owner) {
		this.panel = panel;
	}
	
	/** Hides the item search layout and shows the group pick layout. */
	public void onClick(View view) {
		// INVISIBLE keeps the search layout's space reserved while the group pick layout shows.
		panel.itemSearchLayout.setVisibility(View.INVISIBLE);
		panel.groupPickLayout.setVisibility(View.VISIBLE);
	}
}
