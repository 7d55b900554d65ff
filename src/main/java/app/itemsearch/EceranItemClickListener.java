package app.itemsearch;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Choosing a row only does work when a listener is set. Otherwise the tap just hides the dialog.
 */
public class EceranItemClickListener implements AdapterView.OnItemClickListener {
	public final EceranListDialog owner;

	public EceranItemClickListener(EceranListDialog paramEceranListDialog) {
		this.owner = paramEceranListDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		TakingOrderActivity activity;

		if (this.owner.listener != null) {
			// paramInt indexes the rows of the currently loaded page.
			int i = this.owner.adapter.items.get(paramInt).id;
			String str1 = this.owner.adapter.items.get(paramInt).name;

			activity = ((TakingOrderActivity.EceranListListener) this.owner.listener).activity;
			activity.hideKeyboard(activity.eceranListDialog.dialog);

			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putInt("Eceran List ID", i);
			editor.putString("Eceran List Current", str1);
			// commit() writes synchronously, so loadCurrentEceranList sees the stored id and name.
			editor.commit();
			activity.loadCurrentEceranList();
		}
		this.owner.dismiss();
	}
}
