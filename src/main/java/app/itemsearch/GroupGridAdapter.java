/*
 * Supplies grid cells for a list of groups, each showing a picture from the app's gambar folder on
 * external storage and the group name. getView inflates a cell only when no recycled view is
 * given, then rebinds picture and name from groups at that position. The image, text and file
 * fields are scratch slots overwritten on each getView call.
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
public class GroupGridAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<GroupRow> groups;
	public DynamicImageView image;
	public TextView nameText;
	public File imageFile;

	/**
	 * groups is not set here; it must be assigned before the grid asks for rows, since getCount
	 * reads its size.
	 */
	public GroupGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so row data is reachable only through groups or the id from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.to_dlg_itemsearch_gridbtngroup, parent, false);
		}

		image = (DynamicImageView) convertView
				.findViewById(R.id.todisgbg_gambar_div);
		nameText = (TextView) convertView.findViewById(R.id.todisgbg_nama_tv);

		// Resolves to external storage + "Android/data/" + package name + "/gambar/" + picture; a
		// picture of "a.jpg" ends in ".../gambar/a.jpg".
		imageFile = new File(Environment.getExternalStorageDirectory(),
				DataHelper.newStringBuilder("Android/data/")
						.append(context.getPackageName()).append("/gambar/")
						.append(groups.get(position).picture).toString());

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
		if (groups.get(position).pictureExist == 1 && imageFile.exists()) {
			image.setImageURI(Uri.fromFile(imageFile));
		} else {
			image.setImageResource(R.drawable.bi_noimagecolour);
		}

		nameText.setText(groups.get(position).name);

		return convertView;
	}

}
