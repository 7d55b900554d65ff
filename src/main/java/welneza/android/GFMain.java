/*
 * Main menu activity that builds a grid of features from the stored settings, guards entry with a
 * location and login dialog and an admin PIN, and runs all server work through four AsyncTask
 * inner classes. A typed address flows through DataCompareTask, then onConnected saves it and
 * starts ServerCheckTask, whose result either starts DataSyncTask to import reference data into
 * SQLite tables or starts SalesOrderExportTask or StockOpnameExportTask to post pending rows. The
 * activity's public fields (actionMode, dataSourceMode, busy, the twelve import flags, the export
 * counters and logs) are the state these tasks share, read and written directly or through the
 * static accessors. AppSettings.loadSettings has to run before settings are read, and onCreate
 * finds gridView before initMenuAndPrefs fills it.
 */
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

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.data.DataHelper;
import app.database.ConfirmListener;
import app.database.DismissClickListener;
import app.database.EceranGroupDialog;
import app.database.FileDownloader;
import app.database.RefreshClickListener;
import app.database.ResetClickListener;
import app.database.StockOpnameResetListener;
import app.database.ServiceConfigDialog;
import app.database.UpdateDialogListener;
import app.pin.HttpPoster;
import app.pin.JsonArrayWrapper;
import app.pin.JsonHolder;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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

// Main menu screen: menu handling, the location and login dialog, and the
// state shared with the background tasks.
@SuppressLint({ "NewApi", "WrongViewCast" })
public class GFMain extends PrinterSetupActivity implements android.view.View.OnClickListener {

	// Grid of menu tiles. initMenuAndPrefs sets its adapter and item listener again on every call,
	// so the listener always reads the adapter built in the same call.
	public GridView gridView;
	// Rebuilt by each initMenuAndPrefs call. Its titleIds list holds string resource IDs that act
	// as the menu keys handleMenuItem compares against, so titleIds and iconIds must stay the same
	// length and in the same order.
	public MenuGridAdapter adapter;

	// onCreate points these at the main layout's fields. showLokasiDialog then repoints them at
	// the location dialog's fields, so saveSettings and DataCompareTask read whichever location
	// dialog was built last.
	public EditText et_lokasi, et_lokasi2;
	// Same repointing as the address fields. The text placed here by showLokasiDialog comes from
	// AppSettings.loginUser and loginPassword, and saveSettings writes the trimmed text back to
	// the location preferences.
	public EditText edit_user, edit_pass;

	// Holds only the most recently created dialog. Every show method overwrites it, and
	// saveSettings and the dialogs' own buttons call dismiss on it. A dialog opened on top of
	// another therefore takes over this reference, and the older dialog is no longer reachable
	// through it.
	public Dialog currentDialog;

	// True for three seconds after a first Back press. A second press inside that window finishes
	// the activity.
	public Boolean backPressedOnce = false;

	// When false, a server whose data ID differs from the stored one is refused with a message
	// instead of being offered for confirmation. The hidden five-tap path on the export option
	// clears it, and the normal ways into the location dialog set it back to true.
	public boolean confirmAllowed = true;
	// Set while a ServerCheckTask is pending or running, so that onConnected and the PIN dialog's
	// OK button do not start a second one and the import/export Proses button ignores taps. Each
	// task's onPostExecute clears it, and so do onResume and showImportExportDialog.
	public boolean busy = false;
	// Read only through getLoginRequired. While it is true, runSync finishes after the main data
	// and imports no items, pictures or customers.
	public boolean logoutSelected = false;
	// Switches the location dialog into its login form: both address fields locked with the
	// disabled background, the login title, an unchanged entry not closing the dialog, and Cancel
	// finishing the activity.
	public boolean loginMode = false;

	// Both the ten-tap passcode trigger on the main layout and the five-tap trigger on the export
	// option increment this one counter. Each tap posts its own reset to zero a few seconds later.
	public int tapCount = 0;

	// Chooses what ServerCheckTask does after a successful check: 1 starts the import, 2 starts an
	// export, 3 opens the screen behind the admin PIN. The import/export radio group, onConnected
	// and the PIN dialog set it before they start a check.
	public int actionMode = 0;

	// Which address the tasks use: 1 the first (local) location, 2 the second (web) one. The
	// location radio group in the import/export dialog sets it. At 0, syncLokasi starts nothing
	// and ServerCheckTask falls back to the first non-empty address.
	public int dataSourceMode = 0;

	// One flag per import step. runSync sets all twelve to true before it starts and clears a
	// step's flag when that step fails. Steps the user did not choose keep true, and
	// DataSyncTask.onPostExecute lists every flag that is still false.
	public boolean gudangImported = false;
	public boolean divisiImported = false;
	public boolean mataUangImported = false;
	public boolean eceranListGroup1Imported = false;
	public boolean eceranListGroup2Imported = false;
	public boolean eceranListImported = false;
	public boolean groupStk1Imported = false;
	public boolean groupStk2Imported = false;
	public boolean groupStk3Imported = false;
	public boolean itemImported = false;
	public boolean gambarImported = false;
	public boolean pelangImported = false;

	// Sales order export tallies, counted once per order posted. SalesOrderExportTask raises the
	// sent and failed counts and builds its summary dialog from all three.
	public int orderRejectedCount = 0;
	public int orderFailedCount = 0;
	public int orderSentCount = 0;

	// Each accepted order appends its error code, which is "0" on that path, and the server's Text
	// with &nbsp; turned into spaces, followed by a newline.
	public String orderSentLog = "";

	// Each refused order appends either its State, Error and ErrorAddText block, or the raw reply
	// after a Reject label, or the connection-failure message. The summary shows this text only
	// when at least one order failed.
	public String orderFailedLog = "";

	// Stock opname export tallies, counted per page of up to 100 detail lines rather than per
	// sheet. A sheet of 250 lines therefore adds 3 to the total.
	public int pageRejectedCount = 0;
	public int pageFailedCount = 0;
	public int pageSentCount = 0;

	// pageSentLog collects the error code and server text of each accepted page. pageFailedLog
	// collects the details of failed pages and is added to the summary.
	public String pageSentLog = "";
	// Built by StockOpnameExportTask from State, Error and ErrorAddText lines, raw rejected
	// replies, or the connection-failure message.
	public String pageFailedLog = "";
	// Records which screen the admin PIN unlocks after ServerCheckTask accepts it: 1 the location
	// dialog, 2 the configuration dialog.
	public int menuMode = 0;

	// canSync is set to the opposite of the taking-order setting, and when it is false the export
	// choice is hidden. The other five hold the import/export dialog's checkboxes and radio choice
	// and tell DataSyncTask and the export tasks what to transfer. They start true, so an import
	// started from the location dialog imports all three kinds.
	public boolean				canSync = true, importMainData = true, importItems = true, importPelang = true, exportSalesOrder = true, exportStockOpname = true;
	// Set by DataCompareTask after it checks the typed addresses, so the import check that
	// onConnected starts skips the data-ID confirmation. ServerCheckTask sets it back to false at
	// the end of every run.
	public boolean forceSetLokasi=false;

