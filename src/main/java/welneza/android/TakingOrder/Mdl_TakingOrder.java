/*
 * Builds an order from rows held in the local T_Tempd table, shows them as a header, item, spacer
 * and totals table, and posts the whole order to a server script. Before an export or a list
 * refresh, ServerSyncTask checks the login against the active server location and compares the
 * device and server dates. Only after those checks does it start SaveOrderTask (mode 1) or
 * UpdateEceranListTask (mode 2). UpdateEceranListTask rebuilds T_EceranList from server JSON, and
 * SaveOrderTask turns each T_Tempd row into numbered form fields. The tasks share the activity's
 * flags (exportRunning, exportFailed, exportMessage, tempOrderPending), which block double exports
 * and carry results back to the UI thread.
 */
package welneza.android.TakingOrder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import welneza.android.R;

import app.data.DataHelper;

import app.database.AppSettings;
import app.database.NumberUtil;

import app.pin.HttpPoster;
import app.pin.JsonHolder;
import app.pin.ResultTableAdapter;

import app.itemsearch.TakingOrderActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen activity that works on inherited state such as database, cursor, dbHelper, prefs
 * and the dialogs. It overrides hooks declared in TakingOrderActivity: reloadTables,
 * loadCurrentEceranList and the print and list callbacks.
 */
@SuppressLint("NewApi")
public class Mdl_TakingOrder extends TakingOrderActivity implements View.OnClickListener {

	/**
	 * Sum of TOTAL_HARGA over all T_Tempd rows. It is recomputed from zero on each reloadTables
	 * and shown in the footer's sixth column.
	 */
	public double totalPrice;
	
	/**
	 * Id of the chosen list, read from the prefs key "Eceran List ID". saveOrder refuses to export
	 * while it is 0 or negative.
	 */
	public int eceranListId = 0;
	/**
	 * Two decimals with grouping, so 1234.5 formats as "1,234.50" and 0 as "0.00".
	 */
	public NumberFormat priceFormat = new DecimalFormat("#,##0.00");
	/**
	 * Built fresh by refreshEceranList before ServerSyncTask(2) starts, because that sync's
	 * onPostExecute executes this instance and an AsyncTask can run only once. finish cancels it
	 * if it is still running.
	 */
	public UpdateEceranListTask updateTask;
	
	/**
	 * Stays true unless the server answers with Error "0". SaveOrderTask.onPostExecute puts it
	 * back to true, so each export starts out as failed.
	 */
	public boolean exportFailed = true;
	/**
	 * Detail text shown after an export: the raw server reply, the formatted
	 * State/Error/ErrorAddText lines, or the server's Text on success.
	 */
	public String exportMessage = "";
	/**
	 * Set after a successful export so startNewOrder knows to recreate T_Tempd. A plain reset does
	 * not need it, because the reset confirm handler recreates the table itself.
	 */
	public boolean tempOrderPending = false;
	
	/**
	 * True only when the pref TO_ITEMMODEL equals 2; the default is 3.
	 */
	public boolean itemModelSimple = false;
	/**
	 * Read from the pref TO_HARGAJUALKE (default 1) in onCreate and copied into
	 * AppSettings.selectedPriceLevel.
	 */
	public int priceLevel = 1;
	/**
	 * Marks that the order changed since the item search was last shown. The add-item button uses
	 * it to refresh search results for item models 1 and 2, then clears it.
	 */
	public boolean needsReload = false;
	
	public EditText noteField;
	
	public Button ecerListButton;
	public Button addItemButton;
	public Button saveButton;
	public Button resetButton;
	public Button closeButton;
	
	public ListView headerListView;
	public ListView itemsListView;
	public ListView spacerListView;
	public ListView totalsListView;
	
	/**
	 * Adapters for the item rows and the footer; reloadTables replaces them rather than updating
	 * them.
	 */
	public ResultTableAdapter itemsAdapter;
	public ResultTableAdapter totalsAdapter;
	
	/**
	 * Prevents a second export from starting while one is being synced. It is set in saveOrder's
	 * confirm handler and cleared by both ServerSyncTask and SaveOrderTask when they finish.
	 */
	public boolean exportRunning = false;
	
	/**
	 *  AsyncTask untuk update data eceran list
	 */
	public class UpdateEceranListTask extends AsyncTask<Void, Integer, Void> {

		public ProgressDialog dialog;
    	
        /**
         * Reset to true at the start of each run and set false when the request, the JSON parse or
         * the record count fails. onPostExecute uses it to choose between the retry dialog and the
         * selection dialog.
         */
        public boolean success = true;
        
        /**
         * Posted to the UI thread so the dialog title changes once the server reply parses, before
         * any records are inserted.
         */
        public Runnable runUpdTitle = new Runnable() {
            @Override
            public void run() {
            	dialog.setTitle(getResources().getString(R.string.m_upd_eceranlist));
            }
        };
        
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
			// Horizontal style lets the bar count inserted rows against TotalRecords. The dialog
			// is not cancelable, so the user waits for the task to end.
			dialog = new ProgressDialog(Mdl_TakingOrder.this);
            dialog.setTitle(getResources().getString(R.string.m_mohontunggu));
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
		}
		
