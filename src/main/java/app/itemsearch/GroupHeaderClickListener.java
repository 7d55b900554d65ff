/*
 * Group click handler for the expandable item list that never consumes the click; the constructor
 * keeps neither argument.
 */
package app.itemsearch;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupHeaderClickListener implements ExpandableListView.OnGroupClickListener {

	public GroupHeaderClickListener(ItemSearchDialog.ExpandPanel holder,	ItemSearchDialog owner) {
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// False lets the list do its default expand or collapse when a group is clicked.
		return false;       
	}

}