	// Returns true only when T_SalesOrder has no rows at all, so nothing is waiting to be sent.
	// Otherwise it shows the pending-data message and returns false. The query has no filter, so
	// every row counts.
	public boolean isSalesOrderExported() {
		Cursor c = database.query("T_SalesOrder",
				null, null,
				null, null, null, null);

		c.moveToFirst();
		int count = c.getCount();
		c.close();

		if (count == 0) {
			return true;
		}
		
		// Message only. The caller decides what to block, for example changing the location or
		// starting an import.
		NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_sobelumexport), null); 

		return false;
	}

	// Same check on T_StockOpname alone. Detail rows in T_StockOpnameD are not counted here, while
	// the import/export dialog treats stock opname as empty when either table is empty.
	public boolean isStockOpnameExported() {
		Cursor c = database.query("T_StockOpname", null, null, null, null, null, null);

		c.moveToFirst();
		int count = c.getCount();
		c.close();

		if (count == 0) {
			return true;
		}
		NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_stoopbelumexport), null);

		return false;

	}
	
	// Returns true when the active network reports connected. With no active network,
	// getActiveNetworkInfo gives null, which counts as offline and shows the no-connection
	// message.
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if ((info != null) && (info.isConnected())) {
			return true;
		}

		NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_tdkadakoneksi), null);
		
		return false;
	}

	// Starts a ServerCheckTask for the address chosen in the import/export dialog, or explains
	// that the chosen address is empty. The caller has already set actionMode and the transfer
	// choices, which the task reads once the check succeeds.
	public void syncLokasi() {
		if (dataSourceMode == 1) {
			if (AppSettings.localLocation.isEmpty()) {
				NumberUtil.showMessageDialog(GFMain.this,
						getResources().getString(R.string.m_lokasi1belumisi), null);
			} else {
				// An empty String array is passed because the task takes no arguments. It reads
				// dataSourceMode and the stored login itself.
				new ServerCheckTask().execute(new String[0]);
			}
		}

		if (dataSourceMode == 2) {
			if (AppSettings.webLocation.isEmpty()) {
				NumberUtil.showMessageDialog(GFMain.this,
						getResources().getString(R.string.m_lokasi2belumisi), null);
			} else {
				new ServerCheckTask().execute(new String[0]);
			}
		}
	}

	// Runs the action for a tapped tile. menuId is the string resource ID stored in
	// adapter.titleIds, so a tile's title also serves as its key. The checks are separate if
	// blocks, but at most one matches because the IDs differ.
	public final void handleMenuItem(int menuId) {
		
		// Online access and import/export both need a configured location and a live connection.
		// && stops at the first failed check, so only one message appears: with no location,
		// isLokasiSet offers the location dialog and the network is not checked.
		if (menuId == R.string.b_onlineaccess) {
			if (isLokasiSet() && isNetworkConnected()) {
				showOnlineAccessDialog();
			}
		}
		
		if (menuId == R.string.b_expimp) {
			if (isLokasiSet() && isNetworkConnected()) {
				showImportExportDialog();
			}
		}
		
		// With selectable set to false, the item search opens as a read-only price list rather
		// than a picker.
		if (menuId == R.string.b_daftarhargaitem) {
			Intent intent=new Intent(GFMain.this, GF_Search_Item.class);
			intent.putExtra("selectable", false);
			startActivity(intent);
		}
		
		// Taking order opens without further checks. Its availability is decided by whether
		// initMenuAndPrefs added the tile.
		if (menuId == R.string.b_takingorder) {
			Intent intent=new Intent(GFMain.this,Mdl_TakingOrder.class);
			startActivity(intent);
		}
		
		// Sales orders need a default division. -1 means none is set, which remains the case after
		// an import that returns several divisions while no default is set. The configuration
		// dialog lets the user choose one.
		if (menuId == R.string.b_salesorder) {
			if (AppSettings.configPrefs.getInt("DIVISI_DEFAULT", -1) == -1) { 
				NumberUtil.showMessageDialog(GFMain.this, 
						getResources().getString(R.string.m_defdivisiblmdiset), null);
			} else {
				Intent intent=new Intent(GFMain.this,Mdl_SalesOrder.class);
				startActivity(intent);
			}
		}

		// Stock opname opens directly. Pending sheets only block changing the location and
		// importing, not this screen.
		if (menuId == R.string.b_stockopname) {
			Intent intent=new Intent(GFMain.this,Mdl_StockOpname.class);
			startActivity(intent);
		}

		// Exit asks for confirmation. cleanUp closes the printer connection before finish.
		if (menuId == R.string.b_exit) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cleanUp();
					finish();
				}
			};
			// Passing null as the second listener leaves the negative button with the dialog's own
			// default behaviour.
			NumberUtil.showConfirmDialog(GFMain.this, 
					getResources().getString(R.string.m_keluaraplikasi), listener, null);
		}

		// Clearing the stored user and password and then recreating makes onResume find a location
		// without a login, so it opens the login dialog at once.
		if (menuId == R.string.b_logout) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = AppSettings.locationPrefs.edit();
					editor.putString("username", "");
					editor.putString("password", "");
					editor.commit();

					recreate();
				}
			};
			// The tile exists only while USER_LOGOFF is on, as set in initMenuAndPrefs.
			NumberUtil.showConfirmDialog(GFMain.this, 
					getResources().getString(R.string.m_logoutuser), listener, null);
		}

		// Opens the configuration dialog directly, without the admin PIN check the options menu
		// applies.
		if (menuId == R.string.b_test) {
			showConfigDialog();
		}
	}

	// Options menu handler. Items that need admin rights check AppSettings.adminUnlocked. If it is
	// false, menuMode records the destination and the PIN dialog's ServerCheckTask opens that
	// destination once the PIN is accepted.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// Both pending checks run in order, and && stops at the first failure, so at most one
		// pending-data message appears.
		case R.id.menu_gfsetlokasi:
			// The location can change only when no sales orders or stock opname sheets are
			// waiting, so pending rows must be exported before the address can change.
			if (isSalesOrderExported() && isStockOpnameExported()) {
				if (AppSettings.adminUnlocked) { 
					loginMode = false;
					confirmAllowed = true;
					showLokasiDialog(true);
				} else {
					menuMode = 1;
					showPinAdminDialog();
				}
			}
			return true;
		// The configuration dialog needs a location, because the PIN check in the locked case
		// talks to that server.
		case R.id.menu_gfkonfig:
			if (isLokasiSet()) {
				if (AppSettings.adminUnlocked) {
					showConfigDialog();
				} else {
					menuMode = 2;
					showPinAdminDialog();
				}
			}
			// break goes on to the call to the superclass, so this item's return value comes from
			// there rather than from a fixed true.
			break;
		// About dialog: joins the app name and version name with further resource strings, one per
		// line, under the launcher icon.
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

	// Runs whenever the activity comes back to the front. It reloads settings and, when a location
	// exists but the login is missing, opens the login dialog before anything else can be used.
	@Override
	public void onResume() {

		super.onResume();

		// loadSettings must run first, because the checks below read the AppSettings fields it
		// fills.
		AppSettings.loadSettings(database);

		// Location is set but the login is missing: ask for the login first
		if ((!(AppSettings.localLocation.trim().equals("")) || 
				!(AppSettings.webLocation.trim().equals("")))
				&& (AppSettings.loginUser.trim().equals("") 
						| AppSettings.loginPassword.trim().equals(""))) {
			// loginMode makes the location fields read-only, titles the dialog as a login, and
			// makes Cancel close the activity.
			loginMode = true;
			confirmAllowed = true;
			showLokasiDialog(true);
		}

		// Cleared last, so a check that was marked busy before the activity was paused does not
		// keep the buttons blocked after it resumes.
		busy = false;
	}

	// Returns false and shows a message when both addresses are empty strings. The message's
	// button opens the location dialog in normal mode, not login mode. Unlike onResume, the values
	// are not trimmed, so an address made only of spaces counts as set here.
	public boolean isLokasiSet(){
		if (("".equals(AppSettings.localLocation) && "".equals(AppSettings.webLocation))) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginMode = false;
					confirmAllowed = true;
					showLokasiDialog(true);
				}
			};
			NumberUtil.showMessageDialog(this, 
					getResources().getString(R.string.m_lokasibelumisi), listener);
			return false;
		} else {
			return true;
		}
	}
	
	// Builds the location and login dialog. forceLogin false locks the user and password fields,
	// as the hidden export path does. loginMode is read from the field rather than passed in, and
	// it locks the address fields. OK starts DataCompareTask, which checks the typed values before
	// any of them are saved.
	public void showLokasiDialog(boolean forceLogin) {
		currentDialog = new Dialog(this);
		Window dialogWindow = currentDialog.getWindow();
		dialogWindow.setTitleColor(R.drawable.c_dialogbox_body);
		dialogWindow.setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		currentDialog.setContentView(R.layout.gf_main_setlokasi);
		// Not cancelable, so only the two buttons can close it, and in login mode the user must
		// either change something or leave the app.
		currentDialog.setCancelable(false);
		currentDialog.setTitle(getResources().getString(
				loginMode?R.string.dlg_login:R.string.dlg_setlokasi));

		// Repoints the shared fields at this dialog's views. DataCompareTask and saveSettings read
		// them after this dialog is shown.
		et_lokasi = (EditText) currentDialog.findViewById(R.id.gfms_lokasi);
		et_lokasi2 = (EditText) currentDialog.findViewById(R.id.gfms_lokasi2);
		edit_user = (EditText) currentDialog.findViewById(R.id.gfms_user);
		edit_pass = (EditText) currentDialog.findViewById(R.id.gfms_pass);

		et_lokasi.setText(AppSettings.localLocation);
		et_lokasi2.setText(AppSettings.webLocation);

		edit_user.setText(AppSettings.loginUser);
		edit_pass.setText(AppSettings.loginPassword);

		Button ok = (Button) currentDialog.findViewById(R.id.gfms_simpan);
		Button cancel = (Button) currentDialog.findViewById(R.id.gfms_tutup);

		// Addresses can be edited only outside login mode. A login asks for credentials against
		// the saved addresses.
		et_lokasi.setEnabled(!loginMode);
		et_lokasi2.setEnabled(!loginMode);

		// Both address fields take the disabled background in login mode. The two conditions are
		// written in opposite order but give the same result.
		et_lokasi.setBackgroundResource(!loginMode ?
		R.drawable.c_edittext : R.drawable.c_edittext_disable);
		et_lokasi2.setBackgroundResource(loginMode?
		R.drawable.c_edittext_disable : R.drawable.c_edittext);

		// Without forceLogin the saved user and password are shown read-only, so only the
		// addresses can be changed.
		if (!forceLogin) {
			edit_user.setEnabled(false);
			edit_pass.setEnabled(false);
		}

		// OK handler. It compares the typed values with the saved ones and starts a check only
		// when something differs.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String lokasiBaru = et_lokasi.getText().toString();
				final String lokasi2Baru = et_lokasi2.getText().toString();

				final String usereditBaru = edit_user.getText()
						.toString();
				final String passeditBaru = edit_pass.getText()
						.toString();

				// Saved values are captured before any change so the unchanged test below compares
				// against them.
				final String lokasiLama = AppSettings.localLocation;
				final String lokasi2Lama = AppSettings.webLocation;

				final String usereditLama = AppSettings.loginUser;
				final String passeditLama = AppSettings.loginPassword;

				// At least one address is required. With both blank, a toast explains and the
				// dialog stays open.
				if (lokasiBaru.trim().equals("") && lokasi2Baru.trim().equals("")) {
					Toast.makeText(GFMain.this,
							getResources().getString(R.string.m_isilokasi),
							Toast.LENGTH_LONG).show();

				} else {

					// Typed values are trimmed but saved ones are not. For example, a saved user
					// "sales1" and a typed " sales1 " count as unchanged, while a saved value
					// ending in a space never matches.
					if (lokasiBaru.trim().equals(lokasiLama) &&
							lokasi2Baru.trim().equals(lokasi2Lama) &&
							usereditBaru.trim().equals(usereditLama) && 
							passeditBaru.trim().equals(passeditLama)) { 
						// In login mode an unchanged entry leaves the dialog open, so the user
						// must change something or cancel.
						if (!loginMode) {
							currentDialog.dismiss();
						}
					} else if (AppSettings.loginUser.isEmpty() || AppSettings.loginPassword.isEmpty()) {
						// The check reads the typed fields in the background and, on success,
						// calls onConnected, which saves them and closes this dialog.
						new DataCompareTask().execute(new String[0]);
					} else {

						// The confirmation's positive button starts the same check. Its negative
						// button leaves this dialog open.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DataCompareTask().execute(new String[0]);
							}
						};

						NumberUtil.showConfirmDialog(GFMain.this, 
								getResources().getString(R.string.m_telahubahseting), listener, null);
					}
					
					// Runs straight after the check is started, before it finishes, so the grid is
					// rebuilt from the settings loaded so far. DataSyncTask rebuilds it again when
					// an import ends.
					initMenuAndPrefs();
				}
			}
		});

		// Cancel: outside login mode it closes the dialog and rebuilds the grid. In login mode it
		// finishes the activity instead of returning to the menu.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDialog.dismiss();

				if (!loginMode) {
					initMenuAndPrefs();
				} else {
					finish();
				}
			}
		});

		currentDialog.show();
	}

	// Two presses within three seconds exit. A press after the window has closed starts a new
	// window.
	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			finish();
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			backPressedOnce = true;
			// The Runnable posted at the first press clears the flag 3000 ms later. Presses before
			// then reach the finish branch.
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
		// The action bar carries the options menu with the location, configuration and about
		// items.
		getActionBar().show();
		et_lokasi = (EditText) findViewById(R.id.gfms_t_lokasi);
		et_lokasi2 = (EditText) findViewById(R.id.gfms_t_lokasi2);

		edit_user = (EditText) findViewById(R.id.gfms_t_user);
		edit_pass = (EditText) findViewById(R.id.gfms_t_pass);
		// gridView must be found before initMenuAndPrefs, which sets its adapter.
		gridView=(GridView)findViewById(R.id.main_Grid);
		
		// Attaches the hidden ten-tap trigger to the main layout.
		setupDevPasscode();
		
		// Builds the menu and writes every missing preference default before anything else reads
		// those keys.
		initMenuAndPrefs();
		
		// Runs after initMenuAndPrefs, so the PIN key already exists in configPrefs when this is
		// called.
		PinDialog.show(this);
		
		// The background confirmation service starts only when its preference is on.
		// initMenuAndPrefs writes false as that preference's first value.
		if (AppSettings.confirmPrefs.getBoolean("Service Enable", false)) {
			Intent i = new Intent(this, Serv_Alarm.class);
			this.startService(i);
		}
	}

	// Inflates the options menu and hides the grid/list item. Returning true shows the menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gfmain_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_Grid_List);
		menuItem.setVisible(false);

		return true;
	}

	// Closes the printer connection before the app exits.
	public void cleanUp() {
		disconnectPrinter();
	}

	// Static accessors through which the background tasks read and write the state above, first
	// the flags of the twelve import steps.
	public static void setGudangImported(GFMain m, boolean v) { m.gudangImported = v; }
	public static boolean isGudangImported(GFMain m) { return m.gudangImported; }
	public static void setDivisiImported(GFMain m, boolean v) { m.divisiImported = v; }
	public static boolean isDivisiImported(GFMain m) { return m.divisiImported; }
	public static void setMataUangImported(GFMain m, boolean v) { m.mataUangImported = v; }
	public static boolean isMataUangImported(GFMain m) { return m.mataUangImported; }
	public static void setEceranListGroup1Imported(GFMain m, boolean v) { m.eceranListGroup1Imported = v; }
	public static boolean isEceranListGroup1Imported(GFMain m) { return m.eceranListGroup1Imported; }
	public static void setEceranListGroup2Imported(GFMain m, boolean v) { m.eceranListGroup2Imported = v; }
	public static boolean isEceranListGroup2Imported(GFMain m) { return m.eceranListGroup2Imported; }
	public static void setEceranListImported(GFMain m, boolean v) { m.eceranListImported = v; }
	public static boolean isEceranListImported(GFMain m) { return m.eceranListImported; }
	public static void setGroupStk1Imported(GFMain m, boolean v) { m.groupStk1Imported = v; }
	public static boolean isGroupStk1Imported(GFMain m) { return m.groupStk1Imported; }
	public static void setGroupStk2Imported(GFMain m, boolean v) { m.groupStk2Imported = v; }
	public static boolean isGroupStk2Imported(GFMain m) { return m.groupStk2Imported; }
	public static void setGroupStk3Imported(GFMain m, boolean v) { m.groupStk3Imported = v; }
	public static boolean isGroupStk3Imported(GFMain m) { return m.groupStk3Imported; }
	public static void setItemImported(GFMain m, boolean v) { m.itemImported = v; }
	public static boolean isItemImported(GFMain m) { return m.itemImported; }
	public static void setGambarImported(GFMain m, boolean v) { m.gambarImported = v; }
	public static boolean isGambarImported(GFMain m) { return m.gambarImported; }
	public static void setPelangImported(GFMain m, boolean v) { m.pelangImported = v; }
	public static boolean isPelangImported(GFMain m) { return m.pelangImported; }

	// The choices of the import/export dialog: main data, items and customers to import; sales
	// orders or stock opname to export.
	public static boolean isImportMainData(GFMain m) { return m.importMainData; }
	public static boolean isImportItems(GFMain m) { return m.importItems; }
	public static boolean isImportPelang(GFMain m) { return m.importPelang; }
	public static boolean isExportSalesOrder(GFMain m) { return m.exportSalesOrder; }
	public static boolean isExportStockOpname(GFMain m) { return m.exportStockOpname; }
	// Returns logoutSelected. runSync reads it to decide whether the item, picture and customer
	// steps run.
	public static boolean getLoginRequired(GFMain m) { return m.logoutSelected; }

	// Counters and logs of the two exports. A rejected page or order counts as failed; the
	// result dialogs' buttons reset them.
	public static void nextOrderSentCount(GFMain m) { m.orderSentCount++; }
	public static void nextOrderFailedCount(GFMain m) { m.orderFailedCount++; }
	public static int getOrderFailedCount(GFMain m) { return m.orderFailedCount; }
	public static int getOrderRejectedCount(GFMain m) { return m.orderRejectedCount; }
	public static void setOrderSentLog(GFMain m, String s) { m.orderSentLog = s; }
	public static String getOrderSentLog(GFMain m) { return m.orderSentLog; }
	public static void setOrderFailedLog(GFMain m, String s) { m.orderFailedLog = s; }
	public static String getOrderFailedLog(GFMain m) { return m.orderFailedLog; }
	public static void nextPageFailedCount(GFMain m) { m.pageFailedCount++; }
	public static int getPageRejectedCount(GFMain m) { return m.pageRejectedCount; }
	public static void setPageSentLog(GFMain m, String s) { m.pageSentLog = s; }

	// Lets DataCompareTask set, and ServerCheckTask clear, the one-time data-ID bypass.
	public static void setForceSetLokasi(GFMain m, boolean v) { m.forceSetLokasi = v; }
	// These return the fields of the most recently built location dialog, which DataCompareTask
	// reads in the background.
	public static EditText getLokasiEdit(GFMain m) { return m.et_lokasi; }
	public static EditText getLokasi2Edit(GFMain m) { return m.et_lokasi2; }
	public static EditText getUserEdit(GFMain m) { return m.edit_user; }
	public static EditText getPassEdit(GFMain m) { return m.edit_pass; }
	// Called by DataSyncTask when an import ends, so the grid follows the settings reloaded during
	// the import.
	public static void refreshMain(GFMain m) { m.initMenuAndPrefs(); }

	// Rebuilds the menu grid from AppSettings, sets the header labels, and writes a default for
	// every preference key that is still missing. Defaults are written only when a key is absent,
	// so stored values survive, apart from KODEVERSI, which is always rewritten, and the one-time
	// migration at the end. It needs gridView and AppSettings' preference objects to be ready.
	public final void initMenuAndPrefs() {
		// Tile order: online access, import/export, then price list, taking order, sales order and
		// stock opname when enabled, then exit, and logout last when USER_LOGOFF is on. For
		// example, with only sales orders enabled and logout off, the grid has four tiles.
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
		// USER_LOGOFF is read with a false default, so on the very first run, before the key is
		// written further down, no logout tile appears.
		if(AppSettings.configPrefs.getBoolean("USER_LOGOFF", false)) {
			adapter.titleIds.add(R.string.b_logout);
			adapter.iconIds.add(R.drawable.igf_logoff);
		}

		gridView.setAdapter(adapter);

		// The tapped position indexes titleIds directly, so the listener must use the adapter
		// built in this same call.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Grid View Click
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				handleMenuItem(adapter.titleIds.get(position).intValue());
			}
		});

		// Export is allowed only while taking order is off. showImportExportDialog disables and
		// hides the export choice otherwise.
		canSync = !AppSettings.takingOrderEnabled;

		int versionCode = 0;
		try {
			// On NameNotFoundException versionCode stays 0 and startup continues.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {}

		// set company name and user label
		TextView tv = (TextView) findViewById(R.id.namaperusahaan);
		// Header label: the login name followed by today's date in the format set below.
		TextView user = (TextView) findViewById(R.id.main_user);
		tv.setText(AppSettings.companyName);
		// "EEEE" formats the day name in the default locale (the same word as Android's stand-alone
		// "cccc" in Indonesian and English, which the JVM host lacks), followed by the day, full
		// month name and four-digit year.
		user.setText("User : " + AppSettings.loginUser + " ("
				+ new SimpleDateFormat("EEEE, dd-MMMM-yyyy").format(Calendar.getInstance().getTime()) + ")");

		// kontro keys start as empty strings. saveSettings later writes DataID Local and DataID
		// Web, and runSync writes Data ID Database.
		SharedPreferences.Editor kontroEditor = AppSettings.kontroCurrentPrefs.edit();
		if (!AppSettings.kontroCurrentPrefs.contains("Data ID Database")) {
			kontroEditor.putString("Data ID Database", "");
		}
		if (!AppSettings.kontroCurrentPrefs.contains("DataID Local")) {
			kontroEditor.putString("DataID Local", "");
		}
		if(!AppSettings.kontroCurrentPrefs.contains("DataID Web")) {
			kontroEditor.putString("DataID Web", "");
		}
		// commit writes synchronously, so these keys exist before the following blocks and other
		// screens read them.
		kontroEditor.commit();

		// Confirmation-service defaults: the service off, both location checks at 0, and the
		// integer keys Dari, Sampai and Setiap at 8, 17 and 10.
		SharedPreferences.Editor confirmEditor = AppSettings.confirmPrefs.edit();
		if(!AppSettings.confirmPrefs.contains("Service Enable")) {
			confirmEditor.putBoolean("Service Enable", false);
		}
		if(!AppSettings.confirmPrefs.contains("Cek Lokasi Pertama")) {
			confirmEditor.putInt("Cek Lokasi Pertama", 0);
		}
		if(!AppSettings.confirmPrefs.contains("Cek Lokasi Kedua")) {
			confirmEditor.putInt("Cek Lokasi Kedua", 0);
		}
		if(!AppSettings.confirmPrefs.contains("IS Cek Lokasi Kedua")) {
			confirmEditor.putBoolean("IS Cek Lokasi Kedua", false);
		}
		if(!AppSettings.confirmPrefs.contains("Dari")) {
			confirmEditor.putInt("Dari", 8);
		}
		if(!AppSettings.confirmPrefs.contains("Sampai")) {
			confirmEditor.putInt("Sampai", 17);
		}
		if(!AppSettings.confirmPrefs.contains("Setiap")) {
			confirmEditor.putInt("Setiap", 10);
		}
		confirmEditor.commit();

		// Printer defaults: no device name or MAC address, header feed on, and the per-line
		// character count key at 42.
		SharedPreferences.Editor printEditor = AppSettings.printPrefs.edit();
		if(!AppSettings.printPrefs.contains("Nama Device")) {
			printEditor.putString("Nama Device", "");
		}
		if(!AppSettings.printPrefs.contains("MAC Device")) {
			printEditor.putString("MAC Device", "");
		}
		if(!AppSettings.printPrefs.contains("IS Headerfeed")) {
			printEditor.putBoolean("IS Headerfeed", true);
		}
		if(!AppSettings.printPrefs.contains("Jumlah Garis Char PerBaris")) {
			printEditor.putInt("Jumlah Garis Char PerBaris", 42);
		}
		printEditor.commit();

		// Defaults for the keys the configuration dialog and the order screens read.
		// showConfigDialog reads many of them only after a contains check, so writing them here
		// lets those controls start from a stored value.
		SharedPreferences.Editor configEditor = AppSettings.configPrefs.edit();
		if(!AppSettings.configPrefs.contains("GRID/LIST")) {
			configEditor.putBoolean("GRID/LIST", true);
		}
		if(!AppSettings.configPrefs.contains("BAHASA")) {
			configEditor.putInt("BAHASA", 0);
		}
		if(!AppSettings.configPrefs.contains("PIN")) {
			configEditor.putString("PIN", "");
		}
		if(!AppSettings.configPrefs.contains("IMP_GAMBAR")) {
			configEditor.putBoolean("IMP_GAMBAR", false);
		}
		if(!AppSettings.configPrefs.contains("INPUTNILAI_DIALOG")) {
			configEditor.putBoolean("INPUTNILAI_DIALOG", false);
		}
		if(!AppSettings.configPrefs.contains("BACK_PRESS")) {
			configEditor.putBoolean("BACK_PRESS", false);
		}
		if(!AppSettings.configPrefs.contains("USER_LOGOFF")) {
			configEditor.putBoolean("USER_LOGOFF", false);
		}
		// -1 marks that no default division is set. The sales order tile refuses to open while the
		// value stays -1.
		if(!AppSettings.configPrefs.contains("DIVISI_DEFAULT")) {
			configEditor.putInt("DIVISI_DEFAULT", -1);
		}
		if(!AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLBELIDISC")) {
			configEditor.putBoolean("SEARCHITEM_SHOWCOLBELIDISC", false);
		}
		if(!AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLBELINILAI")) {
			configEditor.putBoolean("SEARCHITEM_SHOWCOLBELINILAI", false);
		}
		if(!AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLEXTRAINFO")) {
			configEditor.putBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", false);
		}
		if(!AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLKODEGROUP")) {
			configEditor.putBoolean("SEARCHITEM_SHOWCOLKODEGROUP", true);
		}
		if(!AppSettings.configPrefs.contains("SEARCHITEM_DEFAULTFOCUS")) {
			// Focus keys take 1 or 2, matching the two radio buttons for each search screen in the
			// configuration dialog.
			configEditor.putInt("SEARCHITEM_DEFAULTFOCUS", 1);
		}
		if(!AppSettings.configPrefs.contains("SEARCHPELANG_SHOWCOLKODE")) {
			configEditor.putBoolean("SEARCHPELANG_SHOWCOLKODE", false);
		}
		if(!AppSettings.configPrefs.contains("SEARCHPELANG_DEFAULTFOCUS")) {
			configEditor.putInt("SEARCHPELANG_DEFAULTFOCUS", 1);
		}
		if(!AppSettings.configPrefs.contains("SO_HARGA")) {
			configEditor.putBoolean("SO_HARGA", false);
		}
		if(!AppSettings.configPrefs.contains("SO_PILIHHARGA")) {
			configEditor.putBoolean("SO_PILIHHARGA", false);
		}
		if(!AppSettings.configPrefs.contains("SO_GAYA")) {
			configEditor.putInt("SO_GAYA", 1);
		}
		if(!AppSettings.configPrefs.contains("SO_GAYAMODELLIST_GRP")) {
			configEditor.putInt("SO_GAYAMODELLIST_GRP", 1);
		}
		if(!AppSettings.configPrefs.contains("LISTVIEW_TINGGI")) {
			configEditor.putInt("LISTVIEW_TINGGI", 0);
		}
		if(!AppSettings.configPrefs.contains("LISTVIEW_FONTSIZE")) {
			configEditor.putInt("LISTVIEW_FONTSIZE", 0);
		}
		if(!AppSettings.configPrefs.contains("TO_ITEMMODEL")) {
			configEditor.putInt("TO_ITEMMODEL", 3);
		}
		if(!AppSettings.configPrefs.contains("TO_ITEMMODEL_EXPAND_GRP")) {
			configEditor.putInt("TO_ITEMMODEL_EXPAND_GRP", 1);
		}
		if(!AppSettings.configPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM")) {
			configEditor.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3);
		}
		if(!AppSettings.configPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM")) {
			configEditor.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3);
		}
		// Stored as JSON array text. The configuration dialog passes the regroup value unchanged
		// to EceranGroupDialog.
		if(!AppSettings.configPrefs.contains("TO_ECERANLIST_REGROUP")) {
			configEditor.putString("TO_ECERANLIST_REGROUP", "[]");
		}
		if(!AppSettings.configPrefs.contains("TO_ECERANLIST_REGROUP_AKUMULASI")) {
			configEditor.putString("TO_ECERANLIST_REGROUP_AKUMULASI", "[]");
		}
		if(!AppSettings.configPrefs.contains("TO_ECERANLIST_GRIDKOLOM")) {
			configEditor.putInt("TO_ECERANLIST_GRIDKOLOM", 3);
		}
		// Sub-info choices are stored as marker strings such as #1#3#. An empty string selects
		// none.
		if(!AppSettings.configPrefs.contains("TO_SUBINFO_OPSICATATAN")) {
			configEditor.putString("TO_SUBINFO_OPSICATATAN", "");
		}
		if(!AppSettings.configPrefs.contains("TO_SUBINFO_GRIDITEMSEARCH")) {
			configEditor.putString("TO_SUBINFO_GRIDITEMSEARCH", "");
		}
		if(!AppSettings.configPrefs.contains("TO_DIALOGITEMLIST_TAMPILHARGAJUAL")) {
			configEditor.putBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", true);
		}
		if(!AppSettings.configPrefs.contains("TO_STOCKENTRY_TAMPILHARGAJUAL")) {
			configEditor.putBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", true);
		}
		if(!AppSettings.configPrefs.contains("TO_HARGAJUALKE")) {
			configEditor.putInt("TO_HARGAJUALKE", 0);
		}
		if(!AppSettings.configPrefs.contains("TO_STOCKENTRY_INPUTBONUS")) {
			configEditor.putBoolean("TO_STOCKENTRY_INPUTBONUS", false);
		}
		if(!AppSettings.configPrefs.contains("TO_LIST_KODEITEM_DIATAS_NAMAITEM")) {
			configEditor.putBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", false);
		}
		if(!AppSettings.configPrefs.contains("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM")) {
			configEditor.putBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", false);
		}
		if(!AppSettings.configPrefs.contains("SO_TAMPIL_STOCK")) {
			configEditor.putBoolean("SO_TAMPIL_STOCK", false);
		}
		if(!AppSettings.configPrefs.contains("SO_EXPORT_CETAK")) {
			configEditor.putBoolean("SO_EXPORT_CETAK", false);
		}
		if(!AppSettings.configPrefs.contains("SO_OFFLINE_CETAK")) {
			configEditor.putBoolean("SO_OFFLINE_CETAK", false);
		}
		if(!AppSettings.configPrefs.contains("SO_CETAK_HARGA")) {
			configEditor.putBoolean("SO_CETAK_HARGA", false);
		}
		if(!AppSettings.configPrefs.contains("SO_CETAK_LANGSUNG")) {
			configEditor.putBoolean("SO_CETAK_LANGSUNG", false);
		}
		if(!AppSettings.configPrefs.contains("SO_KEEPTEMPSO")) {
			configEditor.putInt("SO_KEEPTEMPSO", 1);
		}
		if(!AppSettings.configPrefs.contains("TO_STATUS_ECERANLIST")) {
			configEditor.putBoolean("TO_STATUS_ECERANLIST", false);
		}
		if(!AppSettings.configPrefs.contains("TO_CETAK_MOBILE")) {
			configEditor.putBoolean("TO_CETAK_MOBILE", false);
		}
		if(!AppSettings.configPrefs.contains("TO_CETAK_HARGA")) {
			configEditor.putBoolean("TO_CETAK_HARGA", false);
		}
		if(!AppSettings.configPrefs.contains("TO_CETAK_LANGSUNG")) {
			configEditor.putBoolean("TO_CETAK_LANGSUNG", false);
		}
		if(!AppSettings.configPrefs.contains("TO_FASTKEY")) {
			configEditor.putString("TO_FASTKEY", "");
		}

		// versions before 23 stored TO_SUBINFO_OPSICATATAN as a boolean
		int kodeVersi = AppSettings.configPrefs.getInt("KODEVERSI", 0);
		// Runs only for an install whose recorded version is between 1 and 22. A fresh install
		// reads 0 and skips it, and because KODEVERSI is then set to the current version, the
		// conversion happens once. Example: KODEVERSI 20 with the old value true becomes "#1#",
		// and false becomes "".
		if(kodeVersi > 0 && kodeVersi < 23 && AppSettings.configPrefs.contains("TO_SUBINFO_OPSICATATAN")) {
			SharedPreferences.Editor migrateEditor = AppSettings.configPrefs.edit();
			boolean tampilCatatan = AppSettings.configPrefs.getBoolean("TO_SUBINFO_OPSICATATAN", false);
			// The old boolean is removed through a separate kontroEditor and applied first. The string
			// value is then written by configEditor when it commits, so configEditor also overrides the
			// empty default it skipped above.
			migrateEditor.remove("TO_SUBINFO_OPSICATATAN");
			migrateEditor.apply();
			if(tampilCatatan) {
				configEditor.putString("TO_SUBINFO_OPSICATATAN", "#1#");
			} else {
				configEditor.putString("TO_SUBINFO_OPSICATATAN", "");
			}
		}
		// Records the running versionCode so the next start skips the migration. The value is 0
		// when the package lookup failed.
		configEditor.putInt("KODEVERSI", versionCode);
		configEditor.commit();
	}

	// Hidden maintenance dialog. Each tap on the main layout posts its own reset 5000 ms later, so
	// the first tap's reset closes the window: the tenth tap must come within five seconds of the
	// first. The passcode prompt then compares the entry with two fixed strings, and each match
	// opens a share chooser with AppSettings.exportFile.
	public void setupDevPasscode() {
		// dialog untuk development: ten taps on the main layout open the passcode dialog
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLL);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is shared with the export option's five-tap trigger.
				tapCount++;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tapCount = 0;
					}
				}, 5000);
				// The counter is reset as soon as the dialog opens, so an eleventh tap starts a
				// new count.
				if (tapCount == 10) {
					tapCount = 0;

					currentDialog = new Dialog(GFMain.this);
					currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					currentDialog.setContentView(R.layout.dev_passcode);
					currentDialog.setCancelable(false);

					final EditText passcodeField = (EditText) currentDialog.findViewById(R.id.devpsscd_et);
					final Button okButton = (Button) currentDialog.findViewById(R.id.devpsscd_ok);
					passcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
							boolean handled = false;
							// The keyboard's Done action acts like OK. Other editor actions are
							// left unhandled.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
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
								if(AppSettings.exportDatabase(GFMain.this, 1, getVersionInfo(3), "GF-Android SO.db")) {
									Intent email = new Intent(Intent.ACTION_SEND);
									email.setType("application/octet-stream");
									email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AppSettings.exportFile));
									startActivity(Intent.createChooser(email, "Send e-mail"));
								}
							}
							// The second passcode shares the same exportFile only after
							// AppSettings.isExportAllowed approves it.
							if (passcodeField.getText().toString().equals("275")) {
								if(AppSettings.isExportAllowed(GFMain.this)) {
									Intent email = new Intent(Intent.ACTION_SEND);
									email.setType("application/octet-stream");
									email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AppSettings.exportFile));
									startActivity(Intent.createChooser(email, "Send e-mail"));
								}
							}
							// Any entry, right or wrong, closes the dialog.
							currentDialog.dismiss();
						}
					});
					currentDialog.show();
				}
			}
		});
	}

	// Called once DataCompareTask accepts a typed address. It shows a success toast, stores the
	// dialog's values through saveSettings, which also closes the dialog, and starts a check with
	// actionMode 1, which leads to a full import when the check passes.
	public void onConnected() {
		Toast.makeText(getBaseContext(), getResources().getString(R.string.m_berhasilkoneksi), Toast.LENGTH_LONG).show();
		saveSettings();
		actionMode = 1;
		// busy is set before execute(), so a second call while a task is running does not start
		// another ServerCheckTask.
		if(!busy) {
			busy = true;
			new ServerCheckTask().execute();
		}
	}

	// Starts the import. ServerCheckTask calls it only after its version and data-ID checks.
	public void startDataSync() {
		new DataSyncTask().execute();
	}

    // Builds the dialog that chooses import or export, what to transfer and which address to use.
    // Defaults come from the pending tables: with nothing waiting it opens on import, otherwise on
    // export with the non-empty kinds preselected. Proses checks busy and pending data, stores the
    // choices in the shared fields, then calls syncLokasi.
    public void showImportExportDialog () {

            // Loaded first so the enabled-feature flags and addresses read below are current.
            AppSettings.loadSettings(GFMain.this.database);

            // The server check that Proses starts sets busy. It is cleared here so a newly opened
            // dialog accepts a tap again.
            busy = false;

            currentDialog = new Dialog(this);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
            currentDialog.setContentView(R.layout.gf_main_expimp);

            RadioGroup rgOptions = (RadioGroup) currentDialog.findViewById(R.id.gfmainexpimp_ei);
            RadioButton rbImport = (RadioButton) currentDialog.findViewById(R.id.gfmainexpimp_ei_imp);
            RadioButton rbExport = (RadioButton) currentDialog.findViewById(R.id.gfmainexpimp_ei_exp);
            final LinearLayout llImport = (LinearLayout) currentDialog.findViewById(R.id.gfmainexpimp_imp);
            final LinearLayout llExport = (LinearLayout) currentDialog.findViewById(R.id.gfmainexpimp_exp);

            final CheckBox cbImpDutama = (CheckBox) currentDialog.findViewById(R.id.gfmei_impd_utama);
            final CheckBox cbImpDItem = (CheckBox) currentDialog.findViewById(R.id.gfmei_impd_item);
            final CheckBox cbImpDPelang = (CheckBox) currentDialog.findViewById(R.id.gfmei_impd_pelang);
            RadioGroup rgExtD = (RadioGroup) currentDialog.findViewById(R.id.gfmei_extd_rg);
            final RadioButton rbExtDSo = (RadioButton) currentDialog.findViewById(R.id.gfmei_extd_rb_so);
            final RadioButton rbExtDStOop = (RadioButton) currentDialog.findViewById(R.id.gfmei_extd_rb_stoop);
            RadioGroup rgLocation = (RadioGroup) currentDialog.findViewById(R.id.gfmainexpimp_lo);
            RadioButton rbLocal = (RadioButton) currentDialog.findViewById(R.id.gfmei_local);
            RadioButton rbWeb = (RadioButton) currentDialog.findViewById(R.id.gfmei_web);

        // While SO_EXPORT_CETAK is on, sales orders are never offered for export from this dialog.
        final boolean soPrePrintMode = AppSettings.configPrefs.getBoolean("SO_EXPORT_CETAK", false);

        // five taps on the export option within three seconds open the location dialog
        rbExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The counter is shared with the main layout's ten-tap trigger. Each tap also
                // checks the export option as usual.
                tapCount++;
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 3000);

                // After five taps the location dialog opens with the login fields locked and
                // confirmAllowed false, so a server with a different data ID is refused rather
                // than offered.
                if (tapCount == 5) {
                    tapCount = 0;

                    loginMode = false;
                    // loginMode was just set to false, so passing it as forceLogin locks the user
                    // and password fields.
                    confirmAllowed = false;

                    showLokasiDialog(loginMode);
                }
            }
        });

        // Proses button: its handler is attached below, after the defaults are chosen.
        Button btnProses = (Button) currentDialog.findViewById(R.id.gfmainexpimp_proses);

            // Follows the top radio group: 1 for import, 2 for export. The matching panel is shown
            // and the other hidden.
            rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.gfmainexpimp_ei_imp:
                            actionMode = 1;
                            llImport.setVisibility(View.VISIBLE);
                            llExport.setVisibility(View.GONE);
                            break;
                        case R.id.gfmainexpimp_ei_exp:
                            actionMode = 2;
                            llImport.setVisibility(View.GONE);
                            llExport.setVisibility(View.VISIBLE);
                            break;
                        default:
                    }
                }
            });

        // default option / visibility
        final boolean soTableEmpty = NumberUtil.isTableEmpty(GFMain.this.database, "T_SalesOrder");
        // Stock opname counts as empty when either the header or the detail table is empty.
        final boolean stOopTableEmpty = NumberUtil.isTableEmpty(GFMain.this.database, "T_StockOpname")
                || NumberUtil.isTableEmpty(GFMain.this.database, "T_StockOpnameD");
                // The options listener is attached above, so checking import or export here also
                // sets actionMode and shows the matching panel. When both tables are empty, import
                // is the default. Otherwise export is preselected.
                if (soTableEmpty && stOopTableEmpty) {
                    // Export options get their visibility here too, even though the export panel
                    // is hidden, so switching to export later shows only the enabled kinds.
                    // Neither kind is checked in this branch.
                    rbImport.setChecked(true);
                    rbExtDStOop.setVisibility(AppSettings.stockOpnameEnabled ? View.VISIBLE : View.GONE);
                    rbExtDSo.setVisibility(soPrePrintMode || !AppSettings.salesOrderEnabled ? View.GONE : View.VISIBLE);
                } else {

                    // Checking export here fires the listener above, so actionMode becomes 2 and
                    // the export panel shows.
                    rbExport.setChecked(true);

                    if (AppSettings.stockOpnameEnabled) {
                        // An export choice is preselected only when its table holds data. If the
                        // table is empty, the choice is unchecked and hidden.
                        if (!stOopTableEmpty) {
                            rbExtDStOop.setChecked(true);
                        } else {
                            rbExtDStOop.setChecked(false);
                            rbExtDStOop.setVisibility(View.GONE);
                        }
                    } else {
                        rbExtDStOop.setVisibility(View.GONE);
                    }
                    // If both kinds are pending and enabled, both are checked in turn, with sales
                    // order checked last.
                    if (AppSettings.salesOrderEnabled && !soPrePrintMode) {
                        if (!soTableEmpty) {
                            rbExtDSo.setChecked(true);
                        } else {
                            rbExtDSo.setChecked(false);
                            rbExtDSo.setVisibility(View.GONE);
                        }
                    } else {
                        rbExtDSo.setVisibility(View.GONE);
                    }
                }

            // Proses handler: validates the choice for the current actionMode and hands over to
            // syncLokasi, which starts the server check.
            btnProses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is ignored while busy is true, that is while a check it started runs.
                    if (!GFMain.this.busy) {

                        // Import requires that nothing is waiting to be sent. The three checkboxes
                        // are read only when that holds.
                        if (actionMode == 1) {
                            if (isSalesOrderExported() && isStockOpnameExported()) {

                        importMainData = cbImpDutama.isChecked();
                        importItems = cbImpDItem.isChecked();
                        importPelang = cbImpDPelang.isChecked();

                                syncLokasi();
                            }
                        }
                        if (actionMode == 2) {
                            // With neither export kind checked, the tap does nothing.
                            if (rbExtDSo.isChecked() || rbExtDStOop.isChecked()) {
                                // Export is refused with a message when the chosen table is
                                // empty, and sync is skipped.
                                if (soTableEmpty && rbExtDSo.isChecked()) {
                                    NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_sotdkadapending), null);
                                } else if (stOopTableEmpty && rbExtDStOop.isChecked()) {
                                    NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_stooptdkadapending), null);
                                } else {
                                    // The export choice is carried in exportSalesOrder and
                                    // exportStockOpname for the sync.
                                    exportSalesOrder = rbExtDSo.isChecked();
                                    exportStockOpname = rbExtDStOop.isChecked();
                                    syncLokasi();
                                }
                            }
                        }
                    }
                }
            });

            // With taking order on, the export choice is disabled and made INVISIBLE, which keeps
            // its space in the layout.
            rbExport.setClickable(canSync);
            if (!canSync) {
                rbExport.setVisibility(View.INVISIBLE);
            }

                // event handler
                rgLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup rgLocation, int checkedID) {

                        switch (checkedID) {
                            case R.id.gfmei_local:
                                dataSourceMode = 1;
                                break;
                            case R.id.gfmei_web:
                                dataSourceMode = 2;
                                break;
                            default:
                                break;
                        }
                    }
                });

                // The location listener is already attached, so these setChecked calls also set
                // dataSourceMode. With no local location, only web remains. Otherwise local is
                // the default, and web is hidden when the web location is empty.
                if (AppSettings.localLocation.isEmpty()) {
                    rbLocal.setVisibility(View.GONE);
                    rbWeb.setChecked(true);
                } else {
                    if (AppSettings.webLocation.isEmpty()) {
                        rbWeb.setVisibility(View.GONE);
                    }

                    rbLocal.setChecked(true);
                }

            // Shown last, after every default and listener is in place.
            currentDialog.show();
    }

	// Loads the configuration preferences into the dialog's controls and writes them all back only
	// after Save is confirmed. The radio groups' listeners are attached before their stored choice
	// is checked, so the dependent panels follow the stored value from the start. Close discards
	// all changes.
	public void showConfigDialog(){
		// Runs first because every read below goes through AppSettings.configPrefs.
		AppSettings.loadSettings(database);
		// Density must be set before the height preview below multiplies by it.
		prepareConfig();
		currentDialog = new Dialog(this);
		currentDialog.getWindow().setTitleColor(R.drawable.c_dialogbox_body);
		currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);	
		currentDialog.setContentView(R.layout.gf_main_konfigurasi);
		currentDialog.setCancelable(false);
		currentDialog.setTitle(getResources().getString(R.string.act_konfig));
		final Spinner bahasaSp = (Spinner)currentDialog.findViewById(R.id.gfmk_bhs_sp);
		ToggleButton pinTb = (ToggleButton)currentDialog.findViewById(R.id.gfmk_pin_tb);
		final EditText pinEt = (EditText)currentDialog.findViewById(R.id.gfmk_pin_bt);
		final CheckBox pinCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_pin_cb);
		final CheckBox backpressCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_backpress_cb);
		final CheckBox userlogoutCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_userlogout_cb);
		final CheckBox impgambarCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_impgambar_cb);
		final CheckBox inputnilaidialogCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_inputnilaidialog_cb);
		final TextView divisiDefTv = (TextView)currentDialog.findViewById(R.id.gfmk_divisidef_tv);
		final Button divisiDefBt = (Button)currentDialog.findViewById(R.id.gfmk_divisidef_bt);
		final SeekBar lvtinggiSb = (SeekBar)currentDialog.findViewById(R.id.gfmk_LVTinggi_sb);
		final TextView lvtinggiTv = (TextView)currentDialog.findViewById(R.id.gfmk_LVTinggi_tv);
		final SeekBar lvFSizeSb = (SeekBar)currentDialog.findViewById(R.id.gfmk_LVFSize_sb);
		final TextView lvFSizeTv = (TextView)currentDialog.findViewById(R.id.gfmk_LVFSize_tv);
		final Button konfirmasiBt = (Button)currentDialog.findViewById(R.id.gfmk_konfirmasi_bt);
		
		final CheckBox searchitemshowcolbelidiscCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchitemshowcolbelidisc_cb);
		final CheckBox searchitemshowcolbelinilaiCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchitemshowcolbelinilai_cb);
		final CheckBox searchitemshowcolhrgbeliex12Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchitemshowcolhrgbeliex12_cb);
		final CheckBox searchitemshowcolexinfoCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchitemshowcolexinfo_cb);
		final CheckBox searchitemshowcolkdgrpCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchitemshowcolkdgrp_cb);
		final RadioGroup searchitemdefaultfocusRg = (RadioGroup)currentDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rg);
		final RadioButton searchitemdefaultfocusRd1 = (RadioButton)currentDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rd1);
		final RadioButton searchitemdefaultfocusRd2 = (RadioButton)currentDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rd2);
		final CheckBox searchpelshowcolkodeCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_searchpelshowcolkd_cb);
		final RadioGroup searchpeldefaultfocusRg = (RadioGroup)currentDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rg);
		final RadioButton searchpeldefaultfocusRd1 = (RadioButton)currentDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rd1);
		final RadioButton searchpeldefaultfocusRd2 = (RadioButton)currentDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rd2);
		
		final LinearLayout soLl = (LinearLayout)currentDialog.findViewById(R.id.gfmk_so);
		final CheckBox soHargaCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_soharga_cb);
		final CheckBox soPilihHargaCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_soplhharga_cb);
		final RadioGroup soStockRg = (RadioGroup)currentDialog.findViewById(R.id.gfmk_so_entrystock_rg);
		final RadioButton soStockRd1 = (RadioButton)currentDialog.findViewById(R.id.gfmk_so_entrystock_rd1);
		final RadioButton soStockRd2 = (RadioButton)currentDialog.findViewById(R.id.gfmk_so_entrystock_rd2);
		final LinearLayout soStockRd2Ll = (LinearLayout)currentDialog.findViewById(R.id.gfmk_so_entrystock_rd2_ll);
		final Spinner soStockRd2Sp = (Spinner)currentDialog.findViewById(R.id.gfmk_so_entrystock_rd2_sp);
		
		final LinearLayout toLl = (LinearLayout)currentDialog.findViewById(R.id.gfmk_to);
		final RadioGroup toItemModelRg = (RadioGroup)currentDialog.findViewById(R.id.gfmk_to_itemmodel_rg);
		final RadioButton toItemModelRd1 = (RadioButton)currentDialog.findViewById(R.id.gfmk_to_itemmodel1_rd);
		final RadioButton toItemModelRd2 = (RadioButton)currentDialog.findViewById(R.id.gfmk_to_itemmodel2_rd);
		final RadioButton toItemModelRd3 = (RadioButton)currentDialog.findViewById(R.id.gfmk_to_itemmodel3_rd);
		final LinearLayout toItemModelExpandLl = (LinearLayout)currentDialog.findViewById(R.id.gfmk_to_itemmodelexpand_ll);
		final Spinner toItemModelExpandSp = (Spinner)currentDialog.findViewById(R.id.gfmk_to_itemmodelexpand_sp);
		final LinearLayout toItemModelGridLl = (LinearLayout)currentDialog.findViewById(R.id.gfmk_to_itemmodelgrid_ll);
		final TextView gfmkDlgGkGrpItemTv = (TextView)currentDialog.findViewById(R.id.gfmk_dlggkgrpitem_tv);
		final SeekBar gfmkDlgGkGrpItemSb = (SeekBar)currentDialog.findViewById(R.id.gfmk_dlggkgrpitem_sb);
		final TextView gfmkDlgGkItemTv = (TextView)currentDialog.findViewById(R.id.gfmk_dlggkitem_tv);
		final SeekBar gfmkDlgGkItemSb = (SeekBar)currentDialog.findViewById(R.id.gfmk_dlggkitem_sb);
		final TextView gfmkDlgEcerGkTv = (TextView)currentDialog.findViewById(R.id.gfmk_to_ecergk_tv);
		final SeekBar gfmkDlgEcerGkSb = (SeekBar)currentDialog.findViewById(R.id.gfmk_to_ecergk_sb);
		
		final CheckBox gfmktosubinfoopsicat1Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoopsicat1_cb);
		final CheckBox gfmktosubinfoopsicat2Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoopsicat2_cb);
		final CheckBox gfmktosubinfoopsicat3Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoopsicat3_cb);
		final CheckBox gfmktosubinfoopsicat4Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoopsicat4_cb);
		final CheckBox gfmktosubinfoketsearch1Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch1_cb);
		final CheckBox gfmktosubinfoketsearch2Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch2_cb);
		final CheckBox gfmktosubinfoketsearch3Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch3_cb);
		final CheckBox gfmktosubinfoketsearch4Cb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch4_cb);
		final CheckBox gfmktodiltamphrgjualCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_dil_tamphrgjual_cb);
		final CheckBox gfmktoseTamphrgjualCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_se_tamphrgjual_cb);
		final Button gfmktohrgjualkeBt = (Button)currentDialog.findViewById(R.id.gfmk_to_hrgjualke_bt);
		final CheckBox gfmktoseInputbonusCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_se_inputbonus_cb);
		final CheckBox gfmktokdatasnamaitemCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_kdatasnamaitem_cb);
		final CheckBox gfmktocatbwhnamaitemCb = (CheckBox)currentDialog.findViewById(R.id.gfmk_to_catbwhnamaitem_cb);
		final Button gfmktosetgrpurecerBt = (Button)currentDialog.findViewById(R.id.gfmk_to_setgrpurecer_bt);
		
		// BAHASA is a spinner position. Save stores the selected position back.
		bahasaSp.setSelection(AppSettings.configPrefs.getInt("BAHASA", 0));
		
		// The toggle only shows or hides the PIN field and its reveal checkbox. Save writes
		// whatever the field holds, whatever the toggle state.
		pinTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				pinEt.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
				pinCb.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
			}
		});
		if(AppSettings.configPrefs.contains("PIN")) pinEt.setText(AppSettings.configPrefs.getString("PIN", ""));
		// Checked shows the PIN digits, unchecked masks them.
		pinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pinEt.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
			}
		});
		if(AppSettings.configPrefs.contains("BACK_PRESS")) backpressCb.setChecked(AppSettings.configPrefs.getBoolean("BACK_PRESS", false));
		if(AppSettings.configPrefs.contains("USER_LOGOFF")) userlogoutCb.setChecked(AppSettings.configPrefs.getBoolean("USER_LOGOFF", false));
		if(AppSettings.configPrefs.contains("IMP_GAMBAR")) impgambarCb.setChecked(AppSettings.configPrefs.getBoolean("IMP_GAMBAR", false));
		if(AppSettings.configPrefs.contains("INPUTNILAI_DIALOG")) inputnilaidialogCb.setChecked(AppSettings.configPrefs.getBoolean("INPUTNILAI_DIALOG", false));
		// With no default division, the button opens a chooser through DivisiDefaultClickListener.
		// With one set, its name is shown and the button is hidden, so a default cannot be changed
		// from here.
		if(AppSettings.configPrefs.contains("DIVISI_DEFAULT")) {
			int divisiDef=AppSettings.configPrefs.getInt("DIVISI_DEFAULT", -1);
			if(divisiDef==-1) {
				divisiDefTv.setText("");
				divisiDefBt.setVisibility(View.VISIBLE);
				divisiDefBt.setOnClickListener(new DivisiDefaultClickListener(this, divisiDefTv, divisiDefBt));
			} else {
				divisiDefTv.setText(DataHelper.newStringBuilder("").append(NumberUtil.getDivisiName(database, divisiDef)).toString());
				divisiDefBt.setVisibility(View.GONE);
			}
			
		}
		if(AppSettings.configPrefs.contains("LISTVIEW_TINGGI")) {
			lvtinggiTv.setText(DataHelper.newStringBuilder("").append(AppSettings.configPrefs.getInt("LISTVIEW_TINGGI", 0)).toString());
			// Preview padding grows with the stored height step: lvPad is five density units and
			// the vertical padding is (step + 1) × lvPad. For example, density 2.0 and step 2 give
			// lvPad 10 and 30 px above and below.
			int lvPad=(int)(AppSettings.density*5.0);
			int lvPadV=(AppSettings.configPrefs.getInt("LISTVIEW_TINGGI", 0)+1)*lvPad;
			lvtinggiTv.setPadding(lvPad, lvPadV, lvPad, lvPadV);
			lvtinggiSb.setProgress(AppSettings.configPrefs.getInt("LISTVIEW_TINGGI", 0));
		}
		lvtinggiSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lvtinggiTv.setText(""+progress);
				int lvPad=(int)(AppSettings.density*5.0);
				int lvPadV=(progress+1)*lvPad;
				lvtinggiTv.setPadding(lvPad, lvPadV, lvPad, lvPadV);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		if(AppSettings.configPrefs.contains("LISTVIEW_FONTSIZE")) {
			int lvfsp=AppSettings.configPrefs.getInt("LISTVIEW_FONTSIZE", 0);
			// Font size steps map 0→14, 1→18, 2→22 and 3→26 sp, and any other value to 30 sp. The
			// listener below applies the same mapping while the bar moves.
			lvFSizeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, lvfsp==0?14:lvfsp==1?18:lvfsp==2?22:lvfsp==3?26:30);
			lvFSizeTv.setTextColor(getResources().getColor(R.color.colisttext_t));
			lvFSizeTv.setText(""+lvfsp);
			lvFSizeSb.setProgress(lvfsp);
		}
		lvFSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lvFSizeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress==0?14:progress==1?18:progress==2?22:progress==3?26:30);
				lvFSizeTv.setTextColor(getResources().getColor(R.color.colisttext_t));
				lvFSizeTv.setText(""+progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		// Opens the service settings dialog on top. This dialog's Save does not write any of that
		// dialog's values.
		konfirmasiBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new ServiceConfigDialog(GFMain.this).dialog.show();
			}
		});
		
		// When a key is missing, the checkbox takes the fallback given on the else line.
		if(AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLBELIDISC")) searchitemshowcolbelidiscCb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHITEM_SHOWCOLBELIDISC", false));
		else searchitemshowcolbelidiscCb.setChecked(false);
		if(AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLBELINILAI")) searchitemshowcolbelinilaiCb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHITEM_SHOWCOLBELINILAI", false));
		else searchitemshowcolbelinilaiCb.setChecked(false);
		if(AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLHRGBELIEX12")) searchitemshowcolhrgbeliex12Cb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHITEM_SHOWCOLHRGBELIEX12", false));
		else searchitemshowcolhrgbeliex12Cb.setChecked(false);
		if(AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLEXTRAINFO")) searchitemshowcolexinfoCb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", false));
		else searchitemshowcolexinfoCb.setChecked(false);
		if(AppSettings.configPrefs.contains("SEARCHITEM_SHOWCOLKODEGROUP")) searchitemshowcolkdgrpCb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHITEM_SHOWCOLKODEGROUP", true));
		else searchitemshowcolkdgrpCb.setChecked(true);
		// A value other than 1 or 2 leaves both radio buttons unchecked, and Save then stores 1.
		int searchItemFocus = AppSettings.configPrefs.getInt("SEARCHITEM_DEFAULTFOCUS", 1);
		switch(searchItemFocus) {
			case 1:
				searchitemdefaultfocusRd1.setChecked(true);
				break;
			case 2:
				searchitemdefaultfocusRd2.setChecked(true);
				break;
		}
		
		if(AppSettings.configPrefs.contains("SEARCHPELANG_SHOWCOLKODE")) searchpelshowcolkodeCb.setChecked(AppSettings.configPrefs.getBoolean("SEARCHPELANG_SHOWCOLKODE", false));
		else searchpelshowcolkodeCb.setChecked(false);
		int searchPelFocus = AppSettings.configPrefs.getInt("SEARCHPELANG_DEFAULTFOCUS", 1);
		switch(searchPelFocus) {
			case 1:
				searchpeldefaultfocusRd1.setChecked(true);
				break;
			case 2:
				searchpeldefaultfocusRd2.setChecked(true);
				break;
		}
		
		// The sales order section shows only when sales orders are enabled, and the taking-order
		// section likewise further down.
		soLl.setVisibility(AppSettings.salesOrderEnabled?View.VISIBLE:View.GONE);
		if(AppSettings.configPrefs.contains("SO_HARGA")) {
			soHargaCb.setChecked(AppSettings.configPrefs.getBoolean("SO_HARGA", false));
			// The price-choice checkbox can be clicked only while SO_HARGA is on. At 0.3 alpha it
			// appears greyed.
			soPilihHargaCb.setClickable(AppSettings.configPrefs.getBoolean("SO_HARGA", false)?true:false);
			soPilihHargaCb.setAlpha(AppSettings.configPrefs.getBoolean("SO_HARGA", false)?1.0f:0.3f);
		}
		soHargaCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				soPilihHargaCb.setClickable(isChecked?true:false);
				soPilihHargaCb.setAlpha(isChecked?1.0f:0.3f);
			}
		});
		if(AppSettings.configPrefs.contains("SO_PILIHHARGA")) soPilihHargaCb.setChecked(AppSettings.configPrefs.getBoolean("SO_PILIHHARGA", false));
		// Option 2 shows the grouping spinner and makes it clickable. Option 1 hides it.
		soStockRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
					case R.id.gfmk_so_entrystock_rd1:
						soStockRd2Ll.setVisibility(View.GONE);
						soStockRd2Sp.setClickable(false);
						break;
					case R.id.gfmk_so_entrystock_rd2:
						soStockRd2Ll.setVisibility(View.VISIBLE);
						soStockRd2Sp.setClickable(true);
						break;
				}
			}
		});
		int soGayaSelected = AppSettings.configPrefs.getInt("SO_GAYA", 1);
		switch(soGayaSelected) {
			case 1:
				soStockRd1.setChecked(true);
				break;
			case 2:
				soStockRd2.setChecked(true);
				break;
		}
		soStockRd2Sp.setSelection(AppSettings.configPrefs.getInt("SO_GAYAMODELLIST_GRP", 1));
		
		toLl.setVisibility(AppSettings.takingOrderEnabled?View.VISIBLE:View.GONE);
		
		// Item model 3 shows the column-count settings and hides the expand spinner. Models 1 and
		// 2 do the reverse.
		toItemModelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				toItemModelExpandLl.setVisibility(checkedId==R.id.gfmk_to_itemmodel3_rd ? View.GONE: View.VISIBLE);
				toItemModelExpandSp.setClickable(checkedId==R.id.gfmk_to_itemmodel3_rd ? false: true);
				toItemModelGridLl.setVisibility(checkedId==R.id.gfmk_to_itemmodel3_rd ? View.VISIBLE: View.GONE);
			}
		});
		if(AppSettings.configPrefs.contains("TO_ITEMMODEL")) {
			int toItemModelSelected = AppSettings.configPrefs.getInt("TO_ITEMMODEL", 3);
			switch(toItemModelSelected) {
				case 1:
					toItemModelRd1.setChecked(true);
					break;
				case 2:
					toItemModelRd2.setChecked(true);
					break;
				case 3:
					toItemModelRd3.setChecked(true);
					break;
			}
		} else {
			// With no stored model, model 3 is checked, the same default initMenuAndPrefs writes.
			toItemModelRd3.setChecked(true);
		}
		toItemModelExpandSp.setSelection(AppSettings.configPrefs.getInt("TO_ITEMMODEL_EXPAND_GRP", 1));
		
		if(AppSettings.configPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM")) {
			gfmkDlgGkGrpItemTv.setText(DataHelper.newStringBuilder("").append(AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3)).toString());
			// Bars hold the column count minus two: a stored 3 sets progress 1, and Save adds 2
			// back, so progress 0 means 2 columns.
			gfmkDlgGkGrpItemSb.setProgress(AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3)-2);
		}
		gfmkDlgGkGrpItemSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgGkGrpItemTv.setText(DataHelper.newStringBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		if(AppSettings.configPrefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM")) {
			gfmkDlgGkItemTv.setText(DataHelper.newStringBuilder("").append(AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3)).toString());
			gfmkDlgGkItemSb.setProgress(AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3)-2);
		}
		gfmkDlgGkItemSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgGkItemTv.setText(DataHelper.newStringBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		gfmktosetgrpurecerBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The regroup dialog starts from the stored JSON text, or an empty array when the
				// key is missing.
				new EceranGroupDialog(GFMain.this, database, AppSettings.configPrefs.getString("TO_ECERANLIST_REGROUP", "[]")).dialog.show();
			}
		});
		if(AppSettings.configPrefs.contains("TO_ECERANLIST_GRIDKOLOM")) {
			gfmkDlgEcerGkTv.setText(DataHelper.newStringBuilder("").append(AppSettings.configPrefs.getInt("TO_ECERANLIST_GRIDKOLOM", 3)).toString());
			gfmkDlgEcerGkSb.setProgress(AppSettings.configPrefs.getInt("TO_ECERANLIST_GRIDKOLOM", 3)-2);
		}
		gfmkDlgEcerGkSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgEcerGkTv.setText(DataHelper.newStringBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		// A marker string such as #1#3# checks boxes 1 and 3. contains("#n#") relies on the
		// closing # that Save appends.
		if(AppSettings.configPrefs.contains("TO_SUBINFO_OPSICATATAN")) {
			String gfmktosubinfoopsi=AppSettings.configPrefs.getString("TO_SUBINFO_OPSICATATAN", "").trim(); 
			gfmktosubinfoopsicat1Cb.setChecked(gfmktosubinfoopsi.contains("#1#"));
			gfmktosubinfoopsicat2Cb.setChecked(gfmktosubinfoopsi.contains("#2#"));
			gfmktosubinfoopsicat3Cb.setChecked(gfmktosubinfoopsi.contains("#3#"));
			gfmktosubinfoopsicat4Cb.setChecked(gfmktosubinfoopsi.contains("#4#"));
		}
		if(AppSettings.configPrefs.contains("TO_SUBINFO_GRIDITEMSEARCH")) {
			String gfmktosubinfoopsis=AppSettings.configPrefs.getString("TO_SUBINFO_GRIDITEMSEARCH", "").trim(); 
			gfmktosubinfoketsearch1Cb.setChecked(gfmktosubinfoopsis.contains("#1#"));
			gfmktosubinfoketsearch2Cb.setChecked(gfmktosubinfoopsis.contains("#2#"));
			gfmktosubinfoketsearch3Cb.setChecked(gfmktosubinfoopsis.contains("#3#"));
			gfmktosubinfoketsearch4Cb.setChecked(gfmktosubinfoopsis.contains("#4#"));
		}
		if(AppSettings.configPrefs.contains("TO_DIALOGITEMLIST_TAMPILHARGAJUAL")) gfmktodiltamphrgjualCb.setChecked(AppSettings.configPrefs.getBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", true));
		if(AppSettings.configPrefs.contains("TO_STOCKENTRY_TAMPILHARGAJUAL")) gfmktoseTamphrgjualCb.setChecked(AppSettings.configPrefs.getBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", true));
		int hargaJualKe=AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 0);
		gfmktohrgjualkeBt.setOnClickListener(new HargaJualClickListener(this, gfmktohrgjualkeBt)); 
		// Price level 0 to 5 picks the button's label. Any other value shows the default label.
		gfmktohrgjualkeBt.setText(getResources().getString(hargaJualKe==0?R.string.t_hargadef:hargaJualKe==1?R.string.t_harga1:hargaJualKe==2?R.string.t_harga2:hargaJualKe==3?R.string.t_harga3:hargaJualKe==4?R.string.t_harga4:hargaJualKe==5?R.string.t_harga5:R.string.t_hargadef));
		if(AppSettings.configPrefs.contains("TO_STOCKENTRY_INPUTBONUS")) gfmktoseInputbonusCb.setChecked(AppSettings.configPrefs.getBoolean("TO_STOCKENTRY_INPUTBONUS", false));
		if(AppSettings.configPrefs.contains("TO_LIST_KODEITEM_DIATAS_NAMAITEM")) gfmktokdatasnamaitemCb.setChecked(AppSettings.configPrefs.getBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", false));
		if(AppSettings.configPrefs.contains("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM")) gfmktocatbwhnamaitemCb.setChecked(AppSettings.configPrefs.getBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", false));
		
		Button simpan=(Button)currentDialog.findViewById(R.id.gfmk_simpan);
		Button tutup=(Button)currentDialog.findViewById(R.id.gfmk_tutup);
		simpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PIN must be empty or exactly four characters. Otherwise a message explains
				// and nothing is saved.
				if(pinEt.getText().length()==0 || pinEt.getText().length()==4) {
					DialogInterface.OnClickListener dialogClick=new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor prefe = AppSettings.configPrefs.edit();
							prefe.putInt("BAHASA", bahasaSp.getSelectedItemPosition());
							prefe.putString("PIN", pinEt.getText().toString());
							prefe.putBoolean("BACK_PRESS", backpressCb.isChecked());
							prefe.putBoolean("USER_LOGOFF", userlogoutCb.isChecked());
							prefe.putBoolean("IMP_GAMBAR", impgambarCb.isChecked());
							prefe.putBoolean("INPUTNILAI_DIALOG", inputnilaidialogCb.isChecked());
							prefe.putInt("LISTVIEW_TINGGI", lvtinggiSb.getProgress());
							prefe.putInt("LISTVIEW_FONTSIZE", lvFSizeSb.getProgress());
							
							prefe.putBoolean("SEARCHITEM_SHOWCOLBELIDISC", searchitemshowcolbelidiscCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLBELINILAI", searchitemshowcolbelinilaiCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLHRGBELIEX12", searchitemshowcolhrgbeliex12Cb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", searchitemshowcolexinfoCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLKODEGROUP", searchitemshowcolkdgrpCb.isChecked());
							// Radio choices are saved as 1 or 2, falling back to 1 when neither is
							// checked.
							prefe.putInt("SEARCHITEM_DEFAULTFOCUS", searchitemdefaultfocusRd1.isChecked()?1:searchitemdefaultfocusRd2.isChecked()?2:1);
							
							prefe.putBoolean("SEARCHPELANG_SHOWCOLKODE", searchpelshowcolkodeCb.isChecked());
							prefe.putInt("SEARCHPELANG_DEFAULTFOCUS", searchpeldefaultfocusRd1.isChecked()?1:searchpeldefaultfocusRd2.isChecked()?2:1);
							
							prefe.putBoolean("SO_HARGA", soHargaCb.isChecked());
							// The price choice is stored as true only when SO_HARGA is also
							// checked.
							prefe.putBoolean("SO_PILIHHARGA", soHargaCb.isChecked()&&soPilihHargaCb.isChecked()?true:false);
							prefe.putInt("SO_GAYA", soStockRd1.isChecked()?1:soStockRd2.isChecked()?2:1);
							prefe.putInt("SO_GAYAMODELLIST_GRP", soStockRd2Sp.getSelectedItemPosition());
							
							// The item model defaults to 3 when no radio button is checked.
							int itemModelSelected=3;
							if(toItemModelRd1.isChecked()) itemModelSelected=1; 
							else if(toItemModelRd2.isChecked()) itemModelSelected=2; 
							else if(toItemModelRd3.isChecked()) itemModelSelected=3; 
							prefe.putInt("TO_ITEMMODEL", itemModelSelected);
							prefe.putInt("TO_ITEMMODEL_EXPAND_GRP", toItemModelExpandSp.getSelectedItemPosition());
							prefe.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", gfmkDlgGkGrpItemSb.getProgress()+2);
							prefe.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", gfmkDlgGkItemSb.getProgress()+2);
							prefe.putInt("TO_ECERANLIST_GRIDKOLOM", gfmkDlgEcerGkSb.getProgress()+2);
							
							// Builds the marker string: each checked box adds #n, then one closing
							// # is appended. Boxes 1 and 3 give #1#3, then #1#3#. No boxes give an
							// empty string, which gets no closing #.
							String subinfo=(gfmktosubinfoopsicat1Cb.isChecked()?"#1":"")+(gfmktosubinfoopsicat2Cb.isChecked()?"#2":"")+(gfmktosubinfoopsicat3Cb.isChecked()?"#3":"")+(gfmktosubinfoopsicat4Cb.isChecked()?"#4":"");
							subinfo=subinfo.trim().equals("")?subinfo:DataHelper.concatTwo(subinfo, "#");
							String subinfo2=(gfmktosubinfoketsearch1Cb.isChecked()?"#1":"")+(gfmktosubinfoketsearch2Cb.isChecked()?"#2":"")+(gfmktosubinfoketsearch3Cb.isChecked()?"#3":"")+(gfmktosubinfoketsearch4Cb.isChecked()?"#4":"");
							subinfo2=subinfo2.trim().equals("")?subinfo2:DataHelper.concatTwo(subinfo2, "#");
							prefe.putString("TO_SUBINFO_OPSICATATAN", subinfo);
							prefe.putString("TO_SUBINFO_GRIDITEMSEARCH", subinfo2);
							
							prefe.putBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", gfmktodiltamphrgjualCb.isChecked());
							prefe.putBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", gfmktoseTamphrgjualCb.isChecked());
							prefe.putBoolean("TO_STOCKENTRY_INPUTBONUS", gfmktoseInputbonusCb.isChecked());
							
							prefe.putBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", gfmktokdatasnamaitemCb.isChecked());
							prefe.putBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", gfmktocatbwhnamaitemCb.isChecked());
							
							// After commit, applySettings runs and the activity is recreated, so
							// every screen element is rebuilt from the saved values.
							prefe.commit();
							Toast.makeText(GFMain.this, getResources().getString(R.string.m_SimpanKonfigurasi), Toast.LENGTH_LONG).show();
							currentDialog.dismiss();
							NumberUtil.applySettings(GFMain.this);
							recreate();
						}
					};
					NumberUtil.showConfirmDialog(GFMain.this, getResources().getString(R.string.m_SimpanKonfigurasitsb), dialogClick, null);						
				} else NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_pin4dg), null);
			}
		});
		// Close discards every change made in the dialog.
		tutup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
			}
		});
		currentDialog.show();
	}

	// Reads again the settings the configuration dialog shows but does not keep in the
	// preferences: the screen density its previews scale by.
	public void prepareConfig() {
		// densityDpi divided by 160 gives the scale factor: 320 dpi gives 2.0 and 480 dpi gives
		// 3.0.
		AppSettings.density = getResources().getDisplayMetrics().densityDpi / 160.0;
	}

	// Opens GFOnlineAccess with the path /index.php and the chosen address. Both buttons fill one
	// shared Intent, and each sets lokasi just before starting it, so only the tapped address is
	// sent.
	public void showOnlineAccessDialog()
	{
		AppSettings.loadSettings(database);
		
		currentDialog = new Dialog(GFMain.this);
		currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		currentDialog.setContentView(R.layout.gf_main_onlineaccess);
		
		Button localAccess = (Button)currentDialog.findViewById(R.id.gfmainoa_local);
		Button webAccess = (Button)currentDialog.findViewById(R.id.gfmainoa_web);
		
		// The path extra is the same for both servers.
		final Intent intent = new Intent(GFMain.this, GFOnlineAccess.class);
		intent.putExtra("path", "/index.php");
		
		localAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("lokasi", AppSettings.localLocation);
				startActivity(intent);
				currentDialog.dismiss();
			}
		});
		
		webAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("lokasi", AppSettings.webLocation);
				startActivity(intent);
				currentDialog.dismiss();
			}
		});
		
		// Shown before the automatic tap below, which then starts the activity and dismisses the
		// dialog straight away.
		currentDialog.show();
		
		// Open directly when only one of the two locations is configured
		if(AppSettings.localLocation.isEmpty() && !AppSettings.webLocation.isEmpty()) webAccess.callOnClick();
		else if(!AppSettings.localLocation.isEmpty() && AppSettings.webLocation.isEmpty()) localAccess.callOnClick();
		
	}

	// Asks for the admin PIN and hands it to a ServerCheckTask with actionMode 3. That task opens
	// the location or configuration dialog, according to menuMode, when the PIN is accepted. The
	// dialog closes on OK whether or not a check started.
	public final void showPinAdminDialog()
	{
		currentDialog = new Dialog(GFMain.this);
		currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentDialog.setContentView(R.layout.gf_pinadmin);
		
		final EditText pinEditText = (EditText)currentDialog.findViewById(R.id.pinadmin_et);
		final Button okButton = (Button)currentDialog.findViewById(R.id.pinadmin_ok);
		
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
				// The PIN is trimmed and stored in adminPin before the check starts.
				adminPin = DataHelper.getTrimmedText(pinEditText);
				
				actionMode = 3;
				if(!busy){
					busy = true;
					new ServerCheckTask().execute();
				}
				currentDialog.dismiss();
			}
		});
		
		currentDialog.show();
	}

	// Stores the dialog's values after a successful check. An address and its data ID are written
	// only when that address reported no error, so a failing address keeps its old value, while
	// user and password are always written. Example: local reachable and web not gives a new
	// lokasi and DataID Local, with lokasiweb unchanged. AppSettings is then reloaded and
	// currentDialog closed.
	public void saveSettings()
	{
		String lokasi = DataHelper.getTrimmedText(et_lokasi);
        String lokasiWeb = DataHelper.getTrimmedText(et_lokasi2);
        String user = DataHelper.getTrimmedText(edit_user);
        String password = DataHelper.getTrimmedText(edit_pass);
        
        SharedPreferences.Editor locationEditor = AppSettings.locationPrefs.edit();
        SharedPreferences.Editor kontroEditor = AppSettings.kontroCurrentPrefs.edit();
        // errorNotifMsg1 and errorNotifMsg2 hold each address's check result. An empty message
        // means that address passed.
        if(errorNotifMsg1.isEmpty()){
        	locationEditor.putString("lokasi", lokasi);
        	kontroEditor.putString("DataID Local", serverDataId1);
        }
        if(errorNotifMsg2.isEmpty()){
        	locationEditor.putString("lokasiweb", lokasiWeb);
        	kontroEditor.putString("DataID Web", serverDataId2);
        }
        // Credentials are written even when both addresses reported errors.
        locationEditor.putString("username", user);
        locationEditor.putString("password", password);
        locationEditor.commit();
        kontroEditor.commit();
        
        AppSettings.loadSettings(database);
        
        // Relies on currentDialog still being the location dialog, as it is when onConnected runs.
        currentDialog.dismiss();
	}

	// Posts every stock opname sheet to stockopnamesimpan.php in pages of up to 100 detail lines,
	// counting pages in the activity's counters. A sheet is deleted locally only after all its
	// pages are accepted. Progress runs per sheet, and the summary dialog appears when every sheet
	// has been tried.
	public class StockOpnameExportTask extends AsyncTask<String, Integer, String>
	{
		public ProgressDialog pd;
		public final GFMain outer = GFMain.this;
		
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
			
			// Runs AppSettings.exportDatabase with mode 3 before any page is posted.
			AppSettings.exportDatabase(GFMain.this, 3, GFMain.this.getVersionInfo(3), "GF-Android SO.db");
		}
		
		@Override
		public String doInBackground(String... params) 
		{
			int pageCount = 0;
			
			// dataSourceMode picks the address. At 0, the active address left by an earlier step
			// stays in use.
			if(dataSourceMode == 1){
				AppSettings.activeLocation = AppSettings.localLocation;
			}else if(dataSourceMode == 2){
				AppSettings.activeLocation = AppSettings.webLocation;
			}
			
			String url = "http://" + AppSettings.activeLocation + "/androidphp/stockopnamesimpan.php";
			
			String ret = "";
			
			// One client and one POST object serve every page. Only the form entity changes
			// between requests.
			HttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			
			if(GFMain.isExportStockOpname(GFMain.this)){
				Cursor sheetCursor = database.query("T_StockOpname", null, null, null, null, null, null);
				
				if(sheetCursor.moveToFirst()){
					do{
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>
								(2);
						
						// Detail rows of a sheet are linked by _IDSTOOP equal to the sheet's _ID.
						int sheetId = sheetCursor.getInt(sheetCursor.getColumnIndex("_ID"));
						String whereClause = "_IDSTOOP=" + sheetId;
						
						Cursor lineCursor = database.query("T_StockOpnameD", null, whereClause, null, null, null, null);
						
						/* Export per seratus detail item */
						
						int line = 1, lineCount = 0;
						
						// The page count is the line count divided by 100, rounded up. 250 lines
						// give 2, then 2.5 is not whole, so 3. 200 lines give exactly 2. The
						// progress maximum is reset for each sheet to its line count.
						pageCount = lineCursor.getCount() / 100;
						if(!NumberUtil.isWhole((double)lineCursor.getCount() / 100)) pageCount++;
						
						pd.setMax(lineCursor.getCount());
						
						// ID returned by the server, sent back with the following pages
						int id = 0;
						// the local sheet is removed only once every one of its pages is accepted
						int pagesAccepted = 0;
						
						/* Export per seratus detail item */
						
						for(int j = 1; j <= pageCount; j++)
						{
							try{
								// Each page repeats the login, the sheet header and the server ID
								// before its own lines.
								nameValuePairs.clear();
								
								String text = AppSettings.loginUser;
								nameValuePairs.add(new BasicNameValuePair("login_user", text));
								text = AppSettings.loginPassword;
								nameValuePairs.add(new BasicNameValuePair("login_pass", text));
								
								text = sheetCursor.getString(sheetCursor.getColumnIndex("PENANGGUNG_JAWAB"));
								nameValuePairs.add(new BasicNameValuePair("penanggung", text));
								text = sheetCursor.getString(sheetCursor.getColumnIndex("CATATAN"));
								nameValuePairs.add(new BasicNameValuePair("catatan", text));
								
								// id is 0 on the first page. After an accepted page it holds the
								// ID the server returned, so later pages of the same sheet refer
								// to that record. A failed page leaves it unchanged.
								text = String.valueOf(id);
								nameValuePairs.add(new BasicNameValuePair("id", text));
								text = sheetCursor.getString(sheetCursor.getColumnIndex("ID_GUDANG"));
								nameValuePairs.add(new BasicNameValuePair("gudang", text));
								
								lineCount = 0;
								// Jumps to the page's first line: page 3 starts at row 200.
								lineCursor.moveToPosition((j - 1) * 100);
								// Fields are numbered 1 to 100 within the page. The loop stops
								// early when the cursor runs out, and lineCount ends as the number
								// of lines actually added.
								for(line = 1; line <= 100; line++)
								{
									lineCount++;
									pd.incrementProgressBy(1);
									text = "itemid" + line;
									String value = lineCursor.getString(lineCursor.getColumnIndex("ID_ITEM"));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									text = "sisa1" + line;
									value = String.valueOf(lineCursor.getDouble(lineCursor.getColumnIndex("JUMLAH1")));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									text = "sisa2" + line;
									value = String.valueOf(lineCursor.getDouble(lineCursor.getColumnIndex("JUMLAH2")));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									text = "satuan1" + line;
									value = lineCursor.getString(lineCursor.getColumnIndex("SAT_POSISI1"));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									text = "satuan2" + line;
									value = lineCursor.getString(lineCursor.getColumnIndex("SAT_POSISI2"));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									text = "catatan" + line;
									value = lineCursor.getString(lineCursor.getColumnIndex("CATATAN_ITEM"));
									nameValuePairs.add(new BasicNameValuePair(text, value));
									
									if(!lineCursor.moveToNext()) break;
									
								}				
								
								// totalitem tells the server how many numbered line groups this
								// page carries, for example 50 on the last page of a 250-line
								// sheet.
								nameValuePairs.add(new BasicNameValuePair("totalitem", String.valueOf(lineCount)
										));
								
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
								
								// A blocking call on the background thread. A network failure
								// lands in the catch blocks below and counts the page as failed.
								HttpResponse resp = client.execute(httppost);
								HttpEntity ent = resp.getEntity();
								
								String response = EntityUtils.toString(ent);
								ret = response;
								
								System.out.println("response STOOP: " + response);
								
								/* Handle response */
								
								if(response.contains("\"Error\":")){
									
									// A reply carrying an Error key is parsed as JSON. If parsing
									// fails, every field stays empty, error is then not "0", and
									// the page counts as failed.
									JSONObject jobj = null;
									
									try{
										
										jobj = new JSONObject(response);
										
									}catch(JSONException e){}
									
									String state = "";
									if(jobj != null){
										try{ state = jobj.getString("State"); }catch(JSONException e){ state = ""; }
									}
									String error = "";
									if(jobj != null){
										try{ error = jobj.getString("Error"); }catch(JSONException e){ error = ""; }
									}
									String errorAddText = "";
									if(jobj != null){
										try{ errorAddText = jobj.getString("ErrorAddText"); }catch(JSONException e){ errorAddText = ""; }
									}
									
									// Error code "0" means the page was accepted. Any other code,
									// or a missing one, fails the page and appends State, Error
									// and ErrorAddText to the log.
									if(!error.equals("0"))
									{
										GFMain.nextPageFailedCount(GFMain.this);
										pageFailedLog += "State\t\t\t\t\t\t\t: " + state;
										pageFailedLog += "\nError\t\t\t\t\t\t\t: " + error;
										pageFailedLog += "\nErrorAddText\t: " + errorAddText;
										
									}else{
										pageSentCount++;
										pagesAccepted++;
										
										id = 0;
										if(jobj != null){
											try{ id = jobj.getInt("ID"); }catch(JSONException e){ id = 0; }
										}
										String serverText = "";
										if(jobj != null){
											try{ serverText = jobj.getString("Text"); }catch(JSONException e){ serverText = ""; }
										}
										// &nbsp; entities in the server text become plain spaces
										// for the summary.
										serverText = serverText.replace("&nbsp;", " ");
										
										if(pagesAccepted == pageCount){
											database.delete("T_StockOpname", "_ID=" + sheetId, null);
											database.delete("T_StockOpnameD", "_IDSTOOP=" + sheetId, null);
										}
										
										GFMain.setPageSentLog(GFMain.this, pageSentLog + error + serverText + "\n");
									}
									
								}else{
									
									// A reply without an Error key is logged in full as a
									// rejection.
									GFMain.nextPageFailedCount(GFMain.this);
									pageFailedLog += "Reject\t\t\t\t\t\t\t: " + response;
									
								}
								
							}catch(ClientProtocolException e){
								GFMain.nextPageFailedCount(GFMain.this);
								pageFailedLog += getResources().getString(R.string.m_gagalkoneksi) + "\n";
							}catch(IOException e){
								GFMain.nextPageFailedCount(GFMain.this);
								pageFailedLog += getResources().getString(R.string.m_gagalkoneksi) + "\n";
							}
						}
					}while(sheetCursor.moveToNext());
				}
			}
			
			// Returns only the last reply. onPostExecute builds its summary from the counters
			// instead.
			return ret;
		}
		
		@Override
		public void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			if(pd.isShowing()) pd.dismiss();
			
			// No page sent and none failed, for example with no sheets to send, is reported as a
			// connection failure.
			if((pageSentCount <= 0) && (pageFailedCount <= 0)){
				NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_gagalkoneksi), null);
			}else{
				// Example for 3 pages sent and 1 failed: Export 4 pages, success 3, failure 1,
				// followed by the failure log because a page failed.
				String s = "Export " + (pageSentCount + pageFailedCount) + " " + getResources().getString(R.string.t_page) + "\n"
						+ getResources().getString(R.string.m_berhasil) + "\t: " + pageSentCount + "\n"
						+ getResources().getString(R.string.m_gagal) + "\t\t: " + pageFailedCount;
				
				if(GFMain.getPageRejectedCount(GFMain.this) > 0) s += "\n\nRejected: " + GFMain.getPageRejectedCount(GFMain.this);
				
				// The failure log is added when any page failed or none succeeded.
				if((pageSentCount == 0) | (pageFailedCount > 0)){
					s += "\n\n" + pageFailedLog;
				}
				
				// StockOpnameResetListener receives this task and is attached to the summary
				// dialog's button.
				StockOpnameResetListener listener = new StockOpnameResetListener(this);
				NumberUtil.showMessageDialog(GFMain.this, s, listener);
			}
			
			// Cleared last so a new check can start from the import/export dialog.
			busy = false;
		}
	}

    // Posts each pending sales order, header and all its lines, to salesordersimpan.php as one
    // request. An order the server accepts is deleted locally, and a refused one stays for a later
    // export.
    public class SalesOrderExportTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;
        public final GFMain main = GFMain.this;

        public SalesOrderExportTask() {
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(GFMain.this);
            progressDialog.setTitle("Export Sales Order");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            String salesOrderPath = "/androidphp/salesordersimpan.php";
            String requestURL = "http://";

            // modes 1 and 2 switch the active server to the first or second address
            if (dataSourceMode == 1) {
                AppSettings.activeLocation = AppSettings.localLocation;
            } else if (dataSourceMode == 2) {
                AppSettings.activeLocation = AppSettings.webLocation;
            }

            requestURL = requestURL + AppSettings.activeLocation + salesOrderPath;
            HttpClient mHttpClient = new DefaultHttpClient();
            HttpPost mHttpPost = new HttpPost(requestURL);

            String resultMaster = "";

            // Runs only when sales orders were chosen in the import/export dialog.
            if (isExportSalesOrder(GFMain.this)) {
                Cursor summaryCursor = database.query("T_SalesOrder", null, null, null, null, null, null);
                int summaryCount = summaryCursor.getCount();

                if (summaryCursor.moveToFirst()) {
                    resultMaster = "";
                    do {
                        try {
                            // The maximum is the number of orders, and progress moves one step per
                            // order, before that order's request is sent.
                            progressDialog.setMax(summaryCount);
                            progressDialog.incrementProgressBy(1);

                            List<NameValuePair> params2 = new ArrayList<>(2);
                            params2.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
                            params2.add(new BasicNameValuePair("login_pass", AppSettings.loginPassword));

                            // Header columns are read as text. TOTAL_ITEM is passed through
                            // unchanged as the server's totalitem.
                            String cekTotItem = summaryCursor.getString(summaryCursor.getColumnIndex("TOTAL_ITEM"));
                            String cekPO = summaryCursor.getString(summaryCursor.getColumnIndex("PO"));
                            String cekMU = summaryCursor.getString(summaryCursor.getColumnIndex("ID_MU"));
                            String cekCatatan = summaryCursor.getString(summaryCursor.getColumnIndex("CATATAN"));
                            String cekPelanggan = summaryCursor.getString(summaryCursor.getColumnIndex("ID_PELANG"));
                            String cekDivisi = summaryCursor.getString(summaryCursor.getColumnIndex("ID_DIVISI"));

                            params2.add(new BasicNameValuePair("po", cekPO));
                            params2.add(new BasicNameValuePair("catatan", cekCatatan));
                            params2.add(new BasicNameValuePair("mauang", cekMU));
                            params2.add(new BasicNameValuePair("totalitem", cekTotItem));
                            params2.add(new BasicNameValuePair("pelangganid", cekPelanggan));
                            params2.add(new BasicNameValuePair("divisiid", cekDivisi));
                            int idSalesOrder = summaryCursor.getInt(summaryCursor.getColumnIndex("_ID"));
                            // Lines are linked by _IDSO. The loop follows the cursor count, so an
                            // order without lines is sent with its header only.
                            Cursor detailCursor = database.query("T_SalesOrderD", null, "_IDSO=" + idSalesOrder, null, null, null, null);
                            detailCursor.moveToFirst();
                            int detailCount = detailCursor.getCount();
                            // one numbered group of fields per sales order line
                            for (int i = 1; i <= detailCount; i++) {
                                String idx = String.valueOf(i);
                                params2.add(new BasicNameValuePair("itemid" + idx, detailCursor.getString(detailCursor.getColumnIndex("ID_ITEM"))));
                                params2.add(new BasicNameValuePair("jumlah" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("JUMLAH")))));
                                params2.add(new BasicNameValuePair("satuan" + idx, detailCursor.getString(detailCursor.getColumnIndex("SAT_POSISI"))));
                                params2.add(new BasicNameValuePair("bonjml" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("BONUS")))));
                                params2.add(new BasicNameValuePair("bonsat" + idx, detailCursor.getString(detailCursor.getColumnIndex("BON_SAT_POSISI"))));
                                params2.add(new BasicNameValuePair("catatan" + idx, detailCursor.getString(detailCursor.getColumnIndex("CATATAN_ITEM"))));
                                params2.add(new BasicNameValuePair("harga" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("HARGA")))));
                                params2.add(new BasicNameValuePair("discnilai" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("DISC_NILAI")))));
                                params2.add(new BasicNameValuePair("discpers" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("DISC_PERS")))));
                                params2.add(new BasicNameValuePair("discpers2_" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("DISC_PERS2")))));
                                params2.add(new BasicNameValuePair("discpers3_" + idx, String.valueOf(detailCursor.getDouble(detailCursor.getColumnIndex("DISC_PERS3")))));
                                detailCursor.moveToNext();
                            }

                            mHttpPost.setEntity(new UrlEncodedFormEntity(params2));
                            HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
                            HttpEntity mHttpEntity = mHttpResponse.getEntity();

                            // The reply is trimmed before it is checked, unlike in the stock
                            // opname export.
                            resultMaster = EntityUtils.toString(mHttpEntity).trim();

                            if (resultMaster.contains("\"Error\":")) {
                                JSONObject oj = null;
                                try {
                                    oj = new JSONObject(resultMaster);
                                } catch (JSONException ignored) {
                                }
                                String state = "";
                                String error = "";
                                String errorAddText = "";
                                String errorText;
                                try {
                                    state = oj != null ? oj.getString("State") : "";
                                } catch (JSONException ignored) {
                                }
                                try {
                                    error = oj != null ? oj.getString("Error") : "";
                                } catch (JSONException ignored) {
                                }
                                try {
                                    errorAddText = oj != null ? oj.getString("ErrorAddText") : "";
                                } catch (JSONException ignored) {
                                }
                                // Built before the branch so that a refused order's details can be
                                // appended to the failure log.
                                errorText = "State\t\t\t\t\t\t\t: " + state + "\n" +
                                        "Error\t\t\t\t\t\t\t: " + error + "\n" +
                                        "ErrorAddText\t: " + errorAddText;

                                // error code "0" means the server stored the order, so the local copy is removed
                                if (error.equals("0")) {
                                    nextOrderSentCount(GFMain.this);
                                    String serverMsg = "";
                                    try {
                                        serverMsg = oj != null ? oj.getString("Text") : "";
                                    } catch (JSONException ignored) {
                                    }
                                    serverMsg = serverMsg.replace("&nbsp;", " ");
                                    database.delete("T_SalesOrder", "_ID=" + idSalesOrder, null);
                                    database.delete("T_SalesOrderD", "_IDSO=" + idSalesOrder, null);

                                    setOrderSentLog(GFMain.this, getOrderSentLog(GFMain.this) + error + serverMsg + "\n");
                                } else {
                                    // Any code other than "0", including an empty one from a reply
                                    // that did not parse, counts as failed, and the order stays in
                                    // both tables.
                                    nextOrderFailedCount(GFMain.this);
                                    setOrderFailedLog(GFMain.this, getOrderFailedLog(GFMain.this) + errorText);
                                }
                            } else {
                                // A reply without an Error key is recorded whole as a rejection.
                                nextOrderFailedCount(GFMain.this);
                                setOrderFailedLog(GFMain.this, getOrderFailedLog(GFMain.this) + "Reject\t\t\t\t\t\t\t: " + resultMaster);
                            }
                        } catch (ClientProtocolException e) {
                            nextOrderFailedCount(GFMain.this);
                            setOrderFailedLog(GFMain.this, getOrderFailedLog(GFMain.this) + getResources().getString(R.string.m_gagalkoneksi) + "\n");
                        } catch (IOException e) {
                            nextOrderFailedCount(GFMain.this);
                            setOrderFailedLog(GFMain.this, getOrderFailedLog(GFMain.this) + getResources().getString(R.string.m_gagalkoneksi) + "\n");
                        }
                    } while (summaryCursor.moveToNext());
                }
            }

            return resultMaster;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The summary appears when at least one order was counted either way. Otherwise, for
            // example with no orders to send, the connection-failure message shows.
            if (orderSentCount > 0 || getOrderFailedCount(GFMain.this) > 0) {
                String summary = getResources().getString(R.string.m_berhasil) + "\t: " + orderSentCount + " record\n"
                        + getResources().getString(R.string.m_gagal) + "\t\t: " + getOrderFailedCount(GFMain.this) + " record";
                if (getOrderRejectedCount(GFMain.this) > 0) {
                    summary = summary + "\n\nRejected: " + getOrderRejectedCount(GFMain.this);
                }
                if (getOrderFailedCount(GFMain.this) > 0) {
                    summary = summary + "\n\n" + orderFailedLog;
                }
                NumberUtil.showMessageDialog(GFMain.this, summary, new ResetClickListener(this));
            } else {
                NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_gagalkoneksi), null);
            }

            // Cleared last so another check can be started.
            busy = false;
        }
    }

	// Imports the server's reference data into the local tables on a background thread: kontro and
	// warehouses, init settings, fast keys, divisions, currencies, taking-order lists, item
	// groups, items, pictures and customers. Each step records its outcome in the activity's
	// flags, and onPostExecute either confirms success or lists the failed steps.
	public class DataSyncTask extends AsyncTask<Void, Void, Void>{
		public final GFMain outer = GFMain.this;
        // folder & file relative (remote/server) paths
        public String kontroPath = "/androidphp/getkontro.php";
        public String initPath = "/androidphp/getinit.php";
        public String fastKeyPath = "/androidphp/gettofastkey.php";
        public String divisiPath = "/androidphp/getlistdivisi.php";
        public String mauangPath = "/androidphp/getlistmauang.php";
        public String eceranListGroup1Path = "/androidphp/getlistecrlstgroup.php";
        public String eceranListGroup2Path = "/androidphp/getlistecrlstgroup2.php";
        public String eceranListPath = "/androidphp/getlistecrlst.php";
        public String groupStk1Path = "/androidphp/getlistgrpstk.php";
        public String groupStk2Path = "/androidphp/getlistgrpst2.php";
        public String groupStk3Path = "/androidphp/getlistgrpst3.php";
        public String pelangPath = "/androidphp/getlistpelang.php";
        public String itemPath = "/androidphp/getlistitem.php";
        public String itemTakingOrderPath = "/androidphp/getlistitemtakingorder.php";
        public String gambarListPath = "/androidphp/getlistgambar.php";
        public String gambarDir = "/gambar/";

        // VARIABLES TO HOLD VALUES
        public int itemTotal = 0;
        /**
         * itemTotal is the server's TotalRecords for items and importedRecords the rows inserted.
         * The failure message shows them as imported/total.
         */
        public int importedRecords = 0;

        // progress dialog to let user know app is running
        public ProgressDialog progressDialog;
		/**
		 * Title setters posted with runOnUiThread, so the dialog title changes on the UI thread
		 * while runSync works in the background.
		 */
		public Runnable titleGdg=new Runnable(){
			@Override
			public void run(){
				progressDialog.setTitle(getMain().getResources().getString(R.string.m_imp_gdg));
			}
		}, titleDivisi=new Runnable(){
			@Override
			public void run(){
				progressDialog.setTitle(getMain().getResources().getString(R.string.m_imp_divisi));
			}
		}, titleMu=new Runnable(){
			@Override
			public void run(){
				progressDialog.setTitle(getMain().getResources().getString(R.string.m_imp_mu));
			}
		};
		@Override
		public void onPostExecute(Void params){
			super.onPostExecute(params);
			// The grid is rebuilt first, so features enabled by the import appear at once.
			GFMain.refreshMain(GFMain.this);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			String failedSteps = "";

			// Success needs all twelve flags to be true. Steps skipped through the dialog's
			// choices stay true, so skipping a step is not reported as a failure.
			if(isGudangImported(GFMain.this) && isDivisiImported(GFMain.this)
					&& isMataUangImported(GFMain.this) && isEceranListGroup1Imported(GFMain.this)
					&& isEceranListGroup2Imported(GFMain.this) && isEceranListImported(GFMain.this)
					&& isGroupStk1Imported(GFMain.this) && isGroupStk2Imported(GFMain.this)
					&& GFMain.isGroupStk3Imported(GFMain.this) && isItemImported(GFMain.this)
					&& isGambarImported(GFMain.this) && isPelangImported(GFMain.this)){
				String msg=getResources().getString(R.string.m_impberhasil);
				DismissClickListener listener = new DismissClickListener(this);
				NumberUtil.showMessageDialog(GFMain.this, msg, listener);
			}else{
				if(!isGudangImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_gdg)+"\n";
				}
				if(!isDivisiImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_divisi)+"\n";
				}
				if(!isMataUangImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_mu)+"\n";
				}
				if(!isEceranListGroup1Imported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_eceranlistgrp1)+"\n";
				}
				if(!isEceranListGroup2Imported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_eceranlistgrp2)+"\n";
				}
				if(!isEceranListImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_eceranlist)+"\n";
				}
				if(!isGroupStk1Imported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_itemgrp1)+"\n";
				}
				if(!isGroupStk2Imported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_itemgrp2)+"\n";
				}
				if(!GFMain.isGroupStk3Imported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_itemgrp3)+"\n";
				}
				if(!isItemImported(GFMain.this)){
					// For items the line adds imported/total, for example (480/500) when 20
					// records did not arrive.
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_item)+"("+importedRecords+"/"+itemTotal+")\n";
				}
				if(!isGambarImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_gambar)+"\n";
				}
				if(!isPelangImported(GFMain.this)){
					failedSteps=failedSteps+getResources().getString(R.string.m_impgagal_pelang)+"\n";
				}
				NumberUtil.showMessageDialog(GFMain.this, failedSteps, null);
			}
			// Freed only after the result dialog is up.
			GFMain.this.busy=false;
		}

		@Override
		public Void doInBackground(Void... params){
			// All work happens in runSync. The task returns nothing and reports through the shared
			// flags.
			runSync();
			return null;
		}
		@Override
		public void onPreExecute(){
			// The dialog is not cancelable, so it stays until onPostExecute dismisses it.
			super.onPreExecute();
			progressDialog=new ProgressDialog(GFMain.this);
			progressDialog.setTitle(getResources().getString(R.string.m_mohontunggu));//judul
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
		final GFMain getMain(){
			return GFMain.this;
		}

        // The import itself, run by doInBackground.
        public void runSync() {
            // Holds each step's parsed reply. Every step sets it to null first, so a reply that is
            // missing or fails to parse leaves null and marks the step failed.
            JSONObject jsonData;

            // PARAMS TO SEND TO SERVER
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // Every request carries these two credentials. The item step later appends page fields
            // to this same list.
            params.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
            params.add(new BasicNameValuePair("login_pass", AppSettings.loginPassword));

            // reset all flags
            GFMain.setGudangImported(GFMain.this, true);
            GFMain.setDivisiImported(GFMain.this, true);
            GFMain.setMataUangImported(GFMain.this, true);
            GFMain.setEceranListGroup1Imported(GFMain.this, true);
            GFMain.setEceranListGroup2Imported(GFMain.this, true);
            GFMain.setEceranListImported(GFMain.this, true);
            GFMain.setGroupStk1Imported(GFMain.this, true);
            GFMain.setGroupStk2Imported(GFMain.this, true);
            GFMain.setGroupStk3Imported(GFMain.this, true);
            GFMain.setItemImported(GFMain.this, true);
            GFMain.setGambarImported(GFMain.this, true);
            GFMain.setPelangImported(GFMain.this, true);

            // Checked before any picture work. A missing folder later forces the picture import on
            // when taking order is enabled.
            boolean pictureFolderMissing = NumberUtil.isPictureFolderMissing();

            HttpPoster httpPoster = new HttpPoster();

            // Main data step. createGudangDivisiTables runs before any warehouse or division
            // insert.
            if (GFMain.isImportMainData(GFMain.this)) {
                dbHelper.createGudangDivisiTables(database);

                httpPoster = new HttpPoster();
                // HttpPoster.request with mode 2 and the credentials. JsonHolder wraps the reply,
                // and isValid gates the whole kontro and warehouse block.
                String kontroReply = httpPoster.request("http://" + AppSettings.activeLocation + kontroPath, 2, params);
                JsonHolder kontro = new JsonHolder(kontroReply);
                if (kontro.isValid()) {
                    ContentValues kontroValues = new ContentValues();
                    kontroValues.put("SystemState", Integer.parseInt(kontro.getString("SystemState")));
                    kontroValues.put("DataFolder", kontro.getString("DataFolder"));
                    kontroValues.put("DataID", Integer.parseInt(kontro.getString("DataID")));
                    kontroValues.put("UserName", DataHelper.putJsonStringAndGet(kontro, "WebFolder", kontroValues, "WebFolder", "UserName"));
                    // The nesting is evaluated innermost first: the chain starts from UserActive
                    // and moves outward key by key, and the outermost call's value is stored under
                    // IsHideHargaMin. Each call receives kontroValues, one column name, the value
                    // built so far, the kontro holder and the JSON key for the next step.
                    kontroValues.put("IsHideHargaMin", DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaJual5", DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaJual4",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaJual3", DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaJual2", DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaJual1",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsHideHargaBeli", DataHelper.putIntAndParseJson(kontroValues, "IsUserSOTidakBolehEditBonus", DataHelper.putIntAndParseJson(kontroValues, "IsUserSOTidakBolehEditDisc",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserSOTidakBolehEditHJ", DataHelper.putIntAndParseJson(kontroValues, "IsUserSOTidakBolehGlobalDisc", DataHelper.putIntAndParseJson(kontroValues, "IsUserBelowMinHarga",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserBelowHargaBeli", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiKasTrf", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiKasKlr",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiKasMsk", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiTagPiu", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiLPenMa",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiDepPen", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiInvPen", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiDCNPen",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiRetPen", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiPenjua", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiPenjEc",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiKl2Stk", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiKlrStk", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiSalOrd",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiQuotat", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiTagHut", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiLPemMa",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiDepPem", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiDCNPem", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiRetPem",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiPembel", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiTrmStk", DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiPurcOr",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserKonfirmasiPurReq", DataHelper.putIntAndParseJson(kontroValues, "IsUserDaftarHarga", DataHelper.putIntAndParseJson(kontroValues, "IsUserSalesOrder",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserTakingOrder", DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualBlnPelang", DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualBlnSales",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualBulan", DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualTglPelang", DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualTglSales",
                                               DataHelper.putIntAndParseJson(kontroValues, "IsUserTotalJualTanggal", DataHelper.putIntAndParseJson(kontroValues, "IsUserStockOpname", DataHelper.putIntAndParseJson(kontroValues, "IsUserSisaStock",
                                               DataHelper.putIntAndParseJson(kontroValues, "UserProtect", DataHelper.putIntAndParseJson(kontroValues, "UserEceranListGroup1", DataHelper.putIntAndParseJson(kontroValues, "UserEceranList",
                                               DataHelper.putIntAndParseJson(kontroValues, "UserPelanggan", DataHelper.putIntAndParseJson(kontroValues, "UserSales", DataHelper.putIntAndParseJson(kontroValues, "IsUserValid",
                                               DataHelper.putIntAndParseJson(kontroValues, "IS_UTF8", DataHelper.putIntAndParseJson(kontroValues, "UserLevel",
                                               DataHelper.putIntAndParseJson(kontroValues, "UserActive", Integer.parseInt(kontro.getString("UserActive")), kontro, "UserLevel"),
                                               kontro, "IsUTF8"), kontro, "IsUserValid"), kontro, "UserSales"), kontro, "UserPelanggan"), kontro, "UserEceranList"), kontro, "UserEcrLstGroup"),
                                               kontro, "UserProtect"), kontro, "IsUserSisaStock"), kontro, "IsUserStockOpname"), kontro, "IsUserTotalJualTanggal"), kontro, "IsUserTotalJualTglSales"),
                                               kontro, "IsUserTotalJualTglPelang"), kontro, "IsUserTotalJualBulan"), kontro, "IsUserTotalJualBlnSales"), kontro, "IsUserTotalJualBlnPelang"), kontro, "IsUserTakingOrder"),
                                               kontro, "IsUserSalesOrder"), kontro, "IsUserDaftarHarga"), kontro, "IsUserKonfirmasiPurReq"), kontro, "IsUserKonfirmasiPurcOr"), kontro, "IsUserKonfirmasiTrmStk"),
                                               kontro, "IsUserKonfirmasiPembel"), kontro, "IsUserKonfirmasiRetPem"), kontro, "IsUserKonfirmasiDCNPem"), kontro, "IsUserKonfirmasiDepPem"), kontro, "IsUserKonfirmasiLPemMa"),
                                               kontro, "IsUserKonfirmasiTagHut"), kontro, "IsUserKonfirmasiQuotat"), kontro, "IsUserKonfirmasiSalOrd"), kontro, "IsUserKonfirmasiKlrStk"), kontro, "IsUserKonfirmasiKl2Stk"),
                                               kontro, "IsUserKonfirmasiPenjEc"), kontro, "IsUserKonfirmasiPenjua"), kontro, "IsUserKonfirmasiRetPen"), kontro, "IsUserKonfirmasiDCNPen"), kontro, "IsUserKonfirmasiInvPen"),
                                               kontro, "IsUserKonfirmasiDepPen"), kontro, "IsUserKonfirmasiLPenMa"), kontro, "IsUserKonfirmasiTagPiu"), kontro, "IsUserKonfirmasiKasMsk"), kontro, "IsUserKonfirmasiKasKlr"),
                                               kontro, "IsUserKonfirmasiKasTrf"), kontro, "IsUserBelowHargaBeli"), kontro, "IsUserBelowMinHarga"), kontro, "IsUserSOTidakBolehGlobalDisc"), kontro, "IsUserSOTidakBolehEditHJ"),
                                               kontro, "IsUserSOTidakBolehEditDisc"), kontro, "IsUserSOTidakBolehEditBonus"), kontro, "IsHideHargaBeli"), kontro, "IsHideHargaJual1"), kontro, "IsHideHargaJual2"),
                                               kontro, "IsHideHargaJual3"), kontro, "IsHideHargaJual4"), kontro, "IsHideHargaJual5"), kontro, "IsHideHargaMin"));
                    kontroValues.put("CompSing", kontro.getString("CompSing"));
                    kontroValues.put("Versi", DataHelper.putIntAndParseJson(kontroValues, "IsOutputEnglish", Integer.parseInt(kontro.getString("IsOutputEnglish")), kontro, "Versi"));
                    kontroValues.put("DateAktifMulai", DataHelper.putJsonStringAndGet(kontro, "AtasNama", kontroValues, "AtasNama", "DateAktifMulai"));
                    kontroValues.put("DateTutupHari2", DataHelper.putJsonStringAndGet(kontro, "DateTutupHari", kontroValues, "DateTutupHari", "DateTutupHari2"));
                    kontroValues.put("DateHapusData", DataHelper.putJsonStringAndGet(kontro, "DateTutupPoint", kontroValues, "DateTutupPoint", "DateHapusData"));
                    kontroValues.put("DateGLTutup", kontro.getString("DateGLTutup"));
                    kontroValues.put("IsPelangganKode", DataHelper.putIntAndParseJson(kontroValues, "IsVendorItem", DataHelper.putIntAndParseJson(kontroValues, "IsGroupItemII", DataHelper.putIntAndParseJson(kontroValues, "IsGroupItem3",
                                              DataHelper.putIntAndParseJson(kontroValues, "IsGroupItem2", DataHelper.putIntAndParseJson(kontroValues, "IsGroupItem1", DataHelper.putIntAndParseJson(kontroValues, "IsGroupItem",
                                              DataHelper.putIntAndParseJson(kontroValues, "IsItemNama2", DataHelper.putIntAndParseJson(kontroValues, "IsItemNamaEx2", DataHelper.putIntAndParseJson(kontroValues, "IsItemNamaEx1",
                                              DataHelper.putIntAndParseJson(kontroValues, "IsItemKode2", DataHelper.putIntAndParseJson(kontroValues, "IsItemMultiKode", Integer.parseInt(kontro.getString("IsItemMultiKode")), kontro,
                                              "IsItemKode2"), kontro, "IsItemNamaEx1"), kontro, "IsItemNamaEx2"), kontro, "IsItemNama2"), kontro, "IsGroupItem"), kontro, "IsGroupItem1"),
                                              kontro, "IsGroupItem2"), kontro, "IsGroupItem3"), kontro, "IsGroupItemII"), kontro, "IsVendorItem"), kontro, "IsPelangganKode"));
                    kontroValues.put("ItemExtraInfo2", DataHelper.putJsonStringAndGet(kontro, "ItemExtraInfo1", kontroValues, "ItemExtraInfo1", "ItemExtraInfo2"));
                    kontroValues.put("ItemExtraInfo3", kontro.getString("ItemExtraInfo3"));
                    kontroValues.put("TakingOrderHideGrp3", DataHelper.putIntAndParseJson(kontroValues, "TakingOrderHideGrp2",
                            Integer.parseInt(kontro.getString("TakingOrderHideGrp2")), kontro, "TakingOrderHideGrp3"));
                    kontroValues.put("PembelianHargaEx2", DataHelper.putJsonStringAndGet(kontro, "PembelianHargaEx1", kontroValues, "PembelianHargaEx1", "PembelianHargaEx2"));
                    kontroValues.put("PenjualanHargaEx2", DataHelper.putJsonStringAndGet(kontro, "PenjualanHargaEx1", kontroValues, "PenjualanHargaEx1", "PenjualanHargaEx2"));
                    kontroValues.put("PembAdjustCaption2", DataHelper.putJsonStringAndGet(kontro, "PembAdjustCaption1", kontroValues, "PembAdjustCaption1", "PembAdjustCaption2"));
                    kontroValues.put("PembAdjustCaption4", DataHelper.putJsonStringAndGet(kontro, "PembAdjustCaption3", kontroValues, "PembAdjustCaption3", "PembAdjustCaption4"));
                    kontroValues.put("PenjAdjustCaption1", DataHelper.putJsonStringAndGet(kontro, "PembAdjustCaption5", kontroValues, "PembAdjustCaption5", "PenjAdjustCaption1"));
                    kontroValues.put("PenjAdjustCaption3", DataHelper.putJsonStringAndGet(kontro, "PenjAdjustCaption2", kontroValues, "PenjAdjustCaption2", "PenjAdjustCaption3"));
                    kontroValues.put("PenjAdjustCaption5", DataHelper.putJsonStringAndGet(kontro, "PenjAdjustCaption4", kontroValues, "PenjAdjustCaption4", "PenjAdjustCaption5"));
                    kontroValues.put("PenjualanBarangSamaWarn", DataHelper.putJsonStringAndGet(kontro, "PenjualanBarangSama", kontroValues, "PenjualanBarangSama", "PenjualanBarangSamaWarn"));
                    kontroValues.put("PenjualanDiscount3", DataHelper.putJsonStringAndGet(kontro, "PenjualanDiscount2", kontroValues, "PenjualanDiscount2", "PenjualanDiscount3"));
                    kontroValues.put("PenjualanDisc23Without1", DataHelper.putJsonStringAndGet(kontro, "PenjualanDisc23Independ", kontroValues, "PenjualanDisc23Independ", "PenjualanDisc23Without1"));
                    kontroValues.put("PenjualanDiscPersAfterDiscN", DataHelper.putJsonStringAndGet(kontro, "PenjualanDiscBulat", kontroValues, "PenjualanDiscBulat", "PenjualanDiscPersAfterDiscN"));
                    kontroValues.put("TotalGudang", DataHelper.putIntAndParseJson(kontroValues, "Parameter2", DataHelper.putIntAndParseJson(kontroValues, "Parameter1", Integer.parseInt(kontro.getString("Parameter1")), kontro, "Parameter2"), kontro, "TotalGudang"));

                    // dataId comes out of the same helper pattern and is then used both to find
                    // the T_Kontro row and as the stored database ID.
                    String dataId = DataHelper.putJsonStringAndGet(kontro, "Gudang", kontroValues, "Gudang", "DataID");

                    // look for a T_Kontro row with the server's DataID
                    Cursor kontroCursor = database.query("T_Kontro", null, DataHelper.concatTwo("DataID=", dataId), null, null, null, null);

                    // DataID not present yet
                    if (kontroCursor.getCount() == 0) {
                        // drop the T_Kontro table
                        database.execSQL("drop table IF EXISTS  T_Kontro");
                        // recreate the T_Kontro table
                        dbHelper.createKontroTable(database);
                        // insert the new kontroValues
                        database.insert("T_Kontro", "SystemState", kontroValues);
                    }
                    // same DataID: update the existing row
                    else if (kontroCursor.moveToFirst()) {
                        database.update("T_Kontro", kontroValues, DataHelper.concatTwo("DataID=", dataId), null);
                    }
                    // The cursor is only needed for its count and first row, so it is closed
                    // before the warehouse import.
                    kontroCursor.close();

                    // keep the database id
                    SharedPreferences.Editor editor = AppSettings.kontroCurrentPrefs.edit();
                    // Stored under Data ID Database in kontroCurrentPrefs, alongside the
                    // per-address IDs that saveSettings writes.
                    editor.putString("Data ID Database", dataId);
                    editor.commit();

                    // show we are now in gudang import stage...
                    runOnUiThread(titleGdg);
                    // reset the progress dialog value
                    progressDialog.setProgress(0);
                    // The maximum stays 0 until the record count is known. The loop below sets it
                    // for each record.
                    progressDialog.setMax(0);

                    int recordCount;

                    // The warehouse count comes from TotalGudang in the kontro reply and the rows
                    // from its Gudang array. A count of 0 or less marks the step failed.
                    recordCount = kontro.getInt("TotalGudang");
                    if (recordCount > 0) {
                        JsonArrayWrapper jsonArray = kontro.getArray("Gudang");
                        int arrayCount = jsonArray.size();

                        for (int i = 0; i < arrayCount; i++) {
                            progressDialog.setMax(recordCount);
                            progressDialog.incrementProgressBy(1);
                            JsonHolder holder = jsonArray.getObjectAt(i);
                            ContentValues values = new ContentValues();
                            values.put("_ID", Integer.parseInt(holder.getString("Nilai")));
                            values.put("NAMA_GUDANG", holder.getString("Nama"));
                            database.insert("T_Gudang", "_ID", values);
                        }
                    }
                    else {
                        GFMain.setGudangImported(GFMain.this, false);
                    }
                }
                // Reloaded after the kontro step so the steps below see the freshly stored kontro
                // row.
                AppSettings.loadSettings(database);

                /** START IMPORT TABLE_INIT **/
                String initReply = httpPoster.request("http://" + AppSettings.activeLocation + initPath, 2, params);
                JsonHolder initValues = new JsonHolder(initReply);
                // Only a valid init reply changes these settings. A failed reply leaves them as
                // they were, and no flag records it.
                if (initValues.isValid()) {
                    // get application shared preferences for editing
                    SharedPreferences.Editor editor = AppSettings.configPrefs.edit();
                    // set stockopname values
                    editor.putBoolean("SO_TAMPIL_STOCK", initValues.getInt("so_tampil_stock") == 1 ? true : false);
                    editor.putBoolean("SO_EXPORT_CETAK", initValues.getInt("so_simpan_export_cetak") == 1 ? true : false);
                    editor.putBoolean("SO_OFFLINE_CETAK", initValues.getInt("so_simpan_offline_cetak") == 1 ? true : false);
                    editor.putBoolean("SO_CETAK_HARGA", initValues.getInt("so_cetak_harga") == 1 ? true : false);
                    editor.putBoolean("SO_CETAK_LANGSUNG", initValues.getInt("so_cetak_langsung") == 1 ? true : false);
                    // SO_KEEPTEMPSO is copied as an integer. The other keys map a value of 1 to
                    // true and anything else to false.
                    editor.putInt("SO_KEEPTEMPSO", initValues.getInt("so_keep_temp"));
                    // set taking order values
                    editor.putBoolean("TO_STATUS_ECERANLIST", initValues.getInt("to_sts_ecrlst") == 1 ? true : false);
                    editor.putBoolean("TO_CETAK_MOBILE", initValues.getInt("to_cetak_mobile") == 1 ? true : false);
                    editor.putBoolean("TO_CETAK_HARGA", initValues.getInt("to_cetak_harga") == 1 ? true : false);
                    editor.putBoolean("TO_CETAK_LANGSUNG", initValues.getInt("to_cetak_langsung") == 1 ? true : false);
                    // commit preferences settings
                    editor.commit();
                }

                // import fast keys from server
                String tofastkeyReply = httpPoster.request("http://" + AppSettings.activeLocation + fastKeyPath, 2, params);
                // no need to check for json result here

                // get application shared preferences
                SharedPreferences.Editor editor = AppSettings.configPrefs.edit();
                // store fastkey in preferences
                editor.putString("TO_FASTKEY", tofastkeyReply);
                // commit preferences
                editor.commit();

                /** START IMPORT TABLE DIVISI **/
                jsonData = null;
                // A missing or unparseable reply marks divisions failed. A reply with TotalRecords
                // 0 inserts nothing and leaves the flag true.
                String divisiReply = httpPoster.request("http://" + AppSettings.activeLocation + divisiPath, 2, params);
                if (divisiReply != null) {
                    try {
                        jsonData = new JSONObject(divisiReply);
                    } catch (JSONException e) {
                        // nothing to do here
                    }
                }

                if (jsonData != null) {
                    // show we are now in divisi import stage...
                    runOnUiThread(titleDivisi);
                    // reset the progress dialog value
                    progressDialog.setProgress(0);
                    progressDialog.setMax(0);

                    int recordCount = 0;
                    try {
                        recordCount = jsonData.getInt("TotalRecords");
                    } catch (JSONException e) {
                        // nothing to do here
                    }
                    // Rows are inserted first. The default division is reconciled after the loop.
                    if (recordCount > 0) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonData.getJSONArray("Records");
                        } catch (JSONException e) {
                            // nothing to do here
                        }

                        int arrayCount, defaultDivisi, divisiId=0;
                        arrayCount = jsonArray != null ? jsonArray.length() : 0;
                        boolean foundDivisiID = false;

                        // Read before the loop so each returned ID can be compared with the stored
                        // default.
                        defaultDivisi = AppSettings.configPrefs.getInt("DIVISI_DEFAULT", -1);

                        for (int i = 0; i < arrayCount; i++) {
                            progressDialog.setMax(recordCount);
                            progressDialog.incrementProgressBy(1);
                            ContentValues values = new ContentValues();
                            JsonHolder holder = new JsonHolder("");
                            try {
                                if (jsonArray != null)
                                    holder.json = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                // nothing to do here
                            }
                            // Updated on every row. After the loop it holds the last row's ID,
                            // which is the only ID when exactly one division arrives.
                            divisiId= Integer.parseInt(holder.getString("ID"));
                            values.put("_ID", Integer.parseInt(holder.getString("ID")));
                            values.put("NAMA_DIVISI", holder.getString("Divisi"));
                            database.insert("T_Divisi", "_ID", values);

                            if (defaultDivisi >= 0 && defaultDivisi == divisiId)
                                foundDivisiID = true;
                        }
                        // update our application preferences
                        editor = AppSettings.configPrefs.edit();
                        // With no default set and exactly one division returned, that division
                        // becomes the default. With a default set that is not among the returned
                        // IDs, it goes back to -1. Example: default 4 with server IDs 2 and 7
                        // gives -1, and default -1 with only ID 7 gives 7.
                        if (defaultDivisi == -1) {
                            if (arrayCount == 1) {
                                editor.putInt("DIVISI_DEFAULT", divisiId);
                                editor.commit();
                            }
                        }
                        else if (!foundDivisiID) {
                            editor.putInt("DIVISI_DEFAULT", -1);
                            editor.commit();
                        }
                    }
                }
                else {
                    GFMain.setDivisiImported(GFMain.this, false);
                }

                /** START IMPORT TABLE MATAUANG **/
                jsonData = null;
                // Currencies follow the same pattern: a missing or unparseable reply fails the
                // step, while an empty list inserts nothing.
                String mataUangReply = httpPoster.request("http://" + AppSettings.activeLocation + mauangPath, 2, params);
                if (mataUangReply != null) {
                    try {
                        jsonData = new JSONObject(mataUangReply);
                    } catch (JSONException e) {
                        // nothing to do here
                    }
                }

                if (jsonData != null) {
                    // show we are now in matauang import stage...
                    runOnUiThread(titleMu);
                    // reset the progress dialog value
                    progressDialog.setProgress(0);
                    progressDialog.setMax(0);

                    int recordCount = 0;
                    try {
                        recordCount = jsonData.getInt("TotalRecords");
                    } catch (JSONException e) {
                        // nothing to do here
                    }
                    if (recordCount > 0) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonData.getJSONArray("Records");
                        } catch (JSONException e) {
                            // nothing to do here
                        }

                        int arrayCount;
                        arrayCount = jsonArray != null ? jsonArray.length() : 0;

                        for (int i = 0; i < arrayCount; i++) {
                            progressDialog.setMax(recordCount);
                            progressDialog.incrementProgressBy(1);
                            ContentValues values = new ContentValues();
                            JsonHolder holder = new JsonHolder("");
                            try {
                                if (jsonArray != null)
                                    holder.json = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            values.put("_ID", Integer.parseInt(holder.getString("ID")));
                            values.put("KODE_MU", holder.getString("Kode"));
                            values.put("NAMA_MU", holder.getString("Nama"));
                            // Each helper call is given one column to fill and the JSON key whose
                            // value the outer put stores, so this line fills DECIMAL and MU_KALI.
                            values.put("MU_KALI", DataHelper.putIntAndParseJson(values, "DECIMAL", Integer.parseInt(holder.getString("Decimal")), holder, "MUKali"));
                            values.put("KURS_JUAL", DataHelper.putJsonStringAndGet(holder, "KursBeli", values, "KURS_BELI", "KursJual"));
                            values.put("KURS_JUAL3", DataHelper.putJsonStringAndGet(holder, "KursJual2", values, "KURS_JUAL2", "KursJual3"));
                            values.put("KURS_JUAL5", DataHelper.putJsonStringAndGet(holder, "KursJual4", values, "KURS_JUAL4", "KursJual5"));
                            values.put("KURS_TANGGAL", DataHelper.putJsonStringAndGet(holder, "KursBuku", values, "KURS_BUKU", "KursTanggal"));
                            database.insert("T_MataUang", "_ID", values);
                        }
                    }
                }
                else {
                    GFMain.setMataUangImported(GFMain.this, false);
                }

                // The three eceran list steps run only with taking order enabled. Otherwise their
                // flags stay true.
                if (AppSettings.takingOrderEnabled) {
                    /** START IMPORT TABLE ECERANLISTGROUP **/
                    jsonData = null;
                    String eceranListGroup1Reply = httpPoster.request("http://" + AppSettings.activeLocation + eceranListGroup1Path, 2, params);
                    if (eceranListGroup1Reply != null) {
                        try {
                            jsonData = new JSONObject(eceranListGroup1Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    // Group 1 of the eceran list: a missing or unparseable reply fails the step.
                    if (jsonData != null) {
                        // show we are now in import stage...
                        runOnUiThread(titleEceranGroup1);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount;
                            arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("TIPE", Integer.parseInt(holder.getString("Tipe")));
                                values.put("PICTURE", DataHelper.putJsonStringAndGet(holder, "Nama", values, "NAMA", "Picture"));
                                values.put("PICTURE_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                database.insert("T_EceranListGroup1", "_ID", values);
                            }
                        }
                    }
                    else {
                        GFMain.setEceranListGroup1Imported(GFMain.this, false);
                    }

                    /** START IMPORT TABLE ECERANLISTGROUP2 **/
                    jsonData = null;
                    String eceranListGroup2Reply = httpPoster.request("http://" + AppSettings.activeLocation + eceranListGroup2Path, 2, params);
                    if (eceranListGroup2Reply != null) {
                        try {
                            jsonData = new JSONObject(eceranListGroup2Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in taking order eceran list group import stage...
                        runOnUiThread(titleEceranGroup2);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount;
                            arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("TIPE", Integer.parseInt(holder.getString("Tipe")));
                                values.put("PICTURE", DataHelper.putJsonStringAndGet(holder, "Nama", values, "NAMA", "Picture"));
                                values.put("PICTURE_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                database.insert("T_EceranListGroup2", "_ID", values);
                            }
                        }
                    }
                    else {
                        GFMain.setEceranListGroup2Imported(GFMain.this, false);
                    }

                    /** START IMPORT TABLE ECERANLIST **/
                    jsonData = null;
                    String eceranListReply = httpPoster.request("http://" + AppSettings.activeLocation + eceranListPath, 2, params);
                    if (eceranListReply != null) {
                        try {
                            jsonData = new JSONObject(eceranListReply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in taking order list import stage...
                        runOnUiThread(titleEceranList);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount;
                            arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                // IDs here go through parseDouble and a cast, so a value such as
                                // 12.0 becomes 12.
                                values.put("_ID", (int) NumberUtil.parseDouble(holder.getString("ID")));
                                values.put("ECERANLIST", holder.getString("List"));
                                values.put("HIDE", DataHelper.putIntAndParseJson(values,"GROUP2_ID", DataHelper.putIntAndParseJson(values,"GROUP1_ID",
                                        (int) NumberUtil.parseDouble(holder.getString("GrpEcrID")), holder, "GrpEc2ID"), holder, "Hide"));
                                values.put("FILL_TIME", DataHelper.putJsonStringAndGet(holder, "FillDate", values, "FILL_DATE", "FillTime"));
                                values.put("FILL_PELANG", DataHelper.putIntAndParseJson(values, "FILL_SALES", (int) NumberUtil.parseDouble(holder.getString("FillSales")), holder, "FillPelang"));
                                values.put("FILL_CATATAN", DataHelper.putJsonStringAndGet(holder, "FillPelNama", values, "FILL_PELNAMA", "FillCatatan"));
                                // TO_STATUS starts at 0 for every imported entry.
                                values.put("TO_STATUS", 0);
                                database.insert("T_EceranList", "_ID", values);
                            }
                        }
                        else
                            GFMain.setEceranListImported(GFMain.this, false);
                    }
                    else
                        GFMain.setEceranListImported(GFMain.this, false);
                }
            }

            // IMPORT DATA FROM SERVER
            if (!GFMain.getLoginRequired(GFMain.this)) {
                // Items, their groups and the item table rows are imported only when the dialog's
                // item checkbox was checked.
                if (GFMain.isImportItems(GFMain.this)) {
                    // create the database tables
                    dbHelper.createGroupStkTables(database);

                    // import table_groupstk1
                    jsonData = null;
                    String groupStk1Reply = httpPoster.request("http://" + AppSettings.activeLocation + groupStk1Path, 2, params);
                    if (groupStk1Reply != null) {
                        try {
                            jsonData = new JSONObject(groupStk1Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in group import stage...
                        runOnUiThread(titleGroupStk1);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                // Group rows keep their picture name and exist flag for the
                                // picture step further down.
                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("NAMA_GROUP1", holder.getString("Nama"));
                                values.put("HIDE_TAKING_ORDER", DataHelper.putIntAndParseJson(values, "HIDE_JUAL", Integer.parseInt(holder.getString("HideJual")), holder, "HideTakingOrder"));
                                values.put("PICTURE", holder.getString("Picture")); //need this for filenames
                                values.put("PICTURE_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                database.insert("T_GroupStk1", "_ID", values);
                            }
                        }
                    }
                    else {
                        GFMain.setGroupStk1Imported(GFMain.this, false);
                    }

                    // import table_groupstk2
                    jsonData = null;
                    String groupStk2Reply = httpPoster.request("http://" + AppSettings.activeLocation + groupStk2Path, 2, params);
                    if (groupStk2Reply != null) {
                        try {
                            jsonData = new JSONObject(groupStk2Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }
                    if (jsonData != null) {
                        // show we are now in group import stage...
                        runOnUiThread(titleGroupStk2);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount;
                            arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("NAMA_GROUP2", holder.getString("Nama"));
                                values.put("HIDE_TAKING_ORDER", DataHelper.putIntAndParseJson(values, "HIDE_JUAL",
                                        DataHelper.putIntAndParseJson(values, "GROUPSTK1_ID", Integer.parseInt(holder.getString("GroupStk")), holder, "HideJual"),
                                        holder, "HideTakingOrder"));
                                values.put("PICTURE", holder.getString("Picture")); // need this for filenames
                                values.put("PICTURE_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                database.insert("T_GroupStk2", "_ID", values);
                            }
                        }
                    }
                    else {
                        GFMain.setGroupStk2Imported(GFMain.this, false);
                    }

                    // import table_groupstk3
                    jsonData = null;
                    String groupStk3Reply = httpPoster.request("http://" + AppSettings.activeLocation + groupStk3Path, 2, params);
                    if (groupStk3Reply != null) {
                        try {
                            jsonData = new JSONObject(groupStk3Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }
                    if (jsonData != null) {
                        // show we are now in group import stage...
                        runOnUiThread(titleGroupStk3);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount;
                            arrayCount = jsonArray != null ? jsonArray.length() : 0;

                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.setMax(recordCount);
                                progressDialog.incrementProgressBy(1);
                                ContentValues values = new ContentValues();
                                JsonHolder holder = new JsonHolder("");
                                try {
                                    if (jsonArray != null)
                                        holder.json = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("NAMA_GROUP3", holder.getString("Nama"));
                                values.put("HIDE_TAKING_ORDER", DataHelper.putIntAndParseJson(values, "HIDE_JUAL",
                                        DataHelper.putIntAndParseJson(values, "GROUPSTK2_ID", Integer.parseInt(holder.getString("GroupSt2")), holder, "HideJual"),
                                        holder, "HideTakingOrder"));
                                values.put("PICTURE", holder.getString("Picture")); // need this for filenames
                                values.put("PICTURE_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                database.insert("T_GroupStk3", "_ID", values);
                            }
                        }
                    }
                    else {
                        GFMain.setGroupStk3Imported(GFMain.this, false);
                    }

                    // Tells the mapping below which item format the reply uses: taking-order items
                    // or the full item list with purchase data.
                    Boolean takingOrderItems = true;

                    int page = 1;
                    jsonData = null;

                    // The first request sends page 999999 only to read TotalRecords and
                    // TotalPages.
                    params.add(new BasicNameValuePair("page", "999999"));

                    String itemListReply;
                    if (AppSettings.takingOrderEnabled) {
                        itemListReply = httpPoster.request("http://" + AppSettings.activeLocation + itemTakingOrderPath, 2, params);
                    } else {
                        takingOrderItems = false;
                        itemListReply = httpPoster.request("http://" + AppSettings.activeLocation + itemPath, 2, params);
                    }
                    if (itemListReply != null) {
                        try {
                            jsonData = new JSONObject(itemListReply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        DecimalFormat df = new DecimalFormat("#,##0.00");

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        // The total is fixed from this first reply. The page loop overwrites
                        // recordCount but not itemTotal.
                        itemTotal = recordCount;
                        importedRecords = 0;

                        int pages = 0;
                        try {
                            pages = jsonData.getInt("TotalPages");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        // show we are now in item import stage...
                        runOnUiThread(titleItem);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(itemTotal);

                        Double amount = 0.0;
                        Double newAmount = 0.0;
                        Double konversi = 0.0;

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonData.getJSONArray("Records");
                        } catch (JSONException e) {
                            // nothing to do here
                        }

                        int arrayCount = 0, i;
                        int recDedeh = 0;
                        // Pages 1 to TotalPages are fetched in turn. lastrec sends the LastRec
                        // value of the previous reply, starting from 0. A page that fails to parse
                        // adds nothing, and the shortfall shows in the final count.
                        while (page <= pages) {
                            params.add(new BasicNameValuePair("page", Integer.toString(page)));
                            params.add(new BasicNameValuePair("lastrec", Integer.toString(recDedeh)));

                            jsonData = null;
                            String itemsReply = httpPoster.request("http://" + AppSettings.activeLocation + (AppSettings.takingOrderEnabled ? itemTakingOrderPath : itemPath), 2, params);
                            if (itemsReply != null) {
                                try {
                                    jsonData = new JSONObject(itemsReply);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }
                            }

                            if (jsonData != null) {
                                recordCount = 0;
                                try {
                                    recordCount = jsonData.getInt("TotalRecords");
                                } catch (JSONException e) {
                                    // nothing to do here
                                }
                                // A missing LastRec sets the value sent with the next page back to
                                // 0.
                                try {
                                    recDedeh = jsonData.getInt("LastRec");
                                } catch (JSONException e) {
                                    recDedeh = 0;
                                }
                                if (recordCount > 0) {
                                    jsonArray = null;
                                    try {
                                        jsonArray = jsonData.getJSONArray("Records");
                                    } catch (JSONException e) {
                                        // nothing to do here
                                    }
                                    arrayCount = jsonArray != null ? jsonArray.length() : 0;

                                    for (i = 0; i < arrayCount; i++) {
                                        progressDialog.incrementProgressBy(1);
                                        ContentValues values = new ContentValues();
                                        JsonHolder holder = new JsonHolder("");
                                        try {
                                            if (jsonArray != null)
                                                holder.json = jsonArray.getJSONObject(i);
                                        } catch (JSONException e) {
                                            // nothing to do here
                                        }
                                        // Each helper call is given one JSON key and column to
                                        // fill and the JSON key whose value the outer put stores,
                                        // so one line fills two columns.
                                        values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                        values.put("JENIS", holder.getString("Jenis"));
                                        values.put("KODE_ITEM2", DataHelper.putJsonStringAndGet(holder, "Kode", values, "KODE_ITEM", "KodeC2"));
                                        values.put("KODE_ITEM4", DataHelper.putJsonStringAndGet(holder, "KodeC3", values, "KODE_ITEM3", "KodeC4"));
                                        values.put("KODE2_ITEM", DataHelper.putJsonStringAndGet(holder, "KodeC5", values, "KODE_ITEM5", "Kode2"));
                                        values.put("NAMAEX1_ITEM", DataHelper.putJsonStringAndGet(holder, "Nama", values, "NAMA_ITEM", "NamaEx1"));
                                        values.put("EXTRAINFO1", DataHelper.putJsonStringAndGet(holder, "NamaEx2", values, "NAMAEX2_ITEM", "ExtInfo1"));
                                        values.put("EXTRAINFO3", DataHelper.putJsonStringAndGet(holder, "ExtInfo2", values, "EXTRAINFO2", "ExtInfo3"));
                                        values.put("GROUP1_ID", Integer.parseInt(holder.getString("GrpStkID")));
                                        values.put("GROUP1_NAMA", holder.getString("GroupStk"));
                                        values.put("GROUP2_ID", Integer.parseInt(holder.getString("GrpSt2ID")));
                                        values.put("GROUP2_NAMA", holder.getString("GroupSt2"));
                                        values.put("GROUP3_ID", Integer.parseInt(holder.getString("GrpSt3ID")));
                                        values.put("CATATAN", DataHelper.putJsonStringAndGet(holder, "GroupSt3", values, "GROUP3_NAMA", "Catatan"));
                                        // Only the full item list carries vendor, purchase and
                                        // minimum price data. Taking-order items get a selling
                                        // price, a unit list and currency 1 for every price
                                        // instead.
                                        if (!takingOrderItems) {
                                            values.put("VENDOR_NAMA", DataHelper.putJsonStringAndGet(holder, "VendorID", values, "VENDOR_ID", "Vendor"));
                                            values.put("MU_HARGAJUAL1", DataHelper.putJsonStringAndGet(holder, "MUHargaBeli", values, "MU_HARGABELI", "MUHargaJual1"));
                                            values.put("MU_HARGAJUAL3", DataHelper.putJsonStringAndGet(holder, "MUHargaJual2", values, "MU_HARGAJUAL2", "MUHargaJual3"));
                                            values.put("MU_HARGAJUAL5", DataHelper.putJsonStringAndGet(holder, "MUHargaJual4", values, "MU_HARGAJUAL4", "MUHargaJual5"));
                                            values.put("HARGA_BELI", DataHelper.putJsonStringAndGet(holder, "MUHargaMin", values, "MU_HARGAJUALMIN", "HargaBeli"));
                                            values.put("HARGA_BELI_EX2_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaBeliEx1Nilai", values, "HARGA_BELI_EX1_NILAI", "HargaBeliEx2Nilai"));
                                            values.put("HARGA_BELI_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaMin", values, "HARGA_JUALMIN", "HargaBeliNilai"));
                                            values.put("HARGA_JUALMIN_EX1_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaMinNilai", values, "HARGA_JUALMIN_NILAI", "HargaMinEx1Nilai"));
                                            values.put("HARGA_BELI_PER", DataHelper.putJsonStringAndGet(holder, "HargaMinEx2Nilai", values, "HARGA_JUALMIN_EX2_NILAI", "HargaBeliPer"));
                                            values.put("DISC_BELI_PERSEN", DataHelper.putJsonStringAndGet(holder, "HargaBeliSat", values, "HARGA_BELI_SAT", "DiscBeliPer"));
                                            values.put("HARGA_JUALMIN_SAT", DataHelper.putJsonStringAndGet(holder, "HargaMinPer", values, "HARGA_JUALMIN_PER", "HargaMinSat"));

                                            // purchase price after discount, with quantity and unit name
                                            double beliNilai = holder.getDouble("HargaBeliNilai");
                                            // Purchase price after discount: 10000 with a 15
                                            // percent discount gives 10000 − 15 × 10000 / 100 =
                                            // 8500.
                                            double afterDisc = beliNilai - holder.getDouble("DiscBeliPer") * beliNilai / 100.0;
                                            String beliSatName;
                                            // Unit name for the purchase price, taken from Sat_01
                                            // to Sat_10. Any other index gives an empty name.
                                            switch (holder.getInt("HargaBeliSat")) {
                                                case 1:
                                                    beliSatName = holder.getString("Sat_01").trim();
                                                    break;
                                                case 2:
                                                    beliSatName = holder.getString("Sat_02").trim();
                                                    break;
                                                case 3:
                                                    beliSatName = holder.getString("Sat_03").trim();
                                                    break;
                                                case 4:
                                                    beliSatName = holder.getString("Sat_04").trim();
                                                    break;
                                                case 5:
                                                    beliSatName = holder.getString("Sat_05").trim();
                                                    break;
                                                case 6:
                                                    beliSatName = holder.getString("Sat_06").trim();
                                                    break;
                                                case 7:
                                                    beliSatName = holder.getString("Sat_07").trim();
                                                    break;
                                                case 8:
                                                    beliSatName = holder.getString("Sat_08").trim();
                                                    break;
                                                case 9:
                                                    beliSatName = holder.getString("Sat_09").trim();
                                                    break;
                                                case 10:
                                                    beliSatName = holder.getString("Sat_10").trim();
                                                    break;
                                                default:
                                                    beliSatName = "";
                                                    break;
                                            }
                                            // df gives 8,500.00 for the example above, which
                                            // NumberUtil.formatNumber then formats. The quantity
                                            // and unit name follow after the slash, and a price of
                                            // zero or less shows "-" in its place.
                                            values.put("HARGA_BELI_SETELAHDISC", (afterDisc > 0.0 ? NumberUtil.formatNumber(df.format(afterDisc)) : "-")
                                                                                + " / " + NumberUtil.formatNumber(NumberUtil.normalizeNumber(NumberUtil.normalizeNumber("" + holder.getDouble("HargaBeliPer"))))
                                                                                + " " + beliSatName);
                                        } else {
                                            values.put("HARGA_JUAL_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual", values, "HARGA_JUAL", "HargaJualNilai"));
                                            values.put("SAT_LIST", DataHelper.putJsonStringAndGet(holder, "HargaJualPer", values, "HARGA_JUAL_PER", "SatuanList"));
                                            values.put("MU_HARGABELI", 1);
                                            values.put("MU_HARGAJUAL1", 1);
                                            values.put("MU_HARGAJUAL2", 1);
                                            values.put("MU_HARGAJUAL3", 1);
                                            values.put("MU_HARGAJUAL4", 1);
                                            values.put("MU_HARGAJUAL5", 1);
                                            values.put("MU_HARGAJUALMIN", 1);
                                        }
                                        values.put("HARGA_JUAL2", DataHelper.putJsonStringAndGet(holder, "HargaJual1", values, "HARGA_JUAL1", "HargaJual2"));
                                        values.put("HARGA_JUAL4", DataHelper.putJsonStringAndGet(holder, "HargaJual3", values, "HARGA_JUAL3", "HargaJual4"));
                                        values.put("HARGA_JUAL1_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual5", values, "HARGA_JUAL5", "HargaJual1Nilai"));
                                        values.put("HARGA_JUAL3_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual2Nilai", values, "HARGA_JUAL2_NILAI", "HargaJual3Nilai"));
                                        values.put("HARGA_JUAL5_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual4Nilai", values, "HARGA_JUAL4_NILAI", "HargaJual5Nilai"));
                                        values.put("HARGA_JUAL2_PER", DataHelper.putJsonStringAndGet(holder, "HargaJual1Per", values, "HARGA_JUAL1_PER", "HargaJual2Per"));
                                        values.put("HARGA_JUAL4_PER", DataHelper.putJsonStringAndGet(holder, "HargaJual3Per", values, "HARGA_JUAL3_PER", "HargaJual4Per"));
                                        values.put("HARGA_JUAL1_SAT", DataHelper.putJsonStringAndGet(holder, "HargaJual5Per", values, "HARGA_JUAL5_PER", "HargaJual1Sat"));
                                        values.put("HARGA_JUAL3_SAT", DataHelper.putJsonStringAndGet(holder, "HargaJual2Sat", values, "HARGA_JUAL2_SAT", "HargaJual3Sat"));
                                        values.put("HARGA_JUAL5_SAT", DataHelper.putJsonStringAndGet(holder, "HargaJual4Sat", values, "HARGA_JUAL4_SAT", "HargaJual5Sat"));
                                        values.put("HARGA_JUAL2_EX1_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual1Ex1Nilai", values, "HARGA_JUAL1_EX1_NILAI", "HargaJual2Ex1Nilai"));
                                        values.put("HARGA_JUAL4_EX1_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual3Ex1Nilai", values, "HARGA_JUAL3_EX1_NILAI", "HargaJual4Ex1Nilai"));
                                        values.put("HARGA_JUAL1_EX2_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual5Ex1Nilai", values, "HARGA_JUAL5_EX1_NILAI", "HargaJual1Ex2Nilai"));
                                        values.put("HARGA_JUAL3_EX2_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual2Ex2Nilai", values, "HARGA_JUAL2_EX2_NILAI", "HargaJual3Ex2Nilai"));
                                        values.put("HARGA_JUAL5_EX2_NILAI", DataHelper.putJsonStringAndGet(holder, "HargaJual4Ex2Nilai", values, "HARGA_JUAL4_EX2_NILAI", "HargaJual5Ex2Nilai"));
                                        values.put("DISC_JUAL1_PERSEN2", DataHelper.putJsonStringAndGet(holder, "DiscJual1Per1", values, "DISC_JUAL1_PERSEN1", "DiscJual1Per2"));
                                        values.put("DISC_JUAL2_PERSEN1", DataHelper.putJsonStringAndGet(holder, "DiscJual1Per3", values, "DISC_JUAL1_PERSEN3", "DiscJual2Per1"));
                                        values.put("DISC_JUAL2_PERSEN3", DataHelper.putJsonStringAndGet(holder, "DiscJual2Per2", values, "DISC_JUAL2_PERSEN2", "DiscJual2Per3"));
                                        values.put("DISC_JUAL3_PERSEN2", DataHelper.putJsonStringAndGet(holder, "DiscJual3Per1", values, "DISC_JUAL3_PERSEN1", "DiscJual3Per2"));
                                        values.put("DISC_JUAL4_PERSEN1", DataHelper.putJsonStringAndGet(holder, "DiscJual3Per3", values, "DISC_JUAL3_PERSEN3", "DiscJual4Per1"));
                                        values.put("DISC_JUAL4_PERSEN3", DataHelper.putJsonStringAndGet(holder, "DiscJual4Per2", values, "DISC_JUAL4_PERSEN2", "DiscJual4Per3"));
                                        values.put("DISC_JUAL5_PERSEN2", DataHelper.putJsonStringAndGet(holder, "DiscJual5Per1", values, "DISC_JUAL5_PERSEN1", "DiscJual5Per2"));
                                        values.put("DEFAULT_SATUAN", DataHelper.putJsonStringAndGet(holder, "DiscJual5Per3", values, "DISC_JUAL5_PERSEN3", "DefaultSatuan"));
                                        values.put("MINJUAL_JUMLAH", DataHelper.putJsonStringAndGet(holder, "SatuanEceran", values, "SATUAN_ECERAN", "MinJualJumlah"));
                                        values.put("SATUAN_01", DataHelper.putJsonStringAndGet(holder, "MinJualSatuan", values, "MINJUAL_SATUAN", "Sat_01"));
                                        // ### marks an unused unit slot and is stored as an empty
                                        // string.
                                        if (!holder.getString("Sat_02").trim().equals("###"))
                                            values.put("SATUAN_02", holder.getString("Sat_02"));
                                        else
                                            values.put("SATUAN_02", "");
                                        if (!holder.getString("Sat_03").trim().equals("###"))
                                            values.put("SATUAN_03", holder.getString("Sat_03"));
                                        else
                                            values.put("SATUAN_03", "");
                                        if (!holder.getString("Sat_04").trim().equals("###"))
                                            values.put("SATUAN_04", holder.getString("Sat_04"));
                                        else
                                            values.put("SATUAN_04", "");
                                        if (!holder.getString("Sat_05").trim().equals("###"))
                                            values.put("SATUAN_05", holder.getString("Sat_05"));
                                        else
                                            values.put("SATUAN_05", "");
                                        if (!holder.getString("Sat_06").trim().equals("###"))
                                            values.put("SATUAN_06", holder.getString("Sat_06"));
                                        else
                                            values.put("SATUAN_06", "");
                                        if (!holder.getString("Sat_07").trim().equals("###"))
                                            values.put("SATUAN_07", holder.getString("Sat_07"));
                                        else
                                            values.put("SATUAN_07", "");
                                        if (!holder.getString("Sat_08").trim().equals("###"))
                                            values.put("SATUAN_08", holder.getString("Sat_08"));
                                        else
                                            values.put("SATUAN_08", "");
                                        if (!holder.getString("Sat_09").trim().equals("###"))
                                            values.put("SATUAN_09", holder.getString("Sat_09"));
                                        else
                                            values.put("SATUAN_09", "");
                                        if (!holder.getString("Sat_10").trim().equals("###"))
                                            values.put("SATUAN_10", holder.getString("Sat_10"));
                                        else
                                            values.put("SATUAN_10", "");
                                        // Unit conversions Sat_K_01 to Sat_K_10 are stored here
                                        // and reused by the quantity calculation below.
                                        values.put("SAT_K_02", DataHelper.putJsonStringAndGet(holder, "Sat_K_01", values, "SAT_K_01", "Sat_K_02"));
                                        values.put("SAT_K_04", DataHelper.putJsonStringAndGet(holder, "Sat_K_03", values, "SAT_K_03", "Sat_K_04"));
                                        values.put("SAT_K_06", DataHelper.putJsonStringAndGet(holder, "Sat_K_05", values, "SAT_K_05", "Sat_K_06"));
                                        values.put("SAT_K_08", DataHelper.putJsonStringAndGet(holder, "Sat_K_07", values, "SAT_K_07", "Sat_K_08"));
                                        values.put("SAT_K_10", DataHelper.putJsonStringAndGet(holder, "Sat_K_09", values, "SAT_K_09", "Sat_K_10"));

                                        // quantity in the smallest unit for each of the five selling prices
                                        amount = 0.0;
                                        // For each of the five selling prices: quantity per price
                                        // times the conversion of its unit. Example: HargaJual1Per
                                        // 2, HargaJual1Sat 3 and Sat_K_03 12 give
                                        // HARGA_JUAL1_JMLKCL "24.0". A unit index outside 1 to 10
                                        // leaves amount at 0, giving "0.0".
                                        for (int c = 1; c <= 5; c++) {
                                            amount = 0.0;
                                            konversi = 0.0;
                                            int satIndex = 0;
                                            switch (c) {
                                                case 1:
                                                    konversi = Double.parseDouble(holder.getString("HargaJual1Per"));
                                                    satIndex = Integer.parseInt(holder.getString("HargaJual1Sat"));
                                                    break;
                                                case 2:
                                                    konversi = Double.parseDouble(holder.getString("HargaJual2Per"));
                                                    satIndex = Integer.parseInt(holder.getString("HargaJual2Sat"));
                                                    break;
                                                case 3:
                                                    konversi = Double.parseDouble(holder.getString("HargaJual3Per"));
                                                    satIndex = Integer.parseInt(holder.getString("HargaJual3Sat"));
                                                    break;
                                                case 4:
                                                    konversi = Double.parseDouble(holder.getString("HargaJual4Per"));
                                                    satIndex = Integer.parseInt(holder.getString("HargaJual4Sat"));
                                                    break;
                                                case 5:
                                                    konversi = Double.parseDouble(holder.getString("HargaJual5Per"));
                                                    satIndex = Integer.parseInt(holder.getString("HargaJual5Sat"));
                                                    break;
                                            }
                                            switch (satIndex) {
                                                case 1:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_01"));
                                                    break;
                                                case 2:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_02"));
                                                    break;
                                                case 3:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_03"));
                                                    break;
                                                case 4:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_04"));
                                                    break;
                                                case 5:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_05"));
                                                    break;
                                                case 6:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_06"));
                                                    break;
                                                case 7:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_07"));
                                                    break;
                                                case 8:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_08"));
                                                    break;
                                                case 9:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_09"));
                                                    break;
                                                case 10:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_10"));
                                                    break;
                                            }
                                            newAmount = Double.valueOf(konversi * amount);
                                            switch (c) {
                                                case 1:
                                                    values.put("HARGA_JUAL1_JMLKCL", Double.toString(newAmount));
                                                    break;
                                                case 2:
                                                    values.put("HARGA_JUAL2_JMLKCL", Double.toString(newAmount));
                                                    break;
                                                case 3:
                                                    values.put("HARGA_JUAL3_JMLKCL", Double.toString(newAmount));
                                                    break;
                                                case 4:
                                                    values.put("HARGA_JUAL4_JMLKCL", Double.toString(newAmount));
                                                    break;
                                                case 5:
                                                    values.put("HARGA_JUAL5_JMLKCL", Double.toString(newAmount));
                                                    break;
                                            }
                                        }

                                        // quantity in the smallest unit for the purchase and minimum prices
                                        if (!takingOrderItems) {
                                            konversi = Double.parseDouble(holder.getString("HargaBeliPer"));
                                            switch (Integer.parseInt(holder.getString("HargaBeliSat"))) {
                                                case 1:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_01"));
                                                    break;
                                                case 2:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_02"));
                                                    break;
                                                case 3:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_03"));
                                                    break;
                                                case 4:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_04"));
                                                    break;
                                                case 5:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_05"));
                                                    break;
                                                case 6:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_06"));
                                                    break;
                                                case 7:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_07"));
                                                    break;
                                                case 8:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_08"));
                                                    break;
                                                case 9:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_09"));
                                                    break;
                                                case 10:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_10"));
                                                    break;
                                            }
                                            newAmount = Double.valueOf(konversi * amount);
                                            values.put("HARGA_BELI_JMLKCL", Double.toString(newAmount));

                                            konversi = Double.parseDouble(holder.getString("HargaMinPer"));
                                            switch (Integer.parseInt(holder.getString("HargaMinSat"))) {
                                                case 1:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_01"));
                                                    break;
                                                case 2:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_02"));
                                                    break;
                                                case 3:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_03"));
                                                    break;
                                                case 4:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_04"));
                                                    break;
                                                case 5:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_05"));
                                                    break;
                                                case 6:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_06"));
                                                    break;
                                                case 7:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_07"));
                                                    break;
                                                case 8:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_08"));
                                                    break;
                                                case 9:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_09"));
                                                    break;
                                                case 10:
                                                    amount = Double.parseDouble(holder.getString("Sat_K_10"));
                                                    break;
                                            }
                                            newAmount = Double.valueOf(konversi * amount);
                                            values.put("HARGA_JUALMIN_JMLKCL", Double.toString(newAmount));
                                        }

                                        values.put("PICTURE", holder.getString("Picture"));
                                        values.put("PIC_EXIST", Integer.parseInt(holder.getString("PictureExist")));
                                        // Thirty stock columns, GUDANG_01 to GUDANG_30, are copied
                                        // from Gudang_01 to Gudang_30. %02d pads the number to two
                                        // digits.
                                        for (int g = 1; g <= 30; g++) {
                                            values.put("GUDANG_" + String.format("%02d", g), holder.getString("Gudang_" + String.format("%02d", g)));
                                        }
                                        values.put("NON_PAJAK", DataHelper.putJsonStringAndGet(holder, "Tnp_Harga", values, "TNP_HARGA", "Non_Pajak"));
                                        values.put("TNP_DISCGLOBAL", DataHelper.putJsonStringAndGet(holder, "Flx_Harga", values, "FLX_HARGA", "Tnp_DisGlb"));
                                        values.put("TNP_ADJ02", DataHelper.putJsonStringAndGet(holder, "Tnp_Adj01", values, "TNP_ADJ01", "Tnp_Adj02"));
                                        values.put("TNP_ADJ04", DataHelper.putJsonStringAndGet(holder, "Tnp_Adj03", values, "TNP_ADJ03", "Tnp_Adj04"));
                                        values.put("TNP_CHARGE", DataHelper.putJsonStringAndGet(holder, "Tnp_Adj05", values, "TNP_ADJ05", "Tnp_Charge"));
                                        values.put("TNP_SPESIALDISC", DataHelper.putJsonStringAndGet(holder, "Blh_BwhHbl", values, "BLH_BAWAHHARGABELI", "Tnp_SpsDsc"));
                                        values.put("NOT_AVAILABLE", DataHelper.putJsonStringAndGet(holder, "Non_Bonus", values, "NON_BONUS", "NotAvailable"));
                                        values.put("SUB_INFO2", DataHelper.putJsonStringAndGet(holder, "SubInfo1", values, "SUB_INFO1", "SubInfo2"));
                                        values.put("SUB_INFO4", DataHelper.putJsonStringAndGet(holder, "SubInfo3", values, "SUB_INFO3", "SubInfo4"));
                                        database.insert("T_Stock", "_ID", values);
                                        // Counted after every insert call. The final check
                                        // compares this count with TotalRecords.
                                        importedRecords++;
                                    }
                                }
                            }
                            page++;
                        }
                        // all items imported?
                        GFMain.setItemImported(GFMain.this, itemTotal == importedRecords);
                    }
                    else {
                        GFMain.setItemImported(GFMain.this, false);
                    }
                }

                // set picture import flag
                if (pictureFolderMissing && AppSettings.takingOrderEnabled) {
                    // With no picture folder and taking order on, IMP_GAMBAR is set to true, so
                    // pictures download in this same run and the option stays on afterwards.
                    SharedPreferences.Editor editor = AppSettings.configPrefs.edit();
                    editor.putBoolean("IMP_GAMBAR", true);
                    editor.commit();
                }

                // check if the preference flag for picture import was raised
                if (AppSettings.configPrefs.contains("IMP_GAMBAR") && AppSettings.configPrefs.getBoolean("IMP_GAMBAR", false)) {
                    // get image list from server
                    jsonData = null;
                    // The picture list reply uses the keys total and gambar rather than
                    // TotalRecords and Records.
                    String imageListReply = httpPoster.request("http://" + AppSettings.activeLocation + gambarListPath, 2, params);
                    if (imageListReply != null) {
                        try {
                            jsonData = new JSONObject(imageListReply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in image import stage...
                        runOnUiThread(titleGambar);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("total");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("gambar");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            // Pictures go under Android/data/<package>/gambar on external storage.
                            // The folder is created when absent.
                            File pictureDir = new File(Environment.getExternalStorageDirectory().toString(),
                                    "Android/data/" + GFMain.this.getPackageName() + "/gambar");
                            if (!pictureDir.exists()) {
                                pictureDir.mkdirs();
                            }

                            progressDialog.setMax(recordCount);

                            int arrayCount = jsonArray != null ? jsonArray.length() : 0;
                            for (int i = 0; i < arrayCount; i++) {
                                progressDialog.incrementProgressBy(1);
                                String imageName = null;
                                try {
                                    if (jsonArray != null)
                                        imageName = jsonArray.getString(i);
                                } catch (JSONException e) {
                                    // nothing to do here
                                }

                                File pictureFile = new File(pictureDir, imageName);
                                // A name that resolves outside the folder, such as ../x.jpg, is
                                // skipped.
                                if (!isInsideFolder(pictureDir, pictureFile)) {
                                    continue;
                                }
                                Boolean processImage = true;

                                // if the file exists on our device
                                if (pictureFile.exists()) {
                                    // delete it, so the download replaces it
                                    processImage = pictureFile.delete();
                                } else {
                                    // look for a .jpeg copy of a .jpg file
                                    String pictureName = pictureFile.getPath();
                                    // The extension is compared in upper case, so both a.jpg and
                                    // a.JPG look for a stale a.jpeg.
                                    int pos1 = pictureName.lastIndexOf(".");
                                    String pictureExt = pictureName.substring(pos1 + 1, pictureName.length()).toUpperCase(Locale.ENGLISH);
                                    if (pictureExt.equals("JPG")) {
                                        File jpegFile = new File(pictureName.substring(0, pos1) + ".jpeg");
                                        // if this file exists on our device
                                        if (jpegFile.exists()) {
                                            // delete it!
                                            processImage = jpegFile.delete();
                                        }
                                    }
                                }

                                // A download starts only when no stale copy remains. A failed
                                // delete skips this picture. The name is URI-encoded for the
                                // request and kept as is for the file.
                                if (processImage) {
                                    String encodedName = Uri.encode(imageName, "UTF-8");
                                    new FileDownloader(this, encodedName, pictureDir, imageName).start();
                                }
                            }
                        }
                    }
                    else {
                        GFMain.setGambarImported(GFMain.this, false);
                    }
                }

                // Customers are imported only when the customer checkbox was checked.
                // createPelangganTable runs before the inserts.
                if (GFMain.isImportPelang(GFMain.this)) {
                    // create the database tables
                    dbHelper.createPelangganTable(database);

                    // import table_pelang
                    jsonData = null;
                    String pelangReply = httpPoster.request("http://" + AppSettings.activeLocation + pelangPath, 2, params);
                    if (pelangReply != null) {
                        try {
                            jsonData = new JSONObject(pelangReply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in customer import stage...
                        runOnUiThread(titlePelang);
                        // reset the progress dialog value
                        progressDialog.setProgress(0);
                        progressDialog.setMax(0);

                        int recordCount = 0;
                        try {
                            recordCount = jsonData.getInt("TotalRecords");
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                        if (recordCount > 0) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = jsonData.getJSONArray("Records");
                            } catch (JSONException e) {
                                // nothing to do here
                            }

                            int arrayCount = jsonArray != null ? jsonArray.length() : 0;

                                progressDialog.setMax(recordCount);

                                for (int i = 0; i < arrayCount; i++) {
                                    progressDialog.incrementProgressBy(1);
                                    ContentValues values = new ContentValues();
                                    JsonHolder holder = new JsonHolder("");
                                    try {
                                        if (jsonArray != null)
                                            holder.json = jsonArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        // nothing to do here
                                    }
                                    values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                    values.put("KODE_PELANG", holder.getString("Kode"));
                                    // Line breaks in addresses arrive as <br> and are stored as
                                    // newlines.
                                    values.put("ALAMAT_PELANG", DataHelper.putJsonStringAndGet(holder, "Nama", values, "NAMA_PELANG", "Alamat").replace("<br>", "\n"));
                                    values.put("HARGA_JUAL", holder.getInt("HargaJual"));
                                    database.insert("T_Pelanggan", "_ID", values);
                                }
                                // Returns right after the customer inserts. An empty customer list
                                // counts as success only when AppSettings.keepData is false.
                                return;
                            }
                            else {
                                // empty customer list
                                GFMain.setPelangImported(GFMain.this, !AppSettings.keepData);
                            }
                        }
                        else
                            GFMain.setPelangImported(GFMain.this, false);
                    }
                }

            // runSync ends here whenever the customer step did not insert rows.
            return;
        }

        /**
         * Compares canonical paths, which resolve .. and links. The trailing separator keeps a
         * sibling folder such as gambar2 from matching gambar. An IOException counts as outside.
         */
        private boolean isInsideFolder(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(dirPath);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Posted to the UI thread at the start of each taking-order stage.
         */
        public Runnable titleEceranGroup1 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlistgrp1));
            }
        };

        /**
         * Title for the second eceran group stage, set from the resource string given here.
         */
        public Runnable titleEceranGroup2 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlistgrp1));
            }
        };

        public Runnable titleEceranList = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlist));
            }
        };

        public Runnable titleGroupStk1 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp1));
            }
        };

        public Runnable titleGroupStk2 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp2));
            }
        };

        public Runnable titleGroupStk3 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp3));
            }
        };

        public Runnable titleItem = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_item));
            }
        };

        public Runnable titleGambar = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_gambar));
            }
        };

        public Runnable titlePelang = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_pelang));
            }
        };
    }

	// Checks the stored login against the chosen server, then decides the next step from
	// actionMode: import, export, or opening the PIN-protected screen. Before that it requires a
	// numeric web-access version at or above the app's minimum and a version check reply of "1". A
	// data-ID mismatch with a stored ID is confirmed, refused or passed according to
	// forceSetLokasi, confirmAllowed and actionMode.
	public class ServerCheckTask extends AsyncTask<String,String,String>{
    	public ProgressDialog progressDialog;
		public final GFMain main = GFMain.this;
    	@Override
    	public void onPreExecute(){
    		super.onPreExecute();
    		// busy is set here too, which covers callers that did not set it before calling
    		// execute.
    		busy = true;
    		progressDialog=new ProgressDialog(GFMain.this);
    		progressDialog.setMessage(getResources().getString(R.string.m_mohontunggu));
    		progressDialog.setCancelable(false);
    		progressDialog.show();
    	}
		@Override
		public String doInBackground(String... params0) {
			// choose which server location the credentials are checked against
			switch (dataSourceMode) {
				// Mode 1 uses the first address and mode 2 the second. Any other mode falls back
				// to the first non-empty address.
				case 1:
					AppSettings.activeLocation = AppSettings.localLocation;
					break;
				case 2:
					AppSettings.activeLocation = AppSettings.webLocation;
					break;
				// With both addresses empty, the active address left by an earlier step stays in
				// use.
				default:
					if (!AppSettings.localLocation.isEmpty()) {
						AppSettings.activeLocation = AppSettings.localLocation;
					} else if (!AppSettings.webLocation.isEmpty()) {
						AppSettings.activeLocation = AppSettings.webLocation;
					}
					break;
			}
			// Checks the stored login, not the typed one. The returned string is not read;
			// onPostExecute decides from the activity's shared fields.
			return validateUser(AppSettings.activeLocation, "", AppSettings.loginUser, AppSettings.loginPassword);
		}
    	@Override
	    public void onPostExecute(String result){
	    	super.onPostExecute(result);
	    	if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
	    	// When errorNotifMsg1 is set, it is shown and nothing else runs.
	    	if(errorNotifMsg1.isEmpty()){
	    		// The version must be digits only: "12" passes, while "", "12a" or a page
	    		// containing Object not found show the update-web-access message.
	    		if(webAccessVersion.contains("Object not found") || webAccessVersion.trim().equals("")
	    				|| !webAccessVersion.trim().matches("\\d+")){
	    			String s=getResources().getString(R.string.m_getvs_no)+"\n"+
	    					getResources().getString(R.string.m_upd_webakses);
	    			NumberUtil.showMessageDialog(GFMain.this, s, null);
	    		}else if(versionCheck.contains("Object not found") || versionCheck.trim().equals("")){
	    			String s=getResources().getString(R.string.m_cekvs_no)+"\n"+
	    					getResources().getString(R.string.m_upd_webakses);
	    			NumberUtil.showMessageDialog(GFMain.this, s, null);
	    		}else{
	    			// The web-access version is a plain integer by this point; any other reply, such
	    			// as another web server's error page, took the first branch.
	    			if(Integer.parseInt(webAccessVersion.trim().toString())<Integer.parseInt(
	    				getResources().getString(R.string.gfwebakes_getversion_minimal))){
	    				// Example: a version of 3 with a minimum resource value of 5 shows the
	    				// update-web-access message and stops.
	    				String s=getResources().getString(R.string.m_upd_webakses);
	    				NumberUtil.showMessageDialog(GFMain.this, s, null);
	    			}else{
	    				// Any version-check reply other than "1" asks for an app update through
	    				// UpdateDialogListener.
	    				if(versionCheck.trim().equals("1")){
	    					// A mismatch means the server's data ID differs from the stored one
	    					// and a stored ID exists. An empty stored ID counts as a match, so a
	    					// first sync proceeds without asking.
	    					if(!serverDataId1.trim().equals(databaseDataId.trim()) && databaseDataId.length()>0){
	    						switch (actionMode){
	    							case 1:
	    								// Right after a location change, or with the data-ID check
	    								// switched off, the import starts without asking.
	    								// Otherwise ConfirmListener asks first, or the mismatch is
	    								// refused when confirmAllowed is false.
	    								if(forceSetLokasi || AppSettings.skipDataIdCheck){
	    									startDataSync();
	    								}else {
	    									if (confirmAllowed) {
												ConfirmListener listener = new ConfirmListener(this);
												NumberUtil.showConfirmDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
											} else {
												NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
											}
										}
	    							break;
	    						case 2:
										// Export to a server with a different data ID is always
										// refused.
										NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama2), null);
									break;
	    							case 3:
	    								// The PIN result does not depend on the data IDs. Both
	    								// branches handle actionMode 3 the same way.
	    								if(adminPinValid){
	    									if(menuMode==1){
	    										loginMode=false;
	    										confirmAllowed=true;
	    										showLokasiDialog(true);
	    									}
	    									if(menuMode==2){
	    										showConfigDialog();
	    									}
	    								}else{
	    									String s=getResources().getString(R.string.m_pinADMslh);
                                            NumberUtil.showMessageDialog(GFMain.this, s, null);
	    								}
	    							break;
	    						}
	    					}else{
								// No mismatch: the requested action runs directly.
								switch (actionMode) {
									case 1:
										startDataSync();
										Toast.makeText(getApplicationContext(),
												R.string.m_importdata, Toast.LENGTH_LONG).show();
										break;
									case 2:
										// The sales order export takes precedence. The stock opname
										// export runs only when the sales order export is not
										// chosen, and with neither chosen only the toast appears.
										if (GFMain.isExportSalesOrder(GFMain.this)) {
											new SalesOrderExportTask().execute(new String[]{});
										} else if (GFMain.isExportStockOpname(GFMain.this)) {
											new StockOpnameExportTask().execute(new String[]{});
										}
										Toast.makeText(getApplicationContext(),
												R.string.m_exportdata, Toast.LENGTH_LONG).show();
										break;
									case 3:
										if (adminPinValid) {
											if (menuMode == 1) {
												loginMode = false;
												confirmAllowed = true;
												showLokasiDialog(true);
											}
											if (menuMode == 2) {
												showConfigDialog();
											}
										} else {
											String s = getResources().getString(R.string.m_pinADMslh);
											NumberUtil.showMessageDialog(GFMain.this, s, null);
										}
										break;
								}
							}
	    				}else{
	    					String s=getResources().getString(R.string.m_upd_gfandro);
							UpdateDialogListener listener = new UpdateDialogListener(this);
	    					NumberUtil.showMessageDialog(GFMain.this, s, listener);
	    				}
	    			}
	    		}
	    	}else{
				NumberUtil.showMessageDialog(GFMain.this, errorNotifMsg1, null);
	    	}
			// forceSetLokasi lasts for one check only, and busy is freed for the next tap.
			setForceSetLokasi(GFMain.this, false);
	    	GFMain.this.busy=false;
	    }
    }

	// Checks the typed addresses and login before they are saved, then compares each reachable
	// server's data ID with the stored one. A matching ID, or AppSettings.skipDataIdCheck, leads
	// to onConnected, which saves and starts an import. A different ID asks first or is refused
	// according to confirmAllowed.
	public class DataCompareTask extends AsyncTask<String,String,String>{
    	public ProgressDialog progressDialog;
		public final GFMain outer = GFMain.this;
		/**
		 * Reports or accepts the first location only. An empty serverDataId1 with no error does
		 * nothing at all.
		 */
		public final void verifyAndProceed() {
			// The first address's error is shown under the local-location label.
			if (!errorNotifMsg1.isEmpty()) {
				NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.lokasi_local) + "\n" +
						errorNotifMsg1, null);
			} else {
				// An empty serverDataId1 with no error means the first address was not checked, so
				// only the second is handled by the caller.
				if (!serverDataId1.trim().equals("")) {
					// A different ID asks for confirmation before onConnected, or is refused when
					// confirmAllowed is false.
					if (serverDataId1.trim().equals(databaseDataId.trim()) || AppSettings.skipDataIdCheck) {
						onConnected();
					} else {
						if (confirmAllowed) {
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onConnected();
								}
							};
							NumberUtil.showConfirmDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
						} else {
							NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
						}
					}
				}
			}
		}
    	@Override
    	public void onPreExecute(){
    		super.onPreExecute();
    		progressDialog=new ProgressDialog(GFMain.this);
    		progressDialog.setMessage(getResources().getString(R.string.m_mohontunggu));
    		progressDialog.setCancelable(false);
    		progressDialog.show();
    	}
    	/**
    	 * Reads the location dialog's fields through the static accessors and passes both
    	 * addresses and the typed login to validateUser.
    	 */
    	@Override
	    public String doInBackground(String... params0){
    		String lokasi1=getLokasiEdit(GFMain.this).getText().toString();
    		String lokasi2=getLokasi2Edit(GFMain.this).getText().toString();
    		String user = getUserEdit(GFMain.this).getText().toString();
    		String password = getPassEdit(GFMain.this).getText().toString();
			return validateUser(lokasi1, lokasi2, user, password);
    	}
    	@Override
	    public void onPostExecute(String result){
    		super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Set before any outcome so that a following ServerCheckTask run with actionMode 1 skips
			// the data-ID confirmation. ServerCheckTask clears it again when it finishes.
			setForceSetLokasi(GFMain.this, true);
			// With one data ID empty, each address is handled on its own: the first through
			// verifyAndProceed, the second in the block below. With both present they must be
			// equal: 12 and 12 go on, 12 and 15 show the two-data-ID mismatch message.
			if(serverDataId1.trim().equals("") || serverDataId2.trim().equals("")){
				verifyAndProceed();
				if (!errorNotifMsg2.isEmpty()) {
					NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.lokasi_web) + "\n" +
							errorNotifMsg2, null);
				} else {
					if (!serverDataId2.trim().equals("")) {
						if (serverDataId2.trim().equals(databaseDataId.trim()) || AppSettings.skipDataIdCheck) {
							onConnected();
						} else {
							if (confirmAllowed) {
								// RefreshClickListener receives this task and serves as the
								// confirm button's action.
								RefreshClickListener listener = new RefreshClickListener(this);
								NumberUtil.showConfirmDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
							} else {
								NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
							}
						}
					}
				}
			}else{
				// With equal IDs, checking the first address is enough, because the second would
				// be compared against the same stored ID.
				if(serverDataId1.trim().equals(serverDataId2.trim())){
					verifyAndProceed();
				}else{
					// Different IDs on the two addresses stop here without saving anything.
					NumberUtil.showMessageDialog(GFMain.this, getResources().getString(R.string.m_2dataidtdksama), null);
				}
			}
    	}
    }
}
