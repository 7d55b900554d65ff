/*
 * Polls a server and raises one notification when any kind of item the user is set to confirm has
 * something new. Each run reloads preferences and the T_Kontro flags through loadSettings.
 * onHandleIntent then either stops polling, polls through fetchNotifications, or hands Serv_Alarm
 * a schedule for the next window. The settings and flags are instance fields, and loadSettings
 * must fill them before fetchNotifications reads them.
 */
package welneza.android.Konfirmasi;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.data.DataHelper;

import app.pin.HttpPoster;

import app.database.GfDatabaseHelper;

import welneza.android.GFOnlineAccess;
import welneza.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class Serv_GetNotifKonfirmasi extends IntentService{
	public SharedPreferences locationPrefs;
	public SharedPreferences configPrefs;
	
	public String location;
	public String webLocation;
	public String username;
	public String password;
	
	public boolean serviceEnabled;
	public int fromHour;
	public int toHour;
	public int intervalMinutes;
	// A value of 0 picks "lokasi" and any other value picks "lokasiweb", for attempt 1 and attempt
	// 2 respectively.
	public int firstLocationCheck;
	public int secondLocationCheck;
	public boolean isSecondLocationCheck;
	
	// Set by onHandleIntent from the hour window; nextDay tells Serv_Alarm whether the next window
	// start is tomorrow.
	public boolean inWindow = false;
	public boolean nextDay = true;
	
	public boolean hasNew = false;
	public int currentHour = 0;
	
	public GfDatabaseHelper dbHelper;
	public SQLiteDatabase database;
	
	public String response = "";
	
	// Per-kind switches copied from T_Kontro, where 1 means the user confirms that kind. If the
	// table is empty, they keep their previous values (0 at first).
	public int
	dcnHutFlag = 0,
	dcnPiuFlag = 0,
	depPemFlag = 0,
	depPenFlag = 0,
	invPenFlag = 0,
	kasKlrFlag = 0,
	kasMskFlag = 0,
	kl2StkFlag = 0,
	klrStkFlag = 0,
	lPemMaFlag = 0,
	lPenMaFlag = 0,
	pembelFlag = 0,
	penjuaFlag = 0,
	purcOrFlag = 0,
	purReqFlag = 0,
	quotatFlag = 0,
	retPemFlag = 0,
	retPenFlag = 0,
	salOrdFlag = 0,
	tagHutFlag = 0,
	tagPiuFlag = 0,
	trmStkFlag = 0,
	penjEcFlag = 0,
	kasTrfFlag = 0;
	
	public Serv_GetNotifKonfirmasi() {
		super(Serv_GetNotifKonfirmasi.class.getName());
	}

	@Override
	public void onHandleIntent(Intent intent) {
		loadSettings();
		
		Intent in = null;
		
		// With the service off, Serv_Alarm is told to cancel the repeating alarm, so polling stops
		// until something schedules it again.
		if(!serviceEnabled){
			in = new Intent(this, Serv_Alarm.class);
			in.putExtra("alarm", false);
		} else {
			NetworkInfo activeNetwork = ((ConnectivityManager)
	   				getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	   		boolean isConnected = activeNetwork != null &&
	   				activeNetwork.isConnected();
		
			// An offline run returns without touching the alarm, so the next tick simply tries
			// again.
			if(!isConnected) return;
			
			inWindow = false;
			nextDay = true;
			currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
			// The window is fromHour inclusive to toHour exclusive and may wrap past midnight;
			// equal hours mean all day.
			if(fromHour != toHour){
				if(fromHour < toHour){
					// Example with 8 to 17: hour 10 is inside. Hour 6 is before the start, so
					// today's 8:00 is still ahead and nextDay becomes false. Hour 18 keeps nextDay
					// true.
					if(fromHour <= currentHour && 
							currentHour < toHour) 
						inWindow = true;
					else if(currentHour < fromHour) 
						nextDay = false;
				} else {
					// Example with 22 to 6: hours 23 and 3 are inside. Any hour outside lies
					// before 22 on the same day, so nextDay is always false in this branch.
					if((fromHour <= currentHour && 
							currentHour < 24) 
							|| currentHour < toHour) 
						inWindow = true;
					nextDay = false;
				}
			} else inWindow = true;
		
			if(inWindow) fetchNotifications(1); 
			else{
				in = new Intent(this, Serv_Alarm.class);
				in.putExtra("alarm", true);
				in.putExtra("alarmbesok", nextDay);
				in.putExtra("mulaijam", fromHour);
				in.putExtra("repeat", (float) intervalMinutes);
			}
		}
		
		if(in!=null) startService(in);
	}
	
	// Reads server locations, credentials and schedule from two preference files, then copies the
	// flags from the first row of T_Kontro. Each column is looked up by name, and the helper is
	// closed before returning.
	public void loadSettings(){
		locationPrefs = getSharedPreferences("GFPref_Lokasi_01", Context.MODE_PRIVATE);
		configPrefs = getSharedPreferences("GFKonfig_Konfirmasi", Context.MODE_PRIVATE);
		
		location = locationPrefs.getString("lokasi", "");
		webLocation = locationPrefs.getString("lokasiweb", "");
		username = locationPrefs.getString("username", "");
		password = locationPrefs.getString("password", "");
		
		serviceEnabled = configPrefs.getBoolean("Service Enable", false);
		firstLocationCheck = configPrefs.getInt("Cek Lokasi Pertama", 0);
		secondLocationCheck = configPrefs.getInt("Cek Lokasi Kedua", 0);
		isSecondLocationCheck = configPrefs.getBoolean("IS Cek Lokasi Kedua", false);
		fromHour = configPrefs.getInt("Dari", 8);
		toHour = configPrefs.getInt("Sampai", 17);
		intervalMinutes = configPrefs.getInt("Setiap", 10);
		
		dbHelper = new GfDatabaseHelper(this);
		database = dbHelper.getWritableDatabase();
		
		Cursor c = database.query("T_Kontro", 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
		if(c.getCount()!= 0)	{
			c.moveToFirst();
			dcnHutFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiDCNPem"));
			dcnPiuFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiDCNPen"));
			depPemFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiDepPem"));
			depPenFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiDepPen"));
			invPenFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiInvPen"));
			kasKlrFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiKasKlr"));
			kasMskFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiKasMsk"));
			kl2StkFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiKl2Stk"));
			klrStkFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiKlrStk"));
			lPemMaFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiLPemMa"));
			lPenMaFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiLPenMa"));
			pembelFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiPembel"));
			penjuaFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiPenjua"));
			purcOrFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiPurcOr"));
			purReqFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiPurReq"));
			quotatFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiQuotat"));
			retPemFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiRetPem"));
			retPenFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiRetPen"));
			salOrdFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiSalOrd"));
			tagHutFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiTagHut"));
			tagPiuFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiTagPiu"));
			trmStkFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiTrmStk"));
			
			penjEcFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiPenjEc"));
			kasTrfFlag = c.getInt(c
					.getColumnIndex("IsUserKonfirmasiKasTrf"));
		}
		c.close();
		
		dbHelper.close();
	}
	
	// reads an int field of the response, 0 when missing or unreadable
	private int readFlag(JSONObject json, String key){
		if(json == null) return 0;
		try{
			return json.getInt(key);
		} catch(JSONException ignore){
			return 0;
		}
	}
	
	// attempt chooses which location setting is used. Only attempt 1 can lead to a second call, so
	// there is at most one retry.
	public final void fetchNotifications(int attempt){
		hasNew = false;
		
		String url = "";
		String serverLocation = "";
		
		HttpPoster httpPost = new HttpPoster();
		List<NameValuePair> params = new ArrayList<>(2);
		
		params.add(new BasicNameValuePair("login_user", username));
		params.add(new BasicNameValuePair("login_pass",
				password));
		
		// Any attempt other than 1 or 2 leaves serverLocation blank, which skips the request.
		switch (attempt) {
		case 1:
			if(firstLocationCheck == 0)	serverLocation = location;
			else serverLocation = webLocation;
			break;
		case 2:
			if(secondLocationCheck == 0) serverLocation = location;
			else serverLocation = webLocation;
			break;
		default:
			break;
		}
		
		url = DataHelper.concatThree("http://", serverLocation, "/androidphp/konfirmasinotifget.php");
		
		// a blank location gives no answer, so the second location is still tried below
		response = serverLocation.trim().equals("") ? null : httpPost.request(url,
				2,
				params);
		JSONObject json = null;
		// A null response and a body that is not a JSON object both leave json null and count as
		// failure.
		boolean isConnected = response != null;
		
		if(isConnected){
			try{ 
				json = new JSONObject(response);
			} catch(JSONException ignore) {}
		} 

		if(json == null){
			switch (attempt) {
			case 1:
				// The retry happens only when the second location check is switched on. The nested
				// call resets hasNew and raises its own notification.
				if(isSecondLocationCheck)
					fetchNotifications(2);
				break;
			case 2:
				break;
			default:
				break;
			}
		}
		else {
			// A kind counts only when its local flag is 1 and the server reports exactly 1;
			// missing or unreadable keys read as 0.
			if((dcnHutFlag == 1) && (readFlag(json, "DCNHUT")==1)) hasNew = true;
			if((dcnPiuFlag == 1) && (readFlag(json, "DCNPIU")==1)) hasNew = true;
			if((depPemFlag == 1) && (readFlag(json, "DEPPEM")==1)) hasNew = true;
			if((depPenFlag == 1) && (readFlag(json, "DEPPEN")==1)) hasNew = true;
			if((invPenFlag == 1) && (readFlag(json, "INVPEN")==1)) hasNew = true;
			if((kasKlrFlag == 1) && (readFlag(json, "KASKLR")==1)) hasNew = true;
			// KASMSK counts when either kasMskFlag or kasTrfFlag is 1, and PENJUA likewise for
			// penjuaFlag or penjEcFlag; the response is never checked for a key of its own for
			// kasTrf or penjEc.
			if(((kasMskFlag == 1)|(kasTrfFlag == 1)) && (readFlag(json, "KASMSK")==1)) hasNew = true;
			if((kl2StkFlag == 1) && (readFlag(json, "KL2STK")==1)) hasNew = true;
			if((klrStkFlag == 1) && (readFlag(json, "KLRSTK")==1)) hasNew = true;
			if((lPemMaFlag == 1) && (readFlag(json, "LPEMMA")==1)) hasNew = true;
			if((lPenMaFlag == 1) && (readFlag(json, "LPENMA")==1)) hasNew = true;
			if((pembelFlag == 1) && (readFlag(json, "PEMBEL")==1)) hasNew = true;
			if(((penjuaFlag == 1)|(penjEcFlag == 1)) && (readFlag(json, "PENJUA")==1)) hasNew = true;
			if((purcOrFlag == 1) && (readFlag(json, "PURCOR")==1)) hasNew = true;
			if((purReqFlag == 1) && (readFlag(json, "PURREQ")==1)) hasNew = true;
			if((quotatFlag == 1) && (readFlag(json, "QUOTAT")==1)) hasNew = true;
			if((retPemFlag == 1) && (readFlag(json, "RETPEM")==1)) hasNew = true;
			if((retPenFlag == 1) && (readFlag(json, "RETPEN")==1)) hasNew = true;
			if((salOrdFlag == 1) && (readFlag(json, "SALORD")==1)) hasNew = true;
			if((tagHutFlag == 1) && (readFlag(json, "TAGHUT")==1)) hasNew = true;
			if((tagPiuFlag == 1) && (readFlag(json, "TAGPIU")==1)) hasNew = true;
			if((trmStkFlag == 1) && (readFlag(json, "TRMSTK")==1)) hasNew = true;
			
			if(hasNew){
				// Tapping the notification opens GFOnlineAccess at the location that answered,
				// with the confirmation page path.
				Intent pendingIn =  new Intent(this, GFOnlineAccess.class);
				pendingIn.putExtra("lokasi", serverLocation);
				pendingIn.putExtra("path", "/konfirmasi.php");
				
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
				// its extras each time.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pendingIn, PendingIntent.FLAG_UPDATE_CURRENT);
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				
				Notification notification = new Notification.Builder(this)
						.setContentTitle(getResources().getString(R.string.app_name))
						.setContentText(getResources().getString(R.string.m_konfrmbaru))
						.setSmallIcon(R.drawable.ic_launcher)
						.setSound(alarmSound)
						.setContentIntent(contentIntent)
						.build();
				
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification id 0 replaces any earlier one, so repeated polls show a single
				// notification.
				mNotificationManager.notify(0, notification);
			}
		} 
	}
}