		@Override
		public Void doInBackground(Void... args) {
			
			// Only the login pair is posted. The reply is read as a JSON object with a
			// TotalRecords count and a Records array.
			List<NameValuePair> nvPairs = new ArrayList<NameValuePair>(2);
        	nvPairs.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
        	nvPairs.add(new BasicNameValuePair("login_pass", AppSettings.loginPassword));
        	
        	success = true;
        	
	        HttpPoster hp = new HttpPoster();
	        String hpResult = hp.request(DataHelper.appendTwo(DataHelper.newStringBuilder("http://"), AppSettings.activeLocation, "/androidphp/getlistecrlst.php"), 2, nvPairs);
	        
	        // A null reply and text that is not a JSON object both leave jsonObj null, which
	        // counts as failure below.
	        JSONObject jsonObj = null;
	        if (hpResult != null)
	        	try {
	        		jsonObj = new JSONObject(hpResult);
	        	} catch (JSONException e) {
	        		jsonObj = null;
	        	}
	        
	        boolean hpSuccess = jsonObj == null ? false : true;
	        if (hpSuccess) {
	        	
	        	runOnUiThread(runUpdTitle);
	        	dialog.setProgress(0);
	        	dialog.setMax(0);
	        	
	        	// A missing or non-numeric TotalRecords becomes 0. That is treated as failure and
	        	// leaves the existing T_EceranList untouched.
	        	int totalRecords = 0;
	        	try {
					totalRecords = jsonObj.getInt("TotalRecords");
				} catch (JSONException e) {
					totalRecords = 0;
				}
	        	
	        	if (totalRecords <= 0) {
	        		success = false;
		        } else {
		        	
		        	// The table is dropped and rebuilt only after a positive count, so from here
		        	// on the old list is gone. If Records is then missing, the loop runs zero
		        	// times and the task still reports success with an empty table.
		        	dbHelper.recreateEceranListTable(database);
		        	
		        	JSONArray records = null;
		        	try {
						records = jsonObj.getJSONArray("Records");
					} catch (JSONException e) {
						records = null;
					}
					
		        	// The Records length drives the loop, while TotalRecords only sets the
		        	// progress maximum. If the two differ, the bar does not end at full.
		        	for (int i=0; i<(records != null ? records.length() : 0); i++) {
		        		
		        		// setMax is repeated each pass because it was set to 0 above. Progress
		        		// rises by one per record, so record 3 of 10 shows 3/10.
		        		dialog.setMax(totalRecords);
		                dialog.incrementProgressBy(1);
		        		
		        		// Each field below is read on its own. A missing key yields "" for that
		        		// column only, so one bad field never drops the whole row.
		        		JsonHolder jsonHolder = new JsonHolder("");
		        		if (records != null)
		        			try {
		        				jsonHolder.json = records.getJSONObject(i);
		        			} catch (JSONException e) {
		        			}
		        		
						ContentValues tempCV = new ContentValues();
						
						String strId = "";
						if (jsonHolder.json != null)
							try {
								strId = jsonHolder.json.getString("ID");
							} catch (JSONException e) {
								strId = "";
							}
						// Numeric columns go through NumberUtil.parseDouble and a cast to int, so
						// "12" stores 12 and "12.7" stores 12.
						tempCV.put("_ID", (int) NumberUtil.parseDouble(strId));
						
						String strList = "";
						if (jsonHolder.json != null)
							try {
								strList = jsonHolder.json.getString("List");
							} catch (JSONException e) {
								strList = "";
							}
						tempCV.put("ECERANLIST", strList);
						
						String strGroup1 = "";
						if (jsonHolder.json != null)
							try {
								strGroup1 = jsonHolder.json.getString("GrpEcrID");
							} catch (JSONException e) {
								strGroup1 = "";
							}
						tempCV.put("GROUP1_ID", (int) NumberUtil.parseDouble(strGroup1));
						
						String strGroup2 = "";
						if (jsonHolder.json != null)
							try {
								strGroup2 = jsonHolder.json.getString("GrpEc2ID");
							} catch (JSONException e) {
								strGroup2 = "";
							}
						tempCV.put("GROUP2_ID", (int) NumberUtil.parseDouble(strGroup2));
						
						String strHide = "";
						if (jsonHolder.json != null)
							try {
								strHide = jsonHolder.json.getString("Hide");
							} catch (JSONException e) {
								strHide = "";
							}
						tempCV.put("HIDE", (int) NumberUtil.parseDouble(strHide));
						
						String strFillDate = "";
						if (jsonHolder.json != null)
							try {
								strFillDate = jsonHolder.json.getString("FillDate");
							} catch (JSONException e) {
								strFillDate = "";
							}
						tempCV.put("FILL_DATE", strFillDate);
						
						String strFillTime = "";
						if (jsonHolder.json != null)
							try {
								strFillTime = jsonHolder.json.getString("FillTime");
							} catch (JSONException e) {
								strFillTime = "";
							}
						tempCV.put("FILL_TIME", strFillTime);
						
						String strFillSales = "";
						if (jsonHolder.json != null)
							try {
								strFillSales = jsonHolder.json.getString("FillSales");
							} catch (JSONException e) {
								strFillSales = "";
							}
						tempCV.put("FILL_SALES", (int) NumberUtil.parseDouble(strFillSales));
						
						String strFillPelang = "";
						if (jsonHolder.json != null)
							try {
								strFillPelang = jsonHolder.json.getString("FillPelang");
							} catch (JSONException e) {
								strFillPelang = "";
							}
						tempCV.put("FILL_PELANG", (int) NumberUtil.parseDouble(strFillPelang));
						
						String strFillPelNama = "";
						if (jsonHolder.json != null)
							try {
								strFillPelNama = jsonHolder.json.getString("FillPelNama");
							} catch (JSONException e) {
								strFillPelNama = "";
							}
						tempCV.put("FILL_PELNAMA", strFillPelNama);
						
						String strFillCatatan = "";
						if (jsonHolder.json != null)
							try {
								strFillCatatan = jsonHolder.json.getString("FillCatatan");
							} catch (JSONException e) {
								strFillCatatan = "";
							}
						tempCV.put("FILL_CATATAN", strFillCatatan);
						
						String strStatusDate = "";
						if (jsonHolder.json != null)
							try {
								strStatusDate = jsonHolder.json.getString("FillDate");
							} catch (JSONException e) {
								strStatusDate = "";
							}
						// TO_STATUS is 1 when the fetched text is non-blank after trimming,
						// otherwise 0.
						tempCV.put("TO_STATUS", !strStatusDate.trim().equals("") ? 1 : 0);
						
						// "_ID" is the nullColumnHack argument of SQLiteDatabase.insert; each
						// record is a separate insert.
						database.insert("T_EceranList", "_ID", tempCV);
		        	}
		        }
	        } else {
	        	success = false;
	        }
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissed before any follow-up dialog so the two never overlap.
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (!success) {
				// Retry builds a new task because an AsyncTask instance cannot be executed twice.
				// It skips ServerSyncTask and reuses the current activeLocation.
				DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateTask = new UpdateEceranListTask();
						updateTask.execute();
					}
				};
				
