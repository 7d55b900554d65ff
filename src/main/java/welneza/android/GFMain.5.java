package welneza.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.data.DataHelper;
import app.database.PrinterSetupActivity;
import app.database.NumberUtil;
import app.database.AppSettings;
import app.database.ResetClickListener2;
import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "WrongViewCast" })
public class GFMain extends PrinterSetupActivity implements View.OnClickListener
{
/************************************************************************************************/
	public EditText LocalLocationField;
	public EditText lokasi2Edit;
	public EditText userEdit;
	public EditText passEdit;
	
	public int actionMode = 0;
	public boolean syncEnabled = true;
	public boolean busy = false;
	public int dataSourceMode = 0;
	public boolean optionEnabled = false;
	
	public Dialog devDialog;
	public void showOnlineAccessDialog()
	{
		AppSettings.loadSettings(database);
		
		devDialog = new Dialog(GFMain.this);
		devDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		devDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		devDialog.setContentView(R.layout.gf_main_onlineaccess);
		
		Button localAccess = (Button)devDialog.findViewById(R.id.gfmainoa_local);
		Button webAccess = (Button)devDialog.findViewById(R.id.gfmainoa_web);
		
		final Intent intent = new Intent(GFMain.this, GFOnlineAccess.class);
		intent.putExtra("path", "/index.php");
		
		localAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("lokasi", AppSettings.localLocation);
				startActivity(intent);
				devDialog.dismiss();
			}
		});
		
		webAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("lokasi", AppSettings.webLocation);
				startActivity(intent);
				devDialog.dismiss();
			}
		});
		
		devDialog.show();
		
		// Open directly when only one of the two locations is configured
		if(AppSettings.localLocation.isEmpty() && !AppSettings.webLocation.isEmpty()) webAccess.callOnClick();
		else if(!AppSettings.localLocation.isEmpty() && AppSettings.webLocation.isEmpty()) localAccess.callOnClick();
		
	}

	public boolean dialogShown = false;
	
	public final void showPinAdminDialog()
	{
		devDialog = new Dialog(GFMain.this);
		devDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		devDialog.setContentView(R.layout.gf_pinadmin);
		
		final EditText pinEditText = (EditText)devDialog.findViewById(R.id.pinadmin_et);
		final Button okButton = (Button)devDialog.findViewById(R.id.pinadmin_ok);
		
		pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					okButton.callOnClick();
					return true;
				}
				return false;
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serverKey = DataHelper.textOf(pinEditText);
				
				actionMode = 3;
				if(!busy){
					busy = true;
					new LokasiSyncTask().execute();
				}
				devDialog.dismiss();
			}
		});
		
		devDialog.show();
	}
	
	public int failedCount = 0;
	public int lastResult = 0;
	
	public void saveSettings()
	{
		String a = DataHelper.textOf(LocalLocationField);
        String b = DataHelper.textOf(lokasi2Edit);
        String c = DataHelper.textOf(userEdit);
        String d = DataHelper.textOf(passEdit);
        
        SharedPreferences.Editor sp = AppSettings.settingsPrefs.edit();
        SharedPreferences.Editor sp2 = AppSettings.dataIdPrefs.edit();
        if(errorFirst.isEmpty()){
        	sp.putString("lokasi", a);
        	sp2.putString("DataID Local", dataIdFirst);
        }
        if(errorSecond.isEmpty()){
        	sp.putString("lokasiweb", b);
        	sp2.putString("DataID Web", dataIdSecond);
        }
        sp.putString("username", c);
        sp.putString("password", d);
        sp.commit();
        sp2.commit();
        
        AppSettings.loadSettings(database);
        
        devDialog.dismiss();
	}
	
	public String errorLog = "";
	public String lastMessage = "";
	
	public class DownloadTask extends AsyncTask<String, Integer, String>
	{
		public ProgressDialog pd;
		
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			
			pd = new ProgressDialog(GFMain.this);
			pd.setTitle(getResources().getString(R.string.m_exp_stoop));
			pd.setMessage(getResources().getString(R.string.m_exp_itemstoop));
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			
			AppSettings.exportDatabase(GFMain.this, 3, GFMain.this.getVersionInfo(3), "GF-Android SO.db");
		}
		
		@Override
		public String doInBackground(String... params) 
		{
			int i = 0;
			
			if(dataSourceMode == 1){
				AppSettings.activeLocation = AppSettings.localLocation;
			}else if(dataSourceMode == 2){
				AppSettings.activeLocation = AppSettings.webLocation;
			}
			
			String url = "http://" + AppSettings.activeLocation + "/androidphp/stockopnamesimpan.php";
			
			String ret = "";
			
			HttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			
			if(GFMain.canAdmin(GFMain.this)){
				Cursor c = database.query("T_StockOpname", null, null, null, null, null, null);
				
				if(c.moveToFirst()){
					do{
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>
								(2);
						
						int id_ = c.getInt(c.getColumnIndex("_ID"));
						String whereClause = "_IDSTOOP=" + id_;
						
						Cursor c2 = database.query("T_StockOpnameD", null, whereClause, null, null, null, null);
						
						/* Export per seratus detail item */
						
						int iidx = 1, iitem = 0;
						
						i = c2.getCount() / 100;
						if(!NumberUtil.isWhole((double)c2.getCount() / 100)) i++;
						
						pd.setMax(c2.getCount());
						
						// ID returned by the server, sent back with the following pages
						int id = 0;
						
						/* Export per seratus detail item */
						
						for(int j = 1; j <= i; j++)
						{
							try{
								nameValuePairs.clear();
								
								String string_login = AppSettings.loginUser;
								nameValuePairs.add(new BasicNameValuePair("login_user", string_login));
								string_login = AppSettings.loginPass;
								nameValuePairs.add(new BasicNameValuePair("login_pass", string_login));
								
								string_login = c.getString(c.getColumnIndex("PENANGGUNG_JAWAB"));
								nameValuePairs.add(new BasicNameValuePair("penanggung", string_login));
								string_login = c.getString(c.getColumnIndex("CATATAN"));
								nameValuePairs.add(new BasicNameValuePair("catatan", string_login));
								
								string_login = String.valueOf(id);
								nameValuePairs.add(new BasicNameValuePair("id", string_login));
								string_login = c.getString(c.getColumnIndex("ID_GUDANG"));
								nameValuePairs.add(new BasicNameValuePair("gudang", string_login));
								
								iitem = 0;
								c2.moveToPosition((j - 1) * 100);
								for(iidx = 1; iidx <= 100; iidx++)
								{
									iitem++;
									pd.incrementProgressBy(1);
									string_login = String.valueOf("itemid" + iidx);
									String value_login = c2.getString(c2.getColumnIndex("ID_ITEM"));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									string_login = String.valueOf("sisa1" + iidx);
									value_login = String.valueOf(c2.getDouble(c2.getColumnIndex("JUMLAH1")));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									string_login = String.valueOf("sisa2" + iidx);
									value_login = String.valueOf(c2.getDouble(c2.getColumnIndex("JUMLAH2")));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									string_login = String.valueOf("satuan1" + iidx);
									value_login = c2.getString(c2.getColumnIndex("SAT_POSISI1"));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									string_login = String.valueOf("satuan2" + iidx);
									value_login = c2.getString(c2.getColumnIndex("SAT_POSISI2"));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									string_login = String.valueOf("catatan" + iidx);
									value_login = c2.getString(c2.getColumnIndex("CATATAN_ITEM"));
									nameValuePairs.add(new BasicNameValuePair(string_login, value_login));
									
									if(!c2.moveToNext()) break;
									
								}				
								
								nameValuePairs.add(new BasicNameValuePair("totalitem", String.valueOf(iitem)
										));
								
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
								
								HttpResponse resp = client.execute(httppost);
								HttpEntity ent = resp.getEntity();
								
								String response = EntityUtils.toString(ent);
								ret = response;
								
								System.out.println("response STOOP: " + response);
								
								/* Handle response */
								
								if(response.contains("\"Error\":")){
									
									JSONObject jobj = null;
									
									try{
										
										jobj = new JSONObject(response);
										
									}catch(JSONException e){}
									
									String Error = "";
									if(jobj != null){
										try{ Error = jobj.getString("State"); }catch(JSONException e){ Error = ""; }
									}
									String s = "";
									if(jobj != null){
										try{ s = jobj.getString("Error"); }catch(JSONException e){ s = ""; }
									}
									String s2 = "";
									if(jobj != null){
										try{ s2 = jobj.getString("ErrorAddText"); }catch(JSONException e){ s2 = ""; }
									}
									
									if(!s.toString().equals("0"))
									{
										GFMain.incrementStepCount(GFMain.this);
										lastMessage += "State\t\t\t\t\t\t\t: " + Error;
										lastMessage += "\nError\t\t\t\t\t\t\t: " + s;
										lastMessage += "\nErrorAddText\t: " + s2;
										
									}else{
										lastResult++;
										
										id = 0;
										if(jobj != null){
											try{ id = jobj.getInt("ID"); }catch(JSONException e){ id = 0; }
										}
										String s3 = "";
										if(jobj != null){
											try{ s3 = jobj.getString("Text"); }catch(JSONException e){ s3 = ""; }
										}
										s3 = s3.replace("&nbsp;", " ");
										
										database.delete("T_StockOpname", "_ID=" + id_, null);
										database.delete("T_StockOpnameD", "_IDSTOOP=" + id_, null);
										
										GFMain.setErrorLog(GFMain.this, errorLog + s + s3 + "\n");
									}
									
								}else{
									
									GFMain.incrementStepCount(GFMain.this);
									lastMessage += "Reject\t\t\t\t\t\t\t: " + response;
									
								}
								
							}catch(ClientProtocolException e){
								
							}catch(IOException e){
								
							}
						}
					}while(c.moveToNext());
				}
			}
			
			return ret;
		}
		
		@Override
		public void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			if(pd.isShowing()) pd.dismiss();
			
			if((lastResult <= 0) && (failedCount <= 0)){
				NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_gagalkoneksi), null);
			}else{
				String s = "Export " + (lastResult + failedCount) + " " + getResources().getString(R.string.t_page) + "\n"
						+ getResources().getString(R.string.m_berhasil) + "\t: " + lastResult + "\n"
						+ getResources().getString(R.string.m_gagal) + "\t\t: " + failedCount;
				
				if(GFMain.getStepCount(GFMain.this) > 0) s += "\n\nRejected: " + GFMain.getStepCount(GFMain.this);
				
				if((lastResult == 0) | (failedCount > 1)){
					s += "\n\n" + lastMessage;
				}
				
				ResetClickListener2 listener = new ResetClickListener2(this);
				NumberUtil.showMessage(GFMain.this, s, listener);
			}
			
			busy = false;
		}
	}
	
}
