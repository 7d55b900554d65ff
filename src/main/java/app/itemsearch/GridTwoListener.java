package app.itemsearch;

import android.view.View;

public class GridTwoListener implements View.OnClickListener {
    
    public final ScanPanel.GridHolder holder;
    
    public GridTwoListener(ScanPanel.GridHolder holder, ScanPanel owner) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View view) {
        // Highlights panel 2 through GridHolder.highlightPanel on the holder given at
        // construction.
        ScanPanel.GridHolder.highlightPanel(holder, 2);
    }
}