				// Declining the retry closes the whole screen through finish.
				DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				
				NumberUtil.showConfirmDialog(Mdl_TakingOrder.this, 
						getResources().getString(R.string.m_updgagal_eceranlist) + "\n\n" + 
						getResources().getString(R.string.m_cobalagi),
						retryListener, closeListener
				);
			} else {
				// Only a successful rebuild leads on to the list selection dialog.
				showSelectionDialog();
			}
		}
	}
	
	/**
	 * Opens the list selection dialog. When eceranStatus is true, it first replays the dialog's
	 * last selection mode by clicking the matching control: 0 clicks the all-records radio, 1 the
	 * search button, and 2 the currently checked page radio. Any other mode, or eceranStatus
	 * false, shows the dialog as it stands.
	 */
	public final void showSelectionDialog() {
		if (eceranStatus) {
			switch (eceranListDialog.selectedMode) {
			case 0:
				eceranListDialog.allRecordsRadio.callOnClick();
				break;
				
			case 1:
				eceranListDialog.searchButton.callOnClick();
				break;
				
			case 2:
				eceranListDialog.pageGroup.findViewById(eceranListDialog.pageGroup.getCheckedRadioButtonId()).callOnClick();
				break;
			}
		}
		eceranListDialog.dialog.show();
	}
	
	/**
	 * Checks the login on the server before an action. syncMode 1 leads to an order export and 2
	 * to a list refresh; any other value runs only the checks.
	 */
	public class ServerSyncTask extends AsyncTask<String, Integer, String> {
		public ProgressDialog dialog;
		public int syncMode = 1;
		
		public ServerSyncTask(int receivedSyncMode) {
			syncMode = receivedSyncMode;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
			dialog = new ProgressDialog(Mdl_TakingOrder.this);
            dialog.setMessage(getResources().getString(R.string.m_mohontunggu));
            dialog.setCancelable(false);
            dialog.show();
		}
		
		@Override
		public String doInBackground(String... args) {
			
			// The web location is used only when the local one is empty and the web one is not.
			// Otherwise the local value is used, even if it is empty.
			AppSettings.activeLocation = AppSettings.localLocation.isEmpty() && !AppSettings.webLocation.isEmpty() ? AppSettings.webLocation : AppSettings.localLocation;
	        // onPostExecute ignores this returned text and reads errorNotifMsg1, serverDate,
	        // serverDataId1 and databaseDataId instead.
	        return validateUser(AppSettings.activeLocation, "", AppSettings.loginUser, AppSettings.loginPassword);
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (dialog.isShowing())
				dialog.dismiss();
			
			// An empty errorNotifMsg1 means validation passed. Otherwise that message is shown and
			// nothing else runs.
			if (errorNotifMsg1.isEmpty()) {
				String deviceDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
				// serverDate must hold at least eight characters in yyyyMMdd order. Characters
				// 0-3, 4-5 and 6-7 are joined with dashes so the result compares directly with the
				// device's yyyy-MM-dd text.
				String serverDateText = serverDate.substring(0,4) + 
						"-" + serverDate.substring(4,6) + 
						"-" + serverDate.substring(6,8);
				
				// A date mismatch stops both modes and shows the device and server dates one above
				// the other.
				if (!deviceDate.equals(serverDateText)) {
					NumberUtil.showMessageDialog(Mdl_TakingOrder.this, 
						getResources().getString(R.string.t_Device) + "\t: " + deviceDate + "\n" +
						getResources().getString(R.string.t_Server) + "\t: " + serverDateText + "\n" +
						getResources().getString(R.string.m_cektgl_tdksama)
					, null);
				} else {
					
					// Mismatched data ids block the action only when databaseDataId is non-empty,
					// so a blank local id lets any server id pass. Both ids are trimmed for the
					// comparison, but the length check uses the untrimmed value.
					if (!serverDataId1.trim().equals(databaseDataId.trim()) && databaseDataId.length() > 0) {
						NumberUtil.showMessageDialog(Mdl_TakingOrder.this,
								getResources().getString(R.string.m_dataidtdksamaexpto), null);
					} else {
						switch(syncMode) {
						case 1:
							new SaveOrderTask().execute();
							Toast.makeText(Mdl_TakingOrder.this, 
									getResources().getString(R.string.m_prosesexpto), 
									Toast.LENGTH_LONG).show();
							break;
						case 2:
							// updateTask must be a fresh, unstarted instance here;
							// refreshEceranList creates it just before starting this sync.
							if (eceranStatus)
								updateTask.execute();
							else
								showSelectionDialog();
							break;
						}
					}
				}
			} else {
				NumberUtil.showMessageDialog(Mdl_TakingOrder.this, errorNotifMsg1, null);
			}
			
			// Cleared for every outcome. In mode 1, SaveOrderTask is still running at this point
			// and clears the flag again when it ends.
			exportRunning = false;
		}
	}
	
	/**
	 * Starts a list refresh. When eceranStatus is true, it syncs first and then downloads the
	 * list; otherwise it just opens the selection dialog. A request made while an update is
	 * RUNNING is ignored.
	 */
	public final void refreshEceranList() {
		
		if (eceranStatus) {
			
			if (updateTask == null || updateTask.getStatus() != AsyncTask.Status.RUNNING) {
				updateTask = null;
				updateTask = new UpdateEceranListTask();
				new ServerSyncTask(2).execute();
			}
		} else {
			showSelectionDialog();
		}
	}
	
	/**
	 * Clears the screen for the next order, recreating T_Tempd only when the previous order was
	 * exported. Unless hasSingleEceran is set, the user is then sent to pick a list again.
	 */
	public final void startNewOrder() {
		if (tempOrderPending) {
			dbHelper.recreateTempdTable(database);
			tempOrderPending = false;
		}
		count=0;
		noteField.setText("");
		reloadTables();
		needsReload = true;
		
		if (!hasSingleEceran)
			refreshEceranList();
	}
	
	/**
	 * Unlike startNewOrder, this touches neither T_Tempd nor the chosen list; the reset button's
	 * confirm handler recreates the table first.
	 */
	public final void resetOrder() {
		count=0;
		noteField.setText("");
		reloadTables();
		needsReload = true;
	}
	
	/**
	 * Export entry point. It needs a chosen list (eceranListId > 0) and at least one T_Tempd row,
	 * then asks for confirmation showing the user and the list name. Confirming starts
	 * ServerSyncTask(1) unless an export is already running.
	 */
	public void saveOrder() {
		if (eceranListId > 0) {
			cursor = database.query("T_Tempd", null, null, null, null, null, null);
			cursor.moveToFirst();
			
			// A count of zero stops the export here. SaveOrderTask depends on this check, because
			// its do-while loop reads the first row without testing for it.
			if (cursor.getCount() != 0) {
				
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!exportRunning) {
							// The flag is set before the task starts, so a second tap on the
							// confirm button cannot queue another sync.
							exportRunning = true;
							new ServerSyncTask(1).execute();
						}
					}
				};
				
				NumberUtil.showConfirmDialog(this, 
					DataHelper.newStringBuilder("User : ").append(AppSettings.loginUser).append("\n")
						.append(getResources().getString(R.string.m_simpanto)).append("\n")
						.append(ecerListButton.getText().toString()).toString()
				, dialogListener, null);
				
			} else {
				NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_tdkadadatato), null);
			}
		} else {
			NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_ecrlistblmplh), null);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.to_1main);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        ecerListButton = (Button) findViewById(R.id.to2_EcrList);
        addItemButton = (Button) findViewById(R.id.to2_tambahitem);
        
        ecerListButton.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        
        noteField = (EditText) findViewById(R.id.to2_cat);
        headerListView = (ListView) findViewById(R.id.to2_listview_0);
        itemsListView = (ListView) findViewById(R.id.to2_listview_1);
        spacerListView = (ListView) findViewById(R.id.to2_listview_2);
        totalsListView = (ListView) findViewById(R.id.to2_listview_3);
        
        saveButton = (Button) findViewById(R.id.to2_simpan);
        resetButton = (Button) findViewById(R.id.to2_reset);
        closeButton = (Button) findViewById(R.id.to2_tutup);
        
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
		AppSettings.configPrefs.getInt("DIVISI_DEFAULT", 0);
		
		// Only the value 2 turns the simple model on; any other stored value, or the default 3,
		// leaves it off.
		itemModelSimple = AppSettings.configPrefs.getInt("TO_ITEMMODEL", 3) == 2 ? true : false;
		
		priceLevel = AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 1);
		AppSettings.selectedPriceLevel = priceLevel;
		
		// Must come after the views are bound, because it writes the list name into
		// ecerListButton.
		loadCurrentEceranList();
		
		// reloadTables assigns the cursor read on the next line, so this order is required. An
		// empty T_Tempd prompts for a list straight away.
		reloadTables();
		
		if (cursor.getCount() == 0)
			refreshEceranList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gfto2_menu, menu);
		
		// The print setup and reprint items are visible only when printEnabled is true.
		menu.findItem(R.id.gfto2_printsetup).setVisible(printEnabled);
		menu.findItem(R.id.gfto2_reprint).setVisible(printEnabled);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.gfto2_printsetup:
			initPrintSetupDialog();
			return true;
		case R.id.gfto2_reprint:
			requestPrint();
			return true;
		case R.id.gfto2_lap:
			startActivity(new Intent(this, Mdl_TakingOrder_Lap.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-reads the chosen list and redraws the table each time the screen returns to the
		// front.
		loadCurrentEceranList();
		
		reloadTables();
	}
	
	/**
	 * Cancels a list download that is RUNNING before closing. A task that has not started or has
	 * already finished is left alone.
	 */
	@Override
	public void finish() {
		if (updateTask != null)
			if (updateTask.getStatus() == AsyncTask.Status.RUNNING)
				updateTask.cancel(true);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.to2_EcrList:
			refreshEceranList();
			break;
		case R.id.to2_tambahitem:
			// Search results are refreshed with an empty query only for item models 1 and 2, and
			// only when the order changed since the last showing.
			if ((itemSearchDialog.itemModel == 1 | itemSearchDialog.itemModel == 2) && needsReload)
				itemSearchDialog.expandPanel.searchItems("");
			itemSearchDialog.dialog.show();
			needsReload = false;
			break;
		case R.id.to2_simpan:
			saveOrder();
			break;
		case R.id.to2_reset:
			// Recreating T_Tempd empties the order before resetOrder redraws the now-empty table.
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbHelper.recreateTempdTable(database);
					resetOrder();
				}
			};
			
			NumberUtil.showConfirmDialog(this, 
					getResources().getString(R.string.m_resetto)
			, dialogListener, null);
			break;
		case R.id.to2_tutup:
			finish();
			break;
		}
	}
	
	/**
	 * Rebuilds all four list views from scratch. The seven columns share one set of flags, widths
	 * (40, 220, 100, 100, 150, 140, 200) and gravities. Each adapter gets a different type index
	 * (0 header, 1 items, 2 spacer, 3 footer) and a list of maps keyed COL0 to COL6.
	 */
	@Override
	public void reloadTables() {
		
		String[] columnFlags = new String[] {};
		String[] columnTitleStrings = new String[] {}; 
		String[] columnWidthStrings = new String[] {};
		String[] columnGravityStrings = new String[] {};
		
		ArrayList<String> alColumnFlags = new ArrayList<String>();
		ArrayList<String> alColumnTitles = new ArrayList<String>();
		ArrayList<String> alColumnWidths = new ArrayList<String>();
		ArrayList<String> alColumnGravities = new ArrayList<String>();
		
		alColumnFlags.add("1");
		alColumnTitles.add(getResources().getString(R.string.lcol_no));
		alColumnWidths.add("40");
		// Each gravity is stored as the text form of the OR'ed integer flags.
		alColumnGravities.add((Gravity.LEFT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_nama, alColumnTitles, alColumnWidths, "220");
		alColumnGravities.add((Gravity.LEFT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_jml, alColumnTitles, alColumnWidths, "100");
		alColumnGravities.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_bns, alColumnTitles, alColumnWidths, "100");
		alColumnGravities.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_shrg, alColumnTitles, alColumnWidths, "150");
		alColumnGravities.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_hrg, alColumnTitles, alColumnWidths, "140");
		alColumnGravities.add((Gravity.RIGHT|Gravity.TOP)+"");
		
		alColumnFlags.add("1");
		DataHelper.addResourceString(getResources(), R.string.lcol_cat, alColumnTitles, alColumnWidths, "200");
		alColumnGravities.add((Gravity.LEFT|Gravity.TOP)+"");
		
        // The empty arrays serve only as type hints for toArray, which returns new arrays of
        // length seven.
        columnFlags = alColumnFlags.toArray(columnFlags);
        columnTitleStrings = alColumnTitles.toArray(columnTitleStrings);
        columnWidthStrings = alColumnWidths.toArray(columnWidthStrings);
        columnGravityStrings = alColumnGravities.toArray(columnGravityStrings);
        
        ArrayList<HashMap<String, String>> lmHeader = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> lmData = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> lmSpacer = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> lmFooter = new ArrayList<HashMap<String, String>>();
		
		
		HashMap<String, String> headerMap = new HashMap<String, String>();
		for (int i = 0; i < columnTitleStrings.length; i++)
			headerMap.put(DataHelper.concatWithInt("COL", i), columnTitleStrings[i]);
        lmHeader.add(headerMap);
        
        headerListView.setAdapter(
        		new ResultTableAdapter(
        				this, 
        				columnFlags, 0, 
        				lmHeader, 
        				columnWidthStrings, columnGravityStrings
        		)
        );
		
		// The old cursor is closed before the requery. The item click handlers index this cursor
		// by position, which matches the adapter rows because lmData is built in cursor order.
		totalPrice = 0;
		if (cursor != null)
			cursor.close();
		cursor = database.query("T_Tempd", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			int rowCount = 0;
			do {
				rowCount++;
				HashMap<String, String> tempHM = new HashMap<String, String>();
				
				Cursor stockCursor = database.query("T_Stock", null, 
						DataHelper.newStringBuilder("_ID=").append(cursor.getString(cursor.getColumnIndex("ID_ITEM"))).toString(), 
						null, null, null, null);
				stockCursor.moveToFirst();
				stockCursor.close();
				String strKodeItem = cursor.getString(cursor.getColumnIndex("KODE_ITEM"));
				String strCatatanItem = cursor.getString(cursor.getColumnIndex("CATATAN_ITEM"));
				
				tempHM.put("COL0", rowCount + ".");
				// COL1 can stack "[code]" above the name and the item note below it. Each part
				// appears only when its flag is on and its text is non-empty.
				tempHM.put("COL1", 
						(codeAboveName && strKodeItem.length() > 0 ? DataHelper.concatThree("[", strKodeItem, "]\n") : "") +
						cursor.getString(cursor.getColumnIndex("NAMA_ITEM")) +
						(noteBelowName && strCatatanItem.length() > 0 ? DataHelper.concatTwo("\n", strCatatanItem) : "")
				);
				// The quantity double is turned into text, normalized and formatted, then followed
				// by the unit name.
				tempHM.put("COL2", 
						NumberUtil.formatNumber(NumberUtil.normalizeNumber(DataHelper.newStringBuilder("").append(cursor.getDouble(cursor.getColumnIndex("JUMLAH"))).toString())) +
						" " + cursor.getString(cursor.getColumnIndex("SATUAN"))
				);
				tempHM.put("COL3", 
						NumberUtil.formatNumber(NumberUtil.normalizeNumber(DataHelper.newStringBuilder("").append(cursor.getDouble(cursor.getColumnIndex("BONUS"))).toString())) +
						" " + cursor.getString(cursor.getColumnIndex("BON_SATUAN"))
				);
				// The per-unit value is HARGA divided by JUMLAH, so HARGA 30000 and JUMLAH 4 give
				// "7,500.00". A zero or negative JUMLAH shows "0.00" instead of dividing.
				tempHM.put("COL4", priceFormat.format(cursor.getDouble(cursor.getColumnIndex("JUMLAH")) > 0 ? cursor.getDouble(cursor.getColumnIndex("HARGA"))/cursor.getDouble(cursor.getColumnIndex("JUMLAH")) : 0));
				tempHM.put("COL5", priceFormat.format(cursor.getDouble(cursor.getColumnIndex("HARGA"))));
				tempHM.put("COL6", strCatatanItem);

				// The footer total adds TOTAL_HARGA, not the HARGA shown in COL5.
				totalPrice += cursor.getDouble(cursor.getColumnIndex("TOTAL_HARGA"));
				
				lmData.add(tempHM);
			} while (cursor.moveToNext());
		}
		
		itemsAdapter = null;
		itemsAdapter = new ResultTableAdapter(
				this, 
				columnFlags, 1, 
				lmData, 
				columnWidthStrings, columnGravityStrings
		);
		
		itemsListView.setAdapter(itemsAdapter);
		itemsListView.setTextFilterEnabled(true);
		itemsListView.setLongClickable(true);
		itemsListView.setClickable(true);
        //Enable horizontal scrollbar
        itemsListView.setHorizontalScrollBarEnabled(true);
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting needsReload makes the next add-item click refresh the search results
				// after an edit.
				needsReload = true;
				// The adapter position equals the cursor position because rows were added in
				// cursor order. The entry dialog receives the T_Tempd row id and the item id.
				cursor.moveToPosition(position);
				stockEntryDialog.showEntry(cursor.getInt(cursor.getColumnIndex("_ID")), cursor.getInt(cursor.getColumnIndex("ID_ITEM")));
			} 
		};
		
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){
			
			@Override
			public boolean onItemLongClick(AdapterView<?> aView, View v, final int position,
					long id) {
				needsReload = true;
				cursor.moveToPosition(position);
				// Declared final so the confirm handler can name the item in its toast.
				final String strNamaItem = cursor.getString(cursor.getColumnIndex("NAMA_ITEM"));
				
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hapus
						database.delete("T_Tempd", DataHelper.newStringBuilder("_ID=").append(cursor.getInt(cursor.getColumnIndex("_ID"))).toString(), null);
						Toast.makeText(Mdl_TakingOrder.this, 
								strNamaItem + "\n" + 
										getResources().getString(R.string.m_sudahdihapus), 
										Toast.LENGTH_LONG).show();
						// The redraw requeries T_Tempd, so both the list and the total drop the
						// deleted row.
						reloadTables();
					}
				};
				
				NumberUtil.showConfirmDialog(aView.getContext(), 
						getResources().getString(R.string.m_yakinhapus) + "\n" + strNamaItem
				, dialogListener, null);
				
				return true;
			}			
		};
		
		itemsListView.setOnItemClickListener(onItemClickListener);
		itemsListView.setOnItemLongClickListener(onItemLongClickListener);
		
		
        HashMap<String, String> spacerMap = new HashMap<String, String>();
		for (int i = 0; i < columnTitleStrings.length; i++)
			spacerMap.put("COL" + i, "");
        lmSpacer.add(spacerMap);
        
        spacerListView.setAdapter(
        		new ResultTableAdapter(
        				this, 
        				columnFlags, 2, 
        				lmSpacer, 
        				columnWidthStrings, columnGravityStrings
        		)
        );
        
        HashMap<String, String> footerMap = new HashMap<String, String>();
        
        // The price level pref is re-read on each redraw, so a changed setting takes effect
        // without recreating the screen.
        AppSettings.selectedPriceLevel = AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 1);
        
        // Footer row: column 1 shows "User : " plus the login and column 5 the formatted
        // totalPrice, while the rest stay blank. Rows totalling 45000, for example, show
        // "45,000.00".
        for (int i = 0; i < columnTitleStrings.length; i++) {
        	footerMap.put("COL" + i, 
        			(i == 1 ? DataHelper.newStringBuilder("User : ").append(AppSettings.loginUser).toString() : "") +
        			(i == 5 ? DataHelper.newStringBuilder("").append(priceFormat.format(totalPrice)).toString() : "")
        	);
        }
        lmFooter.add(footerMap);
        
        totalsAdapter = null;
        totalsAdapter = new ResultTableAdapter(
				this, 
				columnFlags, 3, 
				lmFooter, 
				columnWidthStrings, columnGravityStrings
		);
        
        totalsListView.setAdapter(totalsAdapter);
	}
	
	@Override
	public void loadCurrentEceranList() {
		// Both values come from prefs, defaulting to id 0 and an empty name.
		eceranListId = prefs.getInt("Eceran List ID", 0);
		eceranListName = prefs.getString("Eceran List Current", "");
		ecerListButton.setText(eceranListName);
	}
	
	@Override
	public void onPrintClick() {
		// A count above 1 requests a print; otherwise reprint runs. startNewOrder and resetOrder
		// reset count to 0.
		if (count > 1)
			requestPrint();
		else
			reprint();
	}
	
	@Override
	public void onCloseClick() {
		printDialog.dismiss();
		// Closing the print dialog ends the order. startNewOrder clears T_Tempd only when
		// tempOrderPending says the export succeeded.
		startNewOrder();
	}
	
	@Override
	public void onEceranListRefresh() {
		refreshEceranList();
	}
	
	/**
	 * Posts the order to the server. It runs after ServerSyncTask has set activeLocation and
	 * checked the login, and expects T_Tempd to hold at least one row.
	 */
	public class SaveOrderTask extends AsyncTask<String, Integer, String> {
		
		public ProgressDialog dialog;
		
		@Override
		public String doInBackground(String... args) {

			String executeResult = "";
			String phpName = "/androidphp/takingordersimpan.php";
			String executeUrl = DataHelper.appendTwo(DataHelper.newStringBuilder("http://"), AppSettings.activeLocation, phpName);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost execute = new HttpPost(executeUrl);
			
			// A local cursor, so the background read never moves the activity's cursor that the
			// list handlers index by position.
			Cursor cursor = database.query("T_Tempd", null, null, null, null, null, null);
    		cursor.moveToFirst();
			try {
				List<NameValuePair> nvPairs = new ArrayList<NameValuePair>(2);
				nvPairs.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
				nvPairs.add(new BasicNameValuePair("login_pass", AppSettings.loginPassword));
				// The trimmed note text is also assigned to the note field as it is sent.
				nvPairs.add(new BasicNameValuePair("catatan", note=noteField.getText().toString().trim()));
				nvPairs.add(new BasicNameValuePair("eceranlist", ""+eceranListId));
				
				// Field numbers start at 1, and a row with both quantity and bonus takes two
				// numbers. Rows (qty 5, bonus 1) then (qty 2, bonus 0) use numbers 1, 2 and 3, and
				// totalitem becomes 3.
				int rowCount = 0;
				do {
					rowCount++;
					String strItemID = cursor.getString(cursor.getColumnIndex("ID_ITEM"));
		    		double nQty = cursor.getDouble(cursor.getColumnIndex("JUMLAH"));
		    		String strUnitName = cursor.getString(cursor.getColumnIndex("SAT_POSISI"));
		    		double nBonus = cursor.getDouble(cursor.getColumnIndex("BONUS"));
		    		String strBonUnitName = cursor.getString(cursor.getColumnIndex("BON_SAT_POSISI"));
		    		String strNote = cursor.getString(cursor.getColumnIndex("CATATAN_ITEM"));
		    		double nPrice = cursor.getDouble(cursor.getColumnIndex("HARGA"));
		    		double nDiscValue = cursor.getDouble(cursor.getColumnIndex("DISC_NILAI"));
		    		double nDiscPers = cursor.getDouble(cursor.getColumnIndex("DISC_PERS"));
		    		double nDiscPers2 = cursor.getDouble(cursor.getColumnIndex("DISC_PERS2"));
		    		double nDiscPers3 = cursor.getDouble(cursor.getColumnIndex("DISC_PERS3"));
					
		    		// When both parts are positive, the first entry carries the quantity with
		    		// bonus 0 and the second the bonus with quantity 0. Both carry the same unit
		    		// names, note, price and discounts.
		    		if (nQty > 0 & nBonus > 0) {
		    			// qty
		    			nvPairs.add(new BasicNameValuePair("itemid"+rowCount, strItemID));
			    		nvPairs.add(new BasicNameValuePair("jumlah"+rowCount, nQty+""));
			    		nvPairs.add(new BasicNameValuePair("satuan"+rowCount, strUnitName));
			    		nvPairs.add(new BasicNameValuePair("bonus"+rowCount, 0+""));
			    		nvPairs.add(new BasicNameValuePair("bonussatuan"+rowCount, strBonUnitName));
			    		nvPairs.add(new BasicNameValuePair("catatan"+rowCount, strNote));
			    		nvPairs.add(new BasicNameValuePair("harga"+rowCount, nPrice+""));
			    		nvPairs.add(new BasicNameValuePair("discnilai"+rowCount, nDiscValue+""));
			    		nvPairs.add(new BasicNameValuePair("discpers"+rowCount, nDiscPers+""));
			    		nvPairs.add(new BasicNameValuePair("discpers2_"+rowCount, nDiscPers2+""));
			    		nvPairs.add(new BasicNameValuePair("discpers3_"+rowCount, nDiscPers3+""));
			    		rowCount++;
			    		// bonus
			    		nvPairs.add(new BasicNameValuePair("itemid"+rowCount, strItemID));
			    		nvPairs.add(new BasicNameValuePair("jumlah"+rowCount, 0+""));
			    		nvPairs.add(new BasicNameValuePair("satuan"+rowCount, strUnitName));
			    		nvPairs.add(new BasicNameValuePair("bonus"+rowCount, nBonus+""));
			    		nvPairs.add(new BasicNameValuePair("bonussatuan"+rowCount, strBonUnitName));
			    		nvPairs.add(new BasicNameValuePair("catatan"+rowCount, strNote));
			    		nvPairs.add(new BasicNameValuePair("harga"+rowCount, nPrice+""));
			    		nvPairs.add(new BasicNameValuePair("discnilai"+rowCount, nDiscValue+""));
			    		nvPairs.add(new BasicNameValuePair("discpers"+rowCount, nDiscPers+""));
			    		nvPairs.add(new BasicNameValuePair("discpers2_"+rowCount, nDiscPers2+""));
			    		nvPairs.add(new BasicNameValuePair("discpers3_"+rowCount, nDiscPers3+""));
		    		} else {
		    			// A row without a bonus, or without a quantity, goes as one entry carrying
		    			// both values as stored.
		    			nvPairs.add(new BasicNameValuePair("itemid"+rowCount, strItemID));
			    		nvPairs.add(new BasicNameValuePair("jumlah"+rowCount, nQty+""));
			    		nvPairs.add(new BasicNameValuePair("satuan"+rowCount, strUnitName));
			    		nvPairs.add(new BasicNameValuePair("bonus"+rowCount, nBonus+""));
			    		nvPairs.add(new BasicNameValuePair("bonussatuan"+rowCount, strBonUnitName));
			    		nvPairs.add(new BasicNameValuePair("catatan"+rowCount, strNote));
			    		nvPairs.add(new BasicNameValuePair("harga"+rowCount, nPrice+""));
			    		nvPairs.add(new BasicNameValuePair("discnilai"+rowCount, nDiscValue+""));
			    		nvPairs.add(new BasicNameValuePair("discpers"+rowCount, nDiscPers+""));
			    		nvPairs.add(new BasicNameValuePair("discpers2_"+rowCount, nDiscPers2+""));
			    		nvPairs.add(new BasicNameValuePair("discpers3_"+rowCount, nDiscPers3+""));
		    		}
		    		
				} while (cursor.moveToNext());
				
				// totalitem is the last field number used, so split rows count twice.
				nvPairs.add(new BasicNameValuePair("totalitem", rowCount+""));
				UrlEncodedFormEntity fe = new UrlEncodedFormEntity(nvPairs);
	        	execute.setEntity(fe);
	        	HttpResponse httpResponse = httpClient.execute(execute);
	        	HttpEntity httpEntity = httpResponse.getEntity();
	        	executeResult = EntityUtils.toString(httpEntity);
	        	
				// Any reply that is not JSON containing an Error key leaves exportFailed true and
				// shows the raw reply as the message.
				exportFailed = true;
				exportMessage = executeResult;
				if (executeResult.contains("\"Error\":")) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(executeResult);
					} catch (JSONException e) {
					}
					String state = "";
					if (jsonObj != null)
						try {
							state = jsonObj.getString("State");
						} catch (JSONException e) {
							state = "";
						}
					String error = "";
					if (jsonObj != null)
						try {
							error = jsonObj.getString("Error");
						} catch (JSONException e) {
							error = "";
						}
					String errorAddText = "";
					if (jsonObj != null)
						try {
							errorAddText = jsonObj.getString("ErrorAddText");
						} catch (JSONException e) {
							errorAddText = "";
						}
					
					// Error "0" is the success answer. No, Tanggal plus Pukul, and Text feed
					// noTransaksi, tanggal and the message, and tempOrderPending makes the next
					// startNewOrder clear T_Tempd.
					if (error.equals("0")) {
						exportFailed = false;
						// print
						int nNo = 0;
						if (jsonObj != null)
							try {
								nNo = jsonObj.getInt("No");
							} catch (JSONException e) {
								nNo = 0;
							}
						noTransaksi = "" + nNo;
						String strTanggal = "";
						if (jsonObj != null)
							try {
								strTanggal = jsonObj.getString("Tanggal");
							} catch (JSONException e) {
								strTanggal = "";
							}
						String strPukul = "";
						if (jsonObj != null)
							try {
								strPukul = jsonObj.getString("Pukul");
							} catch (JSONException e) {
								strPukul = "";
							}
						tanggal = strTanggal + " " + strPukul;
						String strText = "";
						if (jsonObj != null)
							try {
								strText = jsonObj.getString("Text");
							} catch (JSONException e) {
								strText = "";
							}
						// "&nbsp;" in the server text becomes a plain space before the text is
						// shown.
						strText = strText.replace("&nbsp;", " ");
						
						tempOrderPending = true;
						exportMessage = strText;
					} else {
						// The tabs line up the three labels in the failure dialog.
						exportMessage = "State\t\t\t\t\t\t\t: " + state + "\n" +
										"Error\t\t\t\t\t\t\t: " + error + "\n" +
										"ErrorAddText\t: " + errorAddText;
					}
				}
	        	
			} catch (ClientProtocolException e) {
			} catch (IOException x) {
			}
			// Also reached after network errors, which are swallowed. The task then returns "" and
			// exportMessage stays empty, giving a failure dialog with no detail.
			cursor.close();
			
			return executeResult;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Mdl_TakingOrder.this);
            // The dialog is not cancelable, so the user cannot leave while the post is in flight.
            dialog.setTitle(DataHelper.newStringBuilder("Export ").append(getResources().getString(R.string.b_takingorder)).toString());
            dialog.setCancelable(false);
            dialog.show();
		}

		@Override
		public void onPostExecute(String strResult) {
			
			super.onPostExecute(strResult);
			
			if (dialog.isShowing())
				dialog.dismiss();
			
			if (exportFailed) { 
				NumberUtil.showMessageDialog(Mdl_TakingOrder.this,
						DataHelper.newStringBuilder("Export ").append(getResources().getString(R.string.m_gagal))
						.append("!\n").append(exportMessage).toString()
				, null);
			} else {
				DialogInterface.OnClickListener dialogListener;
				// With printing on, a printer that is not direct gets its data built and the print
				// dialog shown, and the next order is left to that dialog's callbacks. Direct
				// printing prints at once and starts a new order when the message is acknowledged.
				if (printEnabled) {
					if (!printDirect) {
						buildPrintData();
						showPrintDialog(DataHelper.newStringBuilder("Export ").append(getResources().getString(R.string.m_berhasil))
								.append(":\n").append(exportMessage).toString());
					} else {
						reprint();
						dialogListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startNewOrder();
							}
						};
						NumberUtil.showMessageDialog(Mdl_TakingOrder.this, 
								"Export " + getResources().getString(R.string.m_berhasil) + ":\n" + exportMessage
						, dialogListener);
					}
				} else {
					// Without printing, acknowledging the success message is what starts the next
					// order.
					dialogListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startNewOrder();
						}
					};
					NumberUtil.showMessageDialog(Mdl_TakingOrder.this, 
							"Export " + getResources().getString(R.string.m_berhasil) + ":\n" + exportMessage
					, dialogListener);
				}
			}
			// Reset for the next export on every outcome, so no result carries over.
			exportFailed = true;
			exportMessage = "";
			exportRunning = false;
		}
	}
}
