/*
 * Shows a report of taking orders over a date range. The user sets two dates and presses process.
 * If the from date is not after the to date, a dialog picks the local or web server. ReportFetcher
 * then posts the range to that server and passes the raw JSON to AppSettings.cacheResponse.
 * ListLoader parses the rows of AppSettings.cachedResponse into records and fills four list
 * columns. DetailLoader collects the Detail lines of the order whose ID is in selectedOrderId and
 * opens a dialog that can step through all records. The three tasks share response, records,
 * details and progressDialog as activity fields.
 */
package welneza.android.TakingOrder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welneza.android.R;

import app.itemsearch.EntryListAdapter;
import app.itemsearch.ItemDetail;
import app.itemsearch.ItemInfo;
import app.itemsearch.ItemListAdapter;
import app.itemsearch.LapItemClickListener;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.database.AppSettings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
 * The database field and getVersionInfo are used throughout but not declared here, so they come
 * from PrinterSetupActivity. The activity is its own click listener for both date fields and both
 * buttons.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class Mdl_TakingOrder_Lap extends PrinterSetupActivity implements View.OnClickListener {
	public ProgressDialog progressDialog;
	public LinearLayout filterGroup;
	public HorizontalScrollView tableScroll;
	public Button lastViewButton, processButton;
	public ListView listView0, listView1, listView2, listView3;
	public TextView dateFrom, dateTo;
	// Stays null until ListLoader.onPreExecute makes a new list, and each load replaces it, so
	// rows never pile up across loads.
	public ArrayList<ItemInfo> records = null;
	// Replaced by a new list in each DetailLoader run, so the detail dialog only holds lines from
	// the latest search.
	public ArrayList<ItemDetail> details = null;
	// currentIndex is the position in records of the order shown in the detail dialog, and
	// resetLists puts it back to 0. selectedOrderId is the TakingOrderID that DetailLoader matches
	// against.
	public int currentIndex = 0, selectedOrderId = 0;
	public String title = "Lap TO";
	// Written by the background part of ReportFetcher and read in its onPostExecute. ListLoader
	// and DetailLoader also overwrite it while parsing.
	public JSONObject response = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_2laporan);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.filterGroup = (LinearLayout) this.findViewById(R.id.tolap_group1);
		this.dateFrom = (TextView) this.findViewById(R.id.tolap_tgl1);
		this.dateTo = (TextView) this.findViewById(R.id.tolap_tgl2);
		this.processButton = (Button) this.findViewById(R.id.tolap_proses);
		this.lastViewButton = (Button) this.findViewById(R.id.tolap_lastview);
		this.tableScroll = (HorizontalScrollView) this.findViewById(R.id.tolap_group2);
		this.listView0 = (ListView) this.findViewById(R.id.tolap_listview_0);
		this.listView1 = (ListView) this.findViewById(R.id.tolap_listview_1);
		this.listView2 = (ListView) this.findViewById(R.id.tolap_listview_2);
		this.listView3 = (ListView) this.findViewById(R.id.tolap_listview_3);
		this.dateFrom.setOnClickListener(this);
		this.dateTo.setOnClickListener(this);
		this.processButton.setOnClickListener(this);
		this.lastViewButton.setOnClickListener(this);
		// Both dates start as today in yyyy-MM-dd form, which is the form the process button
		// parses and the server receives.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateFormat.format(Calendar.getInstance().getTime());
		this.dateFrom.setText(currentDate);
		this.dateTo.setText(currentDate);
		// Starts with empty columns and a hidden table until a load fills them.
		this.resetLists();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.gftolap_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default: return super.onOptionsItemSelected(item);
		case R.id.gftolap_initproses:
			// Toggles the filter panel, and the item's checked state tracks whether the panel is
			// visible.
			if (item.isChecked()) {
				item.setChecked(false);
				this.filterGroup.setVisibility(View.GONE);
			} else {
				item.setChecked(true);
				this.filterGroup.setVisibility(View.VISIBLE);
			}
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default: break;
		case R.id.tolap_tgl1:
			NumberUtil.pickDate(this, this.dateFrom); break;
		case R.id.tolap_tgl2:
			NumberUtil.pickDate(this, this.dateTo); break;
		case R.id.tolap_proses:
			// Removing the dashes turns yyyy-MM-dd into an eight-digit number whose numeric order
			// matches calendar order. A from date later than the to date gives df greater than dt,
			// so the mismatch message is shown and no server is queried.
			int df = Integer.parseInt(this.dateFrom.getText().toString().replace("-", ""));
			int dt = Integer.parseInt(this.dateTo.getText().toString().replace("-", ""));
			if (df > dt) {
				NumberUtil.showMessageDialog(this, this.getResources().getString(R.string.m_tgltdkcocok), null);
			} else {
				this.showSourceDialog();				
			}
			break;
		case R.id.tolap_lastview:
			// Uses whatever ListLoader finds in AppSettings.cachedResponse, without sending a new
			// request.
			this.resetLists();
			new ListLoader().execute();
			break;
		}
	}

	// Clears all four columns and hides the table, so an older result is not left on screen while
	// a new load runs.
	public void resetLists() {
		this.currentIndex = 0;
		this.listView0.setAdapter(null);
		this.listView1.setAdapter(null);
		this.listView2.setAdapter(null);
		this.listView3.setAdapter(null);
		this.tableScroll.setVisibility(View.GONE);
	}

	public void showSourceDialog() {
		// Loads the settings before localLocation and webLocation are compared at the end of this
		// method.
		AppSettings.loadSettings(this.database);
		final Dialog dialog = new Dialog(Mdl_TakingOrder_Lap.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		dialog.setContentView(R.layout.gf_main_onlineaccess);
		Button localButton = (Button) dialog.findViewById(R.id.gfmainoa_local);
		Button webButton = (Button) dialog.findViewById(R.id.gfmainoa_web);
		localButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// activeLocation is static, and ReportFetcher reads the chosen server from it when
				// it builds its URL.
				AppSettings.activeLocation = AppSettings.localLocation;
				Mdl_TakingOrder_Lap.this.resetLists();
				new ReportFetcher().execute();
				dialog.dismiss();
			}
		});
		webButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppSettings.activeLocation = AppSettings.webLocation;
				Mdl_TakingOrder_Lap.this.resetLists();
				new ReportFetcher().execute();
				dialog.dismiss();
			}
		});
		// The dialog is shown first. When exactly one address is set, the matching button is then
		// clicked in code, and its handler starts the fetch and dismisses the dialog again. When
		// both or neither are set, the user must choose.
		dialog.show();
		// Skip the choice when only one server is configured
		if (!AppSettings.localLocation.isEmpty() && AppSettings.webLocation.isEmpty()) {
			localButton.callOnClick();
		} else if (AppSettings.localLocation.isEmpty() && !AppSettings.webLocation.isEmpty()) {
			webButton.callOnClick();
		}
	}

	public void showDetailDialog() {
		final Dialog dialog = new Dialog(Mdl_TakingOrder_Lap.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		dialog.setContentView(R.layout.to_lap_detail);
		// Not cancelable, so the dialog closes only through the previous, next or close buttons.
		dialog.setCancelable(false);
		TextView orderNo = (TextView) dialog.findViewById(R.id.tolap_nourut);
		Button prevButton = (Button) dialog.findViewById(R.id.tolap_prev);
		Button nextButton = (Button) dialog.findViewById(R.id.tolap_next);
		Button closeButton = (Button) dialog.findViewById(R.id.tolap_tutup);
		TextView ecrLst = (TextView) dialog.findViewById(R.id.tolapd_ecrl);
		TextView note = (TextView) dialog.findViewById(R.id.tolapd_catatan);
		ListView listView0 = (ListView) dialog.findViewById(R.id.tolapd_listview_0);
		ListView listView1 = (ListView) dialog.findViewById(R.id.tolapd_listview_1);
		ListView listView2 = (ListView) dialog.findViewById(R.id.tolapd_listview_2);
		ListView listView3 = (ListView) dialog.findViewById(R.id.tolapd_listview_3);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each step dismisses this dialog and runs DetailLoader, which opens a new one for
				// the new index. Moving back wraps around: with 5 records, index 0 goes to -1 and
				// becomes 4.
				dialog.dismiss();
				Mdl_TakingOrder_Lap.this.currentIndex--;
				if (Mdl_TakingOrder_Lap.this.currentIndex < 0) {
					Mdl_TakingOrder_Lap.this.currentIndex = Mdl_TakingOrder_Lap.this.records.size() - 1;
				}
				Mdl_TakingOrder_Lap.this.selectedOrderId = Mdl_TakingOrder_Lap.this.records.get(Mdl_TakingOrder_Lap.this.currentIndex).id;
				new DetailLoader().execute();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moving forward wraps too: with 5 records, index 4 goes to 5 and becomes 0.
				dialog.dismiss();
				Mdl_TakingOrder_Lap.this.currentIndex++;
				if (Mdl_TakingOrder_Lap.this.currentIndex > Mdl_TakingOrder_Lap.this.records.size() - 1) {
					Mdl_TakingOrder_Lap.this.currentIndex = 0;
				}
				Mdl_TakingOrder_Lap.this.selectedOrderId = Mdl_TakingOrder_Lap.this.records.get(Mdl_TakingOrder_Lap.this.currentIndex).id;
				new DetailLoader().execute();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Shows a one-based position, so index 0 is shown as NO. 1.
		orderNo.setText("  NO. " + (Mdl_TakingOrder_Lap.this.currentIndex + 1));
		ecrLst.setText(NumberUtil.getEcrName(database, Mdl_TakingOrder_Lap.this.records.get(Mdl_TakingOrder_Lap.this.currentIndex).eceranListId));
		note.setText(Mdl_TakingOrder_Lap.this.records.get(Mdl_TakingOrder_Lap.this.currentIndex).note);
		// The four adapters share the same details list and differ only in the integer argument,
		// one per column.
		listView0.setAdapter(new ItemListAdapter(Mdl_TakingOrder_Lap.this, database, 0, details));
		listView1.setAdapter(new ItemListAdapter(Mdl_TakingOrder_Lap.this, database, 1, details));
		listView2.setAdapter(new ItemListAdapter(Mdl_TakingOrder_Lap.this, database, 2, details));
		listView3.setAdapter(new ItemListAdapter(Mdl_TakingOrder_Lap.this, database, 3, details));
		dialog.show();
	}

	public class ListLoader extends AsyncTask<String, Void, String> {
		public final Mdl_TakingOrder_Lap lap = Mdl_TakingOrder_Lap.this;

		@Override
		public String doInBackground(String... params) {
			try {
				// If nothing is cached, records stays empty and onPostExecute shows the no-records
				// toast.
				if (AppSettings.cachedResponse != null) {
					response = new JSONObject(AppSettings.cachedResponse);
					JSONArray dataArray = response.getJSONArray("rows");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						ItemInfo dataRecord = new ItemInfo();
						// A row missing any of these keys throws. That ends the loop and keeps
						// only the rows added before it.
						dataRecord.id = dataObject.getInt("TakingOrderID");
						dataRecord.eceranListId = dataObject.getInt("EcrLstID");
						dataRecord.note = dataObject.getString("Catatan");
						dataRecord.entryBy = dataObject.getString("InputBy");
						dataRecord.entryDate = dataObject.getString("InputDateTime");
						records.add(dataRecord);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Mdl_TakingOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
			// These calls run on the UI thread before doInBackground reads
			// AppSettings.cachedResponse. The list is created here so the background loop always
			// appends to an empty list.
			getVersionInfo(3);
			AppSettings.cacheResponse(Mdl_TakingOrder_Lap.this, false, "", title);
			records = new ArrayList<ItemInfo>();
		}

		@Override
		public void onPostExecute(String string) {
			super.onPostExecute(string);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (!records.isEmpty()) {
				tableScroll.setVisibility(View.VISIBLE);
				listView0.setAdapter(new EntryListAdapter(Mdl_TakingOrder_Lap.this, database, 0, records));
				listView1.setAdapter(new EntryListAdapter(Mdl_TakingOrder_Lap.this, database, 1, records));
				// Only the second column gets an item-click listener, and it is given this task
				// rather than the activity.
				listView1.setOnItemClickListener(new LapItemClickListener(this));
				listView2.setAdapter(new EntryListAdapter(Mdl_TakingOrder_Lap.this, database, 2, records));
				listView3.setAdapter(new EntryListAdapter(Mdl_TakingOrder_Lap.this, database, 3, records));
			} else {
				Toast.makeText(Mdl_TakingOrder_Lap.this, getResources().getString(R.string.m_tdkadarecord), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class DetailLoader extends AsyncTask<String, Void, String> {
		@Override
		public String doInBackground(String... params) {
			try {
				// Parses the whole cached text again because ItemInfo holds no Detail lines.
				response = new JSONObject(AppSettings.cachedResponse);
				JSONArray dataArray = response.getJSONArray("rows");
				for (int i = 0; i < dataArray.length(); i++) {
					// response is set to each row object in turn, so after the loop it holds the
					// last row and not the full document.
					response = dataArray.getJSONObject(i);
					// Every row whose TakingOrderID equals selectedOrderId adds its lines, so rows
					// that share an ID have their lines merged into one list.
					if (selectedOrderId == response.getInt("TakingOrderID")) {
						JSONArray detailArray = response.getJSONArray("Detail");
						for (int j = 0; j < detailArray.length(); j++) {
							JSONObject detailObject = detailArray.getJSONObject(j);
							ItemDetail detailRecord = new ItemDetail();
							detailRecord.id = detailObject.getInt("StockID");
							detailRecord.jumlah = detailObject.getDouble("Jumlah");
							detailRecord.satPos = detailObject.getInt("Satuan");
							detailRecord.bonusJumlah = detailObject.getDouble("BonJumlah");
							detailRecord.bonusSatPos = detailObject.getInt("BonSatuan");
							detailRecord.note = detailObject.getString("Catatan");
							detailRecord.siap = detailObject.getInt("Siap");
							detailRecord.antar = detailObject.getInt("Antar");
							details.add(detailRecord);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Mdl_TakingOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
			getVersionInfo(3);
			AppSettings.cacheResponse(Mdl_TakingOrder_Lap.this, false, "", title);
			details = new ArrayList<ItemDetail>();
		}

		@Override
		public void onPostExecute(String string) {
			super.onPostExecute(string);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog opens even when no lines matched or parsing stopped early; its columns
			// are then empty.
			showDetailDialog();
		}
	}

	public class ReportFetcher extends AsyncTask<String, Void, String> {
		@Override
		public String doInBackground(String... string) {
			// Cleared first so that the null check in onPostExecute reflects only this request.
			response = null;
			HttpClient httpclient = new DefaultHttpClient();
			// The endpoint path is fixed, and only the host part comes from activeLocation.
			HttpPost httpPost = new HttpPost("http://" + AppSettings.activeLocation + "/androidphp/takingorderget.php");
			try {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>(2);
				paramList.add(new BasicNameValuePair("tanggalinput1", dateFrom.getText().toString()));
				paramList.add(new BasicNameValuePair("tanggalinput2", dateTo.getText().toString()));
				// Sends an empty inputby when filtering by login user is turned off.
				paramList.add(new BasicNameValuePair("inputby", AppSettings.filterByInputUser ? AppSettings.loginUser : ""));
				httpPost.setEntity(new UrlEncodedFormEntity(paramList));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				if (responseString != null) {
					try {
						// response is set only when the body parses as JSON. Only then is the raw
						// string, not the parsed object, passed to cacheResponse with true and the
						// report title.
						response = new JSONObject(responseString);
						getVersionInfo(3);
						AppSettings.cacheResponse(Mdl_TakingOrder_Lap.this, true, responseString, title);
					} catch (JSONException e) { }
				}
			} catch (ClientProtocolException e) { } catch (IOException e) { }
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Mdl_TakingOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
		}

		@Override
		public void onPostExecute(String string) {
			super.onPostExecute(string);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A non-null response means this request returned valid JSON, so ListLoader goes on to
			// parse it. Network, protocol and parse failures all leave it null and end in the
			// connection-failure message.
			if (response != null) {
				new ListLoader().execute();
			} else {
				NumberUtil.showMessageDialog(Mdl_TakingOrder_Lap.this, getResources().getString(R.string.m_gagalkoneksi), null);
			}
		}
	}
}
