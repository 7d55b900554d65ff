/*
 * Backs an expandable list in which each group holds ItemEntry rows. getGroupView shows the group
 * name in bold, and getChildView binds one item row: its image, name, price (hidden when showPrice
 * is false), quantity and bonus with units, and note, all dimmed when the item is unavailable.
 * Tapping an available item's image with a positive quantity or bonus finds its T_Tempd row and
 * builds an option string from the item's T_Stock SUB_INFO columns. It then opens a note dialog
 * held in OptionButtons' static fields; saving goes to NoteSaveListener and closing to
 * DismissClickListener. The groups list must be assigned before any list view queries the adapter.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.DataHelper;
import app.database.AppSettings;
import app.database.GfDatabaseHelper;
import app.database.NumberUtil;

import welneza.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * {@link BaseExpandableListAdapter} that displays items in groups.
 *
 * <p>Each group header shows the group name. Child items show the product image,
 * name, price, quantity, bonus, and note. Clicking an image opens a
 * note-input dialog for the item.</p>
 */
@SuppressLint("InflateParams")
public class ExpandableItemAdapter extends BaseExpandableListAdapter {
	/** Groups, each containing a list of {@link ItemEntry} children. */
	public ArrayList<GroupInfo> groups;
	/**
	 * These view fields are reassigned on every bind, so afterwards they refer to whichever row
	 * was bound last, not to any particular row.
	 */
	public ImageView pictureView, unavailableIcon;
	public TextView groupHeader, nameView, priceView, quantityView, bonusView, noteView;
	public File imageFile;
	/**
	 * Used for inflating rows, building the image path, opening the database and creating the note
	 * dialog.
	 */
	public Context context;
	/** When false, the price view is hidden. Default true. */
	public boolean showPrice = true;
	
