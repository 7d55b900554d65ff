package welneza.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.MenuGridAdapter;
import app.database.PrinterSetupActivity;
import app.database.AppSettings;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main menu screen. It builds the feature-dependent menu grid, seeds preference defaults, and
 * exposes a hidden tap sequence that opens a passcode dialog.
 */
@SuppressLint({ "NewApi", "WrongViewCast" }) public class GFMain extends PrinterSetupActivity implements View.OnClickListener {
	public GridView gridView;
	public MenuGridAdapter adapter;
	public EditText userEdit, localLocationField, lokasi2Edit;
	public Dialog devDialog;
	public boolean canSync = true, firstCheckPending = true, busy = false, adminMode = false;
	public int tapCount = 0;
	public int actionMode = 0;
	public boolean syncFinished = false, fullSync = false;

	// Builds the menu from the AppSettings flags, fills the header labels, and writes any missing
	// preference defaults. It then migrates TO_SUBINFO_OPSICATATAN from versions below 23 and
	// records the current version code. Expects gridView and the AppSettings preference objects to
	// be set before it is called.
	public final void initMenuAndPrefs() {
		adapter = new MenuGridAdapter(this);
		adapter.titleIds = new ArrayList<Integer>();
		adapter.iconIds = new ArrayList<Integer>();
		adapter.titleIds.add(R.string.b_onlineaccess);
		adapter.iconIds.add(R.drawable.igf_online);
		adapter.titleIds.add(R.string.b_expimp);
		adapter.iconIds.add(R.drawable.igf_expimp);
		if (AppSettings.showItemPriceMenu) {
			adapter.titleIds.add(R.string.b_daftarhargaitem);
			adapter.iconIds.add(R.drawable.igf_daftaritem);
		}
		if (AppSettings.takingOrderEnabled) {
			adapter.titleIds.add(R.string.b_takingorder);
			adapter.iconIds.add(R.drawable.igf_takingorder);
		}
		if (AppSettings.salesOrderEnabled) {
			adapter.titleIds.add(R.string.b_salesorder);
			adapter.iconIds.add(R.drawable.igf_salesorder);
		}
		if (AppSettings.stockOpnameEnabled) {
			adapter.titleIds.add(R.string.b_stockopname);
			adapter.iconIds.add(R.drawable.igf_stockopname);
		}
		adapter.titleIds.add(R.string.b_exit);
		adapter.iconIds.add(R.drawable.igf_exit);
		// Read before the USER_LOGOFF default is written below, so on first run getBoolean's false
		// fallback applies and no logout item appears.
		if(AppSettings.mainPrefs.getBoolean("USER_LOGOFF", false)) {
			adapter.titleIds.add(R.string.b_logout);
			adapter.iconIds.add(R.drawable.igf_logoff);
		}

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Grid View Click
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dispatches by title resource id rather than position, because the visible items
				// depend on the feature flags. titleIds and iconIds must be appended in pairs to
				// stay aligned.
				handleMenuItem(adapter.titleIds.get(position).intValue());
			}
		});

		// Sync is allowed only when taking order is disabled.
		canSync = !AppSettings.takingOrderEnabled;

		int lastVC = 0;
		try {
			// On NameNotFoundException lastVC stays 0 and startup continues.
			lastVC = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {}

		// set company name and user label
		TextView tv = (TextView) findViewById(R.id.namaperusahaan);
		TextView user = (TextView) findViewById(R.id.main_user);
		tv.setText(AppSettings.companyName);
		// "cccc" formats the stand-alone day name in the default locale, followed by the day, full
		// month name and four-digit year.
		user.setText("User : " + AppSettings.loggedUser + " ("
				+ new SimpleDateFormat("cccc, dd-MMMM-yyyy").format(Calendar.getInstance().getTime()) + ")");

		SharedPreferences.Editor editor = AppSettings.dataIdPrefs.edit();
		// Each default is written only when its key is absent, so values the user already set
		// survive. commit() writes synchronously before the next group starts.
		if (!AppSettings.dataIdPrefs.contains("Data ID Database")) {
			editor.putString("Data ID Database", "");
		}
		if (!AppSettings.dataIdPrefs.contains("DataID Local")) {
			editor.putString("DataID Local", "");
		}
		if(!AppSettings.dataIdPrefs.contains("DataID Web")) {
			editor.putString("DataID Web", "");
		}
		editor.commit();

		SharedPreferences.Editor editor2 = AppSettings.servicePrefs.edit();
		if(!AppSettings.servicePrefs.contains("Service Enable")) {
			editor2.putBoolean("Service Enable", false);
		}
		if(!AppSettings.servicePrefs.contains("Cek Lokasi Pertama")) {
			editor2.putInt("Cek Lokasi Pertama", 0);
		}
		if(!AppSettings.servicePrefs.contains("Cek Lokasi Kedua")) {
			editor2.putInt("Cek Lokasi Kedua", 0);
		}
		if(!AppSettings.servicePrefs.contains("IS Cek Lokasi Kedua")) {
			editor2.putBoolean("IS Cek Lokasi Kedua", false);
		}
		if(!AppSettings.servicePrefs.contains("Dari")) {
			editor2.putInt("Dari", 8);
		}
		if(!AppSettings.servicePrefs.contains("Sampai")) {
			editor2.putInt("Sampai", 17);
		}
		if(!AppSettings.servicePrefs.contains("Setiap")) {
			editor2.putInt("Setiap", 10);
		}
		editor2.commit();

		SharedPreferences.Editor editor3 = AppSettings.devicePrefs.edit();
		if(!AppSettings.devicePrefs.contains("Nama Device")) {
			editor3.putString("Nama Device", "");
		}
		if(!AppSettings.devicePrefs.contains("MAC Device")) {
			editor3.putString("MAC Device", "");
		}
		if(!AppSettings.devicePrefs.contains("IS Headerfeed")) {
			editor3.putBoolean("IS Headerfeed", true);
		}
		if(!AppSettings.devicePrefs.contains("Jumlah Garis Char PerBaris")) {
			editor3.putInt("Jumlah Garis Char PerBaris", 42);
		}
		editor3.commit();

		SharedPreferences.Editor editor4 = AppSettings.mainPrefs.edit();
		if(!AppSettings.mainPrefs.contains("GRID/LIST")) {
			editor4.putBoolean("GRID/LIST", true);
		}
		if(!AppSettings.mainPrefs.contains("BAHASA")) {
			editor4.putInt("BAHASA", 0);
		}
		if(!AppSettings.mainPrefs.contains("PIN")) {
			editor4.putString("PIN", "");
		}
		if(!AppSettings.mainPrefs.contains("IMP_GAMBAR")) {
			editor4.putBoolean("IMP_GAMBAR", false);
		}
		if(!AppSettings.mainPrefs.contains("INPUTNILAI_DIALOG")) {
			editor4.putBoolean("INPUTNILAI_DIALOG", false);
		}
		if(!AppSettings.mainPrefs.contains("BACK_PRESS")) {
			editor4.putBoolean("BACK_PRESS", false);
		}
		if(!AppSettings.mainPrefs.contains("USER_LOGOFF")) {
			editor4.putBoolean("USER_LOGOFF", false);
		}
		if(!AppSettings.mainPrefs.contains("DIVISI_DEFAULT")) {
			editor4.putInt("DIVISI_DEFAULT", -1);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHITEM_SHOWCOLBELIDISC")) {
			editor4.putBoolean("SEARCHITEM_SHOWCOLBELIDISC", false);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHITEM_SHOWCOLBELINILAI")) {
			editor4.putBoolean("SEARCHITEM_SHOWCOLBELINILAI", false);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHITEM_SHOWCOLEXTRAINFO")) {
			editor4.putBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", false);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHITEM_SHOWCOLKODEGROUP")) {
			editor4.putBoolean("SEARCHITEM_SHOWCOLKODEGROUP", true);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHITEM_DEFAULTFOCUS")) {
			editor4.putInt("SEARCHITEM_DEFAULTFOCUS", 1);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHPELANG_SHOWCOLKODE")) {
			editor4.putBoolean("SEARCHPELANG_SHOWCOLKODE", false);
		}
		if(!AppSettings.mainPrefs.contains("SEARCHPELANG_DEFAULTFOCUS")) {
			editor4.putInt("SEARCHPELANG_DEFAULTFOCUS", 1);
		}
		if(!AppSettings.mainPrefs.contains("SO_HARGA")) {
			editor4.putBoolean("SO_HARGA", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_PILIHHARGA")) {
			editor4.putBoolean("SO_PILIHHARGA", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_GAYA")) {
			editor4.putInt("SO_GAYA", 1);
		}
		if(!AppSettings.mainPrefs.contains("SO_GAYAMODELLIST_GRP")) {
			editor4.putInt("SO_GAYAMODELLIST_GRP", 1);
		}
		if(!AppSettings.mainPrefs.contains("LISTVIEW_TINGGI")) {
			editor4.putInt("LISTVIEW_TINGGI", 0);
		}
		if(!AppSettings.mainPrefs.contains("LISTVIEW_FONTSIZE")) {
			editor4.putInt("LISTVIEW_FONTSIZE", 0);
		}
		if(!AppSettings.mainPrefs.contains("TO_ITEMMODEL")) {
			editor4.putInt("TO_ITEMMODEL", 3);
		}
		if(!AppSettings.mainPrefs.contains("TO_ITEMMODEL_EXPAND_GRP")) {
			editor4.putInt("TO_ITEMMODEL_EXPAND_GRP", 1);
		}
		if(!AppSettings.mainPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM")) {
			editor4.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3);
		}
		if(!AppSettings.mainPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM")) {
			editor4.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3);
		}
		if(!AppSettings.mainPrefs.contains("TO_ECERANLIST_REGROUP")) {
			editor4.putString("TO_ECERANLIST_REGROUP", "[]");
		}
		if(!AppSettings.mainPrefs.contains("TO_ECERANLIST_REGROUP_AKUMULASI")) {
			editor4.putString("TO_ECERANLIST_REGROUP_AKUMULASI", "[]");
		}
		if(!AppSettings.mainPrefs.contains("TO_ECERANLIST_GRIDKOLOM")) {
			editor4.putInt("TO_ECERANLIST_GRIDKOLOM", 3);
		}
		if(!AppSettings.mainPrefs.contains("TO_SUBINFO_OPSICATATAN")) {
			editor4.putString("TO_SUBINFO_OPSICATATAN", "");
		}
		if(!AppSettings.mainPrefs.contains("TO_SUBINFO_GRIDITEMSEARCH")) {
			editor4.putString("TO_SUBINFO_GRIDITEMSEARCH", "");
		}
		if(!AppSettings.mainPrefs.contains("TO_DIALOGITEMLIST_TAMPILHARGAJUAL")) {
			editor4.putBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", true);
		}
		if(!AppSettings.mainPrefs.contains("TO_STOCKENTRY_TAMPILHARGAJUAL")) {
			editor4.putBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", true);
		}
		if(!AppSettings.mainPrefs.contains("TO_HARGAJUALKE")) {
			editor4.putInt("TO_HARGAJUALKE", 0);
		}
		if(!AppSettings.mainPrefs.contains("TO_STOCKENTRY_INPUTBONUS")) {
			editor4.putBoolean("TO_STOCKENTRY_INPUTBONUS", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_LIST_KODEITEM_DIATAS_NAMAITEM")) {
			editor4.putBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM")) {
			editor4.putBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_TAMPIL_STOCK")) {
			editor4.putBoolean("SO_TAMPIL_STOCK", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_EXPORT_CETAK")) {
			editor4.putBoolean("SO_EXPORT_CETAK", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_OFFLINE_CETAK")) {
			editor4.putBoolean("SO_OFFLINE_CETAK", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_CETAK_HARGA")) {
			editor4.putBoolean("SO_CETAK_HARGA", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_CETAK_LANGSUNG")) {
			editor4.putBoolean("SO_CETAK_LANGSUNG", false);
		}
		if(!AppSettings.mainPrefs.contains("SO_KEEPTEMPSO")) {
			editor4.putInt("SO_KEEPTEMPSO", 1);
		}
		if(!AppSettings.mainPrefs.contains("TO_STATUS_ECERANLIST")) {
			editor4.putBoolean("TO_STATUS_ECERANLIST", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_CETAK_MOBILE")) {
			editor4.putBoolean("TO_CETAK_MOBILE", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_CETAK_HARGA")) {
			editor4.putBoolean("TO_CETAK_HARGA", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_CETAK_LANGSUNG")) {
			editor4.putBoolean("TO_CETAK_LANGSUNG", false);
		}
		if(!AppSettings.mainPrefs.contains("TO_FASTKEY")) {
			editor4.putString("TO_FASTKEY", "");
		}

		// versions before 23 stored TO_SUBINFO_OPSICATATAN as a boolean
		int kodeVersi = AppSettings.mainPrefs.getInt("KODEVERSI", 0);
		// Runs only when a version code was stored earlier (KODEVERSI above 0) and it is below 23.
		// At that point the key still holds a boolean, so reading it with getBoolean is type-safe.
		// A fresh install stores 0 and skips this block.
		if(kodeVersi > 0 && kodeVersi < 23 && AppSettings.mainPrefs.contains("TO_SUBINFO_OPSICATATAN")) {
			SharedPreferences.Editor migrateEditor = AppSettings.mainPrefs.edit();
			boolean tampilCatatan = AppSettings.mainPrefs.getBoolean("TO_SUBINFO_OPSICATATAN", false);
			// The old boolean is removed through a separate editor and applied first. The string
			// value is then written by editor4 when it commits, so editor4 also overrides the
			// empty default it skipped above.
			migrateEditor.remove("TO_SUBINFO_OPSICATATAN");
			migrateEditor.apply();
			if(tampilCatatan) {
				// A true flag becomes "#1#" in the string form; false becomes an empty string.
				editor4.putString("TO_SUBINFO_OPSICATATAN", "#1#");
			} else {
				editor4.putString("TO_SUBINFO_OPSICATATAN", "");
			}
		}
		// Stamped on every run, so the migration above fires only once after an upgrade. If the
		// package lookup failed, 0 is stored, and the next run skips the migration check.
		editor4.putInt("KODEVERSI", lastVC);
		editor4.commit();
	}

	// Installs a click listener on mainLL that counts taps. Ten taps open the passcode dialog.
	public void setupDevPasscode() {
		// dialog untuk development: ten taps on the main layout open the passcode dialog
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLL);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap schedules its own reset 5 seconds later. The first tap's reset clears
				// the count, so all ten taps must land within 5 seconds of the first one.
				tapCount++;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tapCount = 0;
					}
				}, 5000);
				if (tapCount == 10) {
					// Reset before opening the dialog, so an eleventh tap in the same burst starts
					// a new count instead of opening a second dialog.
					tapCount = 0;

					devDialog = new Dialog(GFMain.this);
					devDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					devDialog.setContentView(R.layout.dev_passcode);
					// Back and outside taps do not close this dialog; only the OK handler
					// dismisses it.
					devDialog.setCancelable(false);

					final EditText passcodeField = (EditText) devDialog.findViewById(R.id.devpsscd_et);
					final Button okButton = (Button) devDialog.findViewById(R.id.devpsscd_ok);
					passcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								// The keyboard Done action goes through the same handler as the OK
								// button.
								okButton.callOnClick();
								handled = true;
							}
							return handled;
						}
					});

					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// send the database file by e-mail
							if (passcodeField.getText().toString().equals("1234567890")) {
								if(AppSettings.verifyAccess(GFMain.this, 1, getVersionInfo(3), "GF-Android SO.db")) {
									Intent email = new Intent(Intent.ACTION_SEND);
									email.setType("application/octet-stream");
									email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AppSettings.exportFile));
									startActivity(Intent.createChooser(email, "Send e-mail"));
								}
							}
							if (passcodeField.getText().toString().equals("275")) {
								if(AppSettings.isExportAllowed(GFMain.this)) {
									Intent email = new Intent(Intent.ACTION_SEND);
									email.setType("application/octet-stream");
									email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AppSettings.exportFile));
									startActivity(Intent.createChooser(email, "Send e-mail"));
								}
							}
							// The dialog closes whatever was entered.
							devDialog.dismiss();
						}
					});
					devDialog.show();
				}
			}
		});
	}

	// Called once the connection succeeds. It saves settings and marks actionMode 1 before
	// starting the location sync.
	public void onConnected() {
		Toast.makeText(getBaseContext(), getResources().getString(R.string.m_berhasilkoneksi), Toast.LENGTH_LONG).show();
		saveSettings();
		actionMode = 1;
		// busy is set before execute(), so a second call while a task is running does not start
		// another LokasiSyncTask.
		if(!busy) {
			busy = true;
			new LokasiSyncTask().execute();
		}
	}

	public void startDataSync() {
		new DataSyncTask().execute();
	}
}
