/*
 * Holds app-wide state as static fields that every screen reads and writes directly. loadSettings
 * fills the login fields from locationPrefs and the rights from the first T_Kontro row, so the
 * preference files must be opened before it runs; until then every field keeps its default or
 * earlier value. exportDatabase copies the database file to external storage and records the copy
 * in exportFile, which isExportAllowed checks. cacheResponse saves or reloads one report text
 * under a title and leaves the result in cachedResponse.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

/**
 * Settings shared by every screen: the five preference files (opened by
 * PrinterSetupActivity.initPreferences), the locations and login from GFPref_Lokasi_01, the
 * user's rights from T_Kontro, and the state the screens hand to each other.
 */
public class AppSettings {

	// preference files
	public static SharedPreferences locationPrefs;		// GFPref_Lokasi_01
	public static SharedPreferences configPrefs;		// GFKonfig_01
	public static SharedPreferences kontroCurrentPrefs;	// GFKontroCurrent
	public static SharedPreferences confirmPrefs;		// GFKonfig_Konfirmasi
	public static SharedPreferences printPrefs;			// GFKontroPrint

	// screen: density is dpi / 160
	public static double density=1.0;
	public static int screenWidth;
	public static int screenHeight;

	// server locations ("host:port") and login, from GFPref_Lokasi_01
	public static String localLocation="";
	public static String webLocation="";
	public static String activeLocation="";
	public static String loginUser="";
	public static String loginPassword="";

	// rights and options from T_Kontro
	public static boolean showItemPriceMenu;
	public static boolean takingOrderEnabled;
	public static boolean salesOrderEnabled;
	public static boolean stockOpnameEnabled;
	public static String companyName="";
	// T_Kontro holds no address, so nothing fills this receipt line
	public static String storeAddress="";
	/**
	 * These start true and stay true until loadSettings reads a T_Kontro row whose matching forbid
	 * column is set.
	 */
	public static boolean allowEditPrice=true;
	public static boolean allowEditDiscount=true;
	public static boolean allowBonus=true;
	public static boolean discount2Enabled;
	public static boolean discount3Enabled;
	// discount 2 and 3 may be given without discount 1
	public static boolean discountsUnlinked;
	public static boolean allowDuplicateItem;
	public static boolean confirmDuplicateItem;
	// the user may confirm a price below the purchase price (1) or below the minimum price (2)
	public static boolean priceRule1Override;
	public static boolean priceRule2Override;
	public static boolean priceLevel1Enabled=true;
	public static boolean priceLevel2Enabled=true;
	public static boolean priceLevel3Enabled=true;
	public static boolean priceLevel4Enabled=true;
	public static boolean priceLevel5Enabled=true;
	public static boolean showHargaBeli=true;
	public static boolean showHargaJualMin=true;
	public static boolean multiCodeEnabled;
	public static boolean showKode2;
	public static boolean showNamaEx1;
	public static boolean showNamaEx2;

	// 0 shows numbers as 1.234,50 and 1 as 1,234.50; follows the language's number symbols
	public static int separatorMode;
	// rounding of NumberUtil.calculatePrice, a BigDecimal rounding mode
	public static int roundMode=BigDecimal.ROUND_HALF_UP;
	// rules NumberUtil.checkPriceRule applies: 0 both, 1 purchase price only, 2 minimum only
	public static int priceRuleMode;

	// 0 takes the price tier by quantity, 1-5 a fixed selling price level
	public static int selectedPriceLevel;
	// the customer's price level (T_Pelanggan.HARGA_JUAL); 0 lets the user choose
	public static int defaultPriceLevel;
	public static int currencyId;
	public static int warehouseId;
	public static double totalSum;

	public static boolean adminUnlocked;
	public static boolean skipDataIdCheck;
	public static boolean keepData;
	public static boolean pinRequired;
	public static boolean filterByInputUser;

	/**
	 * Written only by cacheResponse: the text just saved or loaded, or null when nothing is kept
	 * or loading failed.
	 */
	public static String cachedResponse;
	/**
	 * Set only after a complete copy, so a failed export leaves the previous value in place.
	 */
	public static File exportFile;

