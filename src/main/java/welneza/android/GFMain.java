package welneza.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.MenuGridAdapter;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.pin.PinDialog;

import welneza.android.Konfirmasi.Serv_Alarm;
import welneza.android.SalesOrder.Mdl_SalesOrder;
import welneza.android.StockOpname.Mdl_StockOpname;
import welneza.android.TakingOrder.Mdl_TakingOrder;

// Main menu screen: menu handling, the location and login dialog, and the
// state shared with the background tasks.
@SuppressLint({ "NewApi", "WrongViewCast" })
public class GFMain extends PrinterSetupActivity implements android.view.View.OnClickListener {

	public GridView gridView;
	public MenuGridAdapter adapter;

	public EditText et_lokasi, et_lokasi2;
	public EditText edit_user, edit_pass;

	public Dialog dialog;

	public Boolean backPressedOnce = false;

	public boolean confirmAllowed = true;
	public boolean cancelLogin = true, canSync = true,
			canExport = true, canImport = true, canUpload = true,
			canDownload = true;
	public boolean busy = false;
	public boolean logoutSelected = false;
	public boolean adminMode = false;

	public int tapCount = 0;

	public int actionMode = 0;

	public int dataSourceMode = 0;

	public boolean exportSent = false;
	public boolean exportDone = false;
	public boolean importDone = false;
	public boolean dialogShown = false;
	public boolean uploadDone = false;
	public boolean downloadDone = false;
	public boolean reportSent = false;
	public boolean closed = false;
	public boolean cancelled = false;
	public boolean resent = false;
	public boolean finished = false;
	public boolean deleted = false;

	public int syncCount = 0;
	public int exportCount = 0;
	public int importCount = 0;

	public String userName = "";

	public String lastMessage2 = "";

	public int stepCount = 0;
	public int failedCount = 0;
	public int lastResult = 0;

	public String errorLog = "";
	public String lastMessage = "";
	public int menuMode = 0;

	// An empty T_SalesOrder counts as exported; any row shows the warning and returns false.
	public boolean isSalesOrderExported() {
		Cursor c = database.query("T_SalesOrder",
				null, null,
				null, null, null, null);

		c.moveToFirst();

		if (c.getCount() == 0) {
			return true;
		}
		
		NumberUtil.showWarning(this, getResources().getString(R.string.m_sobelumexport), null); 

		return false;
	}

	// Same rule as isSalesOrderExported, applied to T_StockOpname.
	public boolean isStockOpnameExported() {
		Cursor c = database.query("T_StockOpname", null, null, null, null, null, null);

		c.moveToFirst();

		if (c.getCount() == 0) {
			return true;
		}
		NumberUtil.showWarning(this, getResources().getString(R.string.m_stoopbelumexport), null);

		return false;

	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so null is treated as
		// offline.
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if ((info != null) && (info.isConnected())) {
			return true;
		}

		NumberUtil.showAlert(this, getResources().getString(R.string.m_tdkadakoneksi), null);
		
		return false;
	}

	// Mode 1 syncs against lokasi and mode 2 against lokasi2. Any other mode does nothing, and an
	// empty location only shows a notice.
	public void syncLokasi() {
		if (dataSourceMode == 1) {
			if (AppSettings.lokasi.isEmpty()) {
				NumberUtil.showNotice(GFMain.this,
						getResources().getString(R.string.m_lokasi1belumisi), null);
			} else {
				new ConfirmOwner().execute(new String[0]);
			}
		}

		if (dataSourceMode == 2) {
			if (AppSettings.lokasi2.isEmpty()) {
				NumberUtil.showNotice(GFMain.this,
						getResources().getString(R.string.m_lokasi2belumisi), null);
			} else {
				new ConfirmOwner().execute(new String[0]);
			}
		}
	}

