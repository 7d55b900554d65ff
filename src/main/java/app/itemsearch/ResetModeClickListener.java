package app.itemsearch;

import android.view.View;

public class ResetModeClickListener implements View.OnClickListener {

	public final ScanPanel.ChildHolder holder;

	@Override
	public void onClick(View arg0) {
		// Mode 0 is the one where a long-press offers delete. The tab marker is kept in step.
		holder.viewMode=0;
		ScanPanel.ChildHolder.setTabSelected(holder, 0);
	}

	public ResetModeClickListener(ScanPanel.ChildHolder holder, ScanPanel owner) {
		this.holder = holder;
	}

}
