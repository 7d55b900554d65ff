/*
 * Lets the user filter the rows of the T_Stock table by item code, second code, three group names,
 * vendor, names and note, and shows the matches as a table built from two list views. onCreate
 * binds the views, reads the intent extras and configuration flags, prepares the saved-search
 * preferences, then calls loadColumns to build parallel column arrays that serve both as the query
 * projection and as the layout for ResultTableAdapter. Every search, whether from the search
 * button, the last-search button or a barcode result, runs through onItemsChanged. That method
 * saves the field texts, builds a WHERE clause, replaces the shared itemCursor and refills both
 * lists. When the activity is selectable, tapping a row returns its id, code and name to the
 * caller through setResult.
 */
package welneza.android;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.data.DataHelper;

import app.pin.ResultTableAdapter;
import app.database.PrinterSetupActivity;
import app.database.NumberUtil;
import app.database.AppSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cari Item
 * 
 */
public class GF_Search_Item extends PrinterSetupActivity implements
		View.OnClickListener {
	/**
	 * resultListView shows the data rows and headerListView shows a single row of titles; both get
	 * adapters built from the same column arrays, so header cells line up with the data cells
	 * below.
	 */
	public ListView resultListView, headerListView;
	/**
	 * Stays open after onItemsChanged so the row click listener can move to the tapped position;
	 * each cursor row becomes one list entry in order, so list positions equal cursor positions.
	 * It is closed and replaced by the next search.
	 */
	public Cursor itemCursor = null;

	/**
	 * selectable and stockOpname come from intent extras in onCreate. wideSeek follows the toggle.
	 * The show flags and defaultFocus come from AppSettings.configPrefs.
	 */
	public boolean selectable, stockOpname, wideSeek = false,
			showBeliDisc = false, showNetBeliValue = false,
			showBeliEx12 = false, showExtraInfo = false, showKodeGroup = true;
	/**
	 * A value of 1 focuses the code field and 2 focuses the name field in onCreateOptionsMenu; any
	 * other value leaves the focus requested in onCreate.
	 */
	public int defaultFocus = 1;

	/**
	 * Parallel arrays filled by loadColumns, where index i in each array describes the same column
	 * and matches the "COL" + i key in the row maps. columnNames is also the projection passed to
	 * the T_Stock query.
	 */
	public String[] columnVisible = {}, columnTitles = {}, columnWidths = {},
			columnTypes = {}, columnNames = {};

	/**
	 * The nine filter inputs; each is saved under one of the preference keys below and filters one
	 * T_Stock column.
	 */
	public EditText kodeItemField, kode2ItemField, group1Field, group2Field,
			group3Field, vendorField, namaItemField, namaEx1Field,
			catatanField;
	/**
	 * Kept so the code-field focus listeners can show or hide the two scan menu items.
	 */
	public Menu optionsMenu;
	public Button searchButton, clearButton, lastSearchButton, backButton;
	public ToggleButton wideSeekToggle;

	/**
	 * Set in initPrefs, or lazily by restoreFields or saveFields if those run first.
	 */
	public SharedPreferences prefs = null;
	/**
	 * Name of the preferences file that holds the trimmed text of each filter field from the last
	 * search, one key per field.
	 */
	public String prefsName = "GFITEMSEARCHFIELD";
	public String kodeKey = "Kode", kode2Key = "Kode2",
			namaKey = "Nama", namaEx1Key = "NamaEx1", group1Key = "Group1",
			group2Key = "Group2", group3Key = "Group3", vendorKey = "Vendor",
			catatanKey = "Catatan";

	/**
	 * Rebuilds the search result from the current field texts; the clauses for non-empty fields
	 * are joined with "and", so every filled field must match.
	 */
	@Override
	public void onItemsChanged() {
		ArrayList<HashMap<String, String>> headeritemList = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

		// single quotes are doubled so the values stay inside the SQL literals
		String kodeItem = DataHelper.getTrimmedText(kodeItemField).replace("'", "''");
		String kode2Item = DataHelper.getTrimmedText(kode2ItemField).replace("'", "''");
		String group1 = DataHelper.getTrimmedText(group1Field).replace("'", "''");
		String group2 = DataHelper.getTrimmedText(group2Field).replace("'", "''");
		String group3 = DataHelper.getTrimmedText(group3Field).replace("'", "''");
		String namaVendor = DataHelper.getTrimmedText(vendorField).replace("'", "''");
		String namaItem = DataHelper.getTrimmedText(namaItemField).replace("'", "''");
		String namaEx1Item = DataHelper.getTrimmedText(namaEx1Field).replace("'", "''");
		String catatan = catatanField.getText().toString().trim().replace("'", "''");

		// Saving happens before the query is built, so the last-search button restores exactly
		// these texts even when no row matches. The saved values are the typed texts, not the
		// quote-doubled ones.
		saveFields();

		String query = "";

		// With kode "AB" and wideSeek off this gives KODE_ITEM LIKE 'AB%'; with wideSeek on it
		// gives KODE_ITEM LIKE '%AB%'. When multiCodeEnabled is set, the same pattern is also
		// tried against KODE_ITEM2 to KODE_ITEM5, joined with "or" inside parentheses.
		if (kodeItem.length() > 0) {
			query = "KODE_ITEM LIKE "
					+ ((wideSeek) ? "'%" + kodeItem + "%'" : "'" + kodeItem
							+ "%'");

			if (AppSettings.multiCodeEnabled) {
				query = query
						+ " or "
						+ "KODE_ITEM2"
						+ " LIKE "
						+ ((wideSeek) ? "'%" + kodeItem + "%'" : "'" + kodeItem
								+ "%'");
				query = query
						+ " or "
						+ "KODE_ITEM3"
						+ " LIKE "
						+ ((wideSeek) ? "'%" + kodeItem + "%'" : "'" + kodeItem
								+ "%'");
				query = query
						+ " or "
						+ "KODE_ITEM4"
						+ " LIKE "
						+ ((wideSeek) ? "'%" + kodeItem + "%'" : "'" + kodeItem
								+ "%'");
				query = query
						+ " or "
						+ "KODE_ITEM5"
						+ " LIKE "
						+ ((wideSeek) ? "'%" + kodeItem + "%'" : "'" + kodeItem
								+ "%'");
				// The parentheses keep the five-way OR together, so that the " and " clauses added
				// later apply to the whole code group and not only to KODE_ITEM5.
				query = "(" + query + ")";
			}
		}
		if (kode2Item.length() > 0) {
			// Each later clause gets an " and " prefix only when an earlier clause exists, so the
			// first clause never starts with a dangling "and".
			query += (query == "" ? "" : " and ")
					+ "KODE2_ITEM"
					+ " LIKE "
					+ ((wideSeek) ? "'%" + kode2Item + "%'" : "'" + kode2Item
							+ "%'");
		}
		// The group, vendor and note filters always match by prefix and ignore wideSeek; the
		// trailing space they append has no effect on the SQL.
		if (group1.length() > 0) {
			query += (query == "" ? "" : " and ") + "GROUP1_NAMA"
					+ " LIKE '" + group1 + "%' ";
		}
		if (group2.length() > 0) {
			query += (query == "" ? "" : " and ") + "GROUP2_NAMA"
					+ " LIKE '" + group2 + "%' ";
		}
		if (group3.length() > 0) {
			query += (query == "" ? "" : " and ") + "GROUP3_NAMA"
					+ " LIKE '" + group3 + "%' ";
		}
		if (namaVendor.length() > 0) {
			query += (query == "" ? "" : " and ") + "VENDOR_NAMA"
					+ " LIKE '" + namaVendor + "%' ";
		}
		// The two name filters follow wideSeek in the same way as the code filters.
		if (namaItem.length() > 0) {
			query += (query == "" ? "" : " and ")
					+ "NAMA_ITEM"
					+ " LIKE "
					+ ((wideSeek) ? "'%" + namaItem + "%'" : "'" + namaItem
							+ "%'");
		}
		if (namaEx1Item.length() > 0) {
			query += (query == "" ? "" : " and ")
					+ "NAMAEX1_ITEM"
					+ " LIKE "
					+ ((wideSeek) ? "'%" + namaEx1Item + "%'" : "'"
							+ namaEx1Item + "%'");
		}
		if (catatan.length() > 0) {
			query += (query == "" ? "" : " and ") + "CATATAN" + " LIKE '"
					+ catatan + "%' ";
		}

		// The header row is a single map whose "COLi" values are the column titles, built from the
		// same arrays as the data rows.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < columnTitles.length; i++) {
			map.put("COL" + i, columnTitles[i]);
		}
		headeritemList.add(map);
		headerListView.setAdapter(new ResultTableAdapter(this, columnVisible,
				0, headeritemList, columnWidths,
				columnTypes));

		// In stock-opname mode every search is limited to JENIS= 0. For example, name "AB" with
		// wideSeek off gives "JENIS= 0 and NAMA_ITEM LIKE 'AB%'", and with no filters the
		// condition is just "JENIS= 0".
		query = ((stockOpname) ? "JENIS= 0" + (query == "" ? "" : " and ")
				: "")
				+ query;
		// With no filter and no stock-opname condition the selection is null, so every row of
		// T_Stock is returned. The previous search's cursor is closed first.
		if (itemCursor != null) {
			itemCursor.close();
		}
		itemCursor = database.query("T_Stock", columnNames, (query == "" ? null
				: query), null, null, null, null);

		// Used only for the two extra purchase values; in an English-style default locale, 1234.5
		// becomes "1,234.50".
		DecimalFormat nf = new DecimalFormat("#,##0.00");

		// An empty result skips the loop, and the empty list is still set on the adapter below, so
		// rows from the previous search disappear.
		if (itemCursor.moveToFirst()) {
			do {
				HashMap<String, String> resultMap = new HashMap<String, String>();
				// The "COLn" keys must follow the column order built in loadColumns: COL0 is _ID,
				// COL1 to COL6 are the codes, COL7 to COL9 are the names and COL10 to COL12 are
				// the groups. In stock-opname mode rows stop at COL12, so the hidden JENIS column
				// at index 13 gets no value.
				DataHelper.putCursorString(itemCursor, "_ID", resultMap, "COL0");
				DataHelper.putCursorString(itemCursor, "KODE_ITEM", resultMap,
						"COL1");
				DataHelper.putCursorString(itemCursor, "KODE2_ITEM", resultMap,
						"COL2");
				DataHelper.putCursorString(itemCursor, "KODE_ITEM2", resultMap,
						"COL3");
				DataHelper.putCursorString(itemCursor, "KODE_ITEM3", resultMap,
						"COL4");
				DataHelper.putCursorString(itemCursor, "KODE_ITEM4", resultMap,
						"COL5");
				DataHelper.putCursorString(itemCursor, "KODE_ITEM5", resultMap,
						"COL6");
				DataHelper.putCursorString(itemCursor, "NAMA_ITEM", resultMap,
						"COL7");
				DataHelper.putCursorString(itemCursor, "NAMAEX1_ITEM",
						resultMap, "COL8");
				DataHelper.putCursorString(itemCursor, "NAMAEX2_ITEM",
						resultMap, "COL9");
				DataHelper.putCursorString(itemCursor, "GROUP1_NAMA",
						resultMap, "COL10");
				DataHelper.putCursorString(itemCursor, "GROUP2_NAMA",
						resultMap, "COL11");
				DataHelper.putCursorString(itemCursor, "GROUP3_NAMA",
						resultMap, "COL12");
				// These columns are only in the projection when not in stock-opname mode, so
				// reading them in that mode would not find the columns.
				if (!stockOpname) {
					DataHelper.putCursorString(itemCursor, "VENDOR_NAMA",
							resultMap, "COL13");
					// Each MU_ column holds an integer that NumberUtil.getCurrencyCode turns into
					// text using the database; it fills the narrow column placed before each
					// price.
					int mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGABELI"));
					resultMap.put("COL14", NumberUtil.getCurrencyCode(
							database, mu));
					resultMap.put("COL15", itemCursor.getString(itemCursor
							.getColumnIndex("HARGA_BELI")));
					// The raw discount string goes through NumberUtil.formatDiscount, and " %" is
					// appended for display.
					String disc = itemCursor.getString(itemCursor
							.getColumnIndex("DISC_BELI_PERSEN"));
					disc = NumberUtil.formatDiscount(disc);
					resultMap.put("COL16", disc + " %");
					DataHelper.putCursorString(itemCursor,
							"HARGA_BELI_SETELAHDISC", resultMap, "COL17");

					double exvalue1 = itemCursor.getDouble(itemCursor
							.getColumnIndex("HARGA_BELI_EX1_NILAI"));
					double exvalue2 = itemCursor.getDouble(itemCursor
							.getColumnIndex("HARGA_BELI_EX2_NILAI"));
					// A zero or negative extra value is shown as "-" instead of a formatted
					// number.
					resultMap.put("COL18", exvalue1 > 0 ? nf.format(exvalue1)
							: "-");
					resultMap.put("COL19", exvalue2 > 0 ? nf.format(exvalue2)
							: "-");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUAL1"));
					resultMap.put("COL20", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUAL1",
							resultMap, "COL21");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUAL2"));
					resultMap.put("COL22", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUAL2",
							resultMap, "COL23");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUAL3"));
					resultMap.put("COL24", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUAL3",
							resultMap, "COL25");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUAL4"));
					resultMap.put("COL26", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUAL4",
							resultMap, "COL27");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUAL5"));
					resultMap.put("COL28", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUAL5",
							resultMap, "COL29");
					mu = itemCursor.getInt(itemCursor
							.getColumnIndex("MU_HARGAJUALMIN"));
					resultMap.put("COL30", NumberUtil.getCurrencyCode(
							database, mu));
					DataHelper.putCursorString(itemCursor, "HARGA_JUALMIN",
							resultMap, "COL31");
					DataHelper.putCursorString(itemCursor, "CATATAN",
							resultMap, "COL32");
					// The extra-info columns exist in the projection only when showExtraInfo is
					// set, matching the condition in loadColumns.
					if (showExtraInfo) {
						DataHelper.putCursorString(itemCursor, "EXTRAINFO1",
								resultMap, "COL33");
						DataHelper.putCursorString(itemCursor, "EXTRAINFO2",
								resultMap, "COL34");
						DataHelper.putCursorString(itemCursor, "EXTRAINFO3",
								resultMap, "COL35");
					}
				}
				itemList.add(resultMap);
			} while (itemCursor.moveToNext());
		}

		// The data rows use the same visibility, width and type arrays as the header list, so each
		// "COLn" value lands under its title.
		resultListView.setAdapter(new ResultTableAdapter(this, columnVisible,
				1, itemList, columnWidths,
				columnTypes));
		resultListView.setTextFilterEnabled(true);

		resultListView.setLongClickable(true);
		resultListView.setClickable(true);
		resultListView.setHorizontalScrollBarEnabled(true);

		// The click listener is only installed when the caller allowed selection; the intent extra
		// defaults to true.
		if (selectable) {
			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {

					// The position indexes itemCursor directly. This cursor belongs to the latest
					// search, because the adapter is replaced in the same call that replaces the
					// cursor.
					itemCursor.moveToPosition(position);
					int curId = itemCursor.getInt(itemCursor
							.getColumnIndex("_ID"));
					String kode = itemCursor.getString(itemCursor
							.getColumnIndex("KODE_ITEM"));
					String nama = itemCursor.getString(itemCursor
							.getColumnIndex("NAMA_ITEM"));

					Intent intent = new Intent();
					intent.putExtra("id", curId);
					intent.putExtra("kode", kode);
					intent.putExtra("nama", nama);
					// The caller receives the row's _ID as the int extra "id", plus the code and
					// name strings, and this activity closes.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Request code 0 is the scan started from onOptionsItemSelected. A successful result shows the
	 * scanned text and format in a toast, writes the text into whichever code field has focus, and
	 * runs a search at once.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			Toast toast = null;
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");

				toast = Toast
						.makeText(
								this,
								contents
										+ "\n"
										+ intent.getStringExtra("SCAN_RESULT_FORMAT"),
								Toast.LENGTH_SHORT);

				// The field is chosen by focus, not by which scan item was tapped. If neither code
				// field has focus, no field changes, but the search below still runs with the
				// current texts.
				if (kodeItemField.isFocused()) {
					kodeItemField.setText(contents);
				} else if (kode2ItemField.isFocused()) {
					kode2ItemField.setText(contents);
				}

				hideFocusedKeyboard();
				onItemsChanged();
			} else if (resultCode == RESULT_CANCELED) {
				toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_SHORT);

				if (kodeItemField.isFocused()) {
					kodeItemField.requestFocus();
				} else if (kode2ItemField.isFocused()) {
					kode2ItemField.requestFocus();
				}
			}
			// The toast is shown near the top of the screen, offset 25 px horizontally and 700 px
			// vertically.
			toast.setGravity(Gravity.TOP, 25, 700);
			toast.show();
		}
	}

	@Override
	public void onClick(View view) {
		// Clear only empties the fields; search and last search hide the keyboard first; back
		// closes without setting a result.
		switch (view.getId()) {
		case R.id.sitem_clear:
			clearFields();
			break;
		case R.id.sitem_cari:
			hideFocusedKeyboard();
			onItemsChanged();
			break;
		// Restoring runs before the search, and the search saves the same texts again, so the
		// stored last search is unchanged.
		case R.id.sitem_cariterakhir:
			hideFocusedKeyboard();
			restoreFields();
			onItemsChanged();
			break;
		case R.id.sitem_kembali:
			finish();
			break;
		}
	}

	/**
	 * The intent extras and configuration flags must be read before loadColumns, because the
	 * column set depends on stockOpname, showKodeGroup, showExtraInfo and the other show flags. No
	 * search runs here, so the list starts empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_item);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		kodeItemField = (EditText) findViewById(R.id.sitem_kd_item);
		kode2ItemField = (EditText) findViewById(R.id.sitem_kd2_item);
		group1Field = (EditText) findViewById(R.id.sitem_gr1_item);
		group2Field = (EditText) findViewById(R.id.sitem_gr2_item);
		group3Field = (EditText) findViewById(R.id.sitem_gr3_item);
		vendorField = (EditText) findViewById(R.id.sitem_vdr_item);
		namaItemField = (EditText) findViewById(R.id.sitem_nm_item);
		namaEx1Field = (EditText) findViewById(R.id.sitem_nmex1_item);
		catatanField = (EditText) findViewById(R.id.sitem_cat_item);

		resultListView = (ListView) findViewById(R.id.sitem_listview_1);
		headerListView = (ListView) findViewById(R.id.sitem_listview_0);
		wideSeekToggle = (ToggleButton) findViewById(R.id.sitem_wideseek);
		clearButton = (Button) findViewById(R.id.sitem_clear);
		searchButton = (Button) findViewById(R.id.sitem_cari);
		lastSearchButton = (Button) findViewById(R.id.sitem_cariterakhir);
		backButton = (Button) findViewById(R.id.sitem_kembali);

		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		lastSearchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// setKeyboardMode is only called when the name field actually took focus.
		if (namaItemField.requestFocus()) {
			setKeyboardMode();
		}

		setEnterListener(kodeItemField);
		setEnterListener(kode2ItemField);
		setEnterListener(group1Field);
		setEnterListener(group2Field);
		setEnterListener(group3Field);
		setEnterListener(vendorField);
		setEnterListener(namaItemField);
		setEnterListener(namaEx1Field);
		setEnterListener(catatanField);

		// The toggle only sets wideSeek and recolours its text; the new mode takes effect at the
		// next search and does not rerun the current one.
		wideSeekToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							wideSeek = true;
							wideSeekToggle.setTextColor(getResources().getColor(
									R.color.toggle_on));
						} else {
							wideSeek = false;
							wideSeekToggle.setTextColor(getResources().getColor(
									R.color.toggle_off));
						}
					}
				});

		final Intent intent = getIntent();
		selectable = intent.getBooleanExtra("selectable", true);
		intent.getBooleanExtra("jenis_stock", false);

		// When true, the search is limited to JENIS= 0 and all vendor, price, note and extra-info
		// columns are left out.
		stockOpname = intent.getBooleanExtra("stockopname", false);

		// Each flag falls back to its default when the key is missing; only showKodeGroup defaults
		// to shown.
		showBeliDisc = AppSettings.configPrefs.getBoolean(
				"SEARCHITEM_SHOWCOLBELIDISC", false);
		showNetBeliValue = AppSettings.configPrefs.getBoolean(
				"SEARCHITEM_SHOWCOLBELINILAI", false);
		showBeliEx12 = AppSettings.configPrefs.getBoolean(
				"SEARCHITEM_SHOWCOLHRGBELIEX12", false);
		showExtraInfo = AppSettings.configPrefs.getBoolean(
				"SEARCHITEM_SHOWCOLEXTRAINFO", false);
		showKodeGroup = AppSettings.configPrefs.getBoolean(
				"SEARCHITEM_SHOWCOLKODEGROUP", true);
		defaultFocus = AppSettings.configPrefs.getInt("SEARCHITEM_DEFAULTFOCUS", 1);

		// initPrefs creates any missing saved-search keys before loadColumns queries T_Kontro.
		initPrefs();
		loadColumns();
	}

	/**
	 * The focus listeners are installed here because they need optionsMenu, so each scan item is
	 * visible only while its code field has focus. The default focus is requested afterwards, so a
	 * focus change fires the listener for the initially focused code field.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gfitemsearch_menu, menu);

		optionsMenu = menu;

		kodeItemField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					optionsMenu.findItem(R.id.gfis_scankode).setVisible(true);
				} else {
					optionsMenu.findItem(R.id.gfis_scankode).setVisible(false);
				}
			}
		});

		kode2ItemField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					optionsMenu.findItem(R.id.gfis_scankode2)
							.setVisible(true);
				} else {
					optionsMenu.findItem(R.id.gfis_scankode2).setVisible(
							false);
				}
			}
		});

		if (defaultFocus == 1) {
			kodeItemField.requestFocus();
		} else if (defaultFocus == 2) {
			namaItemField.requestFocus();
		}

		return true;
	}

	/**
	 * Both scan items launch the same SCAN intent with request code 0, and onActivityResult
	 * decides the target field by focus. If no app handles the intent, a message dialog is shown
	 * whose button opens the scanner's store listing. The return value always comes from the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		int id = item.getItemId();
		handled = handled | (id == R.id.gfis_scankode);
		handled = handled | (id == R.id.gfis_scankode2);
		if (handled) {
			try {
				startActivityForResult(
						new Intent(
								"com.google.zxing.client.android.SCAN"), 0);
			} catch (android.content.ActivityNotFoundException e) {
				DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int code) {
						try {
							// The market: scheme is tried first; if no activity handles it, the
							// web store page is opened instead.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.google.zxing.client.android"));
							startActivity(intent);
						} catch (android.content.ActivityNotFoundException anf) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
							startActivity(intent);
						}
					}
				};
				NumberUtil.showMessageDialog(this, getResources().getString(
						R.string.m_scantdkada), mListener);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds five parallel lists, one entry per column, whose order sets the "COLn" index that
	 * onItemsChanged writes into each row map. The lists must stay the same length: blocks using
	 * addItemNames add the width, type and field themselves, and blocks using addResourceString
	 * add the visibility first. The titles of the two extra purchase values come from the first
	 * row of T_Kontro.
	 */
	public void loadColumns() {
		// load default prices name
		String[] loadCols = new String[] { "PembelianHargaEx1",
				"PembelianHargaEx2" };
		Cursor kontroCursor = database.query("T_Kontro", loadCols, null, null,
				null, null, null);
		kontroCursor.moveToFirst();
		String defPembelianHargaEx1 = kontroCursor
				.getString(kontroCursor
						.getColumnIndex("PembelianHargaEx1"));
		String defPembelianHargaEx2 = kontroCursor
				.getString(kontroCursor
						.getColumnIndex("PembelianHargaEx2"));

		ArrayList<String> isVisible = new ArrayList<String>(), titles = new ArrayList<String>(), widths = new ArrayList<String>(), types = new ArrayList<String>(), fields = new ArrayList<String>();

		// sLeft and sRight are the cell alignments (top-left and top-right)
		final String sNorm = "100", sWide = "200", sSmall = "80", sExtra = "150", sTiny = "40", sShow = "1", sHide = "0", sLeft = "51", sRight = "53";

		// _ID is always hidden but still fetched, so a tapped row can return it.
		isVisible.add("0");
		titles.add(getResources().getString(R.string.lcol_id));
		widths.add("40");
		types.add(sLeft);
		fields.add("_ID");

		// showKodeGroup controls the code columns and the first group column; the other code
		// columns also need their own AppSettings flag.
		DataHelper.addItemNames(isVisible,
				(showKodeGroup ? sShow : sHide), this, R.string.lcol_kode,
				titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE_ITEM");

		DataHelper.addItemNames(isVisible,
				(showKodeGroup && AppSettings.showKode2 ? sShow : sHide),
				this, R.string.lcol_kode2, titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE2_ITEM");

		// kode item 2 3 4 5
		DataHelper.addItemNames(isVisible,
				(showKodeGroup && AppSettings.multiCodeEnabled ? sShow : sHide),
				this, R.string.lcol_kodem2, titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE_ITEM2");

		DataHelper.addItemNames(isVisible,
				(showKodeGroup && AppSettings.multiCodeEnabled ? sShow : sHide),
				this, R.string.lcol_kodem3, titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE_ITEM3");

		DataHelper.addItemNames(isVisible,
				(showKodeGroup && AppSettings.multiCodeEnabled ? sShow : sHide),
				this, R.string.lcol_kodem4, titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE_ITEM4");

		DataHelper.addItemNames(isVisible,
				(showKodeGroup && AppSettings.multiCodeEnabled ? sShow : sHide),
				this, R.string.lcol_kodem5, titles);
		widths.add(sNorm);
		types.add(sLeft);
		fields.add("KODE_ITEM5");

		// nama item
		isVisible.add(sShow);
		DataHelper.addResourceString(getResources(),
				R.string.lcol_nama, titles, widths, sWide);
		types.add(sLeft);
		fields.add("NAMA_ITEM");

		DataHelper.addItemNames(isVisible,
				(AppSettings.showNamaEx1 ? sShow : sHide), this, R.string.lcol_namaex1,
				titles);
		widths.add(sSmall);
		types.add(sLeft);
		fields.add("NAMAEX1_ITEM");

		DataHelper.addItemNames(isVisible,
				(AppSettings.showNamaEx2 ? sShow : sHide), this, R.string.lcol_namaex2,
				titles);
		widths.add(sSmall);
		types.add(sLeft);
		fields.add("NAMAEX2_ITEM");

		DataHelper.addItemNames(isVisible,
				(showKodeGroup ? sShow : sHide), this, R.string.lcol_grp1,
				titles);
		widths.add(sExtra);
		types.add(sLeft);
		fields.add("GROUP1_NAMA");

		// The second and third group columns, like vendor and note below, are always hidden but
		// still fetched and filled in each row.
		isVisible.add(sHide);
		DataHelper.addResourceString(getResources(),
				R.string.lcol_grp2, titles, widths, sExtra);
		types.add(sLeft);
		fields.add("GROUP2_NAMA");

		isVisible.add(sHide);
		DataHelper.addResourceString(getResources(),
				R.string.lcol_grp3, titles, widths, sExtra);
		types.add(sLeft);
		fields.add("GROUP3_NAMA");

		// vendor
		if (!stockOpname) {
			isVisible.add(sHide);
			titles.add(getResources().getString(R.string.lcol_vendor));
			widths.add(sExtra);
			types.add(sLeft);
			fields.add("VENDOR_NAMA");

			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaBeli ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGABELI");

			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaBeli ? sShow : sHide), this, R.string.lcol_hb, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_BELI");

			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaBeli && showBeliDisc ? sShow : sHide),
					this, R.string.lcol_db, titles);
			widths.add("90"); // value discount
			types.add(sRight);
			fields.add("DISC_BELI_PERSEN");
			
			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaBeli && showNetBeliValue ? sShow : sHide),
					this, R.string.lcol_nb, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_BELI_SETELAHDISC");

			// The headers for the two extra purchase values are the names read from T_Kontro, not
			// resource strings.
			isVisible.add((AppSettings.showHargaBeli && showBeliEx12 ? sShow : sHide));
			titles.add(defPembelianHargaEx1);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_BELI_EX1_NILAI");
			isVisible.add((AppSettings.showHargaBeli && showBeliEx12 ? sShow : sHide));
			titles.add(defPembelianHargaEx2);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_BELI_EX2_NILAI");

			// Each selling price level adds a currency column and a price column, and both use
			// that level's enabled flag.
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel1Enabled ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUAL1");
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel1Enabled ? sShow : sHide), this,
					R.string.lcol_hj1, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUAL1");

			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel2Enabled ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUAL2");
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel2Enabled ? sShow : sHide), this,
					R.string.lcol_hj2, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUAL2");

			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel3Enabled ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUAL3");
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel3Enabled ? sShow : sHide), this,
					R.string.lcol_hj3, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUAL3");

			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel4Enabled ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUAL4");
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel4Enabled ? sShow : sHide), this,
					R.string.lcol_hj4, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUAL4");

			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel5Enabled ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUAL5");
			DataHelper.addItemNames(isVisible,
					(AppSettings.priceLevel5Enabled ? sShow : sHide), this,
					R.string.lcol_hj5, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUAL5");

			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaJualMin ? sShow : sHide), this, R.string.lcol_mu, titles);
			widths.add(sTiny);
			types.add(sLeft);
			fields.add("MU_HARGAJUALMIN");
			DataHelper.addItemNames(isVisible,
					(AppSettings.showHargaJualMin ? sShow : sHide), this,
					R.string.lcol_hjmin, titles);
			widths.add(sExtra);
			types.add(sRight);
			fields.add("HARGA_JUALMIN");

			isVisible.add(sHide);
			DataHelper.addResourceString(getResources(), R.string.lcol_cat,
					titles, widths, sExtra);
			types.add(sLeft);
			fields.add("CATATAN");

			if (showExtraInfo) {
				// Each extra-info column takes its header from T_Kontro and is shown only when
				// that header is not blank after trimming.
				kontroCursor = database.query("T_Kontro", new String[] {
						"ItemExtraInfo1", "ItemExtraInfo2", "ItemExtraInfo3" },
						null, null, null, null, null);
				kontroCursor.moveToFirst();
				isVisible.add(kontroCursor.getString(
						kontroCursor.getColumnIndex("ItemExtraInfo1")).trim()
						.equals("") ? sHide : sShow);
				titles.add(kontroCursor.getString(kontroCursor
						.getColumnIndex("ItemExtraInfo1")));
				widths.add("120");
				types.add(sLeft);
				fields.add("EXTRAINFO1");

				isVisible.add(kontroCursor.getString(
						kontroCursor.getColumnIndex("ItemExtraInfo2")).trim()
						.equals("") ? sHide : sShow);
				titles.add(kontroCursor.getString(kontroCursor
						.getColumnIndex("ItemExtraInfo2")));
				widths.add("120");
				types.add(sLeft);
				fields.add("EXTRAINFO2");

				isVisible.add(kontroCursor.getString(
						kontroCursor.getColumnIndex("ItemExtraInfo3")).trim()
						.equals("") ? sHide : sShow);
				titles.add(kontroCursor.getString(kontroCursor
						.getColumnIndex("ItemExtraInfo3")));
				widths.add("120");
				types.add(sLeft);
				fields.add("EXTRAINFO3");
				kontroCursor.close();
			}
		} else {
			// In stock-opname mode the list ends with JENIS as a hidden, zero-width column with a
			// blank title; the row maps give it no value.
			isVisible.add(sHide);
			titles.add(getResources().getString(R.string.blank));
			widths.add("0");
			types.add(sLeft);
			fields.add("JENIS");
		}

		// The arrays start empty, so each toArray call returns a new array sized to its list.
		columnVisible = isVisible.toArray(columnVisible);
		columnTitles = titles.toArray(columnTitles);
		columnWidths = widths.toArray(columnWidths);
		columnTypes = types.toArray(columnTypes);
		columnNames = fields.toArray(columnNames);
	}

	/**
	 * Only empties the inputs; it neither searches nor touches the saved preferences, so the last
	 * search can still be restored.
	 */
	public void clearFields() {
		kodeItemField.setText("");
		kode2ItemField.setText("");
		group1Field.setText("");
		group2Field.setText("");
		group3Field.setText("");
		vendorField.setText("");
		namaItemField.setText("");
		namaEx1Field.setText("");
		catatanField.setText("");
	}

	/**
	 * Writes an empty string only for keys that are missing, so a search saved in an earlier
	 * session survives; commit writes synchronously.
	 */
	public void initPrefs() {
		prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		if (!prefs.contains(kodeKey)) {
			prefsEditor.putString(kodeKey, "");
		}
		if (!prefs.contains(kode2Key)) {
			prefsEditor.putString(kode2Key, "");
		}
		if (!prefs.contains(namaKey)) {
			prefsEditor.putString(namaKey, "");
		}
		if (!prefs.contains(namaEx1Key)) {
			prefsEditor.putString(namaEx1Key, "");
		}

		if (!prefs.contains(group1Key)) {
			prefsEditor.putString(group1Key, "");
		}
		if (!prefs.contains(group2Key)) {
			prefsEditor.putString(group2Key, "");
		}
		if (!prefs.contains(group3Key)) {
			prefsEditor.putString(group3Key, "");
		}
		if (!prefs.contains(vendorKey)) {
			prefsEditor.putString(vendorKey, "");
		}
		if (!prefs.contains(catatanKey)) {
			prefsEditor.putString(catatanKey, "");
		}

		prefsEditor.commit();
	}

	/**
	 * Fills every field from the saved search; any missing key gives an empty field.
	 */
	public void restoreFields() {
		if (prefs == null) {
			prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
		}
		kodeItemField.setText(prefs.getString(kodeKey, ""));
		kode2ItemField.setText(prefs.getString(kode2Key, ""));
		group1Field.setText(prefs.getString(group1Key, ""));
		group2Field.setText(prefs.getString(group2Key, ""));
		group3Field.setText(prefs.getString(group3Key, ""));
		vendorField.setText(prefs.getString(vendorKey, ""));
		namaItemField.setText(prefs.getString(namaKey, ""));
		namaEx1Field.setText(prefs.getString(namaEx1Key, ""));
		catatanField.setText(prefs.getString(catatanKey, ""));
	}

	/**
	 * Stores each field's trimmed text without quote doubling, so restoreFields shows the text
	 * exactly as typed; commit finishes before onItemsChanged builds its query.
	 */
	public void saveFields() {
		if (prefs == null) {
			prefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
		}
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(kodeKey, kodeItemField.getText().toString()
				.trim());
		prefsEditor.putString(kode2Key, kode2ItemField.getText().toString()
				.trim());
		prefsEditor.putString(group1Key, group1Field.getText().toString()
				.trim());
		prefsEditor.putString(group2Key, group2Field.getText().toString()
				.trim());
		prefsEditor.putString(group3Key, group3Field.getText().toString()
				.trim());
		prefsEditor.putString(vendorKey, vendorField.getText().toString()
				.trim());
		prefsEditor.putString(namaKey, namaItemField.getText().toString()
				.trim());
		prefsEditor.putString(namaEx1Key, namaEx1Field.getText().toString()
				.trim());
		prefsEditor.putString(catatanKey, catatanField.getText().toString()
				.trim());
		prefsEditor.commit();
	}
}
