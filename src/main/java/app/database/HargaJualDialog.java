/*
 * Builds a single-choice dialog for picking the default selling-price level. The default entry,
 * with id 0, is always listed, followed by each of levels 1 to 5 that is enabled in AppSettings.
 * The row whose id equals hargajualke starts checked. A tap saves at once: it writes the chosen id
 * under TO_HARGAJUALKE, informs the Callback if one is set, closes the dialog and shows a toast.
 * The dialog is built here but not shown.
 */
package app.database;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.model.HargaItem;

import welneza.android.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HargaJualDialog {
	
	public Context context;
	public Dialog dialog;
	public ListView listView;
	public HargaJualAdapter adapter;
	public Button saveButton;
	
	/**
	 * Optional receiver of the saved level's name. It is assigned after construction, and while it
	 * is null the notification is skipped.
	 */
	public Callback listener;
	
	public HargaJualDialog(Context context, SQLiteDatabase db, int hargajualke) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.konfigdlg_hargajualkedefault);
		dialog.setCancelable(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setLayout(AppSettings.screenWidth - 20, WindowManager.LayoutParams.WRAP_CONTENT);
		listView = (ListView) dialog.findViewById(R.id.dlhjkdef_list_lv);
		saveButton = (Button) dialog.findViewById(R.id.dlhjkdef_simpan_bt);
		saveButton.setVisibility(View.GONE);
		adapter = null;
		adapter = new HargaJualAdapter(this.context);
		adapter.items = new ArrayList<HargaItem>();
		adapter.items.add(new HargaItem(0, this.context.getResources().getString(R.string.t_hargadef)));
		if (AppSettings.priceLevel1Enabled) adapter.items.add(new HargaItem(1, this.context.getResources().getString(R.string.t_harga1)));
		if (AppSettings.priceLevel2Enabled) adapter.items.add(new HargaItem(2, this.context.getResources().getString(R.string.t_harga2)));
		if (AppSettings.priceLevel3Enabled) adapter.items.add(new HargaItem(3, this.context.getResources().getString(R.string.t_harga3)));
		if (AppSettings.priceLevel4Enabled) adapter.items.add(new HargaItem(4, this.context.getResources().getString(R.string.t_harga4)));
		if (AppSettings.priceLevel5Enabled) adapter.items.add(new HargaItem(5, this.context.getResources().getString(R.string.t_harga5)));
		listView.setAdapter(adapter);
		// Single choice mode has to be set before rows are checked. If hargajualke matches no
		// listed id, for example a level that is now disabled, no row starts checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The row of the current default, hargajualke, starts checked.
		for (int i = 0; i < adapter.items.size(); i++)
			if (adapter.items.get(i).id == hargajualke) listView.setItemChecked(i, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				SharedPreferences.Editor editor = AppSettings.configPrefs.edit();
				// The stored value is the item's id, not its position. With level 1 disabled,
				// position 1 holds id 2.
				editor.putInt("TO_HARGAJUALKE", adapter.items.get(pos).id);
				editor.commit();
				if (listener != null)
					listener.hargaJualDef(adapter.items.get(pos).name);
				dialog.dismiss();
				Toast.makeText(HargaJualDialog.this.context, HargaJualDialog.this.context.getResources().getString(R.string.b_simpan) + " : " + adapter.items.get(pos).name, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Implemented by the caller to learn the name of the price level that was saved.
	 */
	public interface Callback {
		public void hargaJualDef(String name);
	}
}
