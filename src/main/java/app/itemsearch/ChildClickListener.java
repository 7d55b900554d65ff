package app.itemsearch;

import android.view.View;
import android.widget.ExpandableListView;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
	public final ScanPanel.ChildHolder panel;

	public ChildClickListener(ScanPanel.ChildHolder panel, ScanPanel owner) {
		this.panel = panel;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Only children whose state is 0 write a database update; a click on any other child
		// changes nothing.
		if (panel.expandPanel.groups.get(groupPosition).children.get(childPosition).state == 0) {
			int itemId = panel.expandPanel.groups.get(groupPosition).children.get(childPosition).itemId;
			int itemIndex = panel.expandPanel.groups.get(groupPosition).children.get(childPosition).itemIndex;

			panel.owner.database.updateItem(itemId, itemIndex, panel.mode, groupPosition, childPosition);

			// Only mode 0 rebuilds the owner's panel after the update.
			if (panel.mode == 0) {
				panel.owner.refreshPanel();
			}
		}
		// Returns false, so the click is never reported as consumed.
		return false;
	}
}
