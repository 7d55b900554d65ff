/*
 * Collapse listener whose constructor ignores its arguments and whose callback does nothing.
 */
package app.itemsearch;

import android.widget.ExpandableListView;

public class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	public GroupCollapseListener(ItemSearchDialog.ExpandPanel holder,
			ItemSearchDialog owner) {
	}


	public void onGroupCollapse(int groupPosition) {
	}
	
}