	/**
	 * groups is not set here; any count or get call throws NullPointerException until it is
	 * assigned.
	 */
	public ExpandableItemAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Positions past the end of either list throw IndexOutOfBoundsException.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}
	
	/** @return always 0 (children are identified by position, not stable IDs). */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	/** Returns the inflated child view with item image, name, price, stock info, and note. */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no recycled view; recycled views are
		// rebound below.
		if (convertView == null) {
			LayoutInflater layoutinflater;
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.to_dlg_itemsearch_expanditem, null);
		}
		pictureView = (ImageView) convertView.findViewById(R.id.todiei_gambar_div);
		unavailableIcon = (ImageView) convertView.findViewById(R.id.todiei_nonavai_div);
		nameView = (TextView) convertView.findViewById(R.id.todiei_nama_tv);
		priceView = (TextView) convertView.findViewById(R.id.todiei_harga_tv);
		quantityView = (TextView) convertView.findViewById(R.id.todiei_jumlah_tv);
		bonusView = (TextView) convertView.findViewById(R.id.todiei_bonus_tv);
		noteView = (TextView) convertView.findViewById(R.id.todiei_cattn_tv);
		// Final so the click listener below captures this row's entry, not a later one.
		final ItemEntry item = groups.get(groupPosition).children.get(childPosition);
		// For picture "a.jpg" this gives <external storage>/Android/data/<package
		// name>/gambar/a.jpg.
		imageFile = new File(Environment.getExternalStorageDirectory(),
				DataHelper.newStringBuilder("Android/data/")
						.append(context.getPackageName()).append("/gambar/")
						.append(item.picture).toString());
		// Fallback for a missing file: a JPG extension in any case is swapped for .jpeg, so
		// "gambar/a.JPG" becomes "gambar/a.jpeg". Other extensions are left unchanged.
		if (!imageFile.exists()) {
			String path = imageFile.getPath();
			int i = path.lastIndexOf(".");
			String ext = path.substring(i + 1, path.length());
			if (ext.toUpperCase(Locale.ENGLISH).equals("JPG")) {
				imageFile = new File(path.substring(0, i) + ".jpeg");
			}
		}
		// The placeholder is shown unless the pictureExist flag is 1 and the file is really on
		// disk.
		if (item.pictureExist == 1 && imageFile.exists()) {
			pictureView.setImageURI(Uri.fromFile(imageFile));
		}
		else {
			pictureView.setImageResource(R.drawable.bi_noimagecolour);
		}
		nameView.setText(item.nama);
		priceView.setText(item.harga);
		// GONE, unlike INVISIBLE, also frees the space the price takes.
		priceView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
		// 0 means available; any other value dims the image, name and price to 30% and shows the
		// icon. Both branches set alpha because recycled views keep the last row's values.
		if (item.unavailable == 0) {
			pictureView.setAlpha(1.0F);
			nameView.setAlpha(1.0F);
			priceView.setAlpha(1.0F);
			unavailableIcon.setVisibility(View.INVISIBLE);
		}
		else {
			pictureView.setAlpha(0.3F);
			nameView.setAlpha(0.3F);
			priceView.setAlpha(0.3F);
			unavailableIcon.setVisibility(View.VISIBLE);
		}
		// A positive quantity is turned into text, normalized, formatted and followed by its unit,
		// e.g. jumlah 5 with unit BOX shows the formatted 5 then " BOX". Zero or negative gives an
		// empty text.
		quantityView.setText((item.jumlah > 0) ?
				NumberUtil.formatNumber(
						NumberUtil.normalizeNumber(
								DataHelper.newStringBuilder("")
										.append(item.jumlah).toString()))
						+ " " + item.satuan : "");
		// Same rule for the bonus count and its unit.
		bonusView.setText((item.bonusCount > 0) ?
				NumberUtil.formatNumber(
						NumberUtil.normalizeNumber(
								DataHelper.newStringBuilder("")
										.append(item.bonusCount).toString()))
						+ " " + item.bonusSatuan : "");
		noteView.setText(item.note);
		// A new listener is set on each bind, replacing the one from the row this view showed
		// before.
		pictureView.setOnClickListener(new View.OnClickListener() {
			/** Opens the note dialog for available items that have a quantity or bonus. */
			public void onClick(View v) {
				if (item.unavailable == 0 && ((item.jumlah > 0) | (item.bonusCount > 0))) {
					Context context = ExpandableItemAdapter.this.context;
					final ExpandableItemAdapter adapter = ExpandableItemAdapter.this;
					// When a dialog opens, the helper passes to the save and dismiss listeners;
					// when no T_Tempd row exists, it is closed below.
					final GfDatabaseHelper helper = new GfDatabaseHelper(context);
					final SQLiteDatabase database = helper.getWritableDatabase();
					// The item's T_Tempd row is matched by ID_ITEM, and its _ID is the id the save
					// listener receives.
					Cursor cursor = database.query("T_Tempd", null,
							DataHelper.concatWithInt("ID_ITEM=", item.id), null, null, null,
							null);
					if (cursor.getCount() != 0) {
						if (cursor.moveToFirst()) {
							final int tempdId = cursor.getInt(cursor.getColumnIndex("_ID"));
							// T_Stock is matched on _ID equal to the item id.
							final Cursor stockCursor = database.query("T_Stock", new String[] {
									"_ID", "SUB_INFO1", "SUB_INFO2", "SUB_INFO3", "SUB_INFO4"
							}, DataHelper.concatWithInt("_ID=", item.id), null, null,
									null, null);
							stockCursor.moveToFirst();
							// Each marker #1# to #4# found in the template adds that SUB_INFO
							// column with "<br>" turned into ";". Columns are joined in number
							// order whatever the template order, so "#3# #1#" yields SUB_INFO1
							// text then SUB_INFO3. A blank template leaves the result empty.
							String subInfoTemplate = AppSettings.configPrefs
									.getString("TO_SUBINFO_OPSICATATAN", "");
							String subInfoResult = "";
							if (!subInfoTemplate.trim().equals("")) {
								subInfoResult = new StringBuilder().append(
										subInfoTemplate.contains("#1#") ? stockCursor
												.getString(stockCursor.getColumnIndex("SUB_INFO1"))
												.replace("<br>", ";") : "").append(
										subInfoTemplate.contains("#2#") ? stockCursor
												.getString(stockCursor.getColumnIndex("SUB_INFO2"))
												.replace("<br>", ";") : "").append(
										subInfoTemplate.contains("#3#") ? stockCursor
												.getString(stockCursor.getColumnIndex("SUB_INFO3"))
												.replace("<br>", ";") : "").append(
										subInfoTemplate.contains("#4#") ? stockCursor
												.getString(stockCursor.getColumnIndex("SUB_INFO4"))
												.replace("<br>", ";") : "").toString();
							}
							stockCursor.close();
							// The dialog and its views are stored in OptionButtons' static fields,
							// which must be filled before showOptions runs.
							OptionButtons.optionDialog = new Dialog(context);
							OptionButtons.optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							OptionButtons.optionDialog
									.getWindow()
									.setBackgroundDrawableResource(
											R.drawable.c_dialogbox_title);
							OptionButtons.optionDialog.setContentView(R.layout.gf_catopsi);
							// Not cancelable, so only the two buttons close it, and their
							// listeners receive the helper.
							OptionButtons.optionDialog.setCancelable(false);
							OptionButtons.inputField = (EditText) OptionButtons.optionDialog
									.findViewById(R.id.gfco_cat);
							OptionButtons.chipLayout = (GridLayout) OptionButtons.optionDialog
									.findViewById(R.id.gfco_catatan_gl);
							OptionButtons.confirmButton = (Button) OptionButtons.optionDialog
									.findViewById(R.id.gfco_simpan);
							OptionButtons.cancelButton = (Button) OptionButtons.optionDialog
									.findViewById(R.id.gfco_tutup);
							OptionButtons.showOptions(context, subInfoResult,
									OptionButtons.chipLayout, OptionButtons.inputField);
							OptionButtons.inputField.setText(item.note);
							// The save listener gets the database, the T_Tempd id, the adapter and
							// both positions, along with the helper.
							OptionButtons.confirmButton
									.setOnClickListener(new NoteSaveListener(database, tempdId,
											adapter, groupPosition, childPosition, helper));
							OptionButtons.cancelButton
									.setOnClickListener(new DismissClickListener(helper));
							OptionButtons.optionDialog.show();
						}
					}
					else {
						// No T_Tempd row means there is nothing to edit, so the helper is released
						// at once.
						helper.close();
					}
					cursor.close();
				}
			}
		});
		return convertView;
	}
	
	/** @return the number of child items within the given group. */
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}
	
	/** @return the {@link GroupInfo} for the given position. */
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}
	
	/** @return the total number of groups. */
	public int getGroupCount() {
		return groups.size();
	}
	
	/** @return always 0 (groups are identified by position). */
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	/** Returns the inflated group header view showing the group name. */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutinflater;
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.to_dlg_itemsearch_expandgroup, null);
		}
		// The bold typeface is reapplied on every bind, whether or not the view is recycled.
		groupHeader = (TextView) convertView.findViewById(R.id.todieg_header_tv);
		groupHeader.setTypeface(null, Typeface.BOLD);
		groupHeader.setText(groups.get(groupPosition).name);
		return convertView;
	}
	
	/** @return false (IDs are position-based). */
	public boolean hasStableIds() {
		return false;
	}
	
	/** @return true (all children are selectable). */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
