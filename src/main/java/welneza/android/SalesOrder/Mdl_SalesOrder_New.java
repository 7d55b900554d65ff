/*
 * Runs the screen for creating, editing or previewing one sales order, with its lines held in the
 * T_Tempd scratch table until they are saved. onCreate reads the customer, division and
 * edit/preview extras from the launching intent, and in edit mode copies the stored detail rows
 * into T_Tempd. The add-item button chains the item search and stock entry screens, which fill
 * that table, and onResume and onItemsChanged redraw the four list views from it. Saving totals
 * the staged rows and then either writes them to the local order tables through saveOrder, or
 * first runs ExportTask (a user check) and SaveOrderTask (an HTTP post) and saves locally only
 * after the server accepts. Resetting, closing and saving all recreate T_Tempd, so staged lines
 * last only until the order is saved or discarded.
 */
package welneza.android.SalesOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.adapter.SalesOrderPrintActivity;
import app.pin.JsonHolder;

import welneza.android.GF_Search_Item;
import welneza.android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Handles its own button clicks and implements the superclass callbacks for redrawing, editing a
 * line, reprinting and closing the print dialog. The buttons are registered with this activity in
 * onCreate.
 */
@SuppressLint("NewApi")
public class Mdl_SalesOrder_New extends SalesOrderPrintActivity implements View.OnClickListener {

	/**
	 * Shared cursor field that the save click, saveOrder and closeOrder each reassign to a fresh
	 * T_Tempd query. itemCursor holds the stored detail rows read in onCreate when editing.
	 */
	public Cursor tempCursor, itemCursor;
	
	/**
	 * The reset button gets its listener only for a new order, so in edit mode it stays disabled
	 * and inert.
	 */
	public Button addItemButton, saveButton, closeButton, resetButton;
	public EditText customerNameField, poInput, catatanInput;
	public TextView currencyText;
	/**
	 * All four are always passed together to populateTables, so a layout change must keep all four
	 * ids.
	 */
	public ListView listView0, listView1, listView2, listView3;
	
	// penyimpan sementara sebelum export
	public int serverId = 0, serverNomor = 0;
	/**
	 * Filled only from a successful server reply in SaveOrderTask. They are cleared before each
	 * save click and again at the end of saveOrder, and saveOrder writes them only in export mode.
	 */
	public String serverTanggal = "", serverPukul = "";
	
	// konfigurasi default untuk menyimpan
	public int divisiId;
	/**
	 * Comes from the divisinama extra and is stored unchanged in NAMA_DIVISI, so it is null when
	 * the extra is missing.
	 */
	public String divisiNama = "";
	/**
	 * A value of 0 means no customer was passed. The save click refuses to continue until this is
	 * positive, and refreshHeader uses it to pick the price level.
	 */
	public int pelangganId;
	/**
	 * savedId is the header row written by the last saveOrder and is what receipts print. editId
	 * greater than 0 puts the screen in edit mode.
	 */
	public int savedId, editId;
	/**
	 * Preview hides the add, save and reset buttons, stops taps from opening the line editor, and
	 * makes closing discard the staged copy without asking.
	 */
	public boolean isPreview = false;
	/**
	 * Starts true and only a server reply with Error "0" sets it false.
	 * SaveOrderTask.onPostExecute sets it back to true, so every export attempt has to succeed on
	 * its own.
	 */
	public boolean exportFailed = true;
	/**
	 * exportMessage is built fresh by SaveOrderTask and cleared after each run. exportResult keeps
	 * the last successful text for the print dialog shown by saveOrder.
	 */
	public String exportMessage = "", exportResult = "";
	/**
	 * Stops the process button from starting a second ExportTask while one is running.
	 */
	public boolean isExporting = false;
	
	// tujuan export (1 = lokal, 2 = web)
	public int exportType = 1;
	
	// datetime
	public String inputDatetime = "";
	
	/**
	 * Computed from T_Tempd on each save click, written into the header row, and zeroed again at
	 * the end of saveOrder.
	 */
	public int totalItems = 0; public double totalHarga = 0;
	
