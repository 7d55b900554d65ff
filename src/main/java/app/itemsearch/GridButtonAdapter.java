package app.itemsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import welneza.android.R;

import java.util.ArrayList;

/**
 * {@link BaseAdapter} that shows {@link EceranRow} entries as
 * buttons in a grid.
 *
 * <p>Button background reflects {@link EceranRow#filled}:
 * status 0 uses one background, any other status another.</p>
 */
@SuppressLint("NewApi")
public class GridButtonAdapter extends BaseAdapter {
	/** Context used for resource resolution. */
	public Context context;
	/** Items shown as buttons. */
	public ArrayList<EceranRow> items;

	public GridButtonAdapter(Context context, ArrayList<EceranRow> items) {
		this.context = context;
		this.items = items;
	}

	/** @return the number of items in the current list. */
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns null and getItemId 0, so callers must read items by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	/** Returns the inflated button view showing the item name, colored by status. */
	public View getView(int position, View view, ViewGroup parent) {
		TextView textview;
		// Inflated against the grid for its layout params but not attached; the grid adds it
		// itself.
		if (view == null)
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.to_dlg_eceranlist_gridbtn, parent, false);
		textview = (TextView) view.findViewById(R.id.todegb_nama_tv);
		textview.setText(items.get(position).name);
		Resources resources;
		int drawableId;
		// Status 0 gets one background and any other status the other. Both branches set it so
		// recycled views do not keep an old color.
		if (items.get(position).filled == 0) {
			resources = context.getResources();
			drawableId = R.drawable.c_gridviewbutton_status0;
		} else {
			resources = context.getResources();
			drawableId = R.drawable.c_gridviewbutton_status2;
		}
		textview.setBackground(resources.getDrawable(drawableId));
		return view;
	}
}
