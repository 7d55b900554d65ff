/*
 * Records a physical stock count for one warehouse. A single header row in T_StockOpname holds the
 * warehouse, the responsible person and a note, and each counted item is a row in T_StockOpnameD
 * with up to two quantities in different units. loadHeader decides the mode. While no header
 * exists, only the header form and save work. The first save inserts the header and calls
 * loadHeader again, which wires the item input. On the input page of the flipper, a typed, scanned
 * or picked code goes through searchItems and selectItem, or through loadDetail for a line already
 * counted. The add-to-list button then writes the line, and onItemsChanged rebuilds the table. The
 * methods share itemId, detailId, opnameId, the two flags and the cursors, and resetForm returns
 * them to their empty state.
 */
package welneza.android.StockOpname;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.data.DataHelper;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;

import app.pin.DecimalTextWatcher;
import app.pin.ResultTableAdapter;

import app.stock.dialog.AddStockDialog;

import welneza.android.GF_Search_Item;
import welneza.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class Mdl_StockOpname extends PrinterSetupActivity implements
		View.OnClickListener {

	public EditText etResponsible, etNote, etBarcode, etQty1, etQty2, etItemNote;
	public TextView tvItemName;
	public Button btnSave, btnAddItem, btnSearch, btnScan, btnAddToList, btnClose, btnCancel;
	public ImageButton ibAddStock1, ibAddStock2;
	/**
	 * stockCursor is set by searchItems and loadDetail, and selectItem(false, ...) reads its
	 * current row, so it must be positioned first. detailCursor is replaced by onItemsChanged and
	 * selectItem, and the list listeners index it by row position, so it must be the cursor the
	 * list was built from.
	 */
	public Cursor headerCursor, detailCursor, stockCursor;
	public Spinner spWarehouse,spUnit1,spUnit2;
	/**
	 * isNew stays true while T_StockOpname has no row. opnameId is the header _ID written into
	 * each line's _IDSTOOP. detailId above 0 means the input page is editing an existing line.
	 * itemId must be above 0 before a line can be added.
	 */
	public boolean isNew=true; public int opnameId=0,detailId=0,itemId=0;
	/**
	 * detailLoaded tells the add-item branch not to wipe a form that loadDetail has just filled.
	 * isEditingDetail marks a line opened from the list, so that saving or cancelling flips back
	 * to the list.
	 */
	public boolean detailLoaded=false,isEditingDetail=false; public String searchFilter="";
	public Animation animIn, animOut;
	public ViewFlipper flipper;	public LinearLayout llInput,llAddStock1,llAddStock2,llQty2;public HorizontalScrollView listScroll;
	public ListView lvItems,lvHeader;
	public Dialog searchDialog; public ActionBar actionBar;
	/**
	 * These are the columns read from T_Stock. searchItems copies all but JENIS into the pick
	 * dialog, and selectItem and loadDetail read _ID, KODE_ITEM and NAMA_ITEM.
	 */
	public String stockColumns[]={"_ID","JENIS","KODE_ITEM","KODE_ITEM2","KODE_ITEM3",
			"KODE_ITEM4","KODE_ITEM5","KODE2_ITEM","NAMA_ITEM","NAMAEX1_ITEM","NAMAEX2_ITEM",};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_opname);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		flipper = (ViewFlipper) findViewById(R.id.stoop_flipper);
		findViewById(R.id.stoop_input_main);
		findViewById(R.id.stoop_input_item);
		spWarehouse = (Spinner) findViewById(R.id.stoop_gdg_sp);
		etResponsible = (EditText) findViewById(R.id.stoop_pjwb_et);
		etNote = (EditText) findViewById(R.id.stoop_cat_et);
		listScroll = (HorizontalScrollView) findViewById(R.id.stoop_list_ll);
		lvHeader = (ListView) findViewById(R.id.stoop_listview_0);
		lvItems = (ListView) findViewById(R.id.stoop_listview_1);
		findViewById(R.id.stoop_listview_2);
		btnSave = (Button) findViewById(R.id.stoop_simpan);
		btnAddItem = (Button) findViewById(R.id.stoop_tambahitem);
		etBarcode = (EditText) findViewById(R.id.stoop_input_barcode);
		tvItemName = (TextView) findViewById(R.id.stoop_input_nm_item);
		btnSearch = (Button) findViewById(R.id.stoop_input_cari);
		btnScan = (Button) findViewById(R.id.stoop_input_scan);
		llInput = (LinearLayout) findViewById(R.id.stoop_input_LL);
		etQty1 = (EditText) findViewById(R.id.stoop_input_jumlah);
		spUnit1 = (Spinner) findViewById(R.id.stoop_input_satuan);
		llAddStock1 = (LinearLayout) findViewById(R.id.stoop_input_plussisa_ll);
		ibAddStock1 = (ImageButton) findViewById(R.id.stoop_input_plussisa_ib);
		llQty2= (LinearLayout) findViewById(R.id.stoop_input_jml2_ll);
		etQty2 = (EditText) findViewById(R.id.stoop_input_jumlah2);
		spUnit2 = (Spinner) findViewById(R.id.stoop_input_satuan2);
		llAddStock2= (LinearLayout) findViewById(R.id.stoop_input_plussisa2_ll);
		ibAddStock2 = (ImageButton) findViewById(R.id.stoop_input_plussisa2_ib);
		etItemNote = (EditText) findViewById(R.id.stoop_input_cat);
		btnAddToList = (Button) findViewById(R.id.stoop_input_masuklist);
		btnClose = (Button) findViewById(R.id.stoop_input_tutup);
		btnCancel = (Button) findViewById(R.id.stoop_input_batal);
		// Every view must be bound before this call, because loadHeader, resetForm and
		// onItemsChanged all touch the fields assigned above.
		loadHeader();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gfstoop_menu, menu);return true;}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// With a saved header, flipPage(true) either returns from the input page to the list or,
		// on the list page, presses save. The form is then cleared. With no header yet, home
		// simply closes.
		case android.R.id.home:{if(!isNew){flipPage(true);resetForm();}else{finish();}return true;}
		case R.id.gfstoop_hapus:
			DialogInterface.OnClickListener listenerHapus = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Runs only after confirmation. The save button makes the same call when the
					// saved header has no responsible person and no detail rows exist.
					dbHelper.createStockOpnameTables(database);finish();
				}
			};
			// The cancel side of the dialog gets no listener, so declining leaves everything as it
			// is.
			NumberUtil.showConfirmDialog(this, getResources().getString(R.string.m_yakinhapus), listenerHapus, null);
			return true;default:return super.onOptionsItemSelected(item);}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs before either branch because both paths below query database.
		openDatabase();
		// Request code 0 comes from the scan button and request code 1 from the item search
		// activity. Both requests are started in onClick or by the long press on the search
		// button.
		if (requestCode == 0) {
			Toast toast = null;
			if (resultCode == RESULT_OK) {
				// The scanned code goes into the code field, and the search button is then
				// pressed. The scan therefore follows the same exact-then-substring lookup as a
				// typed code.
				String contents = intent.getStringExtra("SCAN_RESULT");
				toast = Toast.makeText(this, contents + "\n"+ intent.getStringExtra("SCAN_RESULT_FORMAT"),
						Toast.LENGTH_SHORT);etBarcode.setText(contents);
				btnSearch.callOnClick();
			} else if (resultCode == RESULT_CANCELED) {
				toast = Toast.makeText(this, "Scan was Cancelled!",
						Toast.LENGTH_SHORT);etBarcode.requestFocus();
			}
			// The toast shows the scanned text and its format on success, or the cancel notice.
			toast.setGravity(Gravity.TOP, 25, 700);toast.show();
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The search activity returns the item's id, code and name as extras.
				// selectItem(true, false) then works from these fields instead of stockCursor.
				itemId = intent.getIntExtra("id",0);
				etBarcode.setText(intent.getStringExtra("kode"));
				tvItemName.setText(intent.getStringExtra("nama"));
				selectItem(true,false);
			}
		}
	}
	@Override
	public void onBackPressed() {if (AppSettings.configPrefs.getBoolean("BACK_PRESS",false)) {if(!isNew){btnSave.callOnClick();}else{finish();}}}

	@Override
	public void onClick(View v) {
		DialogInterface.OnClickListener listenerQuest;
		switch (v.getId()){
		case R.id.stoop_simpan:
			// A filled responsible field saves the header. An empty one shows a message when the
			// header is new or lines exist. Otherwise the helper call below runs and the screen
			// closes.
			if(!etResponsible.getText().toString().equals("")){
				// The count covers every row of T_StockOpnameD with no filter. For example, three
				// stored lines give TOTAL_ITEM 3.
				Cursor c = database.query("T_StockOpnameD", null, null, null, null, null,null);
				final ContentValues newValues = new ContentValues();
				newValues.put("ID_GUDANG",AppSettings.warehouseId);
				newValues.put("PENANGGUNG_JAWAB",etResponsible.getText().toString());
				newValues.put("CATATAN",etNote.getText().toString());
				newValues.put("TOTAL_ITEM",c.getCount());
				// A new header is inserted only after the user confirms the warehouse message. The
				// return keeps the screen open, so loadHeader can switch it into the saved-header
				// mode.
				if(isNew){listenerQuest = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						database.insert("T_StockOpname","_ID",newValues);
						loadHeader();
					}
				};NumberUtil.showConfirmDialog(Mdl_StockOpname.this, getResources().getString(R.string.m_gudgkbsganti),listenerQuest, null);return;}
				else{database.update("T_StockOpname", newValues,"_ID="+opnameId, null);}
			}else if(isNew||NumberUtil.hasRows(database,"T_StockOpnameD")){NumberUtil.showMessageDialog(Mdl_StockOpname.this, getResources().getString(R.string.m_pjwbblmisi),null);return;}
			else{
				// With no responsible person on a saved header without detail rows, this makes the
				// same helper call as the delete menu action and then closes.
				dbHelper.createStockOpnameTables(database);}
			finish();break;
		// When loadDetail has just filled the form, detailLoaded is true and the reset is skipped,
		// so the loaded line stays on screen.
		case R.id.stoop_tambahitem:etBarcode.requestFocus();flipPage(false);if(!detailLoaded){resetForm();}break;
		case R.id.stoop_input_scan:
			etBarcode.requestFocus();
			try{
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				// Result code 0 returns to onActivityResult. If no installed app handles the scan
				// action, a message offers the store page, with a web page as the fallback when no
				// store app opens it.
				startActivityForResult(intent, 0);
			}catch (ActivityNotFoundException ex){DialogInterface.OnClickListener listenerYes = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					try{startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));}
					catch (ActivityNotFoundException anfe){startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android")));}}
				};NumberUtil.showMessageDialog(Mdl_StockOpname.this, getResources().getString(R.string.m_scantdkada), listenerYes);}
			break;
		case R.id.stoop_input_cari:
			// A typed code is searched directly. An empty field opens the search activity with
			// request code 1, which is the same path as the long press on this button.
			etBarcode.requestFocus();if(etBarcode.getText().toString().trim().length()>0){searchItems(false);}else{Intent myIntent = new Intent(this, GF_Search_Item.class);myIntent.putExtra("stockopname", true);startActivityForResult(myIntent,1);}break;
		// Close flips back to the list without clearing the form. flipPage rebuilds the list on
		// the way.
		case R.id.stoop_input_tutup:etBarcode.requestFocus();flipPage(false);break;
		case R.id.stoop_input_masuklist:
			etBarcode.requestFocus();
			// Adding needs a selected item and at least one quantity. For an item that is already
			// being edited, clearing both quantities deletes its line instead of saving it.
			if(itemId>0){if((etQty1.length()>0|etQty2.length()>0)){ContentValues lineValues = new ContentValues();
				lineValues.put("_IDSTOOP", opnameId);lineValues.put("ID_ITEM", itemId);
				lineValues.put("KODE_ITEM", etBarcode.getText().toString());
				lineValues.put("NAMA_ITEM", tvItemName.getText().toString());
				Double jumlah1=0.0,jumlah2=0.0;int satPosisi1=0,satPosisi2=0;
				String satuan1="",satuan2="";
				// A quantity field that is left empty stores 0, an empty unit name and unit
				// position 0. The second quantity counts only while its field is enabled, which
				// selectItem and loadDetail allow only when the first unit spinner has more than
				// one entry.
				if(etQty1.length()>0){jumlah1=DataHelper.parseEditDoubleBoxed(etQty1);satPosisi1=unitId1;satuan1=String.valueOf(spUnit1.getSelectedItem());}
				if(etQty2.isEnabled()&&etQty2.length()>0){jumlah2=DataHelper.parseEditDoubleBoxed(etQty2);satPosisi2=unitId2;satuan2=String.valueOf(spUnit2.getSelectedItem());}
				lineValues.put("JUMLAH1", jumlah1);lineValues.put("SAT_POSISI1", satPosisi1);lineValues.put("SATUAN1", satuan1);
				lineValues.put("JUMLAH2", jumlah2);lineValues.put("SAT_POSISI2", satPosisi2);lineValues.put("SATUAN2", satuan2);
				lineValues.put("CATATAN_ITEM", etItemNote.getText().toString());
				// With detailId set, the same row is updated, and a line opened from the list
				// returns to the list. Otherwise a new row is inserted under opnameId. Both paths
				// toast the item name and reset the form.
				if(detailId>0){database.update("T_StockOpnameD", lineValues, "_ID="+detailId, null);if(isEditingDetail){flipPage(false);}}
				else{database.insert("T_StockOpnameD","_ID", lineValues);}Toast.makeText(this,""+tvItemName.getText().toString()+"\n"+getResources().getString(R.string.b_masuklist),
				Toast.LENGTH_LONG).show();resetForm();}else if(detailId>0){database.delete("T_StockOpnameD", "_ID="+detailId, null);resetForm();}else{NumberUtil.showMessageDialog(Mdl_StockOpname.this, getResources().getString(R.string.m_jmlblmisi),null);return;}}
			else{NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_itemblmisi),null);return;}break;
		case R.id.stoop_input_batal: etBarcode.requestFocus();
			// Cancel asks for confirmation only when a code is entered. On confirmation, a line
			// opened from the list also flips back to the list.
			if(etBarcode.getText().toString().trim().length()>0){listenerQuest = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					if(isEditingDetail){
						flipPage(false);}resetForm();
				}
			};NumberUtil.showConfirmDialog(Mdl_StockOpname.this, getResources().getString(R.string.m_yakinbatal),listenerQuest, null);}
			break;
		default:break;}
	
	}
	/**
	 * Fills the input page from the current detailCursor row. showInput also flips to the input
	 * page. The code field and its search buttons are locked, so the item of a loaded line cannot
	 * be changed.
	 */
	public void loadDetail(boolean showInput){
		// detailCursor must already sit on the wanted row. selectItem moves it to the first match,
		// and the list click moves it to the clicked position.
		detailId=detailCursor.getInt(detailCursor.getColumnIndex("_ID"));
		itemId=detailCursor.getInt(detailCursor.getColumnIndex("ID_ITEM"));
		// The line's item is looked up again among JENIS 0 stock rows. If the item is gone, only
		// the message appears, although detailId and itemId are already set.
		stockCursor = database.query("T_Stock", stockColumns, "JENIS = 0 and _ID="+itemId, null, null, null, null);
		if (stockCursor.getCount()!=0){stockCursor.moveToFirst();
			etBarcode.setText(detailCursor.getString(detailCursor.getColumnIndex("KODE_ITEM")));tvItemName.setText(stockCursor.getString(stockCursor.getColumnIndex("NAMA_ITEM")));
			// The stored unit is reused only when JUMLAH1 is above 0. A line counted as 0 falls
			// back to the item's DEFAULT_SATUAN, so a line saved with JUMLAH1 0 reopens with the
			// default unit.
			if(detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH1"))>0){
				unitId1=detailCursor.getInt(detailCursor.getColumnIndex("SAT_POSISI1"));}else{unitId1=NumberUtil.getItemInt(database,itemId,"DEFAULT_SATUAN");}
			etQty1.setText(NumberUtil.formatNumber(""+detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH1"))));
			setUnitCombo(true, itemId, spUnit1, unitId1, null, null, null, null, null, null, null, null, null);
			unitId2=detailCursor.getInt(detailCursor.getColumnIndex("SAT_POSISI2"));
			etQty2.setText(NumberUtil.formatNumber(""+detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH2"))));
			setUnitCombo(false, itemId, spUnit2, unitId2, null, null, null, null, null, null, null, null, null);
			// The add-stock buttons appear only for a loaded line. selectItem hides them for a new
			// line.
			llAddStock1.setVisibility(View.VISIBLE);llAddStock2.setVisibility(View.VISIBLE);
			llQty2.setVisibility(spUnit1.getAdapter().getCount()>1?View.VISIBLE:View.GONE);
			etQty2.setEnabled(spUnit1.getAdapter().getCount()>1);
			// detailLoaded is set before the add-item click, so that click flips to the input page
			// without resetting the fields just filled.
			etItemNote.setText(detailCursor.getString(detailCursor.getColumnIndex("CATATAN_ITEM")));detailLoaded=true;if(showInput){btnAddItem.callOnClick();}
			// The code field and the scan and search buttons are locked, so editing a line cannot
			// switch it to another item.
			btnScan.setEnabled(false);btnSearch.setEnabled(false);etBarcode.setEnabled(false);
			btnCancel.setVisibility(View.VISIBLE);btnClose.setVisibility(View.GONE);
			btnScan.setAlpha(0.5F);btnSearch.setAlpha(0.5F);
			etBarcode.setBackgroundResource(R.drawable.c_edittext_disable);
		}else{
			NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_itemtdkada),null);
		}
	}
	
	/**
	 * The dialog gets the item name, the slot number 1, the current first quantity and the
	 * selected unit name. Whatever amount its listener returns replaces the first quantity text,
	 * and the result code is ignored.
	 */
	View.OnClickListener addStock1ClickListener = new View.OnClickListener(){
		public void onClick(View view){
			final String itemName= tvItemName.getText().toString();
			final AddStockDialog alert = new AddStockDialog(Mdl_StockOpname.this, itemName, 1,DataHelper.parseEditDouble(etQty1),spUnit1.getSelectedItem().toString());
			alert.listener = new AddStockDialog.ResultListener(){
				public void onResult(int result,double amount){
					etQty1.setText(NumberUtil.formatNumber(""+amount));
				}
			};
		}
	};
	/**
	 * This mirrors the first listener for slot 2, using the second quantity and the second unit
	 * spinner.
	 */
	View.OnClickListener addStock2ClickListener = new View.OnClickListener(){
		public void onClick(View view){
			final String itemName= tvItemName.getText().toString();
			final AddStockDialog alert = new AddStockDialog(Mdl_StockOpname.this, itemName, 2,DataHelper.parseEditDouble(etQty2),spUnit2.getSelectedItem().toString());
			alert.listener = new AddStockDialog.ResultListener(){
				public void onResult(int result,double amount){
					etQty2.setText(NumberUtil.formatNumber(""+amount));
				}
			};
		}
	};
	/**
	 * fromFields = false takes the item from the current stockCursor row, and true takes it from
	 * itemId and the fields. fillCode fills an empty code field with the item's main code. An item
	 * not active in the chosen warehouse is rejected, and the form is reset.
	 */
	public void selectItem(boolean fromFields,boolean fillCode) {
		int itemIdVal = !fromFields ? stockCursor.getInt(stockCursor.getColumnIndex("_ID")) : itemId;
		// The active check runs before any field changes. For a rejected item, the message shows
		// its code and name, and OK clears the form.
		if (!NumberUtil.isActiveInWarehouse(database, itemIdVal, AppSettings.warehouseId)){
			String kode = !fromFields ? stockCursor.getString(stockCursor.getColumnIndex("KODE_ITEM"))	: etBarcode.getText().toString();
			String nama = !fromFields ? stockCursor.getString(stockCursor.getColumnIndex("NAMA_ITEM")) : tvItemName.getText().toString();
			DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resetForm();
				}
			};NumberUtil.showMessageDialog(Mdl_StockOpname.this, kode + "\n" + nama + "\n"+ getResources().getString(R.string.m_itemgkaktifgud),listenerOK);}
		else {llInput.setVisibility(View.VISIBLE);if(!fromFields){itemId=stockCursor.getInt(stockCursor.getColumnIndex("_ID"));tvItemName.setText(stockCursor.getString(stockCursor.getColumnIndex("NAMA_ITEM")));
			if(fillCode&&etBarcode.length()<=0){etBarcode.setText(stockCursor.getString(stockCursor.getColumnIndex("KODE_ITEM")));}
		}detailCursor = database.query("T_StockOpnameD",null, "ID_ITEM = "+itemId, null, null, null, null);
			// For an item that already has a line, the first match is offered for editing. Yes
			// loads it into the input page, and no clears the form.
			if (detailCursor.getCount()!=0) {detailCursor.moveToFirst();DialogInterface.OnClickListener listenerYes,listenerNo;
				listenerYes = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int id){
						loadDetail(false);
					}
				};
				listenerNo = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface
							dialog,int id){resetForm();
					}
				};
				
				NumberUtil.showConfirmDialog(Mdl_StockOpname.this, tvItemName.getText().toString() + "\n"+ getResources().getString(R.string.m_datasdhinput3),
					listenerYes, listenerNo);
			}else {unitId1 = NumberUtil.getItemInt(database,itemId,"DEFAULT_SATUAN");
				setUnitCombo(true, itemId, spUnit1, unitId1, null, null, null, null, null, null, null, null, null);
				unitId2 = 0;
				setUnitCombo(false, itemId, spUnit2, unitId2, null, null, null, null, null, null, null, null, null);
				etBarcode.setEnabled(false);etBarcode.setBackgroundResource(R.drawable.c_edittext_disable);
				// The second quantity row is shown and enabled only when the first spinner's
				// adapter holds more than one unit, so single-unit items take one quantity.
				searchFilter = "";llQty2.setVisibility(spUnit1.getAdapter().getCount()>1?View.VISIBLE:View.GONE);
				etQty2.setEnabled(spUnit1.getAdapter().getCount()>1);llAddStock1.setVisibility(View.GONE);
				llAddStock2.setVisibility(View.GONE);
				// stockCursor is closed only on the cursor path, because the field path never read
				// it. Focusing the first quantity fires the numpad listener attached in
				// loadHeader.
				if(!fromFields){stockCursor.close();}etQty1.requestFocus();}
    // Once an item is chosen, the cancel button replaces close, which matches what loadDetail
    // does.
    btnCancel.setVisibility(View.VISIBLE);
    btnClose.setVisibility(View.GONE);
			}}

	/**
	 * Switches between the list page and the input page. Leaving the input page rebuilds the list
	 * and drops the loaded-line flag. With saveFirst on the list page, it presses save first.
	 */
	public void flipPage(boolean saveFirst) {
		// Leaving the input page uses the right-push animations, rebuilds the list so new or
		// changed lines appear, and clears detailLoaded.
		if(R.id.stoop_input_item==flipper.getCurrentView().getId()){
			animIn= AnimationUtils.loadAnimation(this,R.anim.push_right_in);
			animOut= AnimationUtils.loadAnimation(this,R.anim.push_right_out);
			onItemsChanged();detailLoaded=false;
		}
		else
		{if(saveFirst){ btnSave.callOnClick();} else{animIn= AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animOut= AnimationUtils.loadAnimation(this, R.anim.push_left_out);}
		}flipper.setInAnimation(animIn);
		flipper.setOutAnimation(animOut);
		flipper.showNext();
	}

	@Override
	public void onItemsChanged() {		String[] emptyFlags={}, emptyTitles={}, emptyWidths={}, emptyGravities={};
		// These four lists are parallel: each column adds exactly one entry to each list, so index
		// i of flags, titles, widths and gravities describes the same column. addResourceString
		// gets the title list, the width list and the width, while the flag and gravity are added
		// beside it.
		ArrayList<String> flagList= new ArrayList<String>();
		ArrayList<String> titleList= new ArrayList<String>();
		ArrayList<String> widthList= new ArrayList<String>();
		ArrayList<String> gravityList= new ArrayList<String>();
		flagList.add("1");titleList.add(getResources().getString(R.string.lcol_no));widthList.add("40");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_jmlfisik1, titleList, widthList, "100");gravityList.add((Gravity.RIGHT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_jmlfisik2, titleList, widthList, "100");gravityList.add((Gravity.RIGHT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_nama, titleList, widthList, "200");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kode, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");titleList.add(getResources().getString(R.string.lcol_cat));
		widthList.add("200");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_iditem, titleList, widthList, "100");gravityList.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		String[] flags = flagList.toArray(emptyFlags), titles=titleList.toArray(emptyTitles), widths=widthList.toArray(emptyWidths),
		gravities=gravityList.toArray(emptyGravities);
		
		ArrayList<HashMap<String, String>> list0, list1;
		list0= new ArrayList<HashMap<String, String>>();
		list1= new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		// The header row uses the same COLn keys as the data rows, so column i lines up with the
		// titles[i].
		for(int i = 0; i < titles.length; i++){map.put(DataHelper.concatWithInt("COL", i), titles[i]);}
		list0.add(map);
		
		// The header list view gets a single row of column titles.
		lvHeader.setAdapter(new ResultTableAdapter(this,flags,0,list0,widths,gravities));
		// Only lines of the current header are listed. Before a header is loaded, opnameId is 0.
		detailCursor = database.query("T_StockOpnameD",null, "_IDSTOOP = "+opnameId, null, null, null, null);
		String qty1Text,qty2Text;
		if (detailCursor.moveToFirst()) {
			// Rows are numbered from 1 in cursor order, as "1.", "2." and so on. List positions
			// therefore equal cursor positions, which the click listeners rely on.
			int no=0;do {no++;
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("COL0", no+".");
				// Each quantity is formatted, trimmed with removetrail, and followed by a space
				// and the unit name stored with the line.
				qty1Text=NumberUtil.removetrail(NumberUtil.formatNumber(""+detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH1"))));
				map1.put("COL1",qty1Text+" "+detailCursor.getString(detailCursor.getColumnIndex("SATUAN1")));
				qty2Text=NumberUtil.removetrail(NumberUtil.formatNumber(""+detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH2"))));
				map1.put("COL2",qty2Text+" "+detailCursor.getString(detailCursor.getColumnIndex("SATUAN2")));
				
				DataHelper.putCursorString(detailCursor, "NAMA_ITEM", map1, "COL3");
				DataHelper.putCursorString(detailCursor, "KODE_ITEM", map1, "COL4");
				DataHelper.putCursorString(detailCursor, "CATATAN_ITEM", map1, "COL5");
				DataHelper.putCursorString(detailCursor, "ID_ITEM", map1, "COL6");
				list1.add(map1);
			} while (detailCursor.moveToNext());
		}
		lvItems.setAdapter(new ResultTableAdapter(this,flags,1,list1,widths,gravities));lvItems.setTextFilterEnabled(true);
		lvItems.setLongClickable(true);lvItems.setClickable(true);
		lvItems.setHorizontalScrollBarEnabled(true);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
				// isEditingDetail is set before loadDetail, so a later save or cancel flips back
				// to the list. loadDetail(true) opens the input page itself.
				detailCursor.moveToPosition(position);isEditingDetail = true;loadDetail(true);llInput.setVisibility(View.VISIBLE);
			}
		});
		
		lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ids are stored in the fields because the delete listener reads
				// detailId when the user confirms.
				detailCursor.moveToPosition(position);detailId= detailCursor.getInt(detailCursor.getColumnIndex("_ID"));itemId=detailCursor.getInt(detailCursor.getColumnIndex("ID_ITEM"));
				final String kode = detailCursor.getString(detailCursor.getColumnIndex("KODE_ITEM"));final String nama = detailCursor.getString(detailCursor.getColumnIndex("NAMA_ITEM"));
				DialogInterface.OnClickListener listenerDelete = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        database.delete("T_StockOpnameD", "_ID="+detailId, null);
                        Toast.makeText(getApplicationContext(), nama+"\n"+ getResources().getString(R.string.m_sudahdihapus),Toast.LENGTH_LONG).show();
                        // The list is rebuilt right after the delete, which also refreshes
                        // detailCursor for the remaining rows.
                        onItemsChanged();
                    }
                };NumberUtil.showConfirmDialog(parent.getContext(), getResources().getString(R.string.m_yakinhapus)+"\n"+ kode + "\n" + nama,
                        listenerDelete, null);return true;
			}
		});}

	/**
	 * anywhere = false matches the code exactly, and true matches it anywhere in the code. With no
	 * match, the exact search retries once as a substring search. A single exact hit is selected
	 * directly. Otherwise the matches are offered in a dialog whose ten columns follow the same
	 * parallel-list rule as the main list.
	 */
	public void searchItems(boolean anywhere) {		String[] emptyFlags={}, emptyTitles={}, emptyWidths={}, emptyGravities={};
		ArrayList<String> flagList= new ArrayList<String>();
		ArrayList<String> titleList= new ArrayList<String>();
		ArrayList<String> widthList= new ArrayList<String>();
		ArrayList<String> gravityList= new ArrayList<String>();
		// The ten columns here match COL0 to COL9 filled below: the name, two extra names, six
		// codes and the _ID.
		flagList.add("1");titleList.add(getResources().getString(R.string.lcol_nama));widthList.add("200");
		gravityList.add((Gravity.LEFT|Gravity.TOP)+"");flagList.add("0");
		DataHelper.addResourceString(getResources(), R.string.blank, titleList, widthList, "100");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("0");
		DataHelper.addResourceString(getResources(), R.string.blank, titleList, widthList, "80");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kode, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kode2, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kodem2, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kodem3, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kodem4, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_kodem5, titleList, widthList, "120");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		flagList.add("0");
		DataHelper.addResourceString(getResources(), R.string.lcol_id, titleList, widthList, "60");gravityList.add((Gravity.LEFT|Gravity.TOP)+"");
		
		String[] flags = flagList.toArray(emptyFlags), titles=titleList.toArray(emptyTitles), widths=widthList.toArray(emptyWidths),
		gravities=gravityList.toArray(emptyGravities);
		
		String key = DataHelper.getTrimmedText(etBarcode);
		if (key.length()>0) {
			// anywhere searches for the code anywhere, otherwise for the exact code
			String open = anywhere ? "'%" : "'", close = anywhere ? "%' " : "' ";
			// quotes are doubled so the code stays inside the SQL literal
			key = key.replace("'", "''");
			// The key is matched against KODE_ITEM and KODE2_ITEM, plus KODE_ITEM2 to KODE_ITEM5
			// when multiple codes are enabled.
			searchFilter = "KODE_ITEM LIKE " + open + key + close;
			searchFilter = searchFilter + " or " + "KODE2_ITEM" + " LIKE " + open + key + close;
			if (AppSettings.multiCodeEnabled) {
				searchFilter = searchFilter + " or " + "KODE_ITEM2" + " LIKE " + open + key + close;
				searchFilter = searchFilter + " or " + "KODE_ITEM3" + " LIKE " + open + key + close;
				searchFilter = searchFilter + " or " + "KODE_ITEM4" + " LIKE " + open + key + close;
				searchFilter = searchFilter + " or " + "KODE_ITEM5" + " LIKE " + open + key + close;
			}
			// The alternatives are wrapped in parentheses, so "JENIS= 0" still applies to every
			// one of them.
			searchFilter = " and (" + searchFilter + ")";
		}
		stockCursor = database.query("T_Stock", stockColumns, "JENIS= 0" + searchFilter, null, null, null, null);
		if (stockCursor.getCount()!=0) {
			// Only an exact search with exactly one hit skips the dialog. A substring search shows
			// the dialog even for a single match.
			if (stockCursor.getCount()<=1 && !anywhere) {
				stockCursor.moveToFirst();
				selectItem(false,false);
			} else {
				ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
				// The dialog is kept in a field so that the row click listener below can dismiss
				// it.
				searchDialog = new Dialog(this);
				searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				searchDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
				searchDialog.setContentView(R.layout.sto_opname_searchlist);
				ListView lv = (ListView) searchDialog.findViewById(R.id.stoop_sl_listview_1);
				if (stockCursor.moveToFirst()) {
					do {
						HashMap<String, String> map1 = new HashMap<String, String>();
						DataHelper.putCursorString(stockCursor, "NAMA_ITEM", map1, "COL0");
						DataHelper.putCursorString(stockCursor, "NAMAEX1_ITEM", map1, "COL1");
						DataHelper.putCursorString(stockCursor, "NAMAEX2_ITEM", map1, "COL2");
						DataHelper.putCursorString(stockCursor, "KODE_ITEM", map1, "COL3");
						DataHelper.putCursorString(stockCursor, "KODE2_ITEM", map1, "COL4");
						DataHelper.putCursorString(stockCursor, "KODE_ITEM2", map1, "COL5");
						DataHelper.putCursorString(stockCursor, "KODE_ITEM3", map1, "COL6");
						DataHelper.putCursorString(stockCursor, "KODE_ITEM4", map1, "COL7");
						DataHelper.putCursorString(stockCursor, "KODE_ITEM5", map1, "COL8");
						DataHelper.putCursorString(stockCursor, "_ID", map1, "COL9");
						list1.add(map1);
					} while (stockCursor.moveToNext());
				}
				lv.setAdapter(new ResultTableAdapter(this,flags,1,list1,widths,gravities));lv.setTextFilterEnabled(true);
				lv.setLongClickable(true);lv.setClickable(true);
				lv.setHorizontalScrollBarEnabled(true);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
						// A picked row is selected with fillCode set, so an empty code field takes
						// the item's main code.
						stockCursor.moveToPosition(position);selectItem(false,true);searchDialog.dismiss();
					}
				});
				searchDialog.show();
			}
		} else if (!anywhere) {
			// Recursion is at most one level deep, because the call with anywhere = true never calls
			// back.
			searchItems(true);
		} else {
			// Nothing matched even as a substring, so focus returns to the code field for another
			// try.
			Toast.makeText(this, getResources().getString(R.string.m_itemtdkada), Toast.LENGTH_LONG).show();
			etBarcode.requestFocus();
		}
	}

	/**
	 * Clears every per-line id and flag, unlocks code entry and swaps the cancel button back to
	 * close. It is called by loadHeader, after each add or delete, and from several dialogs.
	 */
	public void resetForm(){detailId=0;itemId=0;detailLoaded=false;isEditingDetail=false;btnScan.setEnabled(true);btnSearch.setEnabled(true);etBarcode.setEnabled(true);
	btnScan.setAlpha(1.0F);btnSearch.setAlpha(1.0F);btnCancel.setVisibility(View.GONE);	btnClose.setVisibility(View.VISIBLE);
	etBarcode.setBackgroundResource(R.drawable.c_edittext);
		// The input row is hidden until selectItem shows it again for a chosen item.
		llInput.setVisibility(View.INVISIBLE);llQty2.setVisibility(View.GONE);etQty2.setEnabled(false);
		etBarcode.setText("");tvItemName.setText("");etQty1.setText("");etQty2.setText("");etItemNote.setText("");
		// Both spinners get fresh adapters from createUnitAdapter, so units from the previous item
		// do not carry over.
		spUnit1.setAdapter(NumberUtil.createUnitAdapter(this));
		spUnit2.setAdapter(NumberUtil.createUnitAdapter(this));
		llAddStock1.setVisibility(View.GONE);llAddStock2.setVisibility(View.GONE);
		searchFilter="";
		etBarcode.requestFocus();}

	/**
	 * Loads the warehouses, then the first header row. Without a header, only the header fields
	 * and the save button are usable. With one, the warehouse is locked and the item listeners are attached. The first
	 * save calls this again, which reaches that branch.
	 */
	public void loadHeader() {
		// loadWarehouses runs first and sets warehouse 1. A saved header's ID_GUDANG then
		// overrides that default.
		loadWarehouses();
		headerCursor = database.query("T_StockOpname",null,null, null, null, null, null);
// Without a header, only the save listener is attached. The item listeners are added only in the
// branch below, after a header exists.
if (headerCursor.getCount()==0){isNew=true;listScroll.setVisibility(View.GONE);btnAddItem.setVisibility(View.GONE);
btnSave.setText(getResources().getString(R.string.b_simpan));btnSave.setOnClickListener(this);}
else{isNew=false;listScroll.setVisibility(View.VISIBLE);btnAddItem.setVisibility(View.VISIBLE);
btnSave.setText(getResources().getString(R.string.b_simpantutup));spWarehouse.setEnabled(false);
if (headerCursor.moveToFirst()) {
				opnameId=headerCursor.getInt(headerCursor.getColumnIndex("_ID"));
				etResponsible.setText(headerCursor.getString(headerCursor.getColumnIndex("PENANGGUNG_JAWAB")));
				etNote.setText(headerCursor.getString(headerCursor.getColumnIndex("CATATAN")));
				AppSettings.warehouseId = headerCursor.getInt(headerCursor.getColumnIndex("ID_GUDANG"));
				// The spinner position is the warehouse id minus 1. For example, ID_GUDANG 3
				// selects position 2, which matches loadWarehouses ordering the rows by _ID.
				if (AppSettings.warehouseId > 0) {spWarehouse.setSelection(AppSettings.warehouseId - 1);}
}
		etBarcode.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event){
					// Enter on the code field posts the search with a 50 ms delay instead of
					// running it inside the key callback. Returning true stops the Enter key from
					// going further.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode){case KeyEvent.KEYCODE_ENTER:
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								public void run() {
									if(etBarcode!=null){etBarcode.requestFocus(); etBarcode.selectAll();}
									btnSearch.callOnClick();
								}
							}, 50);return true;default:break;
						}
					}return false;
				}
				});

		// Clicking or focusing a quantity field opens the numpad dialog. After the first quantity,
		// focus goes to the second quantity when it is enabled, and otherwise to the item note.
		etQty1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(etQty1, false,etQty2.isEnabled()? etQty2 : etItemNote);
			}});
		etQty1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					numpadNumberDialog(etQty1, false,etQty2.isEnabled()? etQty2 : etItemNote);
				}}});
		etQty2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(etQty2, false,etItemNote);
			}});
		etQty2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					numpadNumberDialog(etQty2, false,etItemNote);
				}}});
		editTextKeyListener(etItemNote);
		etQty1.addTextChangedListener(new DecimalTextWatcher(
				etQty1, 2));
		etQty2.addTextChangedListener(new DecimalTextWatcher(
				etQty2, 2));etBarcode.setOnClickListener(this);
				btnSave.setOnClickListener(this);
				btnAddItem.setOnClickListener(this);
				btnSearch.setOnClickListener(this);
				btnScan.setOnClickListener(this);
				btnAddToList.setOnClickListener(this);
				btnClose.setOnClickListener(this);
				btnCancel.setOnClickListener(this);
				// A long press always opens the search activity, even when a code has been typed.
				btnSearch.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						Intent myIntent = new Intent(Mdl_StockOpname.this, GF_Search_Item.class);
						myIntent.putExtra("stockopname", true);
						startActivityForResult(myIntent, 1);
						return true;
					}
				});
		// Both add-stock buttons take the listeners defined as fields above.
		ibAddStock1.setOnClickListener(addStock1ClickListener);ibAddStock2.setOnClickListener(addStock2ClickListener);
		// The form is cleared before the list is built, so the screen starts with no item
		// selected.
		resetForm();
		onItemsChanged();
	}}
	public void loadWarehouses() {
		// Warehouse names are loaded in _ID order. The spinner position plus 1 is therefore
		// treated as the warehouse id.
		Cursor warehouseCursor = database.query("T_Gudang", null, null,
				null, null, null, "_ID");
		List<String> labels = new ArrayList<String>();
		if (warehouseCursor.moveToFirst()) {
			do {
				labels.add(warehouseCursor.getString(warehouseCursor.getColumnIndex("NAMA_GUDANG")));
			} while (warehouseCursor.moveToNext());
		}warehouseCursor.close();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labels);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spWarehouse.setAdapter(dataAdapter);
		spWarehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Each selection stores position plus 1 as the warehouse id and rebuilds the line
				// list. For example, position 0 gives warehouse 1.
				AppSettings.warehouseId = pos + 1;
				onItemsChanged();
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// The first warehouse is the default until loadHeader applies a saved header's ID_GUDANG.
		AppSettings.warehouseId = 1;
		spWarehouse.setSelection(AppSettings.warehouseId - 1);
		}
}
