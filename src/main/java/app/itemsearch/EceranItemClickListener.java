/*
 * Handles a tap on a row of the eceran list grid: when the owning dialog has a listener, it stores
 * the tapped row's id and name in the activity's preferences and asks the activity to load that
 * list, and in every case it then dismisses the dialog.
 */
package app.itemsearch;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public class EceranItemClickListener implements AdapterView.OnItemClickListener {
	public final EceranListDialog owner;

	public EceranItemClickListener(EceranListDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		TakingOrderActivity activity;

		if (this.owner.listener != null) {
			// position indexes the rows of the currently loaded page.
			int eceranListId = this.owner.adapter.items.get(position).id;
			String eceranListName = this.owner.adapter.items.get(position).name;

			// The listener is cast to TakingOrderActivity.EceranListListener, so any other
			// Listener implementation set on the dialog throws ClassCastException here.
			activity = ((TakingOrderActivity.EceranListListener) this.owner.listener).activity;
			activity.hideKeyboard(activity.eceranListDialog.dialog);

			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putInt("Eceran List ID", eceranListId);
			editor.putString("Eceran List Current", eceranListName);
			// commit() writes synchronously, so loadCurrentEceranList sees the stored id and name.
			editor.commit();
			activity.loadCurrentEceranList();
		}
		this.owner.dismiss();
	}
}
