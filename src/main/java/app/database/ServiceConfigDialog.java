/*
 * Shows a settings dialog for a background service, fills it from AppSettings.confirmPrefs, checks
 * the input on save and writes it back, then starts Serv_Alarm and closes. The constructor reads
 * every stored value into the widgets, and the save handler reads the widgets again, so nothing is
 * written until Save is pressed. Turning the service off skips all checks and stores only the
 * enabled flag. Turning it on needs every check to pass; any failure shows one toast with all
 * messages, one per line, and keeps the dialog open with nothing stored.
 */
package app.database;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.data.DataHelper;

import welneza.android.Konfirmasi.Serv_Alarm;
import welneza.android.R;

@SuppressLint("NewApi")
public class ServiceConfigDialog{
    public Context context;
    public Dialog dialog;
    public CheckBox enableCheckBox;
    public Spinner location1Spinner;
    public CheckBox location2CheckBox;
    public Spinner location2Spinner;
    public EditText fromEdit;
    public EditText toEdit;
    public EditText intervalEdit;
    public Button saveButton;
    /**
     * True when no local location is stored under lokasi; read once in the constructor, so a
     * location saved while the dialog is open is not reflected here.
     */
    public boolean locationMissing;
    public boolean webLocationMissing;
    public LinearLayout settingsLayout;
    /**
     * Sizes are given in density-independent units and turned into pixels through
     * AppSettings.density: 60 by 40 becomes 120 by 80 pixels at density 2.
     */
    public LinearLayout.LayoutParams buttonLayoutParamsLarge;
    public LinearLayout.LayoutParams buttonLayoutParamsSmall;

