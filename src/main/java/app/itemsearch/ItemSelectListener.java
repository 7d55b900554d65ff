package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap on a level-3 group. position indexes the group3Adapter most recently built by
 * GroupClickListener.
 */
public class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final ItemSearchDialog.GridPanel owner;

    public ItemSelectListener(ItemSearchDialog.GridPanel paramGridPanel, ItemSearchDialog scanPanel) {
      this.owner = paramGridPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      owner.selectedGroup3Id = owner.group3Adapter.groups.get(position).id;
      owner.showPanel(3);
    }
}
