package app.itemsearch;

import android.view.View;

/**
 * {@link View.OnClickListener} that toggles between the item search layout and the group pick layout.
 */
public class ToggleVisibilityListener implements View.OnClickListener {
	public final ItemSearchDialog.GridPanel panel;
	
	public ToggleVisibilityListener(ItemSearchDialog.GridPanel gridpanel, ItemSearchDialog itemsearchdialog1) {
		panel = gridpanel;
	}
	
	/** Hides the item search layout and shows the group pick layout. */
	public void onClick(View view) {
		// INVISIBLE keeps the search layout's space reserved while the group pick layout shows.
		panel.itemSearchLayout.setVisibility(View.INVISIBLE);
		panel.groupPickLayout.setVisibility(View.VISIBLE);
	}
}