    public ServiceConfigDialog(Context context) {
        buttonLayoutParamsLarge = new LinearLayout.LayoutParams(
                (int) (60 * AppSettings.density), (int) (40 * AppSettings.density));
        buttonLayoutParamsSmall = new LinearLayout.LayoutParams(
                (int) (60 * AppSettings.density), (int) (30 * AppSettings.density));
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.konfigdlg_konfirmasi);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
        layoutparams.dimAmount = 0.60F;
        dialog.getWindow().setAttributes(layoutparams);
        dialog.getWindow().setLayout(AppSettings.screenWidth - 20, WindowManager.LayoutParams.WRAP_CONTENT);
        enableCheckBox = (CheckBox) dialog.findViewById(R.id.dlkfknfrm_enable_cb);
        settingsLayout = (LinearLayout) dialog.findViewById(R.id.dlkfknfrm_setting_et);
        location1Spinner = (Spinner) dialog.findViewById(R.id.dlkfknfrm_ceklokasi1_sp);
        location2Spinner = (Spinner) dialog.findViewById(R.id.dlkfknfrm_ceklokasi2_sp);
        location2CheckBox = (CheckBox) dialog.findViewById(R.id.dlkfknfrm_ceklokasi2_cb);
        fromEdit = (EditText) dialog.findViewById(R.id.dlkfknfrm_dari_et);
        toEdit = (EditText) dialog.findViewById(R.id.dlkfknfrm_sampai_et);
        intervalEdit = (EditText) dialog.findViewById(R.id.dlkfknfrm_setiap_et);
        saveButton = (Button) dialog.findViewById(R.id.dlkfknfrm_simpan_bt);
        locationMissing = AppSettings.locationPrefs.getString("lokasi", "").equals("");
        webLocationMissing = AppSettings.locationPrefs.getString("lokasiweb", "").equals("");
        // The settings block is made invisible, not gone, while the box is unchecked, so it keeps
        // its space in the layout.
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
                settingsLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Visibility is set here as well as through setChecked below, because setChecked calls the
        // listener only when the state changes, which a stored false never does.
        settingsLayout.setVisibility(AppSettings.confirmPrefs.getBoolean("Service Enable", false) ? View.VISIBLE : View.INVISIBLE);
        enableCheckBox.setChecked(AppSettings.confirmPrefs.getBoolean("Service Enable", false));
        location1Spinner.setSelection(AppSettings.confirmPrefs.getInt("Cek Lokasi Pertama", 0));
        location2Spinner.setSelection(AppSettings.confirmPrefs.getInt("Cek Lokasi Kedua", 0));
        location2CheckBox.setChecked(AppSettings.confirmPrefs.getBoolean("IS Cek Lokasi Kedua", false));
        // The three stored numbers default to 8, 17 and 10 when nothing has been saved, and are
        // shown as plain integers.
        fromEdit.setText((new StringBuilder()).append(AppSettings.confirmPrefs.getInt("Dari", 8)).toString());
        toEdit.setText((new StringBuilder()).append(AppSettings.confirmPrefs.getInt("Sampai", 17)).toString());
        intervalEdit.setText((new StringBuilder()).append(AppSettings.confirmPrefs.getInt("Setiap", 10)).toString());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enableChecked = enableCheckBox.isChecked();
                // With the service off only the flag is stored; the other saved values stay as
                // they were, and the service is still started below.
                if (!enableChecked) {
                    SharedPreferences.Editor editor = AppSettings.confirmPrefs.edit();
                    editor.putBoolean("Service Enable", enableChecked);
                    editor.commit();
                } else {
                    int location1Selected = location1Spinner.getSelectedItemPosition();
                    int location2Selected = location2Spinner.getSelectedItemPosition();
                    boolean isLocation2Checked = location2CheckBox.isChecked();
                    // A cleared field is read as 0, so an empty To or Every fails its check below.
                    int fromTime = (int) DataHelper.parseEditDouble(fromEdit);
                    int toTime = (int) DataHelper.parseEditDouble(toEdit);
                    int interval = (int) DataHelper.parseEditDouble(intervalEdit);
                    String errorMessage = "";
                    // Spinner index 0 needs a stored local location and index 1 a stored web
                    // location, checked for the first spinner and, when its box is ticked, the
                    // second; each message is added only when that location is missing.
                    if((location1Selected == 0) | (isLocation2Checked && location2Selected == 0)) {
                        errorMessage = DataHelper.newStringBuilderPair(errorMessage, "").append((locationMissing ? context.getResources().getString(R.string.m_localwifitdktemu) : "")).toString();
                    }
                    if((location1Selected == 1) | (isLocation2Checked && location2Selected == 1)) {
                        errorMessage = DataHelper.newStringBuilder(errorMessage).append((errorMessage.equals("") ? "" : "\n")).append((webLocationMissing ? context.getResources().getString(R.string.m_webontdktemu) : "")).toString();
                    }
                    // For example, 17 to 8 fails here, and so does 9 to 9, since the end must be
                    // strictly greater; an interval of 5 would then add a second line.
                    if(fromTime >= toTime) {
                        errorMessage = DataHelper.newStringBuilder(errorMessage).append((errorMessage.equals("") ? "" : "\n")).append(context.getResources().getString(R.string.m_darihrslbhbsrsmp)).toString();
                    }
                    if(interval < 10) {
                        errorMessage = DataHelper.newStringBuilder(errorMessage).append((errorMessage.equals("") ? "" : "\n")).append(context.getResources().getString(R.string.m_minsetiap10mnt)).toString();
                    }
                    // Only non-blank text counts as an error, so a location check whose location
                    // is stored adds nothing and does not block saving.
                    if(!errorMessage.trim().equals("")) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // All settings are written in one commit, only after every check has passed.
                    SharedPreferences.Editor editor = AppSettings.confirmPrefs.edit();
                    editor.putBoolean("Service Enable", enableChecked);
                    editor.putInt("Cek Lokasi Pertama", location1Selected);
                    editor.putInt("Cek Lokasi Kedua", location2Selected);
                    editor.putBoolean("IS Cek Lokasi Kedua", isLocation2Checked);
                    editor.putInt("Dari", fromTime);
                    editor.putInt("Sampai", toTime);
                    editor.putInt("Setiap", interval);
                    editor.commit();
                    Toast.makeText(context, context.getResources().getString(R.string.m_konfirmasirestdevice), Toast.LENGTH_LONG).show();
                }
                // Reached after either branch, so the alarm service is started whether the service
                // was switched on or off.
                startAlarmService();
                dialog.dismiss();
            }
        });
        // One density-independent unit of side margin on both button sizes, for example 2 pixels
        // at density 2.
        int margin = (int) (1 * AppSettings.density);
        buttonLayoutParamsLarge.setMargins(margin, 0, margin, 0);
        buttonLayoutParamsSmall.setMargins(margin, 0, margin, 0);
    }
    /**
     * The intent carries no extras; it only names the Serv_Alarm class.
     */
    public final void startAlarmService() {
        Intent serviceIntent = new Intent(context, Serv_Alarm.class);
        context.startService(serviceIntent);
    }
}
