/*
 * Ends the group drill-down by saving the tapped level-3 id in selectedGroup3Id and showing panel
 * 3; no query runs here.
 */
package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a level-3 group. position indexes the group3Adapter most recently built by
 * Group2ClickListener.
 */
public class Group3ClickListener implements AdapterView.OnItemClickListener {
    public final ItemSearchDialog.GridPanel owner;

    public Group3ClickListener(ItemSearchDialog.GridPanel panel, ItemSearchDialog owner) {
      // The field named owner holds the panel; the dialog argument is not kept.
      this.owner = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      owner.selectedGroup3Id = owner.group3Adapter.groups.get(position).id;
      owner.showPanel(3);
    }
}
