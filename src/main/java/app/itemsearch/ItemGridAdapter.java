/*
 * Supplies grid cells for a list of items, each with a picture from the app's gambar folder on
 * external storage, a name, an optional price, an optional sub-info line and an unavailable
 * overlay. getView reuses a recycled cell when given one and rebinds every view from items at that
 * position, setting visibility and alpha in both branches so nothing left over from a recycled
 * cell shows. showPrice and showSubInfo are read at bind time, so a change applies on the next
 * redraw.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.DataHelper;
import welneza.android.R;
import welneza.android.ViewClass.DynamicImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class ItemGridAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<ItemInfo> items;
	/**
	 * Price is shown and sub-info hidden unless the owner changes these flags.
	 */
	public boolean showPrice = true;
	public boolean showSubInfo = false;
	public DynamicImageView imageView;
	public DynamicImageView unavailableView;
	public TextView nameText;
	public TextView priceText;
	public TextView subInfoText;
	public File imageFile;

	/**
	 * items is not set here and must be assigned before the grid asks for rows, since getCount
	 * reads its size.
	 */
	public ItemGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so row data is reachable only through items or the id from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.to_dlg_itemsearch_gridbtnitem, parent, false);
		}

		imageView = (DynamicImageView) convertView
				.findViewById(R.id.todisgbi_gambar_div);
		unavailableView = (DynamicImageView) convertView
				.findViewById(R.id.todisgbi_nonavai_div);
		nameText = (TextView) convertView.findViewById(R.id.todisgbi_nama_tv);
		priceText = (TextView) convertView.findViewById(R.id.todisgbi_harga_tv);
		subInfoText = (TextView) convertView
				.findViewById(R.id.todisgbi_subinfomix_tv);

		// Resolves to external storage + "Android/data/" + package name + "/gambar/" + picture; a
		// picture of "a.jpg" ends in ".../gambar/a.jpg".
		imageFile = new File(Environment.getExternalStorageDirectory(),
				DataHelper.newStringBuilder("Android/data/")
						.append(context.getPackageName()).append("/gambar/")
						.append(items.get(position).picture).toString());

		// fall back to the ".jpeg" spelling when a ".jpg" file is missing
		if (!imageFile.exists()) {
			String s = imageFile.getPath();
			// For a path with no dot, lastIndexOf gives -1 and the whole path is compared as the
			// extension.
			int pos = s.lastIndexOf(".");
			String s_ekst = s.substring(pos + 1, s.length())
					.toUpperCase(Locale.ENGLISH);
			if (s_ekst.equals("JPG")) {
				imageFile = new File(s.substring(0, pos) + ".jpeg");
			}
		}

		// The placeholder is shown when the row says no picture exists or when neither spelling is
		// on disk.
		if (items.get(position).pictureExist == 1 && imageFile.exists()) {
			imageView.setImageURI(Uri.fromFile(imageFile));
		} else {
			imageView.setImageResource(R.drawable.bi_noimagecolour);
		}

		nameText.setText(items.get(position).name);
		priceText.setText(items.get(position).price);

		priceText.setVisibility(showPrice ? View.VISIBLE : View.GONE);

		// subInfo must be non-null since it is trimmed; blank text hides the line even when
		// showSubInfo is on.
		if (!showSubInfo || items.get(position).subInfo.trim().equals("")) {
			subInfoText.setVisibility(View.GONE);
		} else {
			subInfoText.setVisibility(View.VISIBLE);
			subInfoText.setText(items.get(position).subInfo);
		}

		// Any non-zero unavailable value dims picture and texts to 30% opacity and shows the
		// overlay; INVISIBLE keeps the overlay's space in the layout while it is hidden.
		if (items.get(position).unavailable == 0) {
			imageView.setAlpha((float) 1);
			nameText.setAlpha((float) 1);
			priceText.setAlpha((float) 1);
			subInfoText.setAlpha((float) 1);
			unavailableView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setAlpha((float) 0.3);
			nameText.setAlpha((float) 0.3);
			priceText.setAlpha((float) 0.3);
			subInfoText.setAlpha((float) 0.3);
			unavailableView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
