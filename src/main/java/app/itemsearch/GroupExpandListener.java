/*
 * Expand listener whose constructor ignores its arguments and whose callback does nothing.
 */
package app.itemsearch;

import android.widget.ExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	public GroupExpandListener(ItemSearchDialog.ExpandPanel holder,	ItemSearchDialog owner) {
		
	}

	public void onGroupExpand(int groupPosition) {
	}
	
}
