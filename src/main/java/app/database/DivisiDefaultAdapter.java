/*
 * ListView adapter that shows each DivisiItem's label in a konfigdlg_divisidefault_row and reports
 * the item's code as its row id. The caller must fill the public items list before the adapter is
 * queried, because every count and lookup reads it directly.
 */
package app.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.DivisiItem;

import welneza.android.R;

import java.util.ArrayList;

public class DivisiDefaultAdapter extends BaseAdapter {
	
	public ArrayList<DivisiItem> items;
	public Context context;
	public TextView textView;
	
	public DivisiDefaultAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).code;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled convertView is reused as it is, and a row is inflated only when none is
			// given. The label is bound below in both cases.
			convertView = inflater.inflate(R.layout.konfigdlg_divisidefault_row, parent, false);
		}
		textView = (TextView) convertView.findViewById(R.id.dldivdefr_text);
		textView.setText(items.get(position).label);
		return convertView;
	}
}
