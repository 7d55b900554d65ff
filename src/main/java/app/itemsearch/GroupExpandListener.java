package app.itemsearch;

import android.widget.ExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	public GroupExpandListener(ScanPanel.ChildHolder holder,	ScanPanel scanPanel) {
		
	}

	/**
	 * Expanding a group triggers no extra work here.
	 */
	public void onGroupExpand(int arg0) {
	}
	
}
