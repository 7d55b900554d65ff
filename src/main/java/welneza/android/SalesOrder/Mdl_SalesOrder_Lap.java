/*
 * Shows a sales order report for a date range. The user picks two dates and a local or web server,
 * and FetchTask posts the range to that server and passes the reply to AppSettings.cacheResponse.
 * On success FetchTask starts ListTask, which parses AppSettings.cachedResponse into orders and
 * fills four side-by-side lists from that one list; the last-view button starts ListTask directly,
 * without a fetch. DetailTask rereads the same cached text to collect the lines of the order whose
 * id is in selectedOrderId, and then showDetailDialog shows that order with previous and next
 * buttons that step currentIndex and rerun DetailTask. The tasks share progressDialog, jsonData,
 * orders and details as fields of the activity.
 */
package welneza.android.SalesOrder;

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

import app.adapter.SalesOrderListAdapter;
import app.adapter.SalesOrderHeaderAdapter;
import app.adapter.SalesOrderItemClickListener;
import app.adapter.SalesOrderHeader;
import app.adapter.PrintTotals;
import app.database.PrinterSetupActivity;
import app.database.NumberUtil;
import app.database.AppSettings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Acts as its own click listener for both date fields and both buttons; onClick dispatches on the
 * view id.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class Mdl_SalesOrder_Lap extends PrinterSetupActivity implements View.OnClickListener
{
	// Holds the date filter, which the options menu toggle shows or hides.
	public LinearLayout filterLayout;
	public TextView dateFrom, dateTo;
	public Button processButton, lastViewButton;
	public ProgressDialog progressDialog;
	public HorizontalScrollView resultScroll;
	// Four lists side by side inside resultScroll, all bound to the same orders list with a
	// different int argument, 0 to 3, for each adapter.
	public ListView firstListView, secondListView, fourthListView, thirdListView;
	// Position in orders of the order shown in the detail dialog; resetResults sets it to 0 and
	// the previous and next buttons wrap it around.
	public int currentIndex = 0;
	// Passed as the last argument of every AppSettings.cacheResponse call here.
	public String reportTitle = "Lap SO";
	// Shared by all three tasks: FetchTask sets it to the parsed reply or leaves it null on
	// failure, and its onPostExecute tests it to decide whether to list; ListTask and DetailTask
	// overwrite it as they parse.
	public JSONObject jsonData = null;
	// DetailTask matches this id against each row's SalesOrderID; the previous and next buttons
	// set it from orders at currentIndex.
	public int selectedOrderId = 0;
	
	// Replaced with a new list by each ListTask run.
	public ArrayList<SalesOrderHeader> orders = null;
	// Replaced by each DetailTask run and shown in the detail dialog.
	public ArrayList<PrintTotals> details = null;
	
	// Builds orders from the cached reply text and binds the four result lists; it runs after a
	// successful fetch or when the last-view button is pressed.
	public class ListTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Gives code that holds this task access to the enclosing activity, for example the item
		 * click listener that receives ListTask.this.
		 */
		public final Mdl_SalesOrder_Lap outer = Mdl_SalesOrder_Lap.this;

		protected void onPreExecute()
		{
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(Mdl_SalesOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
			
			// Simpan info download
			getVersionInfo(3);
			// Called with false and no text before doInBackground reads
			// AppSettings.cachedResponse, so the list is built from whatever that field holds
			// after this call.
			AppSettings.cacheResponse(Mdl_SalesOrder_Lap.this, false, "", reportTitle);
			
			// Inisiasi data
			orders = new ArrayList<SalesOrderHeader>();
		}
		
		protected String doInBackground(String... params)
		{
			try
			{
				// With no cached text the loop is skipped, orders stays empty and onPostExecute
				// shows the no-record toast.
				if(AppSettings.cachedResponse != null)
				{
					jsonData = new JSONObject(AppSettings.cachedResponse);
					JSONArray jsonArray = jsonData.getJSONArray("rows");
					
					// Each row needs all seven keys; a missing key or a wrong type throws
					// JSONException, which stops the loop and keeps the orders already added.
					for(int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject o = jsonArray.getJSONObject(i);
						
						SalesOrderHeader r = new SalesOrderHeader();
						
						r.id = o.getInt("SalesOrderID");
						r.currencyId = o.getInt("MaUang");
						r.customerId = o.getInt("PelangganID");
						r.poNumber = o.getString("PO");
						r.note = o.getString("Catatan");
						r.entryBy = o.getString("InputBy");
						r.entryDate = o.getString("InputDateTime");
						
						orders.add(r);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// Dismisses the dialog that this task's onPreExecute stored in the shared field.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			if(!orders.isEmpty())
			{
				resultScroll.setVisibility(View.VISIBLE);
				
				firstListView.setAdapter(new SalesOrderHeaderAdapter(
					Mdl_SalesOrder_Lap.this, database, 0, orders));
				
				secondListView.setAdapter(new SalesOrderHeaderAdapter(
					Mdl_SalesOrder_Lap.this, database, 1, orders));
				// Only the second list reacts to taps.
				secondListView.setOnItemClickListener(new SalesOrderItemClickListener(ListTask.this));
				
				thirdListView.setAdapter(new SalesOrderHeaderAdapter(
					Mdl_SalesOrder_Lap.this, database, 2, orders));
				
				fourthListView.setAdapter(new SalesOrderHeaderAdapter(
					Mdl_SalesOrder_Lap.this, database, 3, orders));
			}
			else
			{
				Toast.makeText(Mdl_SalesOrder_Lap.this, getResources().getString(R.string.m_tdkadarecord),
					Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Collects the detail lines of the order whose id is selectedOrderId from the cached reply,
	// then opens the detail dialog; it runs again on every previous or next step.
	public class DetailTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(Mdl_SalesOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
			
			// Simpan info download
			getVersionInfo(3);
			AppSettings.cacheResponse(Mdl_SalesOrder_Lap.this, false, "", reportTitle);
			
			// Inisiasi data
			details = new ArrayList<PrintTotals>();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// Rereads and reparses the whole cached reply instead of keeping the rows ListTask
				// parsed, so it sees whatever AppSettings.cachedResponse holds at this point.
				jsonData = new JSONObject(AppSettings.cachedResponse);
				JSONArray jsonArray = jsonData.getJSONArray("rows");
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// Reuses the shared jsonData for each row, so after the loop it holds the last
					// row read, not the whole reply.
					jsonData = jsonArray.getJSONObject(i);
					
					// Every row is scanned even after a match, so if two rows share the id, the
					// lines of both are added to details.
					if(selectedOrderId == jsonData.getInt("SalesOrderID"))
					{
						JSONArray dataDetail = jsonData.getJSONArray("Detail");
						
						// If the matching row has an empty Detail array, details stays empty and
						// the dialog shows empty lists.
						for(int i2 = 0; i2 < dataDetail.length(); i2++)
						{
							JSONObject o = dataDetail.getJSONObject(i2);
							
							PrintTotals t = new PrintTotals();
							t.itemId = o.getInt("StockID");
							t.quantity = o.getDouble("Jumlah");
							t.unitId = o.getInt("Satuan");
							t.bonusQuantity = o.getDouble("BonJumlah");
							t.bonusUnitId = o.getInt("BonSatuan");
							t.totalPrice = o.getDouble("Harga");
							t.discountPercent = o.getDouble("Disc_Pers");
							t.discountPercent2 = o.getDouble("Disc_Pers2");
							t.discountPercent3 = o.getDouble("Disc_Pers3");
							t.discountAmount = o.getDouble("Disc_Nilai");
							t.note = o.getString("Catatan");
							
							details.add(t);
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Runs on the UI thread after details is filled, so the new dialog shows the order at
			// currentIndex with these lines.
			showDetailDialog();
		}
	}
	
	// Posts the date range to the chosen server and caches the raw reply; when the reply parses as
	// JSON it starts ListTask to display it.
	public class FetchTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(Mdl_SalesOrder_Lap.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.t_loading));
			progressDialog.show();
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params)
		{
			HttpClient client = new DefaultHttpClient();
			// The host comes from AppSettings.activeLocation, which the server dialog sets just
			// before it starts this task.
			HttpPost post = new HttpPost("http://" + AppSettings.activeLocation + "/androidphp/salesorderget.php");
			// Only a reply of this fetch may set it, so a failure leaves it null
			jsonData = null;
			
			try
			{
				List<NameValuePair> data = new ArrayList<NameValuePair>(2);
				data.add(new BasicNameValuePair("tanggalinput1", dateFrom.getText().toString()));
				data.add(new BasicNameValuePair("tanggalinput2", dateTo.getText().toString()));
				// Sends the login user only when filterByInputUser is on, and an empty value
				// otherwise.
				data.add(new BasicNameValuePair("inputby", AppSettings.filterByInputUser ? AppSettings.loginUser : ""));
				
				post.setEntity(new UrlEncodedFormEntity(data));
				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();
				final String responseText = EntityUtils.toString(entity);
				
				if(responseText != null)
				{
					jsonData = new JSONObject(responseText);
					
					// Save to static appsettings as backup
					getVersionInfo(3);
					// Unlike the calls in the other tasks, this one passes true and the actual
					// reply text, and only after the text has parsed as JSON; a reply that fails
					// to parse is never passed on.
					AppSettings.cacheResponse(Mdl_SalesOrder_Lap.this, true, responseText, reportTitle);
				}
			}
			catch (ClientProtocolException e)
			{
				// Ignored; jsonData stays null and onPostExecute reports the failure
			}
			catch (IOException | JSONException e)
			{
				// Ignored; jsonData stays null and onPostExecute reports the failure
			}
			// Also reached after either caught exception, so the client's connections are shut
			// down on success and on a caught failure.
			client.getConnectionManager().shutdown();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			// ListTask starts only after this dialog is dismissed, and it shows its own.
			if(jsonData != null)
				new ListTask().execute();
			else
				NumberUtil.showMessageDialog(Mdl_SalesOrder_Lap.this, getResources().getString(R.string.m_konekservergagal), null);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.so_2laporan);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		filterLayout = (LinearLayout) findViewById(R.id.solap_group1);
		dateFrom = (TextView) findViewById(R.id.solap_tgl1);
		dateTo = (TextView) findViewById(R.id.solap_tgl2);
		processButton = (Button) findViewById(R.id.solap_proses);
		lastViewButton = (Button) findViewById(R.id.solap_lastview);
		resultScroll = (HorizontalScrollView) findViewById(R.id.solap_group2);
		firstListView = (ListView) findViewById(R.id.solap_listview_0);
		secondListView = (ListView) findViewById(R.id.solap_listview_1);
		thirdListView = (ListView) findViewById(R.id.solap_listview_2);
		fourthListView = (ListView) findViewById(R.id.solap_listview_3);
		
		// Pasang listener
		dateFrom.setOnClickListener(this);
		dateTo.setOnClickListener(this);
		processButton.setOnClickListener(this);
		lastViewButton.setOnClickListener(this);
		
		// Set tanggal pertama
		String tglkini = new SimpleDateFormat("yyyy-MM-dd")
			.format(Calendar.getInstance().getTime());
		// Both dates start at today in yyyy-MM-dd form, the form that the process button parses
		// and FetchTask sends.
		dateFrom.setText(tglkini);
		dateTo.setText(tglkini);
		
		// Initialization
		resetResults();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.gfsolap_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// The menu item works as a check box: its checked state and the filter's visibility
			// flip together, so checked means the filter is shown.
			case R.id.gfsolap_initproses:
				if(item.isChecked())
				{
					item.setChecked(false);
					filterLayout.setVisibility(View.GONE);
				}
				else
				{
					item.setChecked(true);
					filterLayout.setVisibility(View.VISIBLE);
				}
				
				return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
	
	// Aksi reset/initialization
	public void resetResults()
	{
		// Clears all four adapters and hides the results; orders and details are left as they are
		// until the next task replaces them.
		currentIndex = 0;
		firstListView.setAdapter(null);
		secondListView.setAdapter(null);
		thirdListView.setAdapter(null);
		fourthListView.setAdapter(null);
		resultScroll.setVisibility(View.GONE);
	}
	
	// Aksi ketika tombol diklik
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.solap_tgl1:
				NumberUtil.pickDate(this, dateFrom);
				break;
			case R.id.solap_tgl2:
				NumberUtil.pickDate(this, dateTo);
				break;
			case R.id.solap_proses:
				// Removing the dashes turns yyyy-MM-dd into an integer yyyyMMdd whose numeric
				// order matches calendar order; text in any other form makes parseInt throw.
				int dtf = Integer.parseInt(dateFrom.getText().toString().replace("-", ""));
				int dtt = Integer.parseInt(dateTo.getText().toString().replace("-", ""));
				
				// Equal dates pass, so a single-day range is allowed.
				if(dtf > dtt)
				{
					NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_tgltdkcocok), null);
					break;
				}
				
				showServerDialog();
				break;
			case R.id.solap_lastview:
				resetResults();
				// Rebuilds the lists from the cached reply without contacting a server.
				new ListTask().execute();
				break;
		}
	}
	
	public void showServerDialog()
	{
		// Reloads the settings first, so the choice below uses the current localLocation and
		// webLocation values.
		AppSettings.loadSettings(database);
		
		// Pilih server
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		dialog.setContentView(R.layout.gf_main_onlineaccess);
		
		final Button localButton = (Button) dialog.findViewById(R.id.gfmainoa_local);
		Button webButton = (Button) dialog.findViewById(R.id.gfmainoa_web);
		localButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The address must be set before FetchTask runs, because its doInBackground builds
				// the URL from it.
				AppSettings.activeLocation = AppSettings.localLocation;

				// Reset result content/views
				resetResults();
				
				// Fetch from the selected server
				new FetchTask().execute();
				
				dialog.dismiss();
			}
		});
		
		webButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppSettings.activeLocation = AppSettings.webLocation;
				
				// Reset result content/views
				resetResults();

				// Fetch from the selected server
				new FetchTask().execute();
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		// When exactly one address is configured, its button is clicked at once, which fetches and
		// dismisses the dialog; with both or neither set, the user must choose.
		if(AppSettings.localLocation.isEmpty() && !AppSettings.webLocation.isEmpty())
			webButton.callOnClick();
		else if(!AppSettings.localLocation.isEmpty() && AppSettings.webLocation.isEmpty())
			localButton.callOnClick();
	}
	
	public void showDetailDialog()
	{
		// Expects orders to be non-empty, currentIndex to lie within it, and details to already
		// hold the lines for that order.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		dialog.setContentView(R.layout.so_lap_detail);
		// Not cancelable, so only the three buttons close it.
		dialog.setCancelable(false);
		
		// Get views
		TextView itemNo = (TextView) dialog.findViewById(R.id.solap_nourut);
		Button previousButton = (Button) dialog.findViewById(R.id.solap_prev);
		Button nextButton = (Button) dialog.findViewById(R.id.solap_next);
		Button closeButton = (Button) dialog.findViewById(R.id.solap_tutup);
		
		TextView customerName = (TextView) dialog.findViewById(R.id.solapd_pelang);
		TextView poNumber = (TextView) dialog.findViewById(R.id.solapd_po);
		TextView notes = (TextView) dialog.findViewById(R.id.solapd_catatan);
		ListView listView1 = (ListView) dialog.findViewById(R.id.solapd_listview_0);
		ListView listView2 = (ListView) dialog.findViewById(R.id.solapd_listview_1);
		ListView listView3 = (ListView) dialog.findViewById(R.id.solapd_listview_2);
		ListView listView4 = (ListView) dialog.findViewById(R.id.solapd_listview_3);
		
		// Klik previous button
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The current dialog is dismissed before DetailTask runs, because DetailTask's
				// onPostExecute opens a new one.
				dialog.dismiss();
				
				currentIndex -= 1;
				// Wraps around: with three orders, stepping back from index 0 gives -1, which
				// becomes 2.
				if(currentIndex < 0) currentIndex = orders.size() - 1;
				
				selectedOrderId = orders.get(currentIndex).id;
				
				new DetailTask().execute();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				
				currentIndex += 1;
				// With three orders, index 2 steps to 3, which is past the last index 2, so it
				// wraps to 0.
				if(currentIndex > orders.size() - 1) currentIndex = 0;
				
				selectedOrderId = orders.get(currentIndex).id;
				
				new DetailTask().execute();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		// The shown number is one-based, so index 0 appears as NO. 1.
		itemNo.setText("  NO. " + (currentIndex + 1));
		// The customer name is looked up in the database by the order's customerId.
		customerName.setText(NumberUtil.lookupCustomerName(database, orders.get(currentIndex).customerId));
		poNumber.setText(orders.get(currentIndex).poNumber);
		notes.setText(orders.get(currentIndex).note);
		
		// The four lists share details and differ only in the int argument, in the same way as the
		// four result lists.
		listView1.setAdapter(new SalesOrderListAdapter(
			this, database, 0, details));
		listView2.setAdapter(new SalesOrderListAdapter(
			this, database, 1, details));
		listView3.setAdapter(new SalesOrderListAdapter(
			this, database, 2, details));
		listView4.setAdapter(new SalesOrderListAdapter(
			this, database, 3, details));
		
		dialog.show();
	}
}
