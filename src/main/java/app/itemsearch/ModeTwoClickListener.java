package app.itemsearch;

import android.view.View;

public class ModeTwoClickListener implements View.OnClickListener {

	public final ScanPanel.ChildHolder holder;

	@Override
	public void onClick(View arg0) {
		// Any mode other than 0 makes a long-press open the child for editing.
		holder.viewMode=2;
		ScanPanel.ChildHolder.setTabSelected(holder, 2);
	}

	public ModeTwoClickListener(ScanPanel.ChildHolder holder, ScanPanel owner) {
		this.holder = holder;
	}

}
