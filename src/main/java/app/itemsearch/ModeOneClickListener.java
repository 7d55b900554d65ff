package app.itemsearch;

import android.view.View;

public class ModeOneClickListener implements View.OnClickListener {

	public final ScanPanel.ChildHolder holder;

	@Override
	public void onClick(View arg0) {
		// Any mode other than 0 makes a long-press open the child for editing.
		holder.viewMode=1;
		ScanPanel.ChildHolder.setTabSelected(holder, 1);
	}

	public ModeOneClickListener(ScanPanel.ChildHolder holder, ScanPanel owner) {
		this.holder = holder;
	}

}
