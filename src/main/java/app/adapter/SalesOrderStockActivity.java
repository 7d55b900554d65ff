/*
 * Fetches the remaining stock of an order from the server and shows it on a button.
 * ServerResolveTask picks the server address and checks the login with the inherited validateUser.
 * If the check passes, it starts StockCheckTask, which posts the credentials and stock_id to
 * getsisastockso.php and reads OH2 and SL2 from the JSON reply. Success writes both values as the
 * button text, and failure shows a toast and resets the label. stockTaskRunning is set when a
 * StockCheckTask is constructed and cleared in the onPostExecute of both tasks.
 */
package app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.database.AppSettings;
import app.pin.HttpPoster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderStockActivity extends SalesOrderPrintActivity{
	public boolean stockTaskRunning = false;
	public boolean showStock = false;
	public boolean priceMode = false, priceChoice = false;
	public boolean stockLoaded = false;
	
	public class ServerResolveTask extends AsyncTask<String, Void, String>{
		public Context context;
		public Button button;
		public ProgressBar progressBar;
		public int stockId;
		
		public ServerResolveTask(Context ctx, Button btnStockSO, ProgressBar pb, int row_id){
			context = ctx;
			button = btnStockSO;
			progressBar = pb;
			stockId = row_id; 
			
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			button.setText(getResources().getString(
					welneza.android.R.string.b_hitsisastock));
			progressBar.setVisibility(View.VISIBLE);
			
		}

		@Override
		public String doInBackground(String... args) {
			// The local address wins whenever it is non-empty. The choice is stored in the shared
			// AppSettings.activeLocation, which StockCheckTask later uses to build its URL.
			AppSettings.activeLocation = AppSettings.localLocation
					.isEmpty() ? AppSettings.webLocation
					: AppSettings.localLocation;
			
			return validateUser(AppSettings.activeLocation, "",
					AppSettings.loginUser,
					AppSettings.loginPassword);
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Cleared before the StockCheckTask constructor sets it back to true, so the flag
			// stays true while the follow-up request runs.
			stockTaskRunning = false;
			
			// Valid means no error message and either a server data id equal to the local one
			// after trimming, or no local id at all. These three inherited fields are read only
			// after validateUser has returned.
			boolean valid = errorNotifMsg1.isEmpty()
					&& (serverDataId1.trim().equals(databaseDataId.trim()) || databaseDataId
							.length() <= 0);
			if(valid){
				new StockCheckTask(context, button, progressBar, stockId).execute();
			}
			
			button.setText(getResources()
					.getString(
							valid ? welneza.android.R.string.b_hitsisastock
									: welneza.android.R.string.b_sisastock));
		}
		
		
	}
	
	public class StockCheckTask extends AsyncTask<String, Void, String>{
		public boolean hasError = false;
		public boolean success = true;
		public String ohValue;
		public String slValue;
		public String message;
		
		public Context context;
		public Button button;
		public ProgressBar progressBar;
		public int stockId;
		
		public StockCheckTask(Context ctx, Button btnStockSO, ProgressBar pb, int row_id){
			context = ctx;
			button = btnStockSO;
			progressBar = pb;
			stockId = row_id; 
			ohValue = "";
			slValue = "";
			message = "";
			// Set in the constructor rather than in onPreExecute, so the flag is already true
			// before execute is called.
			stockTaskRunning = true;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			
		}

		@Override
		public String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("login_user",
					AppSettings.loginUser));
			params.add(new BasicNameValuePair("login_pass",
					AppSettings.loginPassword));
			params.add(new BasicNameValuePair("stock_id",stockId+""));
			HttpPoster httpPoster = new HttpPoster();
			String server = "http://" + AppSettings.activeLocation + "/androidphp";
			String url = server
					+ "/getsisastockso.php";

			String result = httpPoster.request(url, 2, params);
			JSONObject jObj = null;
			// A null response or text that is not JSON leaves jObj null, which makes success false
			// and produces the generic failure toast.
			if (result != null) {
				try {
					jObj = new JSONObject(result);
				} catch (JSONException e) {
				}
			}
			success = jObj == null ? false : true;
			if (success) {
				int error = 0;
				// A reply with no "Error" key keeps error at 0 and is handled as success. Missing
				// OH2 or SL2 values then print as empty strings.
				try {
					if (jObj != null)
						error = jObj.getInt("Error");
				} catch (JSONException e) {
				}

				if (error == 0) {
					ohValue = "";
					try {
						if (jObj != null)
							ohValue = jObj.getString("OH2");
					} catch (JSONException e) {
					}

					slValue = "";
					try {
						if (jObj != null)
							slValue = jObj.getString("SL2");
					} catch (JSONException e) {
					}
					
					message = "OH2 : "+ohValue+"\n"
							+"SL2 : "+slValue;
					
					// Written from the background thread and never reset here, so it stays true
					// after the first successful reply.
					stockLoaded = true;
				} else {

					// A non-zero Error stores the whole raw response as the message, which
					// onPostExecute appends to the failure toast.
					hasError = true;
					message = result;
				}

			} 

			return result;
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);

			if (!success) {
				Toast.makeText(
						context,
						getResources().getString(
								welneza.android.R.string.b_sisastock)
								+ " "
								+ getResources().getString(
										welneza.android.R.string.m_gagal) + "!",
						Toast.LENGTH_LONG).show();

				button.setText(getResources().getString(
						welneza.android.R.string.b_hitsisastock));
			} else {
				if (!hasError) {	
				
					// On success the button label becomes the two-line OH2 and SL2 text in place
					// of its caption.
					button.setText(message);
					
				} else {	
					
					// Pesan Error
					Toast.makeText(
							context,
							getResources().getString(
									welneza.android.R.string.b_sisastock)
									+ " "
									+ getResources().getString(
											welneza.android.R.string.m_gagal)
									+ "!\n" + message, Toast.LENGTH_LONG).show();

					button.setText(getResources().getString(
							welneza.android.R.string.b_hitsisastock));

				}
			}

			stockTaskRunning = false;
		}
	}
}
