/*
 * On click, collapses groups of the holder's expandable list, calling collapseGroup for each index
 * below the list view's getCount().
 */
package app.itemsearch;

import android.view.View;

public class CollapseAllClickListener implements View.OnClickListener {

	public final ItemSearchDialog.ExpandPanel holder;

	@Override
	public void onClick(View v) {
		for (int i = 0; i < holder.expandableList.getCount(); i++) {
			holder.expandableList.collapseGroup(i);
		}
	}

	public CollapseAllClickListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

}
