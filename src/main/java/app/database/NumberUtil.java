/*
 * Static helpers shared by the screens: number parsing and formatting that follow
 * AppSettings.separatorMode, price rounding and tier ordering, discount arithmetic, price and
 * quantity checks read from T_Stock, single-value lookups that give "" when a row is missing,
 * blocking HTTP form posts to the server, and thin AlertDialog wrappers. computeDiscounts leaves
 * its results in the shared discountResults array instead of returning them, and
 * isPictureFolderMissing needs a context set by attach first. The server calls do network I/O on
 * the calling thread, so Android requires them to run off the main thread.
 */
package app.database;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import app.locale.LocalizedContextWrapper;

import welneza.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Number formatting by AppSettings.separatorMode, price and discount arithmetic, lookups in the
 * local tables, the server checks, and the app's message dialogs.
 */
public class NumberUtil {

	// context kept for the members that are not handed one
	public static Context context;
	// [0] the sum of the three percentage discounts, [1]-[3] each of them
	public static double[] discountResults=new double[4];

	public static void attach(Context c){
		context=c;
	}

	/**
	 * Clears context whatever c is passed; afterwards isPictureFolderMissing gives false.
	 */
	public static void detach(Context c){
		context=null;
	}

	/**
	 * Applies the language saved under BAHASA to the app, and the number format that goes with
	 * it.
	 */
	public static void applySettings(Context c){
		LocalizedContextWrapper.wrapWithLocale(c.getApplicationContext());
		// Same test as AppSettings.loadSettings: a comma decimal separator in the default locale
		// gives mode 0, anything else mode 1.
		AppSettings.separatorMode=new DecimalFormatSymbols().getDecimalSeparator()==','?0:1;
	}

	// ---- numbers ----

	/**
	 * Reads a number written plainly ("1234.5") or as shown by formatNumber. Blank or unreadable
	 * text is 0.
	 */
	public static double parseDouble(String text){
		// Null, empty and blank text all read as 0, so callers can pass field text unchecked.
		if(text==null) return 0;
		String s=text.trim();
		if(s.isEmpty()) return 0;
		if(AppSettings.separatorMode==0){
			// "1.000" is a grouped thousand as removetrail leaves it; "1.5" or "3333.333" is plain
			if(s.contains(",") || s.matches("-?[1-9][0-9]{0,2}(\\.[0-9]{3})+")) s=s.replace(".", "").replace(",", ".");
		}
		else{
			// Mode 1 only strips grouping commas: "1,234.50" becomes "1234.50".
			s=s.replace(",", "");
		}
		try{
			return Double.parseDouble(s);
		}
		catch(NumberFormatException e){
			try{
				// Second try with every dot removed, so "1.2.3" reads as 123; text that still
				// fails, such as letters, gives 0.
				return Double.parseDouble(s.replace(".", ""));
			}
			catch(NumberFormatException e2){
				return 0;
			}
		}
	}

	/**
	 * Shows a number with grouping and two decimals: 1234.5 is "1.234,50" in mode 0 and
	 * "1,234.50" in mode 1.
	 */
	public static String formatNumber(String number){
		DecimalFormatSymbols symbols=new DecimalFormatSymbols();
		// Any other separatorMode value keeps the default locale's symbols.
		if(AppSettings.separatorMode==0){
			symbols.setGroupingSeparator('.');
			symbols.setDecimalSeparator(',');
		}
		else if(AppSettings.separatorMode==1){
			symbols.setGroupingSeparator(',');
			symbols.setDecimalSeparator('.');
		}
		// The input is parsed first, so plain and already formatted text both work; unreadable
		// text shows as zero with two decimals.
		return new DecimalFormat("#,##0.00", symbols).format(parseDouble(number));
	}

	/**
	 * Drops the zero decimals of a formatted number: "1.234,50" gives "1.234,5", "12,00" gives
	 * "12".
	 */
	public static String removetrail(String number){
		// Only the decimal separator of the mode counts, so in mode 0 "1.000" has no decimals and
		// is returned whole.
		String decimal=AppSettings.separatorMode==0?",":".";
		int point=number.lastIndexOf(decimal);
		if(point<0) return number;
		int end=number.length();
		while(end>point+1 && number.charAt(end-1)=='0') end--;
		if(end==point+1) end=point;
		return number.substring(0, end);
	}

