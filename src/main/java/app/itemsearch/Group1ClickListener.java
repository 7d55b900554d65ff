/*
 * Moves the item search from group 1 to group 2. It writes the tapped id into the shared
 * GridPanel, rebuilds group2Adapter from a T_GroupStk2 query run on the dialog's database and
 * shared cursor, and sets the group-2 layout's visibility before showPanel(1). Group2ClickListener
 * later indexes group2Adapter.groups by tap position, so the list built here must be the one the
 * grid shows.
 */
package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

import app.data.DataHelper;

import java.util.ArrayList;

/**
 * {@link AdapterView.OnItemClickListener} of the group-1 grid in the item search panel.
 *
 * <p>Stores the selected group-1 id, loads its group-2 categories into the group-2 grid,
 * then shows panel 1.</p>
 */
public class Group1ClickListener implements AdapterView.OnItemClickListener {
	public final ItemSearchDialog.GridPanel panel;
	
	public Group1ClickListener(ItemSearchDialog.GridPanel panel, ItemSearchDialog owner) {
		this.panel = panel;
	}
	
	/** Handles tapping a row in the group-1 grid.
	 * Sets the selected group-1 id, loads group-2 categories, and shows panel 1. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes group1Adapter.groups, so it must be the adapter currently attached to
		// the tapped grid.
		panel.selectedGroup1Id = panel.group1Adapter.groups.get(position).id;
		// A fresh empty adapter is attached at once, clearing the previous group-2 list before the
		// query.
		panel.group2Adapter = null;
		panel.group2Adapter = new GroupGridAdapter(panel.owner.context);
		panel.group2Adapter.groups = new ArrayList<>();
		panel.group2Grid.setAdapter(panel.group2Adapter);
		// Reset on every tap so that a group with no sub-grid ends up hiding the layout.
		panel.hasGroup2 = false;
		
		// Rows with GROUPSTK1_ID 0 match every group-1 selection. Rows with HIDE_TAKING_ORDER set
		// are excluded, and results are ordered by NAMA_GROUP2.
		panel.owner.cursor = panel.owner.database.query("T_GroupStk2", null,
				DataHelper.newStringBuilder("(GROUPSTK1_ID=0 OR GROUPSTK1_ID=")
						.append(panel.selectedGroup1Id).append(") AND ")
						.append("HIDE_TAKING_ORDER").append("=0").toString(), null, null, null,
				"NAMA_GROUP2");
		// The group-2 grid is filled only for more than one row when group 2 is not hidden. A
		// single match leaves it empty, and its layout is hidden below.
		if (panel.owner.cursor.getCount() > 1) {
			if (!ItemSearchDialog.isHideGroup2(panel.owner)) {
				// The cursor starts before its first row; with a count above 1 this move always
				// succeeds.
				panel.owner.cursor.moveToFirst();
				panel.hasGroup2 = true;
				do {
					panel.currentGroup = new GroupRow();
					panel.currentGroup.id = panel.owner.cursor.getInt(
							panel.owner.cursor.getColumnIndex("_ID"));
					panel.currentGroup.name = panel.owner.cursor.getString(
							panel.owner.cursor.getColumnIndex("NAMA_GROUP2"));
					panel.currentGroup.picture = panel.owner.cursor.getString(
							panel.owner.cursor.getColumnIndex("PICTURE"));
					panel.currentGroup.pictureExist = panel.owner.cursor.getInt(
							panel.owner.cursor.getColumnIndex("PICTURE_EXIST"));
					// Kept per row: 0 marks a group-2 row shared by every group-1 choice.
					panel.currentGroup.groupStk1Id = panel.owner.cursor.getInt(panel.owner.cursor.getColumnIndex("GROUPSTK1_ID"));
					panel.group2Adapter.groups.add(panel.currentGroup);
					// currentGroup is only scratch space on the panel; clearing it leaves no stale
					// row between taps.
					panel.currentGroup = null;
				} while (panel.owner.cursor.moveToNext());
			}
		}
		// Closed on every path, including zero rows and a hidden group 2.
		panel.owner.cursor.close();
		// Attached again so the grid shows the rows added after the earlier empty attach.
		panel.group2Grid.setAdapter(panel.group2Adapter);
		// For example, 1 matching row leaves hasGroup2 false and the layout GONE; 3 rows with
		// group 2 not hidden give VISIBLE and three tiles.
		panel.group2Layout.setVisibility(!panel.hasGroup2 ? View.GONE : View.VISIBLE);
		panel.showPanel(1);
	}
}
