/*
 * Moves the item search from group 2 to group 3. It stores the tapped group-2 id on the shared
 * GridPanel, replaces group3Adapter with a list filled from a T_GroupStk3 query on the dialog's
 * database and shared cursor, and sets the level-3 layout's visibility before showPanel(2). The
 * field named owner holds the GridPanel, and owner.owner is the ItemSearchDialog.
 * Group3ClickListener later indexes group3Adapter.groups by tap position.
 */
package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

import app.data.DataHelper;

import java.util.ArrayList;

/**
 * Handles a tap on a level-2 group: it loads the level-3 groups for it and then shows panel 2.
 */
public class Group2ClickListener implements AdapterView.OnItemClickListener {
    public final ItemSearchDialog.GridPanel owner;

    public Group2ClickListener(ItemSearchDialog.GridPanel panel, ItemSearchDialog owner) {
      this.owner = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // position indexes group2Adapter.groups as Group1ClickListener last built them.
      owner.selectedGroup2Id = owner.group2Adapter.groups.get(position).id;
      owner.group3Adapter = null;
      // A new empty adapter is attached first, so the grid never keeps the previous group's
      // level-3 tiles, even when the level-3 list stays hidden.
      owner.group3Adapter = new GroupGridAdapter(owner.owner.context);
      owner.group3Adapter.groups = new ArrayList<>();
      owner.group3Grid.setAdapter(owner.group3Adapter);
      // Stays false unless rows are loaded; both branches read it to set visibility.
      owner.hasGroup3 = false;
      // Rows with GROUPSTK2_ID=0 appear under every level-2 group, next to rows matching the
      // selected id. Rows with HIDE_TAKING_ORDER=0 are the only ones kept, sorted by NAMA_GROUP3.
      owner.owner.cursor = owner.owner.database.query("T_GroupStk3", null, DataHelper.newStringBuilder("(GROUPSTK2_ID=0 OR GROUPSTK2_ID=").append(owner.selectedGroup2Id).append(") AND ").append("HIDE_TAKING_ORDER").append("=0").toString(), null, null, null, "NAMA_GROUP3");
      // With zero or one matching row, or when level 3 is hidden, the grid stays empty, its layout
      // is GONE, and panel 2 is still shown.
      if ((owner.owner.cursor.getCount() <= 1) || (ItemSearchDialog.isHideGroup3(owner.owner))) {
        // Both branches close the cursor, attach the adapter and show panel 2; they differ only in
        // whether rows are loaded first.
        owner.owner.cursor.close();
        owner.group3Grid.setAdapter(owner.group3Adapter);
        owner.group3Layout.setVisibility(owner.hasGroup3 ? View.VISIBLE : View.GONE);
        owner.showPanel(2);
      } else {
        // The count is at least 2 here, so moving to the first row succeeds.
        owner.owner.cursor.moveToFirst();
        owner.hasGroup3 = true;
        do {
          owner.currentGroup = new GroupRow();
          owner.currentGroup.id = owner.owner.cursor.getInt(owner.owner.cursor.getColumnIndex("_ID"));
          owner.currentGroup.name = owner.owner.cursor.getString(owner.owner.cursor.getColumnIndex("NAMA_GROUP3"));
          owner.currentGroup.picture = owner.owner.cursor.getString(owner.owner.cursor.getColumnIndex("PICTURE"));
          owner.currentGroup.pictureExist = owner.owner.cursor.getInt(owner.owner.cursor.getColumnIndex("PICTURE_EXIST"));
          // 0 marks a level-3 row shared by every level-2 group.
          owner.currentGroup.group2Id = owner.owner.cursor.getInt(owner.owner.cursor.getColumnIndex("GROUPSTK2_ID"));
          owner.group3Adapter.groups.add(owner.currentGroup);
          owner.currentGroup = null;
        } while (owner.owner.cursor.moveToNext());

        owner.owner.cursor.close();
        // Attached again so the grid shows the rows added after the empty attach.
        owner.group3Grid.setAdapter(owner.group3Adapter);
        // hasGroup3 is always true in this branch, so 4 matching rows give a VISIBLE layout with 4
        // tiles.
        owner.group3Layout.setVisibility(owner.hasGroup3 ? View.VISIBLE : View.GONE);
        owner.showPanel(2);
      }
    }
}