	// method untuk refresh header form
	public void refreshHeader() {
        // tombol
		if (isPreview) {
			// Only preview hides these buttons, and nothing on this screen shows them again.
			addItemButton.setVisibility(View.INVISIBLE);
			saveButton.setVisibility(View.INVISIBLE);
			resetButton.setVisibility(View.INVISIBLE);
		}
		// field
		poInput.setText("");
		// Clears the PO and note fields. onCreate calls this before it fills them in edit mode, so
		// it must stay ahead of that refill.
		catatanInput.setText("");
		// curency
		Cursor tmpCursor;
		// The currency row for AppSettings.currencyId must exist, because the result of
		// moveToFirst is not checked before getString.
		tmpCursor = database.query("T_MataUang", null, "_ID=" + AppSettings.currencyId, null, null, null, null);
		tmpCursor.moveToFirst(); currencyText.setText(tmpCursor.getString(tmpCursor.getColumnIndex("KODE_MU"))); tmpCursor.close();
		// setting harga jual
		tmpCursor = database.query("T_Pelanggan", null, "_ID=" + pelangganId, null, null, null, null);
		// The customer's HARGA_JUAL becomes the app-wide default price level. If the customer row
		// is missing, the previous level stays in place.
		if (tmpCursor.moveToFirst()) { AppSettings.defaultPriceLevel = tmpCursor.getInt(tmpCursor.getColumnIndex("HARGA_JUAL")); }
		tmpCursor.close();
	}
	