	/**
	 * Reads the locations and login from GFPref_Lokasi_01 and the user's rights from the T_Kontro
	 * row. Without a row every right is off and every price column shown.
	 */
	public static void loadSettings(SQLiteDatabase db){
		// When the location file is not opened yet, the login fields keep their earlier values.
		if(locationPrefs!=null){
			localLocation=locationPrefs.getString("lokasi", "");
			webLocation=locationPrefs.getString("lokasiweb", "");
			loginUser=locationPrefs.getString("username", "");
			loginPassword=locationPrefs.getString("password", "");
		}
		// the DecimalFormat("#,##0.00") fields of the screens follow the default locale
		separatorMode=new DecimalFormatSymbols().getDecimalSeparator()==','?0:1;
		// The separator is decided before this check, so it is set even without a database; the
		// rights then keep their earlier values.
		if(db==null || !db.isOpen()){
			return;
		}
		// Only the first row of T_Kontro is used; any further rows are ignored.
		Cursor c=db.query("T_Kontro", null, null, null, null, null, null);
		try{
			// On an empty table row is false, so isSet gives false everywhere: plain rights end up
			// off and the negated ones (edit, price levels, price columns) on.
			boolean row=c.moveToFirst();
			showItemPriceMenu=isSet(c, row, "IsUserDaftarHarga");
			takingOrderEnabled=isSet(c, row, "IsUserTakingOrder");
			salesOrderEnabled=isSet(c, row, "IsUserSalesOrder");
			stockOpnameEnabled=isSet(c, row, "IsUserStockOpname");
			int name=c.getColumnIndex("AtasNama");
			// A missing column, a NULL value or no row all give an empty company name.
			companyName=row && name>=0 && !c.isNull(name)?c.getString(name):"";
			// The T_Kontro columns name what is forbidden, so a stored 1 is negated into a false
			// permission.
			allowEditPrice=!isSet(c, row, "IsUserSOTidakBolehEditHJ");
			allowEditDiscount=!isSet(c, row, "IsUserSOTidakBolehEditDisc");
			allowBonus=!isSet(c, row, "IsUserSOTidakBolehEditBonus");
			discount2Enabled=isSet(c, row, "PenjualanDiscount2");
			discount3Enabled=isSet(c, row, "PenjualanDiscount3");
			discountsUnlinked=isSet(c, row, "PenjualanDisc23Without1");
			allowDuplicateItem=isSet(c, row, "PenjualanBarangSama");
			confirmDuplicateItem=isSet(c, row, "PenjualanBarangSamaWarn");
			priceRule1Override=isSet(c, row, "IsUserBelowHargaBeli");
			priceRule2Override=isSet(c, row, "IsUserBelowMinHarga");
			// The IsHide columns are negated the same way: a stored 1 hides that price level or
			// column.
			priceLevel1Enabled=!isSet(c, row, "IsHideHargaJual1");
			priceLevel2Enabled=!isSet(c, row, "IsHideHargaJual2");
			priceLevel3Enabled=!isSet(c, row, "IsHideHargaJual3");
			priceLevel4Enabled=!isSet(c, row, "IsHideHargaJual4");
			priceLevel5Enabled=!isSet(c, row, "IsHideHargaJual5");
			showHargaBeli=!isSet(c, row, "IsHideHargaBeli");
			showHargaJualMin=!isSet(c, row, "IsHideHargaMin");
			multiCodeEnabled=isSet(c, row, "IsItemMultiKode");
			showKode2=isSet(c, row, "IsItemKode2");
			showNamaEx1=isSet(c, row, "IsItemNamaEx1");
			showNamaEx2=isSet(c, row, "IsItemNamaEx2");
		}
		finally{
			// Closing in finally also releases the cursor when a column read throws.
			c.close();
		}
	}

	/**
	 * True only with a row, an existing column and a nonzero value, so a stored 2 counts as set
	 * just like 1.
	 */
	static boolean isSet(Cursor c, boolean row, String column){
		int index=c.getColumnIndex(column);
		return row && index>=0 && c.getInt(index)!=0;
	}

	/**
	 * Copies the database file dbName of packageName to
	 * <external storage>/Android/data/<packageName>/<mode>_<dbName> and points exportFile at the
	 * copy. False when the copy fails.
	 */
	public static boolean exportDatabase(Context context, int mode, String packageName, String dbName){
		// With mode 1 and dbName data.db the copy is named 1_data.db in the package's folder under
		// external storage.
		File folder=new File(Environment.getExternalStorageDirectory(), "Android/data/"+packageName);
		File target=new File(folder, mode+"_"+dbName);
		InputStream in=null;
		OutputStream out=null;
		try{
			// The result of mkdirs is not checked; a folder that cannot be made shows up as an
			// IOException when the target is opened.
			folder.mkdirs();
			in=new FileInputStream(context.getDatabasePath(dbName));
			out=new FileOutputStream(target);
			// Copies in 8 KB chunks until read returns -1, so a file of any size is copied without
			// loading it whole.
			byte[] buffer=new byte[8192];
			int count;
			while((count=in.read(buffer))!=-1){
				out.write(buffer, 0, count);
			}
			out.flush();
			// exportFile is set only after every byte has been written and flushed.
			exportFile=target;
			return true;
		}
		catch(IOException e){
			// Any read or write failure is logged and reported as false.
			e.printStackTrace();
			return false;
		}
		finally{
			try{
				if(in!=null) in.close();
				if(out!=null) out.close();
			}
			catch(IOException e){}
		}
	}

	/**
	 * True when exportFile points at a copy that exportDatabase has made.
	 */
	public static boolean isExportAllowed(Context context){
		// Also false when the copy was deleted after it was made.
		return exportFile!=null && exportFile.exists();
	}

	/**
	 * save: keeps data as the report of that title (a file in the app's files folder) and in
	 * cachedResponse. Otherwise loads the kept report into cachedResponse, null if there is none.
	 */
	public static void cacheResponse(Context context, boolean save, String data, String title){
		// The title becomes the file name with .json appended, so each report title has its own
		// file.
		File file=new File(context.getFilesDir(), title+".json");
		try{
			if(save){
				OutputStream out=new FileOutputStream(file);
				// Stored as UTF-8 and read back the same way, so non-ASCII text survives the round
				// trip.
				out.write(data.getBytes("UTF-8"));
				out.close();
				cachedResponse=data;
			}
			else if(file.exists()){
				InputStream in=new FileInputStream(file);
				// The buffer is sized from the file length; the loop is needed because one read
				// may return fewer bytes than asked.
				byte[] bytes=new byte[(int)file.length()];
				int read=0;
				while(read<bytes.length){
					int count=in.read(bytes, read, bytes.length-read);
					// If the file ends early, the loop stops and only the bytes actually read are
					// decoded.
					if(count<0) break;
					read+=count;
				}
				in.close();
				cachedResponse=new String(bytes, 0, read, "UTF-8");
			}
			else{
				cachedResponse=null;
			}
		}
		catch(IOException e){
			e.printStackTrace();
			// A failed save still leaves data in cachedResponse so the screen can show it; a
			// failed load gives null.
			cachedResponse=save?data:null;
		}
	}
}