	public final void handleMenuItem(int menuId) {
		
		// menuId is a string resource id, the label of the grid item, not a view id. Each branch
		// is a separate if, so the order does not matter.
		if (menuId == R.string.b_onlineaccess) {
			// isLokasiSet runs first so that a missing location shows its own notice and the
			// network check is skipped.
			if (isLokasiSet() && isNetworkConnected()) {
				showOnlineAccessDialog();
			}
		}
		
		if (menuId == R.string.b_expimp) {
			if (isLokasiSet() && isNetworkConnected()) {
				showImportExportDialog();
			}
		}
		
		if (menuId == R.string.b_daftarhargaitem) {
			Intent intent=new Intent(GFMain.this, GF_Search_Item.class);
			intent.putExtra("selectable", false);
			startActivity(intent);
		}
		
		if (menuId == R.string.b_takingorder) {
			Intent intent=new Intent(GFMain.this,Mdl_TakingOrder.class);
			startActivity(intent);
		}
		
		if (menuId == R.string.b_salesorder) {
			// -1 is the default used when DIVISI_DEFAULT was never stored. Sales orders stay
			// blocked until it is set.
			if (AppSettings.settingsPrefs.getInt("DIVISI_DEFAULT", -1) == -1) { 
				NumberUtil.showNotice(GFMain.this, 
						getResources().getString(R.string.m_defdivisiblmdiset), null);
			} else {
				Intent intent=new Intent(GFMain.this,Mdl_SalesOrder.class);
				startActivity(intent);
			}
		}

		if (menuId == R.string.b_stockopname) {
			Intent intent=new Intent(GFMain.this,Mdl_StockOpname.class);
			startActivity(intent);
		}

		if (menuId == R.string.b_exit) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cleanUp();
					finish();
				}
			};
			NumberUtil.showConfirm(GFMain.this, 
					getResources().getString(R.string.m_keluaraplikasi), listener, null);
		}

		if (menuId == R.string.b_logout) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Blank credentials make the check in onResume open the login dialog after
					// recreate.
					SharedPreferences.Editor editor = AppSettings.loginPrefs.edit();
					editor.putString("username", "");
					editor.putString("password", "");
					editor.commit();

					recreate();
				}
			};
			NumberUtil.showConfirm(GFMain.this, 
					getResources().getString(R.string.m_logoutuser), listener, null);
		}

		if (menuId == R.string.b_test) {
			showSettingsDialog();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menu_gfsetlokasi:
			// Changing the location is only offered while both transaction tables are empty.
			if (isSalesOrderExported() && isStockOpnameExported()) {
				if (AppSettings.adminUnlocked) { 
					adminMode = false;
					confirmAllowed = true;
					showLokasiDialog(true);
				} else {
					// menuMode 1 marks the location request and 2 the config request before the
					// admin PIN is asked.
					menuMode = 1;
					showPinAdminDialog();
				}
			}
			return true;
		case R.id.menu_gfkonfig:
			if (isLokasiSet()) {
				if (AppSettings.adminUnlocked) {
					showSettingsDialog();
				} else {
					menuMode = 2;
					showPinAdminDialog();
				}
			}
			// This item breaks instead of returning true, so super.onOptionsItemSelected also
			// receives it.
			break;
		case R.id.menu_gfabout:
			NumberUtil.showIconMessage(this, R.drawable.ic_launcher, 
					getResources().getString(R.string.welneza),
					getResources().getString(R.string.app_name) + " ver. " +  
					getResources().getString(R.string.app_versionname) + "\n" +
					getResources().getString(R.string.copyright) + "\n" +
					getResources().getString(R.string.welneza) + "\n" +
					getResources().getString(R.string.website) + "\n" +
					getResources().getString(R.string.email)
					, null); 
			
			return true;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Settings are reloaded before the login check so that the check sees the stored values.
		AppSettings.loadSettings(database);

		// Location is set but the login is missing: ask for the login first
		if ((!(AppSettings.lokasi.trim().equals("")) || 
				!(AppSettings.lokasi2.trim().equals("")))
				&& (AppSettings.userName.trim().equals("") 
						| AppSettings.password.trim().equals(""))) {
			// adminMode makes the location fields read-only, titles the dialog as a login, and
			// makes Cancel close the activity.
			adminMode = true;
			confirmAllowed = true;
			showLokasiDialog(true);
		}

		busy = false;
	}

	public boolean isLokasiSet(){
		// Only both fields being exactly empty counts as unset. Unlike onResume, whitespace is not
		// trimmed here.
		if (("".equals(AppSettings.lokasi) && "".equals(AppSettings.lokasi2))) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					adminMode = false;
					confirmAllowed = true;
					showLokasiDialog(true);
				}
			};
			NumberUtil.showNotice(this, 
					getResources().getString(R.string.m_lokasibelumisi), listener);
			return false;
		} else {
			return true;
		}
	}
	
	public void showLokasiDialog(boolean forceLogin) {
		// Replaces the dialog field and rebinds the et_/edit_ fields to the dialog's views, away
		// from the main layout.
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setTitleColor(R.drawable.c_dialogbox_body);
		dialogWindow.setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		dialog.setContentView(R.layout.gf_main_setlokasi);
		// Not cancelable, so the dialog closes only through its own buttons.
		dialog.setCancelable(false);
		dialog.setTitle(getResources().getString(
				adminMode?R.string.dlg_login:R.string.dlg_setlokasi));

		et_lokasi = (EditText) dialog.findViewById(R.id.gfms_lokasi);
		et_lokasi2 = (EditText) dialog.findViewById(R.id.gfms_lokasi2);
		edit_user = (EditText) dialog.findViewById(R.id.gfms_user);
		edit_pass = (EditText) dialog.findViewById(R.id.gfms_pass);

		et_lokasi.setText(AppSettings.lokasi);
		et_lokasi2.setText(AppSettings.lokasi2);

		edit_user.setText(AppSettings.userName);
		edit_pass.setText(AppSettings.password);

		Button ok = (Button) dialog.findViewById(R.id.gfms_simpan);
		Button cancel = (Button) dialog.findViewById(R.id.gfms_tutup);

		et_lokasi.setEnabled(!adminMode);
		et_lokasi2.setEnabled(!adminMode);

		et_lokasi.setBackgroundResource(!adminMode ?
		R.drawable.c_edittext : R.drawable.c_edittext_disable);
		et_lokasi2.setBackgroundResource(adminMode?
		R.drawable.c_edittext_disable : R.drawable.c_edittext);

		// Without forceLogin, only the locations can be edited. The stored user and password are
		// shown read-only.
		if (!forceLogin) {
			edit_user.setEnabled(false);
			edit_pass.setEnabled(false);
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String lokasiBaru = et_lokasi.getText().toString();
				final String lokasi2Baru = et_lokasi2.getText().toString();

				final String usereditBaru = edit_user.getText()
						.toString();
				final String passeditBaru = edit_pass.getText()
						.toString();

				final String lokasiLama = AppSettings.lokasi;
				final String lokasi2Lama = AppSettings.lokasi2;

				final String usereditLama = AppSettings.userName;
				final String passeditLama = AppSettings.password;

				if (lokasiBaru.trim().equals("") && lokasi2Baru.trim().equals("")) {
					Toast.makeText(GFMain.this,
							getResources().getString(R.string.m_isilokasi),
							Toast.LENGTH_LONG).show();

				} else {

					// Only the new input is trimmed before it is compared with the stored values.
					if (lokasiBaru.trim().equals(lokasiLama) &&
							lokasi2Baru.trim().equals(lokasi2Lama) &&
							usereditBaru.trim().equals(usereditLama) && 
							passeditBaru.trim().equals(passeditLama)) { 
						// In admin mode an unchanged entry leaves the dialog open, so the user
						// must change something or cancel.
						if (!adminMode) {
							dialog.dismiss();
						}
					} else if (AppSettings.userName.isEmpty() || AppSettings.password.isEmpty()) {
						new DataCompareTask().execute(new String[0]);
					} else {

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DataCompareTask().execute(new String[0]);
							}
						};

						NumberUtil.showConfirm(GFMain.this, 
								getResources().getString(R.string.m_telahubahseting), listener, null);
					}
					
					// Runs right away, not after the compare task or the confirmation.
					initMenuAndPrefs();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (!adminMode) {
					initMenuAndPrefs();
				} else {
					// Cancelling the forced login closes the activity instead of leaving the menu
					// open without a login.
					finish();
				}
			}
		});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			finish();
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			backPressedOnce = true;
			// A second Back press within 3000 ms exits; after that, the first press is forgotten.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 3000L);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gf_main);
		getActionBar().show();
		// These bind to the main layout and are rebound to the dialog's views whenever
		// showLokasiDialog runs.
		et_lokasi = (EditText) findViewById(R.id.gfms_t_lokasi);
		et_lokasi2 = (EditText) findViewById(R.id.gfms_t_lokasi2);

		edit_user = (EditText) findViewById(R.id.gfms_t_user);
		edit_pass = (EditText) findViewById(R.id.gfms_t_pass);
		gridView=(GridView)findViewById(R.id.main_Grid);
		
		setupDevPasscode();
		
		initMenuAndPrefs();
		
		PinDialog.show(this);
		
		// The alarm service starts only when "Service Enable" is stored as true. A missing key
		// counts as false.
		if (AppSettings.servicePrefs.getBoolean("Service Enable", false)) {
			Intent i = new Intent(this, Serv_Alarm.class);
			this.startService(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gfmain_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_Grid_List);
		// The grid/list toggle from the menu resource is always hidden on this screen.
		menuItem.setVisible(false);

		return true;
	}

}
