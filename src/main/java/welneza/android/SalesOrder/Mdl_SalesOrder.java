/*
 * Shows the sales orders stored in orderTable as a four-part table (column titles, one row per
 * order, a blank spacer and a totals footer), filtered by the currency spinner and by prefix
 * matches on customer name and PO. Tapping a row saves its position, _ID and customer name into
 * fields and opens a context menu whose entries depend on exportMode and offlineMode; print, edit,
 * delete and preview then act on those saved values and on the cursor field left at that row.
 * Adding an order needs a currency selected, then picks a customer through GF_Search_Pelang and
 * opens Mdl_SalesOrder_New with the result. The list is rebuilt on create, on resume, on search,
 * on currency change and after deletions.
 */
package welneza.android.SalesOrder;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.data.DataHelper;

import app.adapter.SalesOrderPrintActivity;

import app.database.AppSettings;
import app.database.NumberUtil;

import app.pin.ResultTableAdapter;

import welneza.android.GF_Search_Pelang;
import welneza.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Mdl_SalesOrder extends SalesOrderPrintActivity implements View.OnClickListener {
	/**
	 * Holds the query behind the visible rows, in the same order, so a list position is also a
	 * cursor position; edit and preview read the tapped row's columns from it.
	 */
	public Cursor cursor;
	public EditText poField;
	public EditText customerField;
	public Button addButton;
	public Button searchButton;
	public Button mainMenuButton;
	/**
	 * The four lists get separate ResultTableAdapters built from the same flag, width and gravity
	 * arrays, which keeps their columns aligned; the int passed to each adapter (0 to 3) tells
	 * them apart.
	 */
	public ListView headerList;
	public ListView dataList;
	public ListView spacerList;
	public ListView footerList;
	
	public Spinner currencySpinner;
	
	/**
	 * Set by the row click handler just before the context menu opens, and read by the menu title
	 * and by every context action.
	 */
	public int selectedPosition;
	public int selectedId;
	public String selectedCustomerName;
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.so_main_cari:
			loadSalesOrders();
			break;
		case R.id.so_main_menuutama:
			finish();
			break;
		// Request code 1 is the one onActivityResult checks to start a new order.
		case R.id.so_main_tambahso:
			// Pilih pelanggan pertama sebelum tambah SO
			if (AppSettings.currencyId != 0) // kalo 0 berarti belum pilih
				startActivityForResult(new Intent(this, GF_Search_Pelang.class), 1);
			else
				NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_pilihmu), null);
			
			break;
		}
	} // onClick(View)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.so_1main);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		customerField = (EditText)findViewById(R.id.so_main_pelang);
		poField = (EditText)findViewById(R.id.so_main_po);
		currencySpinner = (Spinner)findViewById(R.id.so_main_mu);
		headerList = (ListView)findViewById(R.id.so_main_listview_0);
		dataList = (ListView)findViewById(R.id.so_main_listview_1);
		spacerList = (ListView)findViewById(R.id.so_main_listview_2);
		footerList = (ListView)findViewById(R.id.so_main_listview_3);
		
		searchButton = (Button)findViewById(R.id.so_main_cari);
		addButton = (Button)findViewById(R.id.so_main_tambahso);
		mainMenuButton = (Button)findViewById(R.id.so_main_menuutama);
		
		searchButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		mainMenuButton.setOnClickListener(this);
		
		setEnterListener(customerField);
		setEnterListener(poField);
		
		// Must run before the first loadSalesOrders, because it sets AppSettings.currencyId, which
		// both the filter and the add button read.
		loadCurrencies();
		
		if (exportMode) {
        	// Hapus SO temp yang lebih lama dari keepTempCount hari
    		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        	
        	// The cutoff is today parsed back from its date-only text, so the time of day is
        	// dropped, then moved back keepTempCount days; with keepTempCount 3 it ends three days
        	// before today.
        	Calendar old = Calendar.getInstance();
        	String inidate = date.format(new Date());
        	
        	try {
        		old.setTime(date.parse(inidate));
        		old.add(Calendar.DATE, -keepTempCount);
        	} catch(ParseException e) {
        		// fail silently 
        	}
        	// Adding 23:59:59 makes the whole cutoff day count; since the format is yyyy-MM-dd
        	// HH:mm:ss, comparing the strings follows time order.
        	inidate = date.format(old.getTime()) + " 23:59:59";
        	
        	database.execSQL("delete from T_TempSalesOrderD where INPUT_DATETIME <= '" + inidate + "' ");
        	database.execSQL("delete from T_TempSalesOrder where INPUT_DATETIME <= '" + inidate + "' ");
		}
		
		loadSalesOrders();
	} // onCreate(Bundle)
	
	// The base calls this hook on Enter in the search fields.
	@Override
	public void onItemsChanged(){
		loadSalesOrders();
	}

	/**
	 * Load list sales orders
	 */
	public void loadSalesOrders(){
		// These empty arrays only set the element type for toArray, which returns a new array of
		// the list's size.
		String[] colFlags = new String[]{};
		String[] titles = new String[]{};
		String[] widths = new String[]{};
		String[] gravity = new String[]{};

		ArrayList<String> colFlagList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<String> widthList = new ArrayList<String>();
		ArrayList<String> gravityList = new ArrayList<String>();
		
		// Each column adds one entry to all four lists, and the order gives the COLn keys. The
		// footer expects total items at index 5 and total price at index 7, and those numeric
		// columns are right-aligned rather than left-aligned.
		colFlagList.add("1");
		titleList.add(getResources().getString(R.string.lcol_no));
		widthList.add("40");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_pelang, titleList, widthList, "200");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_po, titleList, widthList, "160");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_cat, titleList, widthList, "160");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_div, titleList, widthList, "160");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_totitem, titleList, widthList, "160");
		gravityList.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_mu, titleList, widthList, "40");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		colFlagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_tothrg, titleList, widthList, "160");
		gravityList.add((Gravity.RIGHT|Gravity.TOP)+"");

		colFlags = colFlagList.toArray(colFlags);
		titles = titleList.toArray(titles);
		widths = widthList.toArray(widths);
		gravity = gravityList.toArray(gravity);
		
		ArrayList<HashMap<String,String>> headerRows = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> dataRows = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> spacerRows = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> footerRows = new ArrayList<HashMap<String,String>>();

		String customerName = DataHelper.getTrimmedText(customerField);
		String po = DataHelper.getTrimmedText(poField);

		// A clause is added for each active filter; the " and " joiner is used only when where no
		// longer holds the initial "" literal, which the == reference check detects.
		String where = "";
		if (AppSettings.currencyId > 0) where = DataHelper.newStringBuilder("ID_MU = ").append(AppSettings.currencyId).append(" ").toString();
		if (customerName.length() > 0) {
			StringBuilder whereBuilder = DataHelper.newStringBuilder(where);
			// tanda kutip di-escape agar aman di dalam literal SQL
			DataHelper.appendFour(whereBuilder, (where == "") ? "" : " and ", "NAMA_PELANG", " LIKE '", customerName.replace("'", "''"));
			where = whereBuilder.append("%' ").toString();
		}
		// As with the customer name, quotes are doubled and a trailing % makes the typed PO match
		// as a prefix.
		if (po.length() > 0) {
			StringBuilder whereBuilder = DataHelper.newStringBuilder(where);
			DataHelper.appendFour(whereBuilder, (where == "") ? "" : " and ", "PO", " LIKE '", po.replace("'", "''"));
			where = whereBuilder.append("%' ").toString();
		}
		
		// A null selection returns every row. The cursor is kept in a field because the click
		// handler, edit and preview read from it later; the one it replaces is closed.
		if (cursor != null) cursor.close();
		cursor = database.query(orderTable, null, (where == "") ? null : where, null, null, null, null);
		
		HashMap<String, String> item = new HashMap<String, String>();
		// The header row maps COL0..COL7 to the column titles, and later rows reuse these keys.
		for (int i = 0; i < titles.length; i++) item.put(DataHelper.concatWithInt("COL", i), titles[i]);
		headerRows.add(item);
		
		ResultTableAdapter adapter0 = new ResultTableAdapter(this, colFlags, 0, headerRows, widths, gravity);
		headerList.setAdapter(adapter0);
		
		int no = 0;
		Double totalItem = 0.0;
		Double totalHarga = 0.0;
		NumberFormat f = new DecimalFormat("#,##0.00");
		// Rows are added in cursor order, so list position n matches cursor position n, which the
		// click handler relies on.
		if (cursor.moveToFirst()) {
			do {
				item = new HashMap<String, String>();
				no++;
				item.put("COL0", String.valueOf(no) + ".");
				DataHelper.putCursorString(cursor, "NAMA_PELANG", item, "COL1");
				DataHelper.putCursorString(cursor, "PO", item, "COL2");
				DataHelper.putCursorString(cursor, "CATATAN", item, "COL3");
				item.put("COL4", cursor.getString(cursor.getColumnIndex("NAMA_DIVISI")));
				// TOTAL_ITEM is shown as the stored string, but it is summed as a double below, so
				// the footer prints a value such as 7.0.
				item.put("COL5", cursor.getString(cursor.getColumnIndex("TOTAL_ITEM")) + " item");
				item.put("COL6", NumberUtil.getCurrencyCode(database, cursor.getInt(cursor.getColumnIndex("ID_MU"))));
				item.put("COL7", f.format(cursor.getDouble(cursor.getColumnIndex("TOTAL_HARGA"))));
				
				totalItem += cursor.getDouble(cursor.getColumnIndex("TOTAL_ITEM"));
				totalHarga += cursor.getDouble(cursor.getColumnIndex("TOTAL_HARGA"));
				
				dataRows.add(item);
			} while (cursor.moveToNext());
		}
		
		ResultTableAdapter adapter1 = new ResultTableAdapter(this, colFlags, 1, dataRows, widths, gravity);
		dataList.setAdapter(adapter1);
		dataList.setTextFilterEnabled(true);
		dataList.setClickable(true);
		dataList.setHorizontalScrollBarEnabled(true);
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Moving the shared cursor here also leaves it on the tapped row for
				// editSalesOrder and previewSalesOrder to read.
				cursor.moveToPosition(position);
				selectedPosition = position;
				selectedId = cursor.getInt(cursor.getColumnIndex("_ID"));
				selectedCustomerName = cursor.getString(cursor.getColumnIndex("NAMA_PELANG"));
				
				// The selection fields are filled before the menu opens because
				// onCreateContextMenu builds its title from them.
				registerForContextMenu(dataList);
				openContextMenu(dataList);
			}
			
		});

		// A single row of empty strings in every column acts as a visual gap between the data and
		// the totals.
		item = new HashMap<String, String>();
		for (int i = 0; i < titles.length; i++) item.put("COL" + i, "");
		spacerRows.add(item);

		ResultTableAdapter adapter2 = new ResultTableAdapter(this, colFlags, 2, spacerRows, widths, gravity);
		spacerList.setAdapter(adapter2);
		
		item = new HashMap<String, String>();
		// Only columns 5 and 7 get values. For orders with TOTAL_ITEM 3 and 4 and TOTAL_HARGA 1500
		// and 250.5, the footer shows "7.0 item" and "1,750.50".
		for (int i = 0; i < titles.length; i++) {
			String val = "";
			if (i == 5) val = totalItem + " item";
			if (i == 7) val = val + f.format(totalHarga);
			item.put("COL" + i, val);
		}
		footerRows.add(item);
		
		ResultTableAdapter adapter3 = new ResultTableAdapter(this, colFlags, 3, footerRows, widths, gravity);
		footerList.setAdapter(adapter3);
	} // loadSalesOrders()
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed customer pick from the add flow gets here; the division comes from the
		// DIVISI_DEFAULT preference, and 0 is used when it is unset.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// OK, sekarang mulai SO
			Intent newSo = new Intent(this, Mdl_SalesOrder_New.class);
			int divisiId = AppSettings.configPrefs.getInt("DIVISI_DEFAULT", 0);
			newSo.putExtra("divisiid", divisiId);
			newSo.putExtra("divisinama", NumberUtil.getDivisiName(database, divisiId));
			newSo.putExtra("pelangid", data.getIntExtra("id_pelang", 0));
			newSo.putExtra("pelangnama", data.getStringExtra("nama_pelang"));
			startActivity(newSo);
		}
	} // onActivityResult(int, int, Intent)
	
	/**
	 * Context Menu
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The actions read selectedId and the cursor row saved by the last row click.
		switch(item.getItemId()) {
		case R.id.gfsocontext_cetak:
			printSalesOrder();
			return false;
		case R.id.gfsocontext_edit:
			editSalesOrder();
			return false;
		case R.id.gfsocontext_hapus:
			deleteSalesOrder();
			return false;
		case R.id.gfsocontext_preview:
			previewSalesOrder();
			return false;
		}
		
		return super.onContextItemSelected(item);
	} // onContextItemSelected(MenuItem)
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The title is one-based, so position 0 shows as "1. " followed by the customer name.
		menu.setHeaderTitle(selectedPosition + 1 + ". " + selectedCustomerName);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gfsolist_context, menu);

		// In export mode only print and preview show. Otherwise preview is hidden, print shows
		// only when offlineMode is set, and edit and delete keep the visibility set by the menu
		// resource.
		if (exportMode) {
			menu.findItem(R.id.gfsocontext_edit).setVisible(false);
			menu.findItem(R.id.gfsocontext_hapus).setVisible(false);
			menu.findItem(R.id.gfsocontext_cetak).setVisible(true);
			menu.findItem(R.id.gfsocontext_preview).setVisible(true);
		} else {
			if (offlineMode) {
				menu.findItem(R.id.gfsocontext_cetak).setVisible(true);
				menu.findItem(R.id.gfsocontext_preview).setVisible(false);
			} else {
				menu.findItem(R.id.gfsocontext_preview).setVisible(false);
				menu.findItem(R.id.gfsocontext_cetak).setVisible(false);
			}
		}
	} // onCreateContextMenu(ContextMenu, View, ContextMenuInfo)

	/**
	 * Main menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gfsomain_menu, menu);
		
		menu.findItem(R.id.gfso_delall).setVisible(!exportMode); // hidden for exportMode = true
		// show for exportMode = true OR offlineMode = true
		menu.findItem(R.id.gfso_printsetup).setVisible(exportMode | offlineMode);
		
		return true;
	} // onCreateOptionsMenu(Menu)
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.gfso_delall:
			DialogInterface.OnClickListener deleteAllListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Runs only after the user confirms the dialog, and the list is reloaded
					// afterwards so the table reflects the tables' new contents.
					dbHelper.createSalesOrderTables(database);
					loadSalesOrders();
				}
			};
			
			String deleteAllMsg = getResources().getString(R.string.t_hapussemuaso) + " ?";
			NumberUtil.showConfirmDialog(this, deleteAllMsg, deleteAllListener, null);
			return true;
		case R.id.gfso_lap:
			startActivity(new Intent(this, Mdl_SalesOrder_Lap.class));
			return true;
		case R.id.gfso_printsetup:
			initPrintSetupDialog();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	} // onOptionsItemSelected(MenuItem)
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs after onCreate as well as when returning from the order screens, so changes made
		// there show up in the list.
		loadSalesOrders();
	} // onResume()
	
	public void printSalesOrder() {
		// Receipt building comes from the base class and is given only the saved order _ID.
		buildReceipt(selectedId);
	} // printSalesOrder()
	
	public void editSalesOrder() {
		Intent editSO = new Intent(this, Mdl_SalesOrder_New.class);
		editSO.putExtra("editid", selectedId);
		// Assumes the cursor is still on the tapped row; a reload in between replaces the cursor,
		// so these reads would no longer refer to the row behind selectedId.
		editSO.putExtra("divisiid", cursor.getInt(cursor.getColumnIndex("ID_DIVISI")));
		editSO.putExtra("divisinama", cursor.getString(cursor.getColumnIndex("NAMA_DIVISI")));
		editSO.putExtra("pelangid", cursor.getInt(cursor.getColumnIndex("ID_PELANG")));
		editSO.putExtra("pelangnama", selectedCustomerName);
		editSO.putExtra("nopo", cursor.getString(cursor.getColumnIndex("PO")));
		editSO.putExtra("catatan", cursor.getString(cursor.getColumnIndex("CATATAN")));
		startActivity(editSO);
	} // editSalesOrder()
	
	public void deleteSalesOrder() {
		DialogInterface.OnClickListener deleteOneListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The order header is removed by _ID and its detail lines by _IDSO, both with the
				// same saved id.
				database.delete(orderTable, "_ID=" + selectedId, null);
				
				database.delete(orderDetailTable, "_IDSO=" + selectedId, null);
				
				Toast.makeText(getApplicationContext(),
						"ID SO : " + selectedId + " Sudah dihapus ", 
						Toast.LENGTH_LONG).show();
				
				loadSalesOrders();
			}
		};
		
		// The confirmation shows the order id and customer name so the user can check the target
		// before the delete runs.
		String deleteMsg = new StringBuilder()
				.append(getResources().getString(R.string.m_yakinhapus))
				.append("\nID Sales Order : ").append(selectedId).append("\n")
				.append(getResources().getString(R.string.m_pelang)).append(": ")
				.append(selectedCustomerName).append("")
				.toString();
		
		NumberUtil.showConfirmDialog(this, deleteMsg, deleteOneListener, null);
	} // deleteSalesOrder()
	
	/**
	 * Mode preview SO
	 * untuk cek SO, saat export mode = true
	 */
	public void previewSalesOrder() {
		// Preview passes the same order and customer extras as edit, plus the preview flag, but no
		// division extras.
		Intent previewSO = new Intent(this, Mdl_SalesOrder_New.class);
		previewSO.putExtra("preview", true);
		previewSO.putExtra("editid", selectedId);
		previewSO.putExtra("pelangid", cursor.getInt(cursor.getColumnIndex("ID_PELANG")));
		previewSO.putExtra("pelangnama", selectedCustomerName);
		previewSO.putExtra("nopo", cursor.getString(cursor.getColumnIndex("PO")));
		previewSO.putExtra("catatan", cursor.getString(cursor.getColumnIndex("CATATAN")));
		startActivity(previewSO);
	} // previewSalesOrder()
	
	public void loadCurrencies() {
		// This local cursor hides the field of the same name, so the list's cursor is left alone;
		// this one is closed below.
		Cursor cursor = database.query("T_MataUang", null, null, null, null, null, "_ID");
		List<String> listCurrency = new ArrayList<String>();
		final List<Integer> currencyIds = new ArrayList<Integer>();
		currencyIds.add(0);
		// The placeholder shifts every currency one position down; currencyIds keeps each
		// position's _ID.
		listCurrency.add("---");
		
		if (cursor.moveToFirst())
			do{
				listCurrency.add(cursor.getString(cursor.getColumnIndex("KODE_MU")));
				currencyIds.add(cursor.getInt(cursor.getColumnIndex("_ID")));
			} while (cursor.moveToNext());
		cursor.close();
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listCurrency);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		currencySpinner.setAdapter(dataAdapter);
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "---" placeholder, so currencyId 0 means no currency filter
				// and blocks adding an order. Position n holds the _ID of the nth currency, which
				// loadSalesOrders compares with ID_MU.
				AppSettings.currencyId = currencyIds.get(position);
				loadSalesOrders();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		// default: mata uang pertama
		AppSettings.currencyId = 1;
		// Position 1 is the first currency after the placeholder, in _ID order; when the listener
		// fires it replaces currencyId with that row's actual _ID.
		currencySpinner.setSelection(AppSettings.currencyId);
	}
}
