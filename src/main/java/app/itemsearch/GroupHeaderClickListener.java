package app.itemsearch;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupHeaderClickListener implements ExpandableListView.OnGroupClickListener {

	public GroupHeaderClickListener(ItemSearchDialog.ExpandPanel holder,	ItemSearchDialog scanPanel) {
	}

	public boolean onGroupClick(ExpandableListView arg0, View arg1, int childPosition,
			long arg3) {
		// False lets the list do its default expand or collapse when a group is clicked.
		return false;       
	}

}
