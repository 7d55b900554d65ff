package app.itemsearch;

import android.view.View;
import android.widget.ExpandableListView;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
	public final ItemSearchDialog.ExpandPanel panel;

	public ChildClickListener(ItemSearchDialog.ExpandPanel panel, ItemSearchDialog owner) {
		this.panel = panel;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Only available children (NOT_AVAILABLE 0) open in the entry form; a click on any other
		// child changes nothing.
		if (panel.groupAdapter.groups.get(groupPosition).children.get(childPosition).unavailable == 0) {
			int tempdId = panel.groupAdapter.groups.get(groupPosition).children.get(childPosition).tempdId;
			int itemId = panel.groupAdapter.groups.get(groupPosition).children.get(childPosition).id;

			panel.owner.orderForm.openForEdit(tempdId, itemId, panel.viewMode, groupPosition, childPosition);

			// Only mode 0 shows the entry form, so only then is this dialog hidden behind it.
			if (panel.viewMode == 0) {
				panel.owner.suspendDialog();
			}
		}
		// Returns false, so the click is never reported as consumed.
		return false;
	}
}