	// method saat klik tombol
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.so_new_tambahitem:
			// An SO_GAYA value of 2 opens Mdl_StockEntry2 directly and expects no result. Any
			// other value, with 1 as the default, opens the item search with request code 1, which
			// onActivityResult chains into the stock entry screen.
			if (AppSettings.configPrefs.getInt("SO_GAYA", 1) == 2) { startActivity(new Intent(Mdl_SalesOrder_New.this, Mdl_StockEntry2.class)); }
			else { startActivityForResult(new Intent(Mdl_SalesOrder_New.this, GF_Search_Item.class), 1); }
			break;
		case R.id.so_new_simpan:
			// prefill data
			inputDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// One timestamp per save click is reused for CATATAN2, the catatan_2 post field and
			// INPUT_DATETIME. The server fields are cleared so values from an earlier attempt
			// cannot be saved.
			serverId = 0; serverNomor = 0; serverTanggal = ""; serverPukul = "";
			// data yang akan disimpan
			tempCursor = database.query("T_Tempd", null, null, null, null, null, null);
			// totalItems is the number of staged rows and totalHarga is the sum of their
			// TOTAL_HARGA values. For example, rows of 10000 and 2500.5 give 2 items and 12500.5.
			tempCursor.moveToFirst(); totalItems = tempCursor.getCount(); totalHarga = 0;
			if (tempCursor.moveToFirst()) {
				do { totalHarga += tempCursor.getDouble(tempCursor.getColumnIndex("TOTAL_HARGA")); }
				while(tempCursor.moveToNext());
			}
			tempCursor.close();
			// The empty-cart check comes first and the missing-customer check second, so an empty
			// cart with no customer reports only the empty cart.
			if (totalItems > 0) {
				if (pelangganId > 0) {
					// In export mode the local save waits until the server has accepted the order.
					// Otherwise the order is written locally at once.
					if (exportMode) { showExportDialog(); } else { saveOrder(); }
				}
				else { NumberUtil.showMessageDialog(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_pelangblmisi), null); }
			}
			else { NumberUtil.showMessageDialog(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_itemtdkblhkosong), null); }
			break;
		case R.id.so_new_reset:
			DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
				// Drops every staged line, clears the PO and note through refreshHeader, then
				// redraws the empty tables.
				dbHelper.recreateTempdTable(database); refreshHeader(); onItemsChanged();
			} };
			NumberUtil.showConfirmDialog(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_resetso), resetListener, null);
			break;
		case R.id.so_new_tutup:
			closeOrder(); break;
		}
	}
	
	// method jika item berubah atau data di-load
	@Override
	public void onItemsChanged() { populateTables(listView0, listView1, listView2, listView3); }
	
	// method untuk detail so
	@Override
	public void confirmDeleteItem(Context context, final int iddetail, final int itemid, final String kode, final String nama) {
		// Opens the stock entry screen prefilled with the tapped line; no row is deleted here. The
		// values come from cartCursor, which the caller must have positioned on that line. Nothing
		// happens in preview.
		if (isPreview == false) {
			Intent intent = new Intent(this, Mdl_StockEntry.class);
			intent.putExtra("iddetail", iddetail);
			intent.putExtra("itemid", itemid);
			intent.putExtra("itemkode", kode);
			intent.putExtra("itemnama", nama);
			// Quantities go through normalizeNumber and formatNumber as text, while the price,
			// discounts and line total are passed as raw doubles.
			intent.putExtra("jumlah", NumberUtil.formatNumber(NumberUtil.normalizeNumber(cartCursor.getDouble(cartCursor.getColumnIndex("JUMLAH")) + "")));
			intent.putExtra("satuan", cartCursor.getInt(cartCursor.getColumnIndex("SAT_POSISI")));
			intent.putExtra("bonjml", NumberUtil.formatNumber(NumberUtil.normalizeNumber(cartCursor.getDouble(cartCursor.getColumnIndex("BONUS")) + "")));
			intent.putExtra("bonsat", cartCursor.getInt(cartCursor.getColumnIndex("BON_SAT_POSISI")));
			intent.putExtra("harga", cartCursor.getDouble(cartCursor.getColumnIndex("HARGA")));
			intent.putExtra("discp", cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS")));
			intent.putExtra("discp2", cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS2")));
			intent.putExtra("discp3", cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS3")));
			intent.putExtra("discn", cartCursor.getDouble(cartCursor.getColumnIndex("DISC_NILAI")));
			intent.putExtra("hargatotal", cartCursor.getDouble(cartCursor.getColumnIndex("TOTAL_HARGA")));
			intent.putExtra("catatan", cartCursor.getString(cartCursor.getColumnIndex("CATATAN_ITEM")));
			// Request code 2: when the editor returns OK, onActivityResult opens the item search
			// again.
			startActivityForResult(intent, 2);
		}
	}
	
	// callback untuk intent activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 means an item was picked in the search, so it opens stock entry for a new line,
		// without iddetail. Code 2 means stock entry was confirmed, so the search reopens. Adding
		// therefore loops until the user cancels either screen.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(Mdl_SalesOrder_New.this, Mdl_StockEntry.class);
			intent.putExtra("itemid", data.getIntExtra("id", 0)); intent.putExtra("itemkode", data.getStringExtra("kode")); intent.putExtra("itemnama", data.getStringExtra("nama"));
			startActivityForResult(intent, 2);
		}
		else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { startActivityForResult(new Intent(Mdl_SalesOrder_New.this, GF_Search_Item.class), 1); }
	}
	
	// method back button handler
	@Override
	public void onBackPressed() {
	    // Hardware back closes the order only when BACK_PRESS is true. Otherwise the press is
	    // ignored and the screen stays open.
	    if (AppSettings.configPrefs.getBoolean("BACK_PRESS", false)) { closeOrder(); }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // comfig
        setContentView(R.layout.so_new);
        // The action-bar up arrow arrives as android.R.id.home and goes through closeOrder.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // komponen form
        customerNameField = (EditText)findViewById(R.id.so_new_nm_pelang); poInput = (EditText)findViewById(R.id.so_new_po); catatanInput = (EditText)findViewById(R.id.so_new_catatan);
        // komponen lain
        currencyText = (TextView) findViewById(R.id.so_new_mu);	// kode mata uang
        addItemButton = (Button) findViewById(R.id.so_new_tambahitem);	// tombol tambah barang
        saveButton = (Button) findViewById(R.id.so_new_simpan);	// tombol simpan
        resetButton = (Button) findViewById(R.id.so_new_reset);	// tombol reset
        closeButton = (Button) findViewById(R.id.so_new_tutup);	// tombol tutup
        listView0 = (ListView)findViewById(R.id.so_new_listview_0);	// list header tabel
        listView1 = (ListView)findViewById(R.id.so_new_listview_1);	// list body tabel kiri
        listView2 = (ListView)findViewById(R.id.so_new_listview_2);	// list body tabel kanan
        listView3 = (ListView)findViewById(R.id.so_new_listview_3);	// list footer tabel
        // listener saat tombol di-click
        addItemButton.setOnClickListener(this); saveButton.setOnClickListener(this); closeButton.setOnClickListener(this);
        // get intent parameter
        Intent intent = getIntent();
        // A positive editid loads that stored order; preview opens it read-only.
        isPreview = intent.getBooleanExtra("preview", false); editId = intent.getIntExtra("editid", 0);
        divisiId = intent.getIntExtra("divisiid", 0); divisiNama = intent.getStringExtra("divisinama");
        // The customer is fixed by the caller, so the name field is filled and then disabled.
        pelangganId = intent.getIntExtra("pelangid", 0); customerNameField.setText(intent.getStringExtra("pelangnama")); customerNameField.setEnabled(false);
        // refresh header
        refreshHeader();
        // jika masuk dalam mode edit record
        if (editId > 0) {
        	// komponen form
        	setTitle(isPreview ? R.string.act_sopreview : R.string.act_soedit); poInput.setText(intent.getStringExtra("nopo")); catatanInput.setText(intent.getStringExtra("catatan"));
        	// get data ke tabel temp
        	dbHelper.recreateTempdTable(database);
			// Empties T_Tempd and copies the order's detail rows into it. Edits then work on the
			// copy, and the stored rows are replaced only when saveOrder runs.
			itemCursor = database.query(orderDetailTable, null, "_IDSO=" + editId, null, null, null, null);
			// salin detail ke tabel temp
			if (itemCursor.moveToFirst()) {
				do {
					ContentValues cv = new ContentValues();
					cv.put("ID_ITEM", itemCursor.getInt(itemCursor.getColumnIndex("ID_ITEM")));
					cv.put("KODE_ITEM", itemCursor.getString(itemCursor.getColumnIndex("KODE_ITEM")));
					cv.put("NAMA_ITEM", itemCursor.getString(itemCursor.getColumnIndex("NAMA_ITEM")));
					cv.put("JUMLAH", itemCursor.getDouble(itemCursor.getColumnIndex("JUMLAH")));
					cv.put("SAT_POSISI", itemCursor.getInt(itemCursor.getColumnIndex("SAT_POSISI")));
					cv.put("SATUAN", itemCursor.getString(itemCursor.getColumnIndex("SATUAN")));
					cv.put("BONUS", itemCursor.getDouble(itemCursor.getColumnIndex("BONUS")));
					cv.put("BON_SAT_POSISI", itemCursor.getInt(itemCursor.getColumnIndex("BON_SAT_POSISI")));
					cv.put("BON_SATUAN", itemCursor.getString(itemCursor.getColumnIndex("BON_SATUAN")));
					cv.put("HARGA", itemCursor.getDouble(itemCursor.getColumnIndex("HARGA")));
					cv.put("DISC_PERS", itemCursor.getDouble(itemCursor.getColumnIndex("DISC_PERS")));
					cv.put("DISC_PERS2", itemCursor.getDouble(itemCursor.getColumnIndex("DISC_PERS2")));
					cv.put("DISC_PERS3", itemCursor.getDouble(itemCursor.getColumnIndex("DISC_PERS3")));
					cv.put("DISC_NILAI", itemCursor.getDouble(itemCursor.getColumnIndex("DISC_NILAI")));
					cv.put("TOTAL_HARGA", itemCursor.getDouble(itemCursor.getColumnIndex("TOTAL_HARGA")));
					cv.put("CATATAN_ITEM", itemCursor.getString(itemCursor.getColumnIndex("CATATAN_ITEM")));
					// _ID is only the null-column hint for insert; every row has values.
					database.insert("T_Tempd", "_ID", cv);
				} while(itemCursor.moveToNext());
			}
			// disable tombol reset
			resetButton.setEnabled(false); resetButton.setBackgroundResource(R.drawable.c_button_disable);
        }
        // listener tombol reset
        else { resetButton.setOnClickListener(this); }
        // tampilkan list di table
		populateTables(listView0, listView1, listView2, listView3);
    }
	
	// menu
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Print setup is offered only in export or offline mode, the same modes in which saveOrder
		// prints.
		MenuInflater mi = getMenuInflater(); mi.inflate(R.menu.gfsonew_menu, menu);
		menu.findItem(R.id.gfsonew_printsetup).setVisible(exportMode | offlineMode);
		return true;
    }
	
	// listener menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// printer setup
	    case R.id.gfsonew_printsetup:
	    	initPrintSetupDialog();
	    	return true;
	    // tombol back di action bar
	    case android.R.id.home:
	    	// The up arrow goes through the same discard confirmation as the close button.
	    	closeOrder();
	    	return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
    }
	
	/**
	 * Redraws on every return, which is how lines added in the stock entry screens appear.
	 */
	@Override
	public void onResume() { super.onResume(); onItemsChanged(); }
	
	// print ulang struk
	@Override
	public void printReceipt() { buildReceipt(savedId); }
	
	// dismiss dialog
	@Override
	public void dismissDialog() { dialog.dismiss(); finish(); }
	
	// method untuk export dialog
	public Dialog exportDialog;
	/**
	 * Reloads the settings before building the dialog, so the local and web choices reflect the
	 * current configuration.
	 */
	public void showExportDialog() {
		// prefill data
		AppSettings.loadSettings(database);
		exportDialog = new Dialog(this); exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title); exportDialog.setContentView(R.layout.so_dialogexportcetak);
		TextView keTerangan = (TextView) exportDialog.findViewById(R.id.sodlgexpce_keterangan);
		RadioGroup radioGroup = (RadioGroup) exportDialog.findViewById(R.id.sodlgexpce_lo);
		RadioButton radioButton1 = (RadioButton) exportDialog.findViewById(R.id.sodlgexpce_local);	// radio button lokal
		RadioButton radioButton2 = (RadioButton) exportDialog.findViewById(R.id.sodlgexpce_web);	// radio button web
		Button prosesButton = (Button) exportDialog.findViewById(R.id.sodlgexpce_proses);	// tombol proses
		// mengisi data
		keTerangan.setText("User : " + AppSettings.loginUser + "\n" + getResources().getString(R.string.m_simpanso));
		// listener untuk radio group
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sodlgexpce_local:
					// exportType is a field, so the last choice stays in place and is preselected
					// the next time the dialog opens.
					exportType = 1;
					break;
				case R.id.sodlgexpce_web:
					exportType = 2;
					break;
				}
			}
		});
		// enable-disable radio
		// sembunyikan pilihan yang URL-nya kosong
		if (!AppSettings.localLocation.isEmpty()) {
			// With no local URL, only web is shown. With a local URL but no web URL, only local is
			// shown. With both, the previous exportType is restored; for example, 2 checks web.
			if (AppSettings.webLocation.isEmpty()) { radioButton2.setVisibility(View.GONE); radioButton1.setChecked(true); }
			else if (exportType == 1) { radioButton1.setChecked(true); }
			else { radioButton2.setChecked(true); }
		}
		else { radioButton1.setVisibility(View.GONE); radioButton2.setChecked(true); }
		// listener tombol simpan
		prosesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before execute, and ExportTask.onPostExecute clears it.
				if (!isExporting) { isExporting = true; new ExportTask().execute(); }
			}
		});
		// tampilkan dialog paling akhir
		exportDialog.show(); 
	}
	
	// untuk execute export
	public class ExportTask extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog; // dialog progress bar untuk menunggu saat melakukan proses di background
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Mdl_SalesOrder_New.this);
			progressDialog.setMessage(getResources().getString(R.string.m_mohontunggu));
			progressDialog.setCancelable(false); progressDialog.show();
		}
		@Override
		public String doInBackground(String... params) {
			// The default branch runs only if exportType is neither 1 nor 2. It then prefers the
			// local URL over the web URL.
			switch (exportType) {
            case 1:
				AppSettings.activeLocation = AppSettings.localLocation; break;
            case 2:
				AppSettings.activeLocation = AppSettings.webLocation; break;
			default:
				if (!AppSettings.localLocation.isEmpty()) { AppSettings.activeLocation = AppSettings.localLocation; }
				else if (!AppSettings.webLocation.isEmpty()) { AppSettings.activeLocation = AppSettings.webLocation; }
				break;
			}
	        // onPostExecute decides the outcome from the superclass fields errorNotifMsg1,
	        // serverDataId1 and databaseDataId, not from this returned string.
	        return validateUser(AppSettings.activeLocation, "", AppSettings.loginUser, AppSettings.loginPassword);
		}
		@Override
	    public void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
	        // klik oke baru lanjut saat first data docno ada di local
	        if (errorNotifMsg1.isEmpty()) {
	        	// SaveOrderTask starts only when there is no error text and either the trimmed
	        	// server data ID equals the local one or the local ID is empty. Otherwise the
	        	// mismatch message is shown and nothing is sent.
	        	if (serverDataId1.trim().equals(databaseDataId.trim()) || databaseDataId.length() <= 0) { new SaveOrderTask().execute(); Toast.makeText(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_prosesexpto), Toast.LENGTH_LONG).show(); }
	        	else { NumberUtil.showMessageDialog(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_dataidtdksamaexpto), null); }
	        }
	        else { NumberUtil.showMessageDialog(Mdl_SalesOrder_New.this, errorNotifMsg1, null); }
	        // Cleared once the check finishes, even when SaveOrderTask has just been started.
	        isExporting = false;
	    }
	}
	
	// method simpan dengan export stock mode
	public class SaveOrderTask extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog; // dialog progress bar untuk menunggu saat melakukan proses di background
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Mdl_SalesOrder_New.this);
			progressDialog.setTitle("Export Sales Order"); progressDialog.setCancelable(false); progressDialog.show();
		}
		@Override
		public String doInBackground(String... params) {
			Cursor cartCursor;
			// set datatable to update
			switch (exportType) {
            case 1:
				AppSettings.activeLocation = AppSettings.localLocation; break;
            case 2:
				AppSettings.activeLocation = AppSettings.webLocation; break;
			}
			// The host part comes from activeLocation and the request goes over plain http.
			String url = "http://" + AppSettings.activeLocation + "/androidphp/salesordersimpan.php";
			String result = "";
	        HttpClient httpClient = new DefaultHttpClient();	// koneksi ke url
	        HttpPost httpPost = new HttpPost(url);
	        try {
	        	// The list grows as needed; the 2 is only its starting capacity. i numbers the
	        	// detail fields from 1.
	        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2); int i;
	        	// username dan password
	        	nameValuePairs.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
	        	nameValuePairs.add(new BasicNameValuePair("login_pass", AppSettings.loginPassword));
	        	// header
	        	nameValuePairs.add(new BasicNameValuePair("po", poInput.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("catatan", catatanInput.getText().toString()));
				// Sends the same user and timestamp text that saveOrder stores locally as
				// CATATAN2.
				nameValuePairs.add(new BasicNameValuePair("catatan_2", AppSettings.loginUser + " " + inputDatetime));
				nameValuePairs.add(new BasicNameValuePair("mauang", AppSettings.currencyId + ""));
				nameValuePairs.add(new BasicNameValuePair("pelangganid", pelangganId + ""));
				nameValuePairs.add(new BasicNameValuePair("divisiid", divisiId + ""));
				// totalitem is the count taken at the save click, while the detail loop below
				// re-counts T_Tempd.
				nameValuePairs.add(new BasicNameValuePair("totalitem", totalItems + ""));	// total item
				// detail
				cartCursor = database.query("T_Tempd", null, null, null, null, null, null);
				cartCursor.moveToFirst(); int tempTotal = cartCursor.getCount();
				// Each staged line adds numbered fields, so two lines send itemid1 and itemid2.
				// The second and third discounts use an underscore, as in discpers2_1, to keep the
				// index apart from the 2 or 3 in the name.
				for (i=1; i<=tempTotal; i++) {
					// ID_ITEM and the unit positions are read as text. Doubles become text by
					// concatenation, so a quantity of 2 is sent as 2.0.
					nameValuePairs.add(new BasicNameValuePair("itemid" + i, cartCursor.getString(cartCursor.getColumnIndex("ID_ITEM"))));
					nameValuePairs.add(new BasicNameValuePair("jumlah" + i, cartCursor.getDouble(cartCursor.getColumnIndex("JUMLAH")) + ""));
					nameValuePairs.add(new BasicNameValuePair("satuan" + i, cartCursor.getString(cartCursor.getColumnIndex("SAT_POSISI"))));
					nameValuePairs.add(new BasicNameValuePair("bonjml" + i, cartCursor.getDouble(cartCursor.getColumnIndex("BONUS")) + ""));
					nameValuePairs.add(new BasicNameValuePair("bonsat" + i, cartCursor.getString(cartCursor.getColumnIndex("BON_SAT_POSISI"))));
					nameValuePairs.add(new BasicNameValuePair("catatan" + i, cartCursor.getString(cartCursor.getColumnIndex("CATATAN_ITEM"))));
					nameValuePairs.add(new BasicNameValuePair("harga" + i, cartCursor.getDouble(cartCursor.getColumnIndex("HARGA")) + ""));
					nameValuePairs.add(new BasicNameValuePair("discnilai" + i, cartCursor.getDouble(cartCursor.getColumnIndex("DISC_NILAI")) + ""));
					nameValuePairs.add(new BasicNameValuePair("discpers" + i, cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS")) + ""));
					nameValuePairs.add(new BasicNameValuePair("discpers2_" + i, cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS2")) + ""));
					nameValuePairs.add(new BasicNameValuePair("discpers3_" + i, cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS3")) + ""));
					cartCursor.moveToNext();
				} cartCursor.close();
	        	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        	// eksekusi url
	            HttpResponse response = httpClient.execute(httpPost);
	            HttpEntity entity = response.getEntity();
	            result = EntityUtils.toString(entity); result = result.trim();
	            // render json
				if (result.contains("\"Error\":")) {
					JsonHolder holder = new JsonHolder(result);
					String jsonState = holder.getString("State");
					String jsonError = holder.getString("Error");
					String jsonErrorText = holder.getString("ErrorAddText");
					// Error "0" is the only path that marks success and fills the server ID,
					// number, date and time.
					if (jsonError.equals("0")) {
						// hasil
						exportFailed = false;
						serverId = holder.getInt("ID");
						serverNomor = holder.getInt("No");
						serverTanggal = holder.getString("Tanggal");
						serverPukul = holder.getString("Pukul");
						// The server text may contain &nbsp; entities, which become plain spaces
						// for display.
						String jsonText = holder.getString("Text").replace("&nbsp;", " ");
						exportMessage = jsonText + "\n";
					}
					else {
						// The failure text lists State, Error and ErrorAddText, and exportFailed
						// stays true.
						exportMessage = "State\t\t\t\t\t\t\t: " + jsonState + "\n"
								+ "Error\t\t\t\t\t\t\t: " + jsonError + "\n"
								+ "ErrorAddText\t: " + jsonErrorText;
					}
				}
				else { exportMessage = "Reject\t\t\t\t\t\t\t: " + result; }
	        } catch (ClientProtocolException e) { exportMessage = getResources().getString(R.string.m_konekservergagal) + "\n" + e.getMessage(); }
	        catch (IOException e) { exportMessage = getResources().getString(R.string.m_konekservergagal) + "\n" + e.getMessage(); }
			return result;
		}
		@Override
	    public void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
	        // The export dialog closes whether the export succeeded or failed.
	        if (exportDialog != null) { exportDialog.dismiss(); }
	        if (exportFailed) { NumberUtil.showMessageDialog(Mdl_SalesOrder_New.this, "Export " + getResources().getString(R.string.m_gagal) + "!" + "\n" + exportMessage, null); }
	        else {
				// Kept so that saveOrder can show the server's text in the print dialog.
				exportResult = exportMessage;
				// untuk proses simpan
				saveOrder();
			}
			// Resets the shared state so the next attempt starts as a failure with no message.
			exportFailed = true; exportMessage = ""; isExporting = false;
	    }
	}
	
	// untuk simpan order
	public final void saveOrder() {
		// Runs on the UI thread, either straight from the save click or from
		// SaveOrderTask.onPostExecute after a successful export.
		savedId = 0; Cursor cursor; String tempInputDatetime;
		// data header
		ContentValues cv = new ContentValues();
		cv.put("ID_MU", AppSettings.currencyId); cv.put("ID_DIVISI", divisiId); cv.put("ID_PELANG", pelangganId);
		cv.put("NAMA_DIVISI", divisiNama); cv.put("NAMA_PELANG", customerNameField.getText().toString()); cv.put("PO", poInput.getText().toString());
		cv.put("CATATAN", catatanInput.getText().toString()); cv.put("CATATAN2", AppSettings.loginUser + " " + inputDatetime); cv.put("TOTAL_ITEM", totalItems);
		// The server fields are written only in export mode. A direct save stores 0 and empty
		// strings.
		cv.put("TOTAL_HARGA", totalHarga); cv.put("SERVER_ID", exportMode ? serverId : 0);
		cv.put("SERVER_NOMOR", exportMode ? serverNomor : 0); cv.put("SERVER_TANGGAL", exportMode ? serverTanggal : ""); cv.put("SERVER_PUKUL", exportMode ? serverPukul : "");
		// jika edit
		if (editId > 0) {
			// When editing, the header gets no INPUT_DATETIME, so it keeps its original value. The
			// original is read here so the recreated detail rows keep it too.
			tempInputDatetime = "";
			cursor = database.query(orderTable, null, "_ID=" + editId, null, null, null, null);
			if (cursor.moveToFirst()) { tempInputDatetime = cursor.getString(cursor.getColumnIndex("INPUT_DATETIME")); }
			cursor.close();
			database.update(orderTable, cv, "_ID=" + editId, null);	// tabel header
			// All stored detail rows are deleted and rebuilt from T_Tempd, so lines removed from
			// the cart disappear.
			database.delete(orderDetailTable, "_IDSO=" + editId, null);	// tabel detail
			savedId = editId;
		}
		//jika baru
		else {
			cv.put("INPUT_DATETIME", inputDatetime);
			database.insert(orderTable, "_ID", cv);	// tabel header
			// The new header ID is taken from column 0 of the last row that an unordered query of
			// orderTable returns.
			cursor = database.query(orderTable, null, null, null, null, null, null); cursor.moveToLast(); savedId = cursor.getInt(0); cursor.close();
			tempInputDatetime = "";
		}
		// isi detail
		tempCursor = database.query("T_Tempd", null, null, null, null, null, null);
		if (tempCursor.moveToFirst()) {
			do {
				ContentValues cv2 = new ContentValues();
				cv2.put("_IDSO", savedId);
				cv2.put("ID_ITEM", tempCursor.getInt(tempCursor.getColumnIndex("ID_ITEM")));
				cv2.put("KODE_ITEM", tempCursor.getString(tempCursor.getColumnIndex("KODE_ITEM")));
				cv2.put("NAMA_ITEM", tempCursor.getString(tempCursor.getColumnIndex("NAMA_ITEM")));
				cv2.put("JUMLAH", tempCursor.getDouble(tempCursor.getColumnIndex("JUMLAH")));
				cv2.put("SAT_POSISI", tempCursor.getInt(tempCursor.getColumnIndex("SAT_POSISI")));
				cv2.put("SATUAN", tempCursor.getString(tempCursor.getColumnIndex("SATUAN")));
				cv2.put("BONUS", tempCursor.getDouble(tempCursor.getColumnIndex("BONUS")));
				cv2.put("BON_SAT_POSISI", tempCursor.getInt(tempCursor.getColumnIndex("BON_SAT_POSISI")));
				cv2.put("BON_SATUAN", tempCursor.getString(tempCursor.getColumnIndex("BON_SATUAN")));
				cv2.put("HARGA", tempCursor.getDouble(tempCursor.getColumnIndex("HARGA")));
				cv2.put("DISC_PERS", tempCursor.getDouble(tempCursor.getColumnIndex("DISC_PERS")));
				cv2.put("DISC_PERS2", tempCursor.getDouble(tempCursor.getColumnIndex("DISC_PERS2")));
				cv2.put("DISC_PERS3", tempCursor.getDouble(tempCursor.getColumnIndex("DISC_PERS3")));
				cv2.put("DISC_NILAI", tempCursor.getDouble(tempCursor.getColumnIndex("DISC_NILAI")));
				cv2.put("TOTAL_HARGA", tempCursor.getDouble(tempCursor.getColumnIndex("TOTAL_HARGA")));
				cv2.put("CATATAN_ITEM", tempCursor.getString(tempCursor.getColumnIndex("CATATAN_ITEM")));
				// Detail rows take the original timestamp when editing and the new one otherwise.
				// If the edited header row is missing, the timestamp is an empty string.
				cv2.put("INPUT_DATETIME", editId > 0 ? tempInputDatetime : inputDatetime);
				database.insert(orderDetailTable, "_ID", cv2);
			} while(tempCursor.moveToNext());
		}
		tempCursor.close();
		// Clears the totals and server values so the next order starts clean.
		totalItems = 0; totalHarga = 0;
		serverId = 0; serverNomor = 0; serverTanggal = ""; serverPukul = "";
		// kosongkan tabel temp
		dbHelper.recreateTempdTable(database);
		Toast.makeText(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_datasimpan), Toast.LENGTH_SHORT).show();
		// In export or offline mode the order is printed: the print dialog opens unless
		// printDirect is set, and printDirect builds the receipt and closes at once. Other modes
		// just close.
		if (exportMode | offlineMode) {
			if (!printDirect) {
				showPrintDialog(exportMode ? "Export " + getResources().getString(R.string.m_berhasil) + ":\n" + exportResult
						: getResources().getString(R.string.m_datasimpan));
			}
			else { buildReceipt(savedId); finish(); }
		} else { finish(); }
	}
	
	// method untuk menutup screen
	public final void closeOrder() {
		// Preview never changes anything, so its staged copy is discarded without asking.
		if (isPreview) { dbHelper.recreateTempdTable(database); }
		else {
			tempCursor = database.query("T_Tempd", null, null, null, null, null, null);
			tempCursor.moveToFirst();
			// When lines are staged, the user must confirm discarding them. The early return keeps
			// the screen open until confirmation, and confirming recreates T_Tempd and finishes.
			if (tempCursor.getCount() != 0) {
				DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
					dbHelper.recreateTempdTable(database); finish();
				} };
				NumberUtil.showConfirmDialog(Mdl_SalesOrder_New.this, getResources().getString(R.string.m_datasoblmsimpan), discardListener, null);
				return;
			}
		}
		// Reached in preview, or when nothing is staged.
		finish();
	}
}
