/*
 * Handles the column-toggle button of the item search grids. Each click flips the holder's
 * configuredColumns flag, swaps the button icon, sets the three group grids and the two item grids
 * to the new column count, reloads the groups, and tells both item adapters whether to show sub
 * info. The two branches mirror each other, so the flag, icon and column counts stay in step.
 */
package app.itemsearch;

import android.view.View;

import welneza.android.R;

/**
 * Switches all five grids between one column and their configured column counts.
 * configuredColumns true means the configured counts are in use.
 */
public class GridToggleListener implements View.OnClickListener {
    
    public final ItemSearchDialog.GridPanel holder;
    
    public GridToggleListener(ItemSearchDialog.GridPanel holder, ItemSearchDialog owner) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view) {
        
        // One-column mode turns showSubInfo on and configured mode turns it off, so sub info shows
        // only in the one-column layout.
        if (holder.configuredColumns) {
            holder.configuredColumns = false;
            holder.owner.gridColumnButton.setImageResource(R.drawable.bi_gridcol1);
            
            holder.group1Grid.setNumColumns(1);
            holder.group2Grid.setNumColumns(1);
            holder.group3Grid.setNumColumns(1);
            
            holder.itemGrid.setNumColumns(1);
            holder.itemSearchGrid.setNumColumns(1);
    
            ItemSearchDialog.GridPanel.loadGroups(holder);
            // Either item adapter can still be null, and a null one is skipped; the early return
            // below skips only the last step.
            if (holder.searchItemAdapter != null) {
                holder.searchItemAdapter.showSubInfo = true;
                holder.searchItemAdapter.notifyDataSetChanged();
            }
            
            if (holder.itemAdapter == null) return;
            holder.itemAdapter.showSubInfo = true;
            holder.itemAdapter.notifyDataSetChanged();
        } else {
            holder.configuredColumns = true;
            holder.owner.gridColumnButton.setImageResource(R.drawable.bi_gridcolkonfig);
    
            holder.group1Grid.setNumColumns(holder.gridColumnsGroup);
            holder.group2Grid.setNumColumns(holder.gridColumnsGroup);
            holder.group3Grid.setNumColumns(holder.gridColumnsGroup);
    
            holder.itemGrid.setNumColumns(holder.gridColumnsItem);
            holder.itemSearchGrid.setNumColumns(holder.gridColumnsItem);
    
            ItemSearchDialog.GridPanel.loadGroups(holder);
            if (holder.searchItemAdapter != null) {
                holder.searchItemAdapter.showSubInfo = false;
                holder.searchItemAdapter.notifyDataSetChanged();
            }
            
            if (holder.itemAdapter == null) return;
            holder.itemAdapter.showSubInfo = false;
            holder.itemAdapter.notifyDataSetChanged();
        }
    }
}