	/**
	 * The number as plain text without grouping, exponent or zero decimals: "1.0E7" gives
	 * "10000000", "1.234,50" (mode 0) gives "1234.5".
	 */
	public static String normalizeNumber(String number){
		double value=parseDouble(number);
		// NaN or infinite values come back as Java's own text, e.g. "Infinity".
		if(Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
		// Zero, including -0.0, is answered directly as "0" instead of going through BigDecimal.
		if(value==0) return "0";
		// BigDecimal.valueOf uses the double's shortest text, so 1.0E7 becomes 1E+7, and
		// toPlainString writes it out as 10000000.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	public static String formatQty(String number){
		// Two decimals then trailing zeros dropped: 2.5 shows as 2.5 and 3 as 3; more decimals are
		// rounded by DecimalFormat's default half-even mode, so 0.125 shows as 0.12.
		return removetrail(formatNumber(number));
	}

	public static String formatDiscount(String number){
		return removetrail(formatNumber(number));
	}

	public static boolean isWhole(double value){
		// NaN fails the equality test; infinity is excluded explicitly because floor leaves it
		// unchanged.
		return value==Math.floor(value) && !Double.isInfinite(value);
	}

	// ---- prices ----

	/**
	 * Rounds a price in currency muId to that currency's DECIMAL places (T_MataUang) by the
	 * BigDecimal rounding mode roundMode. An unknown currency leaves the amount as it is.
	 */
	public static double calculatePrice(SQLiteDatabase db, int roundMode, double muId, double amount){
		// NaN and infinite amounts are passed through, since BigDecimal cannot hold them.
		if(Double.isNaN(amount) || Double.isInfinite(amount)) return amount;
		// muId is cut to an int, so 2.9 looks up currency 2.
		Cursor c=db.query("T_MataUang", new String[]{"DECIMAL"}, "_ID=?", new String[]{String.valueOf((int)muId)}, null, null, null);
		try{
			if(!c.moveToFirst()) return amount;
			// A negative DECIMAL is treated as 0 places.
			int decimals=Math.max(0, c.getInt(0));
			RoundingMode mode;
			try{
				// Maps the BigDecimal.ROUND_ integer constants to RoundingMode; an unknown value
				// falls back to HALF_UP.
				mode=RoundingMode.valueOf(roundMode);
			}
			catch(IllegalArgumentException e){
				mode=RoundingMode.HALF_UP;
			}
			// UNNECESSARY would throw ArithmeticException whenever digits have to be dropped, so
			// it is replaced by HALF_UP.
			if(mode==RoundingMode.UNNECESSARY) mode=RoundingMode.HALF_UP;
			// For example 1234.565 with 2 places and HALF_UP gives 1234.57, and with 0 places
			// 1235.
			return BigDecimal.valueOf(amount).setScale(decimals, mode).doubleValue();
		}
		finally{
			c.close();
		}
	}

	/**
	 * Orders the price tiers {MU, price, percent, unit, JMLKCL} by their minimum quantity JMLKCL,
	 * largest first, so the first tier whose minimum is reached is the best one. A tier without a
	 * minimum is unused: it goes last and can never be reached.
	 */
	public static void normalizePrices(Double[][] tiers){
		// Changes the rows in place: after the call no tier has a null or non-positive minimum.
		for(Double[] tier:tiers){
			if(tier[4]==null || tier[4]<=0) tier[4]=Double.POSITIVE_INFINITY;
		}
		// Example: minima 1, 12, none, 6 end up in the order 12, 6, 1, none; Arrays.sort on
		// objects is stable, so equal minima keep their input order.
		Arrays.sort(tiers, new Comparator<Double[]>(){
			@Override
			public int compare(Double[] a, Double[] b){
				boolean unusedA=a[4].isInfinite(), unusedB=b[4].isInfinite();
				if(unusedA!=unusedB) return unusedA?1:-1;
				return Double.compare(b[4], a[4]);
			}
		});
	}

	/**
	 * Percentage discounts of a line, one after the other on what the nominal discount leaves:
	 * 100000 less 5000 with 10% gives 9500. The results go to discountResults.
	 */
	public static void computeDiscounts(double total, double percent1, double percent2, double percent3, double amount){
		// Each percentage works on what the earlier ones left: base 1000 with 10% and 5% gives 100
		// then 45, 145 in all, not 150.
		double base=total-amount;
		double d1=base*percent1/100;
		double d2=(base-d1)*percent2/100;
		double d3=(base-d1-d2)*percent3/100;
		discountResults[0]=d1+d2+d3;
		discountResults[1]=d1;
		discountResults[2]=d2;
		discountResults[3]=d3;
	}

	/**
	 * 1 when qty in unit unitPos is below the item's minimum sale (MINJUAL_JUMLAH in unit
	 * MINJUAL_SATUAN), else 0. T_Stock holds no maximum.
	 */
	public static int checkQuantityLimit(SQLiteDatabase db, int itemId, double qty, int unitPos){
		// An unknown item or an item without a minimum is never reported as below it.
		Cursor c=db.query("T_Stock", null, "_ID=?", new String[]{String.valueOf(itemId)}, null, null, null);
		try{
			if(!c.moveToFirst()) return 0;
			double minimum=c.getDouble(c.getColumnIndex("MINJUAL_JUMLAH"));
			if(minimum<=0) return 0;
			int minimumUnit=c.getInt(c.getColumnIndex("MINJUAL_SATUAN"));
			// Both sides are compared in smallest units: 3 pieces against a minimum of 1 box of 12
			// gives 3 < 12, so 1; 1 box of 12 against 6 pieces gives 0.
			return qty*unitFactor(c, unitPos)<minimum*unitFactor(c, minimumUnit)?1:0;
		}
		finally{
			c.close();
		}
	}

	/**
	 * The minimum sale as text, e.g. "12 PCS"; "" for the maximum, which T_Stock does not hold.
	 */
	public static String getQuantityLimit(SQLiteDatabase db, int itemId, boolean minimum){
		// Only the minimum is held, so asking for the maximum returns "" without a query.
		if(!minimum) return "";
		Cursor c=db.query("T_Stock", null, "_ID=?", new String[]{String.valueOf(itemId)}, null, null, null);
		try{
			if(!c.moveToFirst()) return "";
			// A minimum of 12.0 shows as "12" followed by the unit name; an out-of-range unit
			// leaves only the number and a trailing space.
			return formatQty(String.valueOf(c.getDouble(c.getColumnIndex("MINJUAL_JUMLAH"))))+" "
					+unitName(c, c.getInt(c.getColumnIndex("MINJUAL_SATUAN")));
		}
		finally{
			c.close();
		}
	}

	/**
	 * With prices entered (priceMode), checks the line's price per smallest unit: 1 when it is
	 * below the purchase price, 2 when below the minimum selling price, else 0. state is the rule
	 * the user has already confirmed (1 or 2); ruleMode picks the rules (AppSettings.priceRuleMode).
	 */
	public static int checkPriceRule(int state, boolean priceMode, SQLiteDatabase db, int ruleMode, int itemId, double total, double qty, int unitPos){
		// Without price entry or with no quantity nothing is checked; this also keeps the division
		// below from dividing by zero.
		if(!priceMode || qty<=0) return 0;
		Cursor c=db.query("T_Stock", null, "_ID=?", new String[]{String.valueOf(itemId)}, null, null, null);
		try{
			if(!c.moveToFirst()) return 0;
			// Price per smallest unit: 120000 for 2 boxes of 12 gives 120000 / 24 = 5000.
			double price=total/(qty*unitFactor(c, unitPos));
			// Rule 1 is checked only while nothing is confirmed yet; a confirmed state 1 goes
			// straight to rule 2, and state 2 skips both.
			if(state<1 && ruleMode!=2 && price<smallestUnitPrice(c, "HARGA_BELI_NILAI", "HARGA_BELI_JMLKCL")) return 1;
			// ruleMode 1 skips this rule just as ruleMode 2 skipped rule 1.
			if(state<2 && ruleMode!=1 && price<smallestUnitPrice(c, "HARGA_JUALMIN_NILAI", "HARGA_JUALMIN_JMLKCL")) return 2;
			return 0;
		}
		finally{
			c.close();
		}
	}

	/**
	 * The stored price covers count smallest units, e.g. 60000 for 12 gives 5000 each; a count of
	 * 0 gives a limit of 0, which a non-negative price never falls below.
	 */
	static double smallestUnitPrice(Cursor c, String priceColumn, String countColumn){
		double count=c.getDouble(c.getColumnIndex(countColumn));
		return count>0?c.getDouble(c.getColumnIndex(priceColumn))/count:0;
	}

	// smallest units in one unit of position 1-10 (SAT_K_nn); 1 when unknown
	static double unitFactor(Cursor c, int unitPos){
		// Unit positions map to columns SAT_K_01 to SAT_K_10, e.g. 3 reads SAT_K_03; a missing or
		// non-positive factor counts as 1 so quantities are never zeroed.
		if(unitPos<1 || unitPos>10) return 1;
		double factor=c.getDouble(c.getColumnIndex(String.format(Locale.US, "SAT_K_%02d", unitPos)));
		return factor>0?factor:1;
	}

	static String unitName(Cursor c, int unitPos){
		if(unitPos<1 || unitPos>10) return "";
		// A NULL unit name is returned as "" so it can be joined into text.
		String name=c.getString(c.getColumnIndex(String.format(Locale.US, "SATUAN_%02d", unitPos)));
		return name==null?"":name;
	}

	// ---- lookups ----

	public static boolean getItemFlag(SQLiteDatabase db, int itemId, String column){
		return getItemInt(db, itemId, column)!=0;
	}

	/**
	 * The column name goes straight into the query, so it must exist in T_Stock; a missing item
	 * gives 0, which getItemFlag reads as false.
	 */
	public static int getItemInt(SQLiteDatabase db, int itemId, String column){
		Cursor c=db.query("T_Stock", new String[]{column}, "_ID=?", new String[]{String.valueOf(itemId)}, null, null, null);
		try{
			return c.moveToFirst()?c.getInt(0):0;
		}
		finally{
			c.close();
		}
	}

	/**
	 * mode 1: the item's name; mode 2: the name of its unit at unitPos (1-10).
	 */
	public static String lookupItem(SQLiteDatabase db, int itemId, int mode, int unitPos){
		Cursor c=db.query("T_Stock", null, "_ID=?", new String[]{String.valueOf(itemId)}, null, null, null);
		try{
			if(!c.moveToFirst()) return "";
			// The name is read from the full T_Stock row; any mode other than 1 or 2 gives "".
			if(mode==1) return c.getString(c.getColumnIndex("NAMA_ITEM"));
			if(mode==2) return unitName(c, unitPos);
			return "";
		}
		finally{
			c.close();
		}
	}

	public static String getDivisiName(SQLiteDatabase db, int divisiId){
		return lookupText(db, "T_Divisi", "NAMA_DIVISI", divisiId);
	}

	public static String lookupCustomerName(SQLiteDatabase db, int customerId){
		return lookupText(db, "T_Pelanggan", "NAMA_PELANG", customerId);
	}

	public static String getCurrencyCode(SQLiteDatabase db, int muId){
		return lookupText(db, "T_MataUang", "KODE_MU", muId);
	}

	public static String getEcrName(SQLiteDatabase db, int eceranListId){
		return lookupText(db, "T_EceranList", "ECERANLIST", eceranListId);
	}

	/**
	 * Gives "" both for an unknown id and for a NULL value, so callers such as the report rows
	 * show a blank cell.
	 */
	static String lookupText(SQLiteDatabase db, String table, String column, int id){
		Cursor c=db.query(table, new String[]{column}, "_ID=?", new String[]{String.valueOf(id)}, null, null, null);
		try{
			return c.moveToFirst() && !c.isNull(0)?c.getString(0):"";
		}
		finally{
			c.close();
		}
	}

	/**
	 * Whether the item is active in warehouse 1-30 (T_Stock GUDANG_nn).
	 */
	public static boolean isActiveInWarehouse(SQLiteDatabase db, int itemId, int warehouseId){
		// Ids outside 1 to 30 give false without a query; 5 reads GUDANG_05.
		if(warehouseId<1 || warehouseId>30) return false;
		return getItemInt(db, itemId, String.format(Locale.US, "GUDANG_%02d", warehouseId))!=0;
	}

	public static boolean hasRows(SQLiteDatabase db, String table){
		// The count comes from the cursor over the whole table.
		Cursor c=db.query(table, null, null, null, null, null, null);
		try{
			return c.getCount()>0;
		}
		finally{
			c.close();
		}
	}

	/**
	 * True while the table holds nothing left to export: it is missing or empty.
	 */
	public static boolean isTableEmpty(SQLiteDatabase db, String table){
		// The table is looked up in sqlite_master first, since querying a table that does not
		// exist would throw.
		Cursor c=db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
		boolean present;
		try{
			present=c.moveToFirst();
		}
		finally{
			c.close();
		}
		// hasRows runs only when the table exists.
		return !present || !hasRows(db, table);
	}

	// ---- device ----

	public static boolean isConnected(Context c){
		ConnectivityManager manager=(ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		NetworkInfo info=manager==null?null:manager.getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}

	/**
	 * True while no picture has been downloaded to this device yet (the gambar folder the import
	 * fills is missing).
	 */
	public static boolean isPictureFolderMissing(){
		// Without an attached context the answer is false.
		if(context==null) return false;
		File pictures=new File(Environment.getExternalStorageDirectory(), "Android/data/"+context.getPackageName()+"/gambar");
		return !pictures.exists();
	}

	/**
	 * An empty unit list; the item's units are set when an item is chosen.
	 */
	public static ArrayAdapter<String> createUnitAdapter(Context c){
		// Built on a fresh ArrayList so units can be added and removed later.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, new ArrayList<String>());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Lets the user pick a date, starting at the date in the field, and writes it back as
	 * yyyy-MM-dd.
	 */
	public static void pickDate(Context c, final TextView field){
		Calendar calendar=Calendar.getInstance();
		// Month text is 1-based and Calendar months 0-based, hence the -1 here and the +1 when
		// writing back.
		String[] parts=field.getText().toString().trim().split("-");
		if(parts.length==3){
			try{
				// Text that is not three numeric parts leaves the picker at today; parsing fails
				// before set, so no part is changed.
				calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])-1, Integer.parseInt(parts[2]));
			}
			catch(NumberFormatException e){}
		}
		new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day){
				field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month+1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	// ---- server ----

	/**
	 * Checks the login at http://location/androidphp/getlogin.php. The reply holds DataID and
	 * IsUserValid; null when the server cannot be reached or the reply is no JSON.
	 */
	public static JSONObject fetchJson(String location, String user, String pass){
		// Both values are URL-encoded into one form body; a failed request gives null.
		String reply=post(location, "/androidphp/getlogin.php", "login_user="+encode(user)+"&login_pass="+encode(pass));
		if(reply==null) return null;
		try{
			// Trimmed first so surrounding whitespace does not stop the JSON parser.
			return new JSONObject(reply.trim());
		}
		catch(JSONException e){
			return null;
		}
	}

	/**
	 * Asks the server one thing about arg: kind 1 the web-access version, 2 whether app version
	 * arg is accepted ("1"), 3 the server date yyyyMMdd, 4 whether admin PIN arg is right ("1").
	 * The reply is trimmed; "" when the server cannot be reached.
	 */
	public static String fetchField(String location, String arg, int kind){
		String path;
		// An unknown kind gives "" without any request.
		switch(kind){
		case 1:path="/androidphp/getversionwebakses.php";break;
		case 2:path="/androidphp/cekversiandroid.php";break;
		case 3:path="/androidphp/gettanggal.php";break;
		case 4:path="/androidphp/cekpinadmin.php";break;
		default:return "";
		}
		String reply=post(location, path, "value="+encode(arg));
		// An HTTP error page is returned like any other body; only a failed request gives "".
		return reply==null?"":reply.trim();
	}

	static String encode(String value){
		try{
			// Null is sent as an empty value; UnsupportedEncodingException is caught through
			// IOException.
			return URLEncoder.encode(value==null?"":value, "UTF-8");
		}
		catch(IOException e){
			return "";
		}
	}

	// The body of the reply, also for an HTTP error page; null when the request fails.
	static String post(String location, String path, String form){
		HttpURLConnection connection=null;
		try{
			// location is used as the "host:port" part of a plain HTTP address.
			connection=(HttpURLConnection)new URL("http://"+location+path).openConnection();
			// Waits up to 10 s to connect and 20 s for data before the call fails and returns
			// null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out=connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Statuses from 400 up are read from the error stream, so the caller still gets the
			// error page's text.
			InputStream in=connection.getResponseCode()>=HttpURLConnection.HTTP_BAD_REQUEST?connection.getErrorStream():connection.getInputStream();
			// The error stream may be missing, which gives an empty body.
			if(in==null) return "";
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			byte[] buffer=new byte[4096];
			int count;
			while((count=in.read(buffer))!=-1){
				body.write(buffer, 0, count);
			}
			in.close();
			// The body is collected whole, then decoded as UTF-8.
			return body.toString("UTF-8");
		}
		catch(Exception e){
			// Any failure, including timeouts and bad addresses, is reported as null.
			return null;
		}
		finally{
			// The connection is released on every path, success or failure.
			if(connection!=null) connection.disconnect();
		}
	}

	// ---- dialogs ----

	public static void showMessageDialog(Context c, String message, DialogInterface.OnClickListener ok){
		// A null listener still closes the dialog when OK is pressed.
		new AlertDialog.Builder(c)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, ok)
				.show();
	}

	public static void showConfirmDialog(Context c, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no){
		// Either listener may be null; both buttons close the dialog.
		new AlertDialog.Builder(c)
				.setMessage(message)
				.setPositiveButton(R.string.btn_yes, yes)
				.setNegativeButton(R.string.btn_no, no)
				.show();
	}

	public static void showIconMessage(Context c, int icon, String title, String message, DialogInterface.OnClickListener ok){
		// Same as showMessageDialog with an icon and title added.
		new AlertDialog.Builder(c)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, ok)
				.show();
	}
}
