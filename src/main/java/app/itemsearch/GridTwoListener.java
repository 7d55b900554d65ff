package app.itemsearch;

import android.view.View;

public class GridTwoListener implements View.OnClickListener {
    
    public final ItemSearchDialog.GridPanel holder;
    
    public GridTwoListener(ItemSearchDialog.GridPanel holder, ItemSearchDialog owner) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view) {
        // Highlights panel 2 through GridHolder.highlightPanel on the holder given at
        // construction.
        ItemSearchDialog.GridPanel.highlightPanel(holder, 2);
    }
}
