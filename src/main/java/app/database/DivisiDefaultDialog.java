/*
 * Shows a dialog that lists every row of the T_Divisi table and lets the user pick one as the
 * default. The constructor does all the work: it copies the rows into the adapter's items list,
 * then wires a click handler that asks for confirmation. On yes, the handler stores the picked
 * row's code under DIVISI_DEFAULT in AppSettings.configPrefs, passes its label to the listener and
 * closes the dialog. The caller shows the dialog through the public dialog field and may set
 * listener at any time before a confirmation; a null listener is skipped.
 */
package app.database;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import app.model.DivisiItem;

import welneza.android.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DivisiDefaultDialog{
	public Context context;
	public Dialog dialog;
	public DivisiSelectionListener listener;
	public DivisiDefaultAdapter adapter;
	public SQLiteDatabase database;
	public Cursor cursor;
	public ListView list;
	public Button saveButton;

	public DivisiDefaultDialog(Context context, SQLiteDatabase database) {
		this.context = context;
		this.database = database;
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.konfigdlg_divisidefault);
		dialog.setCancelable(true);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(params);
		// Width is the screen width from AppSettings less 20 pixels, so a 720-pixel screen gives a
		// 700-pixel dialog; height follows the content.
		dialog.getWindow().setLayout(AppSettings.screenWidth - 20, LayoutParams.WRAP_CONTENT);
		list = (ListView)dialog.findViewById(R.id.dldivdef_list_lv);
		saveButton = (Button)dialog.findViewById(R.id.dldivdef_simpan_bt);
		saveButton.setVisibility(View.GONE);
		adapter = null;
		adapter = new DivisiDefaultAdapter(context);
		adapter.items = new ArrayList<DivisiItem>();
		// Reads all columns ordered by _ID, so the list shows rows in id order; an empty table
		// leaves items empty and the list blank.
		cursor = database.query("T_Divisi", null, null, null, null, null, "_ID");
		if (cursor.getCount() > 0){
			if (cursor.moveToFirst()){
				do {
					adapter.items.add( new DivisiItem(cursor.getInt(cursor.getColumnIndex("_ID")),
							cursor.getString(cursor.getColumnIndex("NAMA_DIVISI"))));
				} while (cursor.moveToNext());
			}
		}
		// The cursor is closed once each row has been copied into a DivisiItem, so the list and
		// the click handler read only those copies.
		cursor.close();
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// position is final so this handler, which runs later from the confirmation
				// dialog, reads the same row that was tapped.
				DialogInterface.OnClickListener positiveClick=new  DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						SharedPreferences.Editor settings = AppSettings.configPrefs.edit();
						settings.putInt("DIVISI_DEFAULT", adapter.items.get(position).code);
						// commit writes the preference synchronously, before the listener is told
						// and the dialog closes.
						settings.commit();
						if(listener!=null){
							listener.onDivisiSelected(adapter.items.get(position).label);
						}
						dialog.dismiss();
					}
				};
				NumberUtil.showConfirmDialog(context, 
						context.getResources().getString(R.string.t_divisidefault) + " : " + adapter.items.get(position).label + "\n" + context.getResources().getString(R.string.m_defdivisigkbsganti), 
						positiveClick, null);
			}
		});
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
			}
		});
	}
	public interface DivisiSelectionListener {
        void onDivisiSelected(String divisiLabel);
    }
}
