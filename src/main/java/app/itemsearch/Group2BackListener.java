/*
 * Handles the back click at the group-2 level; all of its work is the single highlightPanel call,
 * and the dialog argument is not kept.
 */
package app.itemsearch;

import android.view.View;

public class Group2BackListener implements View.OnClickListener {
    
    public final ItemSearchDialog.GridPanel holder;
    
    public Group2BackListener(ItemSearchDialog.GridPanel holder, ItemSearchDialog owner) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view) {
        // Highlights panel 2 through GridPanel.highlightPanel on the holder given at
        // construction.
        ItemSearchDialog.GridPanel.highlightPanel(holder, 2);
    }
}
