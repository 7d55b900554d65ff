package welneza.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;

//
// import/export dialog
//
@SuppressLint({ "NewApi", "WrongViewCast" }) public class GFMain extends PrinterSetupActivity implements View.OnClickListener {

    public Dialog devDialog;

    public boolean 			confirmAllowed = true;

    public boolean				canSync = true, canExport = true, canImport = true, canUpload = true, canDownload = true, canAdmin = true;
    public boolean				busy = false, adminMode = false;

    public int					tapCount = 0;
    public int                 actionMode = 0;                         // 1= import, 2= export
    public int                 dataSourceMode = 0;                     // 1= local,  2= web



    // Builds and shows the import/export dialog. Defaults depend on which tables exist, on
    // AppSettings flags and on the stored locations.
    public void showImportExportDialog () {

            AppSettings.prepare(GFMain.this.database);

            // Proses sets busy on its first tap. It is cleared here so a newly opened dialog
            // accepts a tap again.
            busy = false;

            devDialog = new Dialog(this);
            devDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            devDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
            devDialog.setContentView(R.layout.gf_main_expimp);

            RadioGroup rgOptions = (RadioGroup) devDialog.findViewById(R.id.gfmainexpimp_ei);
            RadioButton rbImport = (RadioButton) devDialog.findViewById(R.id.gfmainexpimp_ei_imp);
            RadioButton rbExport = (RadioButton) devDialog.findViewById(R.id.gfmainexpimp_ei_exp);
            final LinearLayout llImport = (LinearLayout) devDialog.findViewById(R.id.gfmainexpimp_imp);
            final LinearLayout llExport = (LinearLayout) devDialog.findViewById(R.id.gfmainexpimp_exp);

            final CheckBox cbImpDutama = (CheckBox) devDialog.findViewById(R.id.gfmei_impd_utama);
            final CheckBox cbImpDItem = (CheckBox) devDialog.findViewById(R.id.gfmei_impd_item);
            final CheckBox cbImpDPelang = (CheckBox) devDialog.findViewById(R.id.gfmei_impd_pelang);
            RadioGroup rgExtD = (RadioGroup) devDialog.findViewById(R.id.gfmei_extd_rg);
            final RadioButton rbExtDSo = (RadioButton) devDialog.findViewById(R.id.gfmei_extd_rb_so);
            final RadioButton rbExtDStOop = (RadioButton) devDialog.findViewById(R.id.gfmei_extd_rb_stoop);
            RadioGroup rgLocation = (RadioGroup) devDialog.findViewById(R.id.gfmainexpimp_lo);
            RadioButton rbLocal = (RadioButton) devDialog.findViewById(R.id.gfmei_local);
            RadioButton rbWeb = (RadioButton) devDialog.findViewById(R.id.gfmei_web);

        // Read once when the dialog opens. Changing the preference later does not affect this
        // dialog.
        final boolean soPrePrintMode = AppSettings.preferences.getBoolean("SO_EXPORT_CETAK", false);

        // five taps on the export option within three seconds open the location dialog
        rbExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tapCount++;
                // Each tap schedules its own reset, so the count clears 3000 ms after the first
                // tap of a run. All five taps must land inside that window.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 3000);

                if (tapCount == 5) {
                    // Cleared at once so a sixth tap starts a new count instead of reopening the
                    // dialog.
                    tapCount = 0;

                    adminMode = false;
                    confirmAllowed = false;

                    showLokasiDialog(adminMode);
                }
            }
        });

        Button btnProses = (Button) devDialog.findViewById(R.id.gfmainexpimp_proses);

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
        final boolean soTableExists = NumberUtil.tableExists(GFMain.this.database, "T_SalesOrder");
        // Stock opname counts as present when either the header or the detail table exists.
        final boolean stOopTableExists = NumberUtil.tableExists(GFMain.this.database, "T_StockOpname")
                || NumberUtil.tableExists(GFMain.this.database, "T_StockOpnameD");
                // The options listener is attached above, so checking import or export here also
                // sets actionMode and shows the matching panel. When both tables exist, import is
                // the default. Otherwise export is preselected.
                if (soTableExists && stOopTableExists) {
                    rbImport.setChecked(true);
                    rbExtDStOop.setVisibility(AppSettings.stockEnabled ? View.VISIBLE : View.GONE);
                    // The sales-order export choice stays hidden while SO_EXPORT_CETAK is on or
                    // sales is disabled.
                    rbExtDSo.setVisibility(soPrePrintMode || !AppSettings.salesEnabled ? View.GONE : View.VISIBLE);
                } else {

                    rbExport.setChecked(true);

                    if (AppSettings.stockEnabled) {
                        // An export choice is preselected only when its table is missing. If the
                        // table exists, the choice is unchecked and hidden.
                        if (!stOopTableExists) {
                            rbExtDStOop.setChecked(true);
                        } else {
                            rbExtDStOop.setChecked(false);
                            rbExtDStOop.setVisibility(View.GONE);
                        }
                    } else {
                        rbExtDStOop.setVisibility(View.GONE);
                    }
                    if (AppSettings.salesEnabled && !soPrePrintMode) {
                        if (!soTableExists) {
                            rbExtDSo.setChecked(true);
                        } else {
                            rbExtDSo.setChecked(false);
                            rbExtDSo.setVisibility(View.GONE);
                        }
                    } else {
                        rbExtDSo.setVisibility(View.GONE);
                    }
                }

            btnProses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap after the first is ignored while busy is true.
                    if (!GFMain.this.busy) {
                        GFMain.this.busy = true;

                        if (actionMode == 1) {
                            // Import goes ahead only when both export checks pass. The checkbox
                            // states are stored in the fields before syncLokasi is called.
                            if (isSalesOrderExported() && isStockOpnameExported()) {

                        canExport = cbImpDutama.isChecked();
                        canImport = cbImpDItem.isChecked();
                        canUpload = cbImpDPelang.isChecked();

                                syncLokasi();
                            }
                        }
                        if (actionMode == 2) {
                            if (rbExtDSo.isChecked() || rbExtDStOop.isChecked()) {
                                // Export is refused with a message when the chosen table already
                                // exists, and sync is skipped.
                                if (soTableExists && rbExtDSo.isChecked()) {
                                    NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_sotdkadapending), null);
                                } else if (stOopTableExists && rbExtDStOop.isChecked()) {
                                    NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_stooptdkadapending), null);
                                } else {
                                    // The export choice is carried in canDownload and canAdmin for
                                    // the sync.
                                    canDownload = rbExtDSo.isChecked();
                                    canAdmin = rbExtDStOop.isChecked();
                                    syncLokasi();
                                }
                            }
                        }
                    }
                }
            });

            // When syncing is off, the export option can't be clicked and is made invisible. It
            // still keeps its space in the layout.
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
                // dataSourceMode. With no locations1, only web remains. Otherwise local is the
                // default, and web is hidden when locations2 is empty.
                if (AppSettings.locations1.isEmpty()) {
                    rbLocal.setVisibility(View.GONE);
                    rbWeb.setChecked(true);
                } else {
                    if (AppSettings.locations2.isEmpty()) {
                        rbWeb.setVisibility(View.GONE);
                    }

                    rbLocal.setChecked(true);
                }

            devDialog.show();
    }
}
