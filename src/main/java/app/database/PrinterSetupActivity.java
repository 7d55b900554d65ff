/*
 * An Android activity that combines a local SQLite store, item pricing and cart helpers, and a
 * Bluetooth receipt printer. Lifecycle methods open the database and shared preferences in
 * onCreate and onResume, detach NumberUtil in onPause and close the cursor and database in
 * onDestroy. The price and unit helpers read T_Stock rows and write their results into EditTexts
 * passed in by the caller, while populateTables shows the T_Tempd cart and keeps cartCursor open
 * for its click handlers. Printing goes through static fields shared by all instances:
 * requestPrint sets is_printNow, autoConnect checks Bluetooth and a chosen device, and
 * connectToSelectedDevice bonds and connects, then sends the static data buffer. The hooks
 * onUnitChanged, onPricesLoaded and onItemsChanged are empty here.
 */
package app.database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.printer.PrinterConnection;
import app.list.DeviceListAdapter;
import app.list.EscPosBytes;
import app.list.PrinterException;
import app.locale.LocalizedContextWrapper;
import app.pin.ResultTableAdapter;

import escpos.printer.command.EscPosCommandBuilder;

import welneza.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterSetupActivity extends Activity {
	
	/**
	 * These progress dialogs are static, so they belong to whichever instance last ran
	 * initBluetooth. The connector callbacks dismiss connectDialog through this shared field.
	 */
	public static ProgressDialog scanDialog;
	public static ProgressDialog connectDialog;
	/**
	 * initBluetooth reassigns this on every call. It is null when the device has no Bluetooth
	 * adapter.
	 */
	public static BluetoothAdapter bluetoothAdapter;
	/**
	 * A single connection shared by every instance of this activity, so that a link or a pending
	 * connect outlives the screen that started it.
	 */
	public static PrinterConnection connector;
	/**
	 * Bytes queued for the printer. Callers set this before requestPrint, and sendPendingData
	 * writes it whenever it is non-null without clearing it.
	 */
	public static byte[] data;

	public GfDatabaseHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * These hold 1-based unit positions from the first and second unit spinners in setUnitCombo.
	 * calculatePrices uses unitId1 to pick the SAT_K_ column, and a value outside 1 to 10 gives a
	 * unit factor of 0.
	 */
	public int unitId1;
	public int unitId2;
	public String databaseDataId;
	public String serverDataId1;
	public String serverDataId2;
	public String errorNotifMsg1;
	public String errorNotifMsg2;
	/**
	 * This holds the cart rows shown by populateTables. It stays open so that list positions can
	 * be mapped back to T_Tempd rows, and onDestroy closes it.
	 */
	public Cursor cartCursor;
	public Dialog printSetupDialog;
	public Dialog deviceListDialog;
	public DeviceListAdapter deviceAdapter;
	public LinearLayout layoutSetup;
	public TextView connectStatusView;
	public TextView btStatusView;
	/**
	 * This stays false until the first unit spinner reports its first selection. After that,
	 * changes on that spinner reprice, and nothing shown here sets it back to false.
	 */
	public boolean is_readycombo=false;
	public boolean replace=false;
	/**
	 * When true, the next numpad key replaces the field's text instead of appending.
	 * numpadNumberDialog sets it, and each key press clears it.
	 */
	public boolean replaceDigits=false;
	public String webAccessVersion="",versionCheck="",serverDate="",adminPin="";
	public boolean adminPinValid=false;
	public EscPosBytes escpos=new EscPosBytes();
	/**
	 * requestPrint sets this. While it is true, a successful connection sends data instead of only
	 * reporting the connection. sendPendingData clears it, and so does ensureDeviceSelected when
	 * no device is known.
	 */
	public boolean is_printNow=false; 
	/**
	 * Name and MAC address of the chosen printer, mirrored in printPrefs under "Nama Device" and
	 * "MAC Device". A blank value in either one means no device is chosen.
	 */
	public String BTdevice="",BTaddress="";
	/**
	 * Print layout settings whose defaults match those read from printPrefs. They change only when
	 * the setup dialog's save button is pressed.
	 */
	public boolean headerfeed=true;
	public int Jumlah_char_perBaris=42;
	
	/**
	 * Loads all five preference files together as soon as any of them is null, so they are
	 * reopened only while AppSettings lacks one. This must run after openDatabase, because
	 * loadSettings reads from database. Density is measured against 160 dpi, so a densityDpi of
	 * 320 gives 2.0.
	 */
	public void initPreferences(){
		// The non-short-circuit | evaluates every test, and a single null reloads all five files
		// along with the screen metrics.
		if(AppSettings.locationPrefs==null | AppSettings.configPrefs==null | AppSettings.kontroCurrentPrefs==null | AppSettings.confirmPrefs==null | AppSettings.printPrefs==null){
			AppSettings.locationPrefs=getSharedPreferences("GFPref_Lokasi_01", Context.MODE_PRIVATE);
			AppSettings.configPrefs=getSharedPreferences("GFKonfig_01", Context.MODE_PRIVATE);
			AppSettings.kontroCurrentPrefs=getSharedPreferences("GFKontroCurrent", Context.MODE_PRIVATE);
			AppSettings.confirmPrefs=getSharedPreferences("GFKonfig_Konfirmasi", Context.MODE_PRIVATE);
			AppSettings.printPrefs=getSharedPreferences("GFKontroPrint", Context.MODE_PRIVATE);
			AppSettings.loadSettings(database);
			AppSettings.density=getResources().getDisplayMetrics().densityDpi/160.0;
			Display display=getWindowManager().getDefaultDisplay();
			AppSettings.screenWidth=display.getWidth();
			AppSettings.screenHeight=display.getHeight();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The database is opened before initPreferences because AppSettings.loadSettings needs it.
		openDatabase();
		// Pretend there is no hardware menu key so the overflow menu is always shown
		try{
			ViewConfiguration config=ViewConfiguration.get(this);
			Field menuKeyField=ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			// If the field does not exist, getDeclaredField throws instead of returning null, and
			// the catch below only logs it.
			if(menuKeyField!=null){
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		initPreferences();
		// NumberUtil is detached again in onPause and attached again in onResume.
		NumberUtil.attach(getApplicationContext());
	}
	
	@Override
	public void attachBaseContext(Context base){
		// The base context is wrapped here, before onCreate runs, so that every resource lookup of
		// this activity uses the locale chosen by LocalizedContextWrapper.
		super.attachBaseContext(LocalizedContextWrapper.wrapWithLocale(base));
	}
	
	/**
	 * setUnitCombo calls this hook when the first unit spinner changes after its initial
	 * selection. It is empty here.
	 */
	public void onUnitChanged(){}
	
	/**
	 * Fills et_total with the line total and et_price with the total divided by qty for the item in
	 * T_Stock. Each row of PriceSatuan holds one tier: MU value, tier price, percent, unit, and
	 * the JMLKCL count the price refers to. Column 1 divided by column 4 gives the price of one
	 * smallest unit.
	 */
	public void calculatePrices(int itemId,EditText et_qty,EditText et_price,EditText et_total){
		// itemId is placed straight into the where clause. All five price tiers and the unit
		// factors come from this one row.
		Cursor itemKursor=database.query("T_Stock", null, "_ID="+itemId, null, null, null, null);
		itemKursor.moveToFirst();
		
		Double MU_ITEMPRICE1 	= itemKursor.getDouble(itemKursor.getColumnIndex("MU_HARGAJUAL1"));
		Double x_HJUAL1 		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL1_NILAI"));
		Double x_HJUAL1P		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL1_PER"));
		Double SATK1 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL1_SAT"));
		Double SATP1 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL1_JMLKCL"));
		
		Double MU_ITEMPRICE2 	= itemKursor.getDouble(itemKursor.getColumnIndex("MU_HARGAJUAL2"));
		Double x_HJUAL2 		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL2_NILAI"));
		Double x_HJUAL2P		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL2_PER"));
		Double SATK2 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL2_SAT"));
		Double SATP2 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL2_JMLKCL"));
		
		Double MU_ITEMPRICE3 	= itemKursor.getDouble(itemKursor.getColumnIndex("MU_HARGAJUAL3"));
		Double x_HJUAL3 		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL3_NILAI"));
		Double x_HJUAL3P		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL3_PER"));
		Double SATK3 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL3_SAT"));
		Double SATP3 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL3_JMLKCL"));
		
		Double MU_ITEMPRICE4 	= itemKursor.getDouble(itemKursor.getColumnIndex("MU_HARGAJUAL4"));
		Double x_HJUAL4 		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL4_NILAI"));
		Double x_HJUAL4P		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL4_PER"));
		Double SATK4 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL4_SAT"));
		Double SATP4 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL4_JMLKCL"));
		
		Double MU_ITEMPRICE5 	= itemKursor.getDouble(itemKursor.getColumnIndex("MU_HARGAJUAL5"));
		Double x_HJUAL5 		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL5_NILAI"));
		Double x_HJUAL5P		= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL5_PER"));
		Double SATK5 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL5_SAT"));
		Double SATP5 			= itemKursor.getDouble(itemKursor.getColumnIndex("HARGA_JUAL5_JMLKCL"));
		
		// The rows are tiers 1 to 5 in order. The first-match loop and its fallback to row 0 rely
		// on that order.
		Double[][] PriceSatuan={
				{MU_ITEMPRICE1,x_HJUAL1,x_HJUAL1P,SATK1,SATP1},
				{MU_ITEMPRICE2,x_HJUAL2,x_HJUAL2P,SATK2,SATP2},
				{MU_ITEMPRICE3,x_HJUAL3,x_HJUAL3P,SATK3,SATP3},
				{MU_ITEMPRICE4,x_HJUAL4,x_HJUAL4P,SATK4,SATP4},
				{MU_ITEMPRICE5,x_HJUAL5,x_HJUAL5P,SATK5,SATP5}
		};
		// The fixed-level branches below use the local variables, not this array. Only the
		// selectedPriceLevel 0 path therefore sees any change normalizePrices makes to the array's
		// elements.
		NumberUtil.normalizePrices(PriceSatuan);
		
		// sat_besar is the number of smallest units in the chosen unit, taken from SAT_K_ plus
		// unitId1. A unitId1 of 0 or above 10 leaves it at 0.
		Double sat_besar=0.0;
		switch (unitId1) {
		case 1:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_01"));break;
		case 2:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_02"));break;
		case 3:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_03"));break;
		case 4:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_04"));break;
		case 5:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_05"));break;
		case 6:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_06"));break;
		case 7:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_07"));break;
		case 8:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_08"));break;
		case 9:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_09"));break;		
		case 10:sat_besar=itemKursor.getDouble(itemKursor.getColumnIndex("SAT_K_10"));break;
		}
		
		// An empty quantity writes a total of "0" and leaves et_price untouched. The quantity is read
		// as the field shows it, with grouping (e.g. "1,000").
		if(et_qty.getText().toString().equals(null)|et_qty.length()==0){
			et_total.setText("0");
		}
		else{
			// A positive quantity fills both fields. Zero or a negative value falls to the else
			// branch below.
			Double qty=NumberUtil.parseDouble(et_qty.getText().toString());
			if(qty>0){
				Double hjual=0.00,per=0.00;
				// This is the quantity in smallest units. For example, 2 units with SAT_K_02 = 12
				// give qty_kcl 24.
				Double qty_kcl=sat_besar*qty;
				if(AppSettings.selectedPriceLevel==0){
					// Use the first price tier whose minimum quantity is reached, else the first tier
					for(int pr=0;pr<PriceSatuan.length;pr++){
						if(PriceSatuan[pr][4]<=qty_kcl){
							// With a tier price of 60000 for JMLKCL 12 and qty_kcl 24, the amount
							// passed to calculatePrice is 60000 / 12 × 24 = 120000.
							hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,PriceSatuan[pr][0],(PriceSatuan[pr][1]/PriceSatuan[pr][4])*qty_kcl);
							// The per-unit price is the rounded total spread over the entered
							// quantity. For example, hjual 120000 for qty 2 gives 60000.
							per=hjual/qty;
							break;
						}
						else if(pr==(PriceSatuan.length-1)){
							// This is reached only on the last tier when no tier matched. It
							// prices qty_kcl at tier 1's price per smallest unit.
							hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,PriceSatuan[0][0],(PriceSatuan[0][1]/PriceSatuan[0][4])*qty_kcl);
							per=hjual/qty;
						}
					}
				}
				else if (AppSettings.selectedPriceLevel==1){
					// selectedPriceLevel 1–5 always uses that fixed tier, whatever the quantity. Any
					// other level leaves both outputs at 0.
					hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,MU_ITEMPRICE1,(x_HJUAL1/SATP1)*qty_kcl);
					per=hjual/qty;
				}
				else if (AppSettings.selectedPriceLevel==2){
					hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,MU_ITEMPRICE2,(x_HJUAL2/SATP2)*qty_kcl);
					per=hjual/qty;
				}
				else if (AppSettings.selectedPriceLevel==3){
					hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,MU_ITEMPRICE3,(x_HJUAL3/SATP3)*qty_kcl);
					per=hjual/qty;
				}
				else if (AppSettings.selectedPriceLevel==4){
					hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,MU_ITEMPRICE4,(x_HJUAL4/SATP4)*qty_kcl);
					per=hjual/qty;
				}
				else if (AppSettings.selectedPriceLevel==5){
					hjual=NumberUtil.calculatePrice(database,AppSettings.roundMode,MU_ITEMPRICE5,(x_HJUAL5/SATP5)*qty_kcl);
					per=hjual/qty;
				}
						
				// Both values are passed to formatNumber as the string form of a Double, such as
				// "60000.0". For a selectedPriceLevel outside 0 to 5 both fields show the
				// formatted 0.
				et_price.setText(NumberUtil.formatNumber(per+""));
				et_total.setText(NumberUtil.formatNumber(hjual+""));
			}
			else{
				// A zero or negative quantity sets only the total, leaving et_price as it was, the
				// same as an empty field.
				et_total.setText("0");
			}
		}
		itemKursor.close();
	}
	
	/**
	 * setUnitCombo calls this hook with the item and the fields to refill after the first
	 * spinner's unit changes. It is empty here.
	 */
	public void onPricesLoaded(int itemId,EditText total,EditText disc1,EditText disc2,EditText disc3,EditText discs,EditText price,EditText price2,EditText price3,EditText coli){}
	
	/**
	 * The soft keyboard is shown whenever this window gains focus.
	 */
	public void setKeyboardMode(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * The keyboard is hidden through the focused view's window token, so with nothing focused this
	 * does nothing.
	 */
	public void hideFocusedKeyboard() {
		if(getCurrentFocus()!=null){
		    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	} 

	/**
	 * Works like hideFocusedKeyboard but for a dialog's focused view. A null dialog or a dialog
	 * without focus is ignored.
	 */
	public void hideKeyboard(Dialog dialog) {
		if(dialog!=null){
			if(dialog.getCurrentFocus()!=null){
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
		    }
		}
	}
	
	/**
	 * Asks before deleting T_Tempd row rowId, showing the item code and name. Only on confirmation
	 * is the row deleted, a toast shown and onItemsChanged called, so the caller can refresh the
	 * cart.
	 */
	public void confirmDeleteItem(Context context,final int rowId,final int idItem,final String kode,final String namaItem){
		DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				database.delete("T_Tempd","_ID="+rowId, null);
				Toast.makeText(getApplicationContext(), namaItem+"\n"+getResources().getString(R.string.m_sudahdihapus), Toast.LENGTH_LONG).show();
				onItemsChanged();
			}
		};
		NumberUtil.showConfirmDialog(
				context,
				getResources().getString(R.string.m_yakinhapus)+"\n"+kode+"\n"+namaItem,
				deleteListener,
				null
		);
	}

	/**
	 * Hook run after a cart row is deleted and when Enter is pressed in a field passed to
	 * setEnterListener. It is empty here.
	 */
	public void onItemsChanged(){}
	
	/**
	 * Fills combo with the item's unit names, starting at SATUAN_01 and stopping at the first
	 * blank slot. Positions map to 1-based unit ids in unitId1 when is_first is true, or in
	 * unitId2 otherwise. An itemId of 0 or less does nothing.
	 */
	public void setUnitCombo(final boolean is_first,final int itemId,final Spinner combo,final int idQSatuan,final EditText total,final EditText disc,final EditText disc2,final EditText disc3,final EditText discs,final EditText price,final EditText price2,final EditText price3,final EditText coli){
		if(itemId>0){
			openDatabase();
			// The lookup runs inside the try, so a failure while reading columns is swallowed and
			// the spinner keeps whatever adapter it had.
			Cursor itemKursor=database.query("T_Stock", null, "_ID = "+itemId, null, null, null, null);
			try {
				itemKursor.moveToFirst();
				String SATB1 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_01"));
				String SATB2 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_02"));
				String SATB3 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_03"));
				String SATB4 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_04"));
				String SATB5 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_05"));
				String SATB6 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_06"));
				String SATB7 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_07"));
				String SATB8 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_08"));
				String SATB9 	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_09"));
				String SATB10	= itemKursor.getString(itemKursor.getColumnIndex("SATUAN_10"));
				
				List<String> list_satuan = new ArrayList<String>();
				// SATUAN_01 is always listed. Each later name is added only if every earlier one
				// was non-blank, so "PCS", "BOX", "", "CTN" lists only PCS and BOX.
				list_satuan.add(SATB1);
				if(SATB2.trim().isEmpty()|SATB2.trim().equals("")){
				}
				else{
					list_satuan.add(SATB2);
					if(SATB3.trim().isEmpty()|SATB3.trim().equals("")){
					}
					else{
						list_satuan.add(SATB3);
						if(SATB4.trim().isEmpty()|SATB4.trim().equals("")){
						}
						else{
							list_satuan.add(SATB4);
							if(SATB5.trim().isEmpty()|SATB5.trim().equals("")){
							}
							else{
								list_satuan.add(SATB5);
								if(SATB6.trim().isEmpty()|SATB6.trim().equals("")){
								}
								else{
									list_satuan.add(SATB6);
									if(SATB7.trim().isEmpty()|SATB7.trim().equals("")){
									}
									else{
										list_satuan.add(SATB7);
										if(SATB8.trim().isEmpty()|SATB8.trim().equals("")){
										}
										else{
											list_satuan.add(SATB8);
											if(SATB9.trim().isEmpty()|SATB9.trim().equals("")){
											}
											else{
												list_satuan.add(SATB9);
												if(SATB10.trim().isEmpty()|SATB10.trim().equals("")){
												}
												else{
													list_satuan.add(SATB10);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_satuan);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				combo.setAdapter(dataAdapter);
				combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						// Position 0 becomes unit 1, matching the SATUAN_ and SAT_K_ column
						// numbering.
						int posi=position+1;
						if(is_first){
							unitId1=posi;
						}
						else{
							unitId2=posi;
						}
						// Only the first spinner triggers repricing. Selections on the second
						// spinner only record unitId2.
						if(is_readycombo & is_first){
							onUnitChanged();
							onPricesLoaded(itemId, total, disc, disc2, disc3, discs, price, price2, price3, coli);
						}
						// The first selection only records the unit; later changes reprice.
						is_readycombo|=is_first;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
				// idQSatuan is a 1-based unit id and setSelection takes a 0-based position, so 3
				// selects the third unit. A value of 0 or less keeps the first item.
				if(idQSatuan>0){
					combo.setSelection(idQSatuan-1);
				}
			}
			catch (Exception e) {
			}
			// The cursor is closed after the catch, so it is closed even when reading a column
			// failed.
			itemKursor.close();
		}
	}
	    
	/**
	 * Makes btn append its label to disp. A "." is ignored when the text already has one, so
	 * "12.5" plus "." stays "12.5", while "12" plus "00" gives "1200".
	 */
	public void numpadBtnClick(final EditText disp,final Button btn){
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				String isinks="";
				// Right after the numpad opens, the first key starts from an empty string and so
				// replaces the preselected value.
				if(replaceDigits){
					isinks="";
				}
				else{
					isinks=disp.getText().toString().trim();
				}
				String isibtn=btn.getText().toString().trim();
				if(isibtn.equals(".")){
					if(isinks.contains(".")){}
					else{
						isinks=new StringBuilder().append(isinks).append(isibtn).toString();
					}
				}
				else{
					isinks=new StringBuilder().append(isinks).append(isibtn).toString();
				}
				disp.setText(""+isinks);
				// This is cleared after every key, so only the first key press replaces the text.
				replaceDigits=false;
			}
		});
	}
	
	/**
	 * Checks the credentials against up to two servers; a blank URL skips that server. The result
	 * is left in the fields: errorNotifMsg1 for the first server, errorNotifMsg2 for the second,
	 * plus serverDataId1, serverDataId2, webAccessVersion, versionCheck, serverDate and
	 * adminPinValid (whether adminPin is right). The return value is always null.
	 */
	public String validateUser(String base_url,String base_url2,String username,String password){
		// Every result field is reset first, so a skipped server leaves its id and message empty.
		databaseDataId="";errorNotifMsg1="";
		serverDataId1="";errorNotifMsg2="";
		serverDataId2="";
		if(AppSettings.kontroCurrentPrefs.contains("Data ID Database")){
			databaseDataId=AppSettings.kontroCurrentPrefs.getString("Data ID Database", "");
		}
		// The local and web data ids are read but not used
		if(AppSettings.kontroCurrentPrefs.contains("DataID Local")){
			AppSettings.kontroCurrentPrefs.getString("DataID Local", "");
		}
		if(AppSettings.kontroCurrentPrefs.contains("DataID Web")){
			AppSettings.kontroCurrentPrefs.getString("DataID Web", "");
		}
		// A server is contacted only when its trimmed URL is non-empty. A URL made only of spaces
		// is skipped.
		if(!base_url.trim().isEmpty()|!base_url.trim().equals("")){
			// The login reply and the four field fetches are separate calls to the same URL. The
			// version check sends this app's versionCode from getVersionInfo(1), and adminPinValid
			// is true only for the exact reply "1".
			JSONObject res=NumberUtil.fetchJson(base_url,username,password);
			webAccessVersion=NumberUtil.fetchField(base_url,"",1);
			versionCheck=NumberUtil.fetchField(base_url,getVersionInfo(1),2);
			serverDate=NumberUtil.fetchField(base_url,"",3);
			adminPinValid=NumberUtil.fetchField(base_url,adminPin,4).equals("1")?true:false;
			if(res!=null){
				// If DataID or IsUserValid is missing, a JSONException is thrown and the user
				// counts as invalid. serverDataId1 stays empty when DataID was the missing key.
				int stts=0;
				try{
					serverDataId1=res.getString("DataID");
					stts=res.getInt("IsUserValid");
				}
				catch(JSONException e){
					e.printStackTrace();
					stts=0;
				}
			    // A positive IsUserValid leaves errorNotifMsg1 empty, which is how success on the
			    // first server shows.
			    if (stts<=0){
			    	//pw/user salah
			    	errorNotifMsg1=getResources().getString(R.string.m_userpasssalah);
			    }
			}
			else{//koneksi gagal
				// A null reply counts as a connection failure, and the URL is appended to the
				// message.
				errorNotifMsg1=getResources().getString(R.string.m_konekservergagal)+"\n"+base_url;
			}
		}
		// When both URLs are set, the second server's webAccessVersion, versionCheck, serverDate
		// and adminPinValid overwrite those from the first.
		if(!base_url2.trim().isEmpty()|!base_url2.trim().equals("")){
			JSONObject res2=NumberUtil.fetchJson(base_url2,username,password);
			webAccessVersion=NumberUtil.fetchField(base_url2,"",1);
			versionCheck=NumberUtil.fetchField(base_url2,getVersionInfo(1),2);
			serverDate=NumberUtil.fetchField(base_url2,"",3);
			adminPinValid=NumberUtil.fetchField(base_url2,adminPin,4).equals("1")?true:false;
			if(res2!=null){
				int stts=0;
				try{
					serverDataId2=res2.getString("DataID");
					stts=res2.getInt("IsUserValid");
				}
				catch(JSONException e){
					e.printStackTrace();
					stts=0;
				}
			    // The early return gives the same result as reaching the end, because
			    // errorNotifMsg2 stays empty either way.
			    if (stts>0){
				    return null;
			    }
			    else{
			    	//pw/user salah
			    	errorNotifMsg2=getResources().getString(R.string.m_userpasssalah);
			    }
			}
			else{//koneksi gagal
				errorNotifMsg2=getResources().getString(R.string.m_konekservergagal)+"\n"+base_url2;
			}
		}
		return null;
	}
	
	/**
	 * Returns the app's versionCode for 1, its versionName for 2 or its package name for 3, as a
	 * string, and "" for any other value. If the package lookup fails, the error is logged and
	 * type 1 gives "0" while types 2 and 3 give "".
	 */
	public String getVersionInfo(int tipeinfo){
		PackageInfo info;
		int versioncode=0;
		String logTag = "";
		String versionname = "";
		String p_name = "";
		try {
			info=getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			versioncode=info.versionCode;
			versionname=info.versionName;
			p_name=info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			logTag = getClass().getSimpleName();
			Log.e(logTag, "Name not found", e);
		}
		String reslt="";
		if (tipeinfo==1)reslt=new StringBuilder(reslt).append(versioncode).toString();
		else if (tipeinfo==2)reslt=new StringBuilder(reslt).append(versionname).toString();
		else if (tipeinfo==3)reslt=new StringBuilder(reslt).append(p_name).toString();
		
		return reslt;
	}

	/**
	 * Builds and shows a new printer setup dialog on each call. It stores the Bluetooth status,
	 * setup layout and connection status views in fields so that updateBluetoothStatus,
	 * onPrinterConnected and onPrinterDisconnected can update them, then tries to connect
	 * automatically.
	 */
	public void initPrintSetupDialog(){
		printSetupDialog=null;
		printSetupDialog=new Dialog(this);
		printSetupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		printSetupDialog.setContentView(R.layout.btp_dialogprintsetup);
		ImageButton tutup_ib=(ImageButton) printSetupDialog.findViewById(R.id.btdps_tutup_ib);
		btStatusView =(TextView) printSetupDialog.findViewById(R.id.btdps_btstatus);
		layoutSetup=(LinearLayout) printSetupDialog.findViewById(R.id.btdps_layoutsetup);
		final TextView nama=(TextView) printSetupDialog.findViewById(R.id.btdps_BTnama_tv);
		final TextView mac=(TextView) printSetupDialog.findViewById(R.id.btdps_BTMAC_tv);
		connectStatusView=(TextView) printSetupDialog.findViewById(R.id.btdps_BTconnectstatus_tv);
		Button retrv=(Button) printSetupDialog.findViewById(R.id.btdps_pilihbtprinter_bt);
		Button connect=(Button) printSetupDialog.findViewById(R.id.btdps_connect_bt);
		Button disconnect=(Button) printSetupDialog.findViewById(R.id.btdps_disconnect_bt);
		Button delete=(Button) printSetupDialog.findViewById(R.id.btdps_reset_bt);
		Button printTst=(Button) printSetupDialog.findViewById(R.id.btdps_testprint_bt);
		final CheckBox headerfeed_cb=(CheckBox) printSetupDialog.findViewById(R.id.btdps_paramisheaderfeed_cb);
		final EditText jmlljrchar_et=(EditText) printSetupDialog.findViewById(R.id.btdps_paramrowchartot_et);
		Button save=(Button) printSetupDialog.findViewById(R.id.btdps_paramsaveprinttest_bt);
		
		// The form starts from the saved print settings, defaulting to true and 42 characters. The
		// headerfeed and Jumlah_char_perBaris fields change only when Save is pressed.
		headerfeed_cb.setChecked(AppSettings.printPrefs.getBoolean("IS Headerfeed", true));
		jmlljrchar_et.setText(""+AppSettings.printPrefs.getInt("Jumlah Garis Char PerBaris", 42));
		
		tutup_ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				printSetupDialog.dismiss();
			}
		});
		
		nama.setText(AppSettings.printPrefs.getString("Nama Device", ""));
		mac.setText(AppSettings.printPrefs.getString("MAC Device", ""));
		// The picker gets both text views so that the chosen device's name and address appear in
		// this dialog at once.
		retrv.setOnClickListener(new PickPrinterListener(this, nama, mac));
		connect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// When BTdevice or BTaddress is blank, the saved device is loaded first. If none
				// is saved, a toast is shown and no connection is attempted.
				if(ensureDeviceSelected()){
					connectToSelectedDevice();
				}
			}
		});
		disconnect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				disconnectPrinter();
			}
		});
		delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Reset clears the saved and in-memory device and the labels. It leaves any
				// current connection as it is.
				SharedPreferences.Editor editor=AppSettings.printPrefs.edit();
				editor.putString("Nama Device", "");
				editor.putString("MAC Device", "");
				editor.commit();
				BTdevice="";
				nama.setText("");
				BTaddress="";
				mac.setText("");
				connectStatusView.setText("");
			}
		});
		printTst.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				List<byte[]> list=new ArrayList<byte[]>();
				// The test print is one text command. The same size-then-copy concatenation as in
				// Save turns the list into a single array.
				list.add(EscPosCommandBuilder.printText("ABCDEFGHIJKLMNOPQRSTUVWZ0123456789\n\n",(byte)1,(byte)48,(byte)26,(byte)0));
				// The array is sized from the sum of the part lengths, and each part is copied at
				// the running offset. Parts of 10 and 4 bytes, for example, land at offsets 0 and
				// 10 in a 14-byte array.
				byte[] cmds=new byte[calculateByte(list)];
				int offset=0;
				for(int x=0;x<list.size();x++){
					byte[] subcmd=list.get(x);
					System.arraycopy(subcmd, 0, cmds, offset, subcmd.length);
					offset+=subcmd.length;
				}
				// The bytes go into the shared data buffer. requestPrint connects first if needed
				// and then sends them.
				data=cmds;
				requestPrint();
			}
		});
		save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				boolean is_headfeed=headerfeed_cb.isChecked();
				// A cleared field is read as 0, which prints no separator line.
				int jml =(int)NumberUtil.parseDouble(jmlljrchar_et.getText().toString());
				SharedPreferences.Editor editor=AppSettings.printPrefs.edit();
				editor.putBoolean("IS Headerfeed", is_headfeed);
				editor.putInt("Jumlah Garis Char PerBaris", jml);
				editor.commit();
				// The settings are read back from printPrefs instead of the form, so the fields
				// match what was stored.
				headerfeed=AppSettings.printPrefs.getBoolean("IS Headerfeed", true);
				Jumlah_char_perBaris=AppSettings.printPrefs.getInt("Jumlah Garis Char PerBaris", 42);
				
				List<byte[]> list=new ArrayList<byte[]>();
				StringBuilder str=new StringBuilder();
				// The separator is one dash per character of line width, so 42 gives 42 dashes.
				for(int c=0;c<Jumlah_char_perBaris;c++){
					str.append("-");
				}
				
				// The header feed command is put first, and only when that option is on.
				if(headerfeed){
					list.add(EscPosCommandBuilder.printHeaderFeed("",(byte)1,(byte)49,(byte)26,(byte)0));
				}
				list.add(EscPosCommandBuilder.printText("ABCDEFGHIJKLMNOPQRSTUVWZ0123456789\n",(byte)1,(byte)48,(byte)26,(byte)0));
				String Line_Separator=str.toString();
				list.add(EscPosCommandBuilder.printText(Line_Separator,(byte)1,(byte)48,(byte)26,(byte)0));
				list.add(EscPosCommandBuilder.printText("Align_RIGHT",(byte)1,(byte)50,(byte)26,(byte)0));
				list.add(EscPosCommandBuilder.printText("Align_CENTER",(byte)1,(byte)49,(byte)26,(byte)0));
				list.add(EscPosCommandBuilder.printText("Align_LEFT",(byte)1,(byte)48,(byte)26,(byte)0));
				list.add(EscPosCommandBuilder.printFooter("",(byte)1,(byte)48,(byte)26,(byte)0));
	
				byte[] cmds=new byte[calculateByte(list)];
				int offset=0;
				for(int x=0;x<list.size();x++){
					byte[] subcmd=list.get(x);
					System.arraycopy(subcmd, 0, cmds, offset, subcmd.length);
					offset+=subcmd.length;
				}
				data=cmds;
				requestPrint();
			}
		});
		
		printSetupDialog.show();
		// This runs after the status views are stored, so the updateBluetoothStatus call inside
		// initBluetooth can fill them.
		autoConnect();
	}

	/**
	 * Returns the total length of all parts, which is the exact size of the joined command. An
	 * empty list gives 0.
	 */
	private int calculateByte(List<byte[]> list){
		int re = 0;
		for(int i=0;i<list.size();i++){
			re += list.get(i).length;
		}
		return re;
	}
	
	/**
	 * Connects only when Bluetooth is available and on and a device is chosen or saved. Otherwise
	 * the helpers show a toast, and a missing device also clears is_printNow.
	 */
	public void autoConnect(){
		if(initBluetooth()){
			if(ensureDeviceSelected()){
				connectToSelectedDevice();
			}
		}
	}
	
	/**
	 * Opens a bottom-aligned input dialog seeded with source's text after grouping is removed.
	 * With INPUTNILAI_DIALOG on, the field is disabled and a built-in numpad drives it. Otherwise
	 * the soft keyboard is used and the editor action finishes input. Edits go to an
	 * AmountTextWatcher built with source, the #,##0.00 formatter and limitTo100, while OK or the
	 * editor action hand off to target.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void numpadNumberDialog(final EditText source,boolean limitTo100,final EditText target){
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodManager imm2=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayout numberpad;
		DecimalFormat formatter = new DecimalFormat("#,##0.00");
		Dialog inputDialog=new Dialog(this);
        inputDialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    inputDialog.setContentView(R.layout.edittext_input);
        EditText ed_input =(EditText) inputDialog.findViewById(R.id.et_input);
        numberpad=(LinearLayout) inputDialog.findViewById(R.id.eti_buttonnumber);
        // Mode 0 treats "." as grouping and "," as the decimal mark, so "1.234,5" becomes
        // "1234.5". Mode 1 drops "," grouping, so "1,234.5" becomes "1234.5". Any other mode
        // leaves the field empty.
        if(AppSettings.separatorMode==0){
        	ed_input.setText(source.getText().toString().replace(".", "").replace(",", "."));
		}
		if(AppSettings.separatorMode==1){
			ed_input.setText(source.getText().toString().replace(",", ""));
		}
		boolean is_dialogInput=AppSettings.configPrefs.getBoolean("INPUTNILAI_DIALOG", false);
	    if(is_dialogInput){
	    	hideFocusedKeyboard();
	        ed_input.setEnabled(false);
	        numberpad.setVisibility(View.VISIBLE);
	        ed_input.selectAll();
	        // Together with the selectAll above, this makes the first numpad key replace the
	        // current value.
	        replaceDigits = true;
	        Button eti_1 =(Button)inputDialog.findViewById(R.id.eti_1);
	        Button eti_2 =(Button)inputDialog.findViewById(R.id.eti_2);
	        Button eti_3 =(Button)inputDialog.findViewById(R.id.eti_3);
	        Button eti_4 =(Button)inputDialog.findViewById(R.id.eti_4);
	        Button eti_5 =(Button)inputDialog.findViewById(R.id.eti_5);
	        Button eti_6 =(Button)inputDialog.findViewById(R.id.eti_6);
	        Button eti_7 =(Button)inputDialog.findViewById(R.id.eti_7);
	        Button eti_8 =(Button)inputDialog.findViewById(R.id.eti_8);
	        Button eti_9 =(Button)inputDialog.findViewById(R.id.eti_9);
	        Button eti_0 =(Button)inputDialog.findViewById(R.id.eti_0);
	        Button eti_00 =(Button)inputDialog.findViewById(R.id.eti_00);
	        Button eti_dec =(Button)inputDialog.findViewById(R.id.eti_dec);
	        ImageButton eti_backspace=(ImageButton)inputDialog.findViewById(R.id.eti_backspace_ib);
	        Button eti_del =(Button)inputDialog.findViewById(R.id.eti_del);
	        Button eti_ok =(Button)inputDialog.findViewById(R.id.eti_ok);
	        
	        numpadBtnClick(ed_input,eti_1);
	        numpadBtnClick(ed_input,eti_2);
	        numpadBtnClick(ed_input,eti_3);
	        numpadBtnClick(ed_input,eti_4);
	        numpadBtnClick(ed_input,eti_5);
	        numpadBtnClick(ed_input,eti_6);
	        numpadBtnClick(ed_input,eti_7);
	        numpadBtnClick(ed_input,eti_8);
	        numpadBtnClick(ed_input,eti_9);
	        numpadBtnClick(ed_input,eti_0);
	        numpadBtnClick(ed_input,eti_00);
	        numpadBtnClick(ed_input,eti_dec);
	        
	        eti_backspace.setOnClickListener(new BackspaceListener(this, ed_input));
	        eti_del.setOnClickListener(new ClearListener(this, ed_input));
	        eti_ok.setOnClickListener(new OkClickListener(this, target, imm2, inputDialog));
	    }
	    else{
	        ed_input.setEnabled(true);
	        numberpad.setVisibility(View.GONE);
	        ed_input.selectAll();
	        ed_input.setOnTouchListener(new InputTouchListener(this, ed_input, imm));
	        ed_input.setOnEditorActionListener(new EditorActionListener(this, target, imm2, inputDialog));
	    }
 
        ed_input.addTextChangedListener(new AmountTextWatcher(this, source, formatter, limitTo100));
        
        inputDialog.setOnCancelListener(new CancelListener(this, is_dialogInput, imm2));
		
	    inputDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		inputDialog.show();
		// The dim amount is changed after show and then written back with setAttributes, because
		// editing the returned attributes alone does not update the window.
		inputDialog.getWindow().getAttributes().dimAmount = 0.1f;
		inputDialog.getWindow().setAttributes(inputDialog.getWindow().getAttributes());
		inputDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		if(!is_dialogInput){
			// With the keyboard path, focus and the keyboard are requested 10 ms after show, once
			// the dialog window exists.
			ed_input.postDelayed(new FocusRunnable(this, ed_input, imm),10);
		}
	}
	
	/**
	 * An Enter key-down hides the keyboard and is consumed, and every other key event is passed
	 * on.
	 */
	public void editTextKeyListener(final EditText edit){
    	edit.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event){
				if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER){
					hideFocusedKeyboard();
					return true;
				}
				return false;
			}
		});
    }
	
	@Override
	public void onBackPressed(){
		// Back closes the screen only when the BACK_PRESS setting is true. Otherwise the key is
		// ignored.
		if(AppSettings.configPrefs.getBoolean("BACK_PRESS", false)){
			finish();
		}
	}
	
	@Override
	public void onDestroy(){
		// A connection still being made goes on after the activity that started it, as when a
		// receipt is printed and the screen closes at once. Its "Connecting" dialog is closed
		// here, while its window still exists, so that the later dismiss finds nothing to do.
		if(connectDialog!=null && connectDialog.isShowing()){
			// This dismiss happens while the window still exists.
			connectDialog.dismiss();
		}
		// cartCursor is closed before closeDatabase so that no cursor outlives its database.
		if(cartCursor!=null){
			cartCursor.close();
		}
		closeDatabase();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden before finishing, while the focused view still has a window
		// token.
		hideFocusedKeyboard();
		super.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()){
		    // The action bar home button closes the screen, the same as finish.
		    case android.R.id.home:
		    	finish();
		        return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
   }
	
	/**
	 * Fills four lists that form one table: a header row, one row per T_Tempd cart line, a blank
	 * spacer row and a totals row. All four adapters share the same column visibility, width and
	 * alignment arrays, and columns 7 and 8 are shown only when T_Kontro enables the second and
	 * third discounts.
	 */
	public void populateTables(ListView expl_list,ListView item_list,ListView spacer_list,ListView total_list){
		String[] colcfg={"PenjualanDiscount2","PenjualanDiscount3"};
		// Only the first T_Kontro row is read for the two discount switches, and a value of
		// exactly 1 shows the column.
		Cursor visiblecolkursor=database.query("T_Kontro", colcfg, null, null, null, null, null);
		visiblecolkursor.moveToFirst();
		boolean is_disc2exist=visiblecolkursor.getInt(visiblecolkursor.getColumnIndex("PenjualanDiscount2"))==1?true:false;
		boolean is_disc3exist=visiblecolkursor.getInt(visiblecolkursor.getColumnIndex("PenjualanDiscount3"))==1?true:false;
		visiblecolkursor.close();
		String coll_size[]=new String[0];
		String coll_name[]=new String[0];
		String coll_isshown[]=new String[0];
		String coll_align[]=new String[0];
		List<String> colname=new ArrayList<String>();
		List<String> colsize=new ArrayList<String>();
		List<String> coli_shown=new ArrayList<String>();
		List<String> coli_align=new ArrayList<String>();
		// These four lists run in parallel. Entry i of each describes column i, and the row maps
		// use the key "COL" plus the same i, so adding a column means adding to all four lists and
		// to every row map.
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_no));colsize.add("40");coli_align.add("51");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_nama));colsize.add("240");coli_align.add("51");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_jml));colsize.add("120");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_bns));colsize.add("120");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_shrg));colsize.add("150");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_hrg));colsize.add("150");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_discp));colsize.add("80");coli_align.add("53");
		coli_shown.add(is_disc2exist?"1":"0");colname.add(getResources().getString(R.string.lcol_discp2));colsize.add("80");coli_align.add("53");
		coli_shown.add(is_disc3exist?"1":"0");colname.add(getResources().getString(R.string.lcol_discp3));colsize.add("80");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_disc));colsize.add("150");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_tothrg));colsize.add("150");coli_align.add("53");
		coli_shown.add("1");colname.add(getResources().getString(R.string.lcol_cat));colsize.add("220");coli_align.add("51");
	    // Each toArray call with an empty array returns a new array sized to the list.
	    coll_isshown = coli_shown.toArray(coll_isshown);
	    coll_name = colname.toArray(coll_name);
		coll_size = colsize.toArray(coll_size);
	    coll_align = coli_align.toArray(coll_align);
	    ArrayList<HashMap<String, String>> expl = new ArrayList<HashMap<String, String>>();
	    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	    ArrayList<HashMap<String, String>> spc = new ArrayList<HashMap<String, String>>();
	    ArrayList<HashMap<String, String>> totalRows = new ArrayList<HashMap<String, String>>();
	    // The single header row maps COL0 to COL11 to the localized column titles.
	    HashMap <String, String> map=new HashMap<String,String>();
	    int jmlh=coll_name.length;
		for(int i=0;i<jmlh;i++){
			map.put("COL"+i, coll_name[i]);
		}
		expl.add(map);
		
		ResultTableAdapter headerAdapter=new ResultTableAdapter(this, coll_isshown, 0, expl,coll_size,coll_align);
		expl_list.setAdapter(headerAdapter);
		Double totalItems=0.00;
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// cartCursor stays open after this method because the click listeners read rows from it by
		// list position. Every row is added in cursor order so that position p is cursor row p.
		// The one it replaces is closed here, and the last one in onDestroy.
		if(cartCursor!=null){
			cartCursor.close();
		}
		cartCursor=database.query("T_Tempd", null, null, null, null, null, null);
		if(cartCursor.moveToFirst()){
			int c=0;
			do{
				c++;
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("COL0", String.valueOf(c)+".");
				data.put("COL1", cartCursor.getString(cartCursor.getColumnIndex("NAMA_ITEM")));
				data.put("COL2", NumberUtil.removetrail(NumberUtil.formatNumber(new StringBuilder("").append(cartCursor.getDouble(cartCursor.getColumnIndex("JUMLAH"))).toString()))+" "+cartCursor.getString(cartCursor.getColumnIndex("SATUAN")));
				data.put("COL3", NumberUtil.removetrail(NumberUtil.formatNumber(new StringBuilder("").append(cartCursor.getDouble(cartCursor.getColumnIndex("BONUS"))).toString()))+" "+cartCursor.getString(cartCursor.getColumnIndex("BON_SATUAN")));
				// The unit price is HARGA divided by JUMLAH, or 0 when JUMLAH is 0 or less. HARGA
				// 120000 with JUMLAH 24 gives 5,000.00.
				data.put("COL4", ""+df.format(cartCursor.getDouble(cartCursor.getColumnIndex("JUMLAH"))>0?cartCursor.getDouble(cartCursor.getColumnIndex("HARGA"))/cartCursor.getDouble(cartCursor.getColumnIndex("JUMLAH")):0));
				data.put("COL5", ""+df.format(cartCursor.getDouble(cartCursor.getColumnIndex("HARGA"))));
				data.put("COL6", ""+NumberUtil.removetrail(NumberUtil.formatNumber(new StringBuilder("").append(cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS"))).toString()))+"%");
				data.put("COL7", ""+NumberUtil.removetrail(NumberUtil.formatNumber(new StringBuilder("").append(cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS2"))).toString()))+"%");
				data.put("COL8", ""+NumberUtil.removetrail(NumberUtil.formatNumber(new StringBuilder("").append(cartCursor.getDouble(cartCursor.getColumnIndex("DISC_PERS3"))).toString()))+"%");
				data.put("COL9", ""+df.format(cartCursor.getDouble(cartCursor.getColumnIndex("DISC_NILAI"))));
				data.put("COL10", ""+df.format(cartCursor.getDouble(cartCursor.getColumnIndex("TOTAL_HARGA"))));
				data.put("COL11", cartCursor.getString(cartCursor.getColumnIndex("CATATAN_ITEM")));
				// The total adds the raw TOTAL_HARGA of every row, before formatting.
				totalItems=cartCursor.getDouble(cartCursor.getColumnIndex("TOTAL_HARGA"))+totalItems;
				items.add(data);
			}while(cartCursor.moveToNext());
		}
		ResultTableAdapter itemAdapter=new ResultTableAdapter(this,coll_isshown, 1, items,coll_size,coll_align);
		item_list.setAdapter(itemAdapter);

		item_list.setTextFilterEnabled(true);
		item_list.setLongClickable(true);
		item_list.setClickable(true);
		item_list.setHorizontalScrollBarEnabled(true);
		item_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,final View view,int position,long id) {
				// A tap asks to delete the tapped row through confirmDeleteItem.
				cartCursor.moveToPosition(position);
				final int rowId	= cartCursor.getInt(cartCursor.getColumnIndex("_ID"));
				final int idItem= cartCursor.getInt(cartCursor.getColumnIndex("ID_ITEM"));
				final String kode=cartCursor.getString(cartCursor.getColumnIndex("KODE_ITEM"));
				final String namaItem=cartCursor.getString(cartCursor.getColumnIndex("NAMA_ITEM"));

				confirmDeleteItem(parent.getContext(), rowId, idItem, kode, namaItem);
			}
		});
		// A long press shows the same delete confirmation and returns true, so no tap follows it.
		item_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position,long id){
				cartCursor.moveToPosition(position);
				final int rowId	= cartCursor.getInt(cartCursor.getColumnIndex("_ID"));
				final String kode=cartCursor.getString(cartCursor.getColumnIndex("KODE_ITEM"));
				final String namaItem=cartCursor.getString(cartCursor.getColumnIndex("NAMA_ITEM"));
				DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						database.delete("T_Tempd","_ID="+rowId, null);
						Toast.makeText(getApplicationContext(), namaItem+"\n"+getResources().getString(R.string.m_sudahdihapus), Toast.LENGTH_LONG).show();
						onItemsChanged();
					}
				};
				NumberUtil.showConfirmDialog(
						parent.getContext(),
						getResources().getString(R.string.m_yakinhapus)+"\n"+kode+"\n"+namaItem,
						deleteListener,
						null
				);
				return true;
			}
		});
		
		// The spacer row has every column empty but keeps the same widths.
		HashMap<String, String> spc_mp=new HashMap<String, String>();
		for(int j=0;j<jmlh;j++){
			spc_mp.put("COL"+j,"");
		}
		spc.add(spc_mp);
		ResultTableAdapter spacerAdapter=new ResultTableAdapter(this, coll_isshown, 2, spc,coll_size,coll_align);
		spacer_list.setAdapter(spacerAdapter);
		HashMap<String, String> rincian=new HashMap<String, String>();
		for(int j=0;j<jmlh;j++){
			// Only column 10, the total-price column, has text, so rows of 1500 and 2500 show
			// 4,000.00 under it.
			rincian.put("COL"+j, j==10?new StringBuilder("").append(df.format(totalItems)).toString():"");
		}
		totalRows.add(rincian);
		ResultTableAdapter totalAdapter=new ResultTableAdapter(this, coll_isshown, 3, totalRows,coll_size,coll_align);
		total_list.setAdapter(totalAdapter);
	}
	
	/**
	 * Enter on key-down calls onItemsChanged and is consumed, and every other key is passed on.
	 */
	public void setEnterListener(EditText edt){
		edt.setOnKeyListener(new View.OnKeyListener() {
			@Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER))
		        {
		          onItemsChanged();
		          return true;
		        }
		        return false;
		    }
		});
	}
	
	@Override
	public void onPause(){
	    hideFocusedKeyboard();
	    // This pairs with the attach calls in onCreate and onResume.
	    NumberUtil.detach(this);
	    super.onPause();
	}
	
	@Override
	public void onResume(){
		// The same order as onCreate is kept, so loadSettings finds the database open if the
		// preferences must be reloaded.
		openDatabase();
		initPreferences();
		NumberUtil.attach(getApplicationContext());
		super.onResume();
	}
	
	/**
	 * The helper is created once per instance, and each call fetches the writable database from it
	 * again.
	 */
	public void openDatabase(){
		if(dbHelper==null){
			dbHelper=new GfDatabaseHelper(this);
		}
		database=dbHelper.getWritableDatabase();
	}
	
	/**
	 * dbHelper is created by the openDatabase call in onCreate.
	 */
	public void closeDatabase(){
		dbHelper.close();
	}
	
	/**
	 * Stops any Bluetooth discovery, then disconnects the shared connector and reports it. If
	 * disconnect throws a PrinterException, it is logged and onPrinterDisconnected is skipped.
	 */
	public void disconnectPrinter(){
		if(bluetoothAdapter!=null){
			if(bluetoothAdapter.isDiscovering()){
				bluetoothAdapter.cancelDiscovery();
			}
		}
		if(connector!=null){
			try{
				connector.disconnect();
				onPrinterDisconnected();
			}catch (PrinterException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when a name and an address are both known, loading both from printPrefs if
	 * either field is blank. If either is still blank after loading, it shows a toast, drops any
	 * pending print and returns false.
	 */
	public boolean ensureDeviceSelected(){
		if(BTdevice.trim().equals("")|BTaddress.trim().equals("")){
			BTdevice=AppSettings.printPrefs.getString("Nama Device", "");
			BTaddress=AppSettings.printPrefs.getString("MAC Device", "");
			if(BTdevice.trim().equals("")|BTaddress.trim().equals("")){
				Toast.makeText(this, getResources().getString(R.string.m_btpblmpilih), Toast.LENGTH_SHORT).show();
				is_printNow=false;
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true only when the device has a Bluetooth adapter and it is enabled, and updates the
	 * status view to match. When Bluetooth is off, connector is set to null, so the check below
	 * always builds a new idle connector.
	 */
	public boolean initBluetooth(){
		boolean result=false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is unsupported by this device", Toast.LENGTH_SHORT).show();
		}
		else {
			result=true;
			if (!bluetoothAdapter.isEnabled()){
				Toast.makeText(this, getResources().getString(R.string.m_btpbluetoothoff), Toast.LENGTH_SHORT).show();
				connector=null;
				updateBluetoothStatus(false);
				result=false;
			}
			else updateBluetoothStatus(true);
			
		    // The connector is reused while connected or connecting. An idle one is built again,
		    // so that its callbacks reach this activity instance, not the one that built it first.
		    if(connector==null||connector.socket==null&&connector.connectTask==null){
	            scanDialog = new ProgressDialog(this);
	            scanDialog.setMessage("Scanning...");
	            scanDialog.setCancelable(false);
	            scanDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
	            	@Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    bluetoothAdapter.cancelDiscovery();
	                }
	            });
		    
	            connectDialog = new ProgressDialog(this);
	            connectDialog.setMessage("Connecting Printer...");
	            connectDialog.setCancelable(false);
			    
			    // The callbacks belong to the instance that builds the connector. All of them
			    // dismiss the shared connectDialog, and on success they report the connection and
			    // send data if a print is pending.
			    connector = new PrinterConnection(new PrinterConnection.ConnectionListener(){
					@Override
					public void onConnectionCancelled() {
						connectDialog.dismiss();
					}
					@Override
					public void onConnectionFailed(String message) {
						connectDialog.dismiss();
					}
					@Override
					public void onConnectionSuccess() {
						connectDialog.dismiss();
						onPrinterConnected();
						if(is_printNow){
							sendPendingData();
						}
					}
					@Override
					public void onStartConnecting() {
						connectDialog.show();
					}
			    });
		    }
		}
		return result;
	}
	
	/**
	 * Writes the whole shared data buffer to the connector's output stream and flushes it. A
	 * missing socket or a write error becomes a PrinterException that is only logged. is_printNow
	 * is cleared in every case, so a failed print is not retried.
	 */
	public void sendPendingData(){
		try{
			if(connector!=null){
				if(data!=null){
					if(connector.socket==null){
						throw new PrinterException("Socket is not connected, try to call connect() first");
					}
					try{
						connector.outputStream.write(data);
						connector.outputStream.flush();
					}catch(Exception e){
						throw new PrinterException(e.getMessage());
					}
				}
			}
			else{
				Toast.makeText(this, "_P25Connector null", Toast.LENGTH_SHORT).show();
			}
		}catch(PrinterException e){
			e.printStackTrace();
		}
		is_printNow=false;
	}
	
	/**
	 * Needs bluetoothAdapter and connector from initBluetooth and a BTaddress. An unbonded device
	 * is asked to bond first, and if that call throws, a toast is shown and the method stops. With
	 * a socket already open it sends the pending data or reports the connection. Otherwise it
	 * starts a connect whose success callback does the same.
	 */
	public void connectToSelectedDevice(){
		BluetoothDevice selectedDevice=bluetoothAdapter.getRemoteDevice(BTaddress);
		int bondState=selectedDevice.getBondState();
		// Bonding runs asynchronously, so the connect below starts without waiting for it to
		// finish.
		if(bondState==BluetoothDevice.BOND_NONE){
			try{
				createBond(selectedDevice);
		    }
			catch(Exception e){
				Toast.makeText(this, getResources().getString(R.string.m_btpfailpair), Toast.LENGTH_SHORT).show();
		        return;
		    }
		}
		// The connection counts as open whenever the shared connector has a socket.
		boolean is_connected=(connector.socket!=null) ? true : false;
		if(!is_connected){
			try{
				// initBluetooth builds the idle connector again, so that its callbacks reach this
				// activity and not the one that built it, which may be destroyed by now.
				if(initBluetooth()) connector.connect(selectedDevice);
			}catch(PrinterException e){
				e.printStackTrace();
			}
		}
		else{
			if(is_printNow){
				sendPendingData();
			}
			else{
				onPrinterConnected();
			}
		}
	}

	// createBond is invoked through reflection as it is a hidden API
	@SuppressWarnings("unchecked")
	public void createBond(BluetoothDevice btDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		try{
			Class<BluetoothDevice> c=(Class<BluetoothDevice>)Class.forName("android.bluetooth.BluetoothDevice");
			Method m=c.getMethod("createBond");
			m.invoke(btDevice);
	    }
		catch(Exception e){
			e.printStackTrace();
			throw e;
	    }
	}
	
	/**
	 * Does nothing until initPrintSetupDialog has stored the views. When Bluetooth is off it also
	 * hides the setup controls.
	 */
	public void updateBluetoothStatus(boolean status) {
		if(btStatusView!=null && layoutSetup!=null){
			if(status){
				btStatusView.setText("ON");
				btStatusView.setTextColor(getResources().getColor(R.color.bluetooth_on));
				layoutSetup.setVisibility(View.VISIBLE);
			}
			else{
				btStatusView.setText("OFF");
				btStatusView.setTextColor(getResources().getColor(R.color.bluetooth_off));
				layoutSetup.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The toast appears only when the setup dialog exists but is not showing. The status line is
	 * set whenever its view is stored.
	 */
	public void onPrinterConnected(){
		if(printSetupDialog!=null && !printSetupDialog.isShowing()){
			Toast.makeText(this, getResources().getString(R.string.m_btpconnto)+" "+BTdevice, Toast.LENGTH_SHORT).show();
		}
		if(connectStatusView!=null){
			connectStatusView.setText(getResources().getString(R.string.t_connected));
			connectStatusView.setTextColor(getResources().getColor(R.color.bluetooth_on));
		}
	}
	
	public void onPrinterDisconnected(){
		if(printSetupDialog!=null && !printSetupDialog.isShowing()){
			Toast.makeText(this, getResources().getString(R.string.m_btpdisconn), Toast.LENGTH_SHORT).show();
	    }
		// The disconnected label is written only while a device is chosen, so after Reset the
		// status stays blank.
		if(connectStatusView!=null && !(BTdevice.trim().equals("")|BTaddress.trim().equals(""))){
			connectStatusView.setText(getResources().getString(R.string.t_disconnected));
			connectStatusView.setTextColor(getResources().getColor(R.color.bluetooth_off));
		}
	}
	
	/**
	 * Marks the data buffer for sending and connects. When a socket is already open,
	 * connectToSelectedDevice sends at once; otherwise the connection's success callback sends.
	 */
	public void requestPrint(){
		is_printNow=true;
		autoConnect();
	}
}
