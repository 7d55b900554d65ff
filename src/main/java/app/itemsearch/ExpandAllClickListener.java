/*
 * On click, expands every group of the holder's expandable list, reading the group count from the
 * group adapter once before looping.
 */
package app.itemsearch;

import android.view.View;

public class ExpandAllClickListener implements View.OnClickListener {

	public final ItemSearchDialog.ExpandPanel holder;

	@Override
	public void onClick(View v) {
		int count = holder.groupAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			holder.expandableList.expandGroup(i);
		}
	}

	public ExpandAllClickListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

}
