/*
 * Shows a full-screen dialog that the back key cannot close, for entering one stock item's
 * quantity, bonus, units and note, and saves the result as a row of the T_Tempd table. bind loads
 * the item from T_Stock (unit names, shown sell price, bonus rules, note options) and, when
 * editing, the existing T_Tempd row; showEntry and openForEdit both call it first. The save button
 * prices the quantity from the item's five sell-price tiers, then updates, deletes, merges into or
 * inserts a T_Tempd row. Closing goes through applyTempToList when fromList is set and through
 * dismissAndRefresh otherwise; both hide the dialog rather than dismiss it, so one instance is
 * reused. The flags dialogShown, fromList and showParentOnClose are shared state that both close
 * paths reset.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.DataHelper;
import app.database.AppSettings;
import app.database.NumberInputDialog;
import app.database.NumberUtil;
import app.pin.DecimalTextWatcher;

import welneza.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its views and listeners once in the constructor, then is bound and shown again for each
 * item; all state is kept in public fields.
 */
@SuppressLint("NewApi")
public class StockEntryDialog {
    
    /**
     * Has no methods; the close paths use it only through a cast to
     * TakingOrderActivity.StockListCallback.
     */
    public interface StockEntryListener {
        // callback for next dialog / refresh (can be null)
    }

    /**
     * The close paths cast this to TakingOrderActivity.StockListCallback. When it is null, closing only
     * hides the dialog.
     */
    public StockEntryListener listener;
    
    public Context context;
    public SQLiteDatabase database;
    /**
     * Cursor over the bound T_Stock row, opened and closed inside bind.
     */
    public Cursor c;

    public Dialog dlg;
    /**
     * Header views: edit or add status, item name, and the sell price that bind fills when
     * showSellPrice is on.
     */
    public TextView statusTV, namaTV, hargaJualTV;

    public ImageButton minJmlIb, plusJmlIb;
    public EditText jmlEt;
    public Spinner satSp;

    public LinearLayout bonusLL;
    public ImageButton minBonusIb, plusBonusIb;
    public EditText bonusEt;
    public Spinner satuanBnsSp;

    public EditText catatanEt;
    public GridLayout catatanGl;

    public EditText hargaTEt, hargaEt;

    public ImageButton tutupIb;
    public Button simpanBt, resetBt, tutupBt;

    // logic state and selected data
    public boolean dialogShown = false;
    /**
     * _ID of the T_Tempd row being edited; 0 means save adds a new row or merges into a matching
     * one.
     */
    public int tempId = 0;
    /**
     * _ID of the T_Stock item; save does nothing unless it is above 0.
     */
    public int stockId = 0;
    public String kodeItem = "";
    public String namaItem = "";
    /**
     * 1-based unit position, equal to spinner position + 1; on save it picks the conversion column
     * SAT_K_01 to SAT_K_10.
     */
    public int satPosisi = 1;
    public int bonusSatPosisi = 1;
    /**
     * DEFAULT_SATUAN of the bound item, used for new entries and for an edited row whose quantity
     * or bonus is 0.
     */
    public int defaultSatuan = 1;
    public boolean showSellPrice = false;
    public boolean showBonusInput = false;
    public String subInfoOption = "";
    /**
     * Chooses which HARGA_JUALn column bind shows, and is copied into the shared price level that
     * save uses.
     */
    public int sellPriceLevel = 1;
    /**
     * When true, a close reopens the item search dialog; both close paths clear it.
     */
    public boolean showParentOnClose = false;
    public boolean fromList = false; // true when opened from the list via openForEdit
    /**
     * Group and child indexes of the list item that applyTempToList writes back to; set by
     * openForEdit.
     */
    public int listGroup = 0;
    public int listChild = 0;

    public StockEntryDialog(Context context, SQLiteDatabase db) {
        this.context = context;
        this.database = db;

        // One Dialog per instance; the close paths hide it and showEntry or openForEdit show it
        // again.
        this.dlg = new Dialog(this.context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlg.setContentView(R.layout.to_dlg_stockentry);
        dlg.setCancelable(false);
        // KUNCI: supaya tombol belakang hape TIDAK menutup dialog.
        // Fokus tetap di dialog ini, dan hanya bisa ditutup lewat tombol tutup di dialog.
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Dims the screen behind the dialog at 0.8, then stretches the window over the whole
        // screen.
        lp.dimAmount=0.8f;
        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        statusTV = (TextView) dlg.findViewById(R.id.todlse_status_tv);
        namaTV = (TextView) dlg.findViewById(R.id.todlse_nama_tv);
        hargaJualTV = (TextView) dlg.findViewById(R.id.todlse_hargajual_tv);

        LinearLayout jmlLL = (LinearLayout) dlg.findViewById(R.id.todlse_jumlah_ll);
        minJmlIb = (ImageButton) dlg.findViewById(R.id.todlse_jumlahminus_ib);
        plusJmlIb = (ImageButton) dlg.findViewById(R.id.todlse_jumlahplus_ib);
        jmlEt = (EditText) dlg.findViewById(R.id.todlse_jumlah_et);
        satSp = (Spinner) dlg.findViewById(R.id.todlse_satuan_sp);

        bonusLL = (LinearLayout) dlg.findViewById(R.id.todlse_bonus_ll);
        minBonusIb = (ImageButton) dlg.findViewById(R.id.todlse_bonusminus_ib);
        plusBonusIb = (ImageButton) dlg.findViewById(R.id.todlse_bonusplus_ib);
        bonusEt = (EditText) dlg.findViewById(R.id.todlse_bonus_et);
        satuanBnsSp = (Spinner) dlg.findViewById(R.id.todlse_satuanbns);

        catatanEt = (EditText) dlg.findViewById(R.id.todlse_cat_et);
        catatanGl = (GridLayout) dlg.findViewById(R.id.todlse_cat_gl);

        hargaTEt = (EditText) dlg.findViewById(R.id.todlse_hargaT_et);
        hargaEt = (EditText) dlg.findViewById(R.id.todlse_harga_et);

        // Focus starts on the note field, not on the quantity or bonus field, whose focus
        // listeners open a number pad.
        catatanEt.requestFocus();

        // Jumlah field input listeners
        jmlEt.addTextChangedListener(new DecimalTextWatcher(jmlEt, 2));
        // The number pad opens on click and on focus, but only while dialogShown is true, so the
        // hidden quick save in openForEdit never opens it.
        jmlEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialogShown) {
                    new NumberInputDialog(context, jmlEt, false, bonusEt);
                }
            }
        });
        jmlEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialogShown) {
                    new NumberInputDialog(context, jmlEt, false, bonusEt);
                }
            }
        });
        // Keeps the field from staying empty: clearing it writes 0 back, which fires this watcher
        // again with non-empty text, so it stops after one step.
        jmlEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().isEmpty()) {
                        jmlEt.setText("0");
                    }
                } catch (Exception e) { }
            }
            public void afterTextChanged(Editable s) { }
        });

        // Bonus field input listeners
        bonusEt.addTextChangedListener(new DecimalTextWatcher(bonusEt, 2));
        // Same number-pad wiring as the quantity field, with catatanEt as the last argument in
        // place of bonusEt.
        bonusEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialogShown) {
                    new NumberInputDialog(context, bonusEt, false, catatanEt);
                }
            }
        });
        bonusEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialogShown) {
                    new NumberInputDialog(context, bonusEt, false, catatanEt);
                }
            }
        });
        // Same empty-to-0 rule as the quantity field.
        bonusEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().isEmpty()) {
                        bonusEt.setText("0");
                    }
                } catch (Exception e) { }
            }
            public void afterTextChanged(Editable s) { }
        });

        // The four step buttons add or subtract one whole unit through stepAmount, which never
        // goes below 0.
        minJmlIb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jmlEt.setText(stepAmount(jmlEt.getText().toString(), false));
            }
        });
        plusJmlIb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jmlEt.setText(stepAmount(jmlEt.getText().toString(), true));
            }
        });
        minBonusIb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bonusEt.setText(stepAmount(bonusEt.getText().toString(), false));
            }
        });
        plusBonusIb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bonusEt.setText(stepAmount(bonusEt.getText().toString(), true));
            }
        });

        tutupIb = (ImageButton) dlg.findViewById(R.id.todlse_tutup_ib);
        simpanBt = (Button) dlg.findViewById(R.id.todlse_simpan_bt);
        resetBt = (Button) dlg.findViewById(R.id.todlse_reset_bt);
        tutupBt = (Button) dlg.findViewById(R.id.todlse_tutup_bt);

        // Closing from a list row writes the saved row back to that list item; any other close
        // only hides and may refresh.
        tutupIb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fromList) {
                    applyTempToList();
                } else {
                    dismissAndRefresh();
                }
            }
        });

        simpanBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving needs a bound item; with stockId 0 the click does nothing.
                if (stockId > 0) {
                    EditText jml = jmlEt;
                    EditText harga = hargaEt;
                    EditText hargaT = hargaTEt;

                    // Reads the item row again at save time; moveToFirst is expected to find it.
                    Cursor s = database.query("T_Stock", null, "_ID=" + stockId, null, null, null, null);
                    s.moveToFirst();
                    // Only MU_HARGAJUAL1 is read straight from the cursor; the other price columns
                    // go through DataHelper.getCursorDouble.
                    Double hargaJual1 = s.getDouble(s.getColumnIndex("MU_HARGAJUAL1"));
                    Double hargaJual1nilai = DataHelper.getCursorDouble(s, "HARGA_JUAL1_NILAI");
                    Double hargaJual1per = DataHelper.getCursorDouble(s, "HARGA_JUAL1_PER");
                    Double hargaJual1sat = DataHelper.getCursorDouble(s, "HARGA_JUAL1_SAT");
                    Double hargaJual1jmlKcl = DataHelper.getCursorDouble(s, "HARGA_JUAL1_JMLKCL");
                    Double hargaJual2 = DataHelper.getCursorDouble(s, "MU_HARGAJUAL2");
                    Double hargaJual2nilai = DataHelper.getCursorDouble(s, "HARGA_JUAL2_NILAI");
                    Double hargaJual2per = DataHelper.getCursorDouble(s, "HARGA_JUAL2_PER");
                    Double hargaJual2sat = DataHelper.getCursorDouble(s, "HARGA_JUAL2_SAT");
                    Double hargaJual2jmlKcl = DataHelper.getCursorDouble(s, "HARGA_JUAL2_JMLKCL");
                    Double hargaJual3 = DataHelper.getCursorDouble(s, "MU_HARGAJUAL3");
                    Double hargaJual3nilai = DataHelper.getCursorDouble(s, "HARGA_JUAL3_NILAI");
                    Double hargaJual3per = DataHelper.getCursorDouble(s, "HARGA_JUAL3_PER");
                    Double hargaJual3sat = DataHelper.getCursorDouble(s, "HARGA_JUAL3_SAT");
                    Double hargaJual3jmlKcl = DataHelper.getCursorDouble(s, "HARGA_JUAL3_JMLKCL");
                    Double hargaJual4 = DataHelper.getCursorDouble(s, "MU_HARGAJUAL4");
                    Double hargaJual4nilai = DataHelper.getCursorDouble(s, "HARGA_JUAL4_NILAI");
                    Double hargaJual4per = DataHelper.getCursorDouble(s, "HARGA_JUAL4_PER");
                    Double hargaJual4sat = DataHelper.getCursorDouble(s, "HARGA_JUAL4_SAT");
                    Double hargaJual4jmlKcl = DataHelper.getCursorDouble(s, "HARGA_JUAL4_JMLKCL");
                    Double hargaJual5 = DataHelper.getCursorDouble(s, "MU_HARGAJUAL5");
                    Double hargaJual5nilai = DataHelper.getCursorDouble(s, "HARGA_JUAL5_NILAI");
                    Double hargaJual5per = DataHelper.getCursorDouble(s, "HARGA_JUAL5_PER");
                    Double hargaJual5sat = DataHelper.getCursorDouble(s, "HARGA_JUAL5_SAT");
                    Double hargaJual5jmlKcl = DataHelper.getCursorDouble(s, "HARGA_JUAL5_JMLKCL");

                    // One row per sell-price tier, with columns [0] MU_HARGAJUAL, [1] NILAI, [2]
                    // PER, [3] SAT and [4] JMLKCL; only [0], [1] and [4] are used below.
                    Double[][] hargaJual = new Double[][]{
                            {hargaJual1, hargaJual1nilai, hargaJual1per, hargaJual1sat, hargaJual1jmlKcl},
                            {hargaJual2, hargaJual2nilai, hargaJual2per, hargaJual2sat, hargaJual2jmlKcl},
                            {hargaJual3, hargaJual3nilai, hargaJual3per, hargaJual3sat, hargaJual3jmlKcl},
                            {hargaJual4, hargaJual4nilai, hargaJual4per, hargaJual4sat, hargaJual4jmlKcl},
                            {hargaJual5, hargaJual5nilai, hargaJual5per, hargaJual5sat, hargaJual5jmlKcl},
                    };
                    // Double is immutable, so whatever this call does to the array cannot change
                    // the hargaJualN locals that levels 1 to 5 read below; only the level 0 loop
                    // reads the array.
                    NumberUtil.normalizePrices(hargaJual);

                    // Conversion of the chosen unit into the smallest unit; a satPosisi outside 1
                    // to 10 leaves it 0, which makes qtyBesar and the price 0.
                    Double konversi = 0d;
                    switch (satPosisi) {
                        case 1:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_01");
                            break;
                        case 2:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_02");
                            break;
                        case 3:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_03");
                            break;
                        case 4:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_04");
                            break;
                        case 5:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_05");
                            break;
                        case 6:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_06");
                            break;
                        case 7:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_07");
                            break;
                        case 8:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_08");
                            break;
                        case 9:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_09");
                            break;
                        case 10:
                            konversi = DataHelper.getCursorDouble(s, "SAT_K_10");
                            break;
                    }

                    Double hargaT2 = 0d;
                    String hargaTS = "0";
                    // Pricing runs only for a quantity above 0; otherwise hargaEt keeps its text
                    // and hargaTEt gets 0.
                    if (!jml.getText().toString().equals(null) && jml.length() != 0) {
                        Double jmlOn = DataHelper.parseEditDoubleBoxed(jml);
                        if (jmlOn > 0) {
                            Double hPerKcl = 0d;
                            Double hPerAwalKcl = 0d;
                            // Quantity in the smallest unit; for example, 2 of a unit with
                            // conversion 12 gives 24.
                            Double qtyBesar = jmlOn * konversi;
                            // Level 0 picks a tier by quantity and levels 1 to 5 use their own
                            // tier directly; any other level leaves both prices 0.
                            if (AppSettings.selectedPriceLevel == 0) {
                                // Tiers are tried in array order and the first whose JMLKCL is at
                                // most qtyBesar wins, not the largest. Example: qtyBesar 24 and
                                // tier 1 with JMLKCL 12 and NILAI 60000 give hPerKcl 5000 and a
                                // raw total of 120000, which calculatePrice gets with
                                // MU_HARGAJUAL1; with jmlOn 2 the unit price is half its result.
                                for (int i = 0; i < hargaJual.length; i++) {
                                    if (hargaJual[i][4] <= qtyBesar) {
                                        hPerKcl = hargaJual[i][1] / hargaJual[i][4];
                                        hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual[i][0], qtyBesar * hPerKcl);
                                        hPerAwalKcl = hargaT2 / jmlOn;
                                        break;
                                    } else if (i == hargaJual.length - 1) {
                                        hPerKcl = hargaJual[0][1] / hargaJual[0][4];
                                        hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual[0][0], qtyBesar * hPerKcl);
                                        hPerAwalKcl = hargaT2 / jmlOn;
                                    }
                                }
                            } else if (AppSettings.selectedPriceLevel == 1) {
                                hPerKcl = hargaJual1nilai / hargaJual1jmlKcl;
                                hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual1, qtyBesar * hPerKcl);
                                hPerAwalKcl = hargaT2 / jmlOn;
                            } else if (AppSettings.selectedPriceLevel == 2) {
                                hPerKcl = hargaJual2nilai / hargaJual2jmlKcl;
                                hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual2, qtyBesar * hPerKcl);
                                hPerAwalKcl = hargaT2 / jmlOn;
                            } else if (AppSettings.selectedPriceLevel == 3) {
                                hPerKcl = hargaJual3nilai / hargaJual3jmlKcl;
                                hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual3, qtyBesar * hPerKcl);
                                hPerAwalKcl = hargaT2 / jmlOn;
                            } else if (AppSettings.selectedPriceLevel == 4) {
                                hPerKcl = hargaJual4nilai / hargaJual4jmlKcl;
                                hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual4, qtyBesar * hPerKcl);
                                hPerAwalKcl = hargaT2 / jmlOn;
                            } else if (AppSettings.selectedPriceLevel == 5) {
                                hPerKcl = hargaJual5nilai / hargaJual5jmlKcl;
                                hargaT2 = NumberUtil.calculatePrice(database, AppSettings.roundMode, hargaJual5, qtyBesar * hPerKcl);
                                hPerAwalKcl = hargaT2 / jmlOn;
                            }
                            // hargaEt shows the price per entered unit and hargaTEt the total for
                            // the whole quantity.
                            harga.setText(NumberUtil.formatNumber(String.valueOf(hPerAwalKcl)));
                            hargaTS = NumberUtil.formatNumber(String.valueOf(hargaT2));
                        }
                    }
                    hargaT.setText(hargaTS);
                    s.close();

                    // An empty quantity or bonus field saves 0 with unit position 0 and an empty
                    // unit name.
                    String satuanOn = "", satBonOn = "";
                    Double on = 0d;
                    int posOn = 0;
                    Double bon = 0d;
                    int posBon = 0;

                    if (jmlEt.getText() != null && jmlEt.getText().length() > 0) {
                        on = DataHelper.parseEditDoubleBoxed(jmlEt);
                        posOn = satPosisi;
                        satuanOn = String.valueOf(satSp.getSelectedItem());
                    }
                    if (bonusEt.getText() != null && bonusEt.getText().length() > 0) {
                        bon = DataHelper.parseEditDoubleBoxed(bonusEt);
                        posBon = bonusSatPosisi;
                        satBonOn = String.valueOf(satuanBnsSp.getSelectedItem());
                    }

                    // HARGA is parsed back from the formatted text just written to hargaTEt, so it
                    // stores the formatted total, not the raw hargaT2.
                    Double hargaBruto = DataHelper.parseEditDoubleBoxed(hargaTEt);
                    // Both discounts are 0 here, so TOTAL_HARGA equals HARGA.
                    Double discPers = 0d;
                    Double discNilai = 0d;
                    Double total = hargaBruto - (hargaBruto * discPers / 100) - discNilai;

                    // Full row for an insert or an edit-mode update; the merge path writes its own
                    // smaller set.
                    ContentValues values = new ContentValues();
                    values.put("ID_ITEM", stockId);
                    values.put("KODE_ITEM", kodeItem);
                    values.put("NAMA_ITEM", namaItem);
                    values.put("JUMLAH", on);
                    values.put("SAT_POSISI", posOn);
                    values.put("SATUAN", satuanOn);
                    values.put("BONUS", bon);
                    values.put("BON_SAT_POSISI", posBon);
                    values.put("BON_SATUAN", satBonOn);
                    values.put("HARGA", hargaBruto);
                    values.put("DISC_PERS", discPers);
                    values.put("DISC_NILAI", discNilai);
                    values.put("TOTAL_HARGA", total);
                    values.put("CATATAN_ITEM", catatanEt.getText().toString());

                    // Edit mode works on its own row: update while quantity or bonus is above 0,
                    // delete when both are 0. Stepping a quantity of 1 down to 0 with no bonus
                    // deletes the row.
                    if (tempId > 0) {
                        // Edit mode dari list / DB temp.
                        if (on > 0 | bon > 0) {
                            database.update("T_Tempd", values, "_ID=" + tempId, null);
                        } else {
                            database.delete("T_Tempd", "_ID=" + tempId, null);
                        }

                        // A list-started edit closes through applyTempToList and skips
                        // dismissAndRefresh.
                        if (fromList) {
                            applyTempToList();
                            return;
                        }
                    } else {
                        // Add mode dari Scanner.
                        // Jangan tutup dialog kalau qty/bonus masih 0.
                        // A hidden quick save from the list ends here and clears fromList, so the
                        // next open does not write back to that list row.
                        if (!(on > 0 | bon > 0)) {
                            // A shown dialog warns and stays open for correction.
                            if (dialogShown) {
                                NumberUtil.showMessageDialog(context, context.getResources().getString(R.string.m_jmlblmisi), null);
                            } else {
                                fromList = false;
                            }
                            return;
                        }

                        // Add ke list: kalau item + satuan + bonus unique sudah ada, gabung.
                        // Kalau catatan berbeda, jadikan baris baru.
                        boolean gabung = false;

                        // Merge candidates are rows of the same item with the same quantity unit
                        // position and bonus unit position.
                        String queryCek = "ID_ITEM=" + stockId;
                        queryCek += " and SAT_POSISI=" + posOn;
                        queryCek += " and BON_SAT_POSISI=" + posBon;

                        Cursor cGabung = database.query("T_Tempd", null, queryCek, null, null, null, null);

                        // A candidate merges only when its unit price equals the new one exactly
                        // (double ==) and the trimmed notes match ignoring case; the first such
                        // row wins.
                        if (cGabung.getCount() > 0 && cGabung.moveToFirst()) {
                            for (int i = 0; i < cGabung.getCount(); i++) {
                                double hargaPerAwal = 0;
                                double hargaPerAkhir = 0;

                                // A unit price is HARGA divided by JUMLAH, or 0 when HARGA is 0,
                                // so two unpriced rows also match.
                                if (hargaBruto > 0) {
                                    hargaPerAwal = hargaBruto / on;
                                }
                                if (cGabung.getDouble(cGabung.getColumnIndex("HARGA")) > 0) {
                                    hargaPerAkhir = cGabung.getDouble(cGabung.getColumnIndex("HARGA")) / cGabung.getDouble(cGabung.getColumnIndex("JUMLAH"));
                                }

                                if (hargaPerAwal == hargaPerAkhir) {
                                    String catTemp = cGabung.getString(cGabung.getColumnIndex("CATATAN_ITEM")).trim().toUpperCase();
                                    String catNow = catatanEt.getText().toString().trim().toUpperCase();

                                    if (catTemp.equals(catNow)) {
                                        System.out.println("catatan sama");
                                        // Example: existing JUMLAH 2 and HARGA 10000 (5000 each)
                                        // plus a new quantity of 3 at 15000 give JUMLAH 5 and
                                        // HARGA 5000 × 5 = 25000; bonuses are added too.
                                        Double jmlGabung = cGabung.getDouble(cGabung.getColumnIndex("JUMLAH")) + on;
                                        Double bonusGabung = cGabung.getDouble(cGabung.getColumnIndex("BONUS")) + bon;
                                        Double hargaGabung = hargaPerAkhir * jmlGabung;

                                        // Only the item id, quantity, bonus and prices are
                                        // written; the row keeps its note and unit names.
                                        ContentValues upd = new ContentValues();
                                        upd.put("ID_ITEM", stockId);
                                        upd.put("JUMLAH", jmlGabung);
                                        upd.put("BONUS", bonusGabung);
                                        upd.put("HARGA", hargaGabung);
                                        upd.put("TOTAL_HARGA", hargaGabung - (hargaGabung * discPers / 100) - discNilai);

                                        database.update("T_Tempd", upd, "_ID=" + cGabung.getInt(cGabung.getColumnIndex("_ID")), null);
                                        // The cursor is closed here on a merge, which is why the
                                        // close below runs only when no merge happened.
                                        cGabung.close();
                                        gabung = true;
                                        break;
                                    }
                                }

                                cGabung.moveToNext();
                            }
                        }

                        if (!gabung) {
                            cGabung.close();
                        }

                        if (!gabung) {
                            // With no matching row, values becomes a new T_Tempd row.
                            database.insert("T_Tempd", "_ID", values);
                        }

                        // An add from a list row also writes back; applyTempToList then reloads by
                        // ID_ITEM because tempId is 0.
                        if (fromList) {
                            applyTempToList();
                            return;
                        }
                    }

                    // Saves that are not from a list end by hiding the dialog; an edit reloads the
                    // tables unless the item search is reopened.
                    dismissAndRefresh();
                }
            }
        });

        resetBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fields are cleared only after the user confirms.
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        resetFields();
                    }
                };
                NumberUtil.showConfirmDialog(context, context.getResources().getString(R.string.m_reset), ok, null);
            }
        });

        tutupBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both close controls share one path.
                tutupIb.callOnClick();
            }
        });

        // Load prefs to logic fields
        showSellPrice = AppSettings.configPrefs.getBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", true);
        // Preferences are read once here; showBonusInput and showSellPrice also decide the
        // visibility set below.
        showBonusInput = AppSettings.configPrefs.getBoolean("TO_STOCKENTRY_INPUTBONUS", false);
        subInfoOption = AppSettings.configPrefs.getString("TO_SUBINFO_OPSICATATAN", "");
        sellPriceLevel = AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 1);
        // Saving reads the shared AppSettings.selectedPriceLevel, not this field. Preferences are read
        // once per instance, so later changes need a new dialog.
        AppSettings.selectedPriceLevel = sellPriceLevel;

        // Visibility is fixed per instance; bind still disables the bonus inputs when they are
        // hidden.
        hargaJualTV.setVisibility(showSellPrice ? View.VISIBLE : View.GONE);
        bonusLL.setVisibility(showBonusInput ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Loads an item and optionally a T_Tempd row into the fields without showing anything;
     * showEntry and openForEdit call it first. The T_Stock part runs first because it sets
     * defaultSatuan and the unit adapters that resetFields and the row loading use. With tempRowId
     * 0 the fields reset to 0, an empty note and the default unit; with a row, its quantity, bonus
     * and note are shown and its unit positions are kept only where the matching amount is above
     * 0. When stokId is 0 or the row is missing, names and adapters from the previous bind stay in
     * place.
     */
    public final void bind(int tempRowId, int stokId) {
        tempId = tempRowId;
        stockId = stokId;

        // The status line shows the edit label for an existing row and the add label otherwise.
        statusTV.setText(": " + context.getResources().getString(tempId > 0 ? R.string.b_edit : R.string.b_tambah));

        if (stockId > 0) {
            c = database.query("T_Stock", null, "_ID=" + stockId, null, null, null, null);
            if (c.moveToFirst()) {
                kodeItem = c.getString(c.getColumnIndex("KODE_ITEM"));
                namaItem = c.getString(c.getColumnIndex("NAMA_ITEM"));
                namaTV.setText(namaItem);
                defaultSatuan = c.getInt(c.getColumnIndex("DEFAULT_SATUAN"));

                if (showSellPrice) {
                    // A level outside 1 to 5 keeps the bare HARGA_JUAL column name.
                    String colh = "HARGA_JUAL";
                    switch (sellPriceLevel) {
                        case 1: colh = "HARGA_JUAL1"; break;
                        case 2: colh = "HARGA_JUAL2"; break;
                        case 3: colh = "HARGA_JUAL3"; break;
                        case 4: colh = "HARGA_JUAL4"; break;
                        case 5: colh = "HARGA_JUAL5"; break;
                    }
                    hargaJualTV.setText(c.getString(c.getColumnIndex(colh)));
                }

                String sat1 = c.getString(c.getColumnIndex("SATUAN_01"));
                String sat2 = c.getString(c.getColumnIndex("SATUAN_02"));
                String sat3 = c.getString(c.getColumnIndex("SATUAN_03"));
                String sat4 = c.getString(c.getColumnIndex("SATUAN_04"));
                String sat5 = c.getString(c.getColumnIndex("SATUAN_05"));
                String sat6 = c.getString(c.getColumnIndex("SATUAN_06"));
                String sat7 = c.getString(c.getColumnIndex("SATUAN_07"));
                String sat8 = c.getString(c.getColumnIndex("SATUAN_08"));
                String sat9 = c.getString(c.getColumnIndex("SATUAN_09"));
                String sat10 = c.getString(c.getColumnIndex("SATUAN_10"));

                // Units are added in order and the list stops at the first blank name, so spinner
                // position n - 1 matches SATUAN_0n and SAT_K_0n; with SATUAN_03 blank the list has
                // two units even if SATUAN_04 is set.
                List<String> satuan = new ArrayList<String>();
                satuan.add(sat1);
                if (!sat2.trim().isEmpty() || !sat2.trim().equals("")) {
                    satuan.add(sat2);
                    if (!sat3.trim().isEmpty() || !sat3.trim().equals("")) {
                        satuan.add(sat3);
                        if (!sat4.trim().isEmpty() || !sat4.trim().equals("")) {
                            satuan.add(sat4);
                            if (!sat5.trim().isEmpty() || !sat5.trim().equals("")) {
                                satuan.add(sat5);
                                if (!sat6.trim().isEmpty() || !sat6.trim().equals("")) {
                                    satuan.add(sat6);
                                    if (!sat7.trim().isEmpty() || !sat7.trim().equals("")) {
                                        satuan.add(sat7);
                                        if (!sat8.trim().isEmpty() || !sat8.trim().equals("")) {
                                            satuan.add(sat8);
                                            if (!sat9.trim().isEmpty() || !sat9.trim().equals("")) {
                                                satuan.add(sat9);
                                                if (!sat10.trim().isEmpty() || !sat10.trim().equals("")) {
                                                    satuan.add(sat10);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                ArrayAdapter<String> satAdp = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, satuan);
                satAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A selection maps back to a 1-based position in satPosisi.
                satSp.setAdapter(satAdp);
                satSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        satPosisi = position + 1;
                    }
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                // The bonus spinner shares the same adapter, so both spinners offer the same
                // units.
                satuanBnsSp.setAdapter(satAdp);
                satuanBnsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        bonusSatPosisi = position + 1;
                    }
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                // NON_BONUS = 1 disables and fades all four bonus controls; with bonus input off
                // only the field and its spinner are disabled and faded.
                if (showBonusInput) {
                    boolean nonBonus = (c.getInt(c.getColumnIndex("NON_BONUS")) == 1);
                    bonusEt.setEnabled(!nonBonus);
                    satuanBnsSp.setEnabled(!nonBonus);
                    minBonusIb.setEnabled(!nonBonus);
                    plusBonusIb.setEnabled(!nonBonus);
                    bonusEt.setBackgroundResource(nonBonus ? R.drawable.c_edittext_disable : R.drawable.c_edittext);
                    bonusEt.setAlpha(nonBonus ? (float) 0.3 : (float) 1);
                    satuanBnsSp.setAlpha(nonBonus ? (float) 0.3 : (float) 1);
                    minBonusIb.setAlpha(nonBonus ? (float) 0.3 : (float) 1);
                    plusBonusIb.setAlpha(nonBonus ? (float) 0.3 : (float) 1);
                } else {
                    bonusEt.setEnabled(false);
                    satuanBnsSp.setEnabled(false);
                    bonusEt.setBackgroundResource(R.drawable.c_edittext_disable);
                    bonusEt.setAlpha((float) 0.3);
                    satuanBnsSp.setAlpha((float) 0.3);
                }

                // Each #n# token in the option string adds SUB_INFOn, in order 1 to 4, to the text
                // handed to OptionButtons along with the note field and grid.
                if (!subInfoOption.trim().equals("")) {
                    String s1 = subInfoOption.contains("#1#") ? c.getString(c.getColumnIndex("SUB_INFO1")) : "";
                    String s2 = subInfoOption.contains("#2#") ? c.getString(c.getColumnIndex("SUB_INFO2")) : "";
                    String s3 = subInfoOption.contains("#3#") ? c.getString(c.getColumnIndex("SUB_INFO3")) : "";
                    String s4 = subInfoOption.contains("#4#") ? c.getString(c.getColumnIndex("SUB_INFO4")) : "";
                    String sub = s1 + s2 + s3 + s4;
                    OptionButtons.showOptions(context, sub, catatanGl, catatanEt);
                }
            }
            // Closed whether or not the row was found.
            c.close();
        }

        // load editing temp values
        if (tempId > 0) {
            Cursor tempCursor = database.query("T_Tempd", null, "_ID=" + tempId, null, null, null, null);
            if (tempCursor.moveToFirst()) {
                jmlEt.setText(NumberUtil.formatNumber(tempCursor.getDouble(tempCursor.getColumnIndex("JUMLAH")) + ""));
                bonusEt.setText(NumberUtil.formatNumber(tempCursor.getDouble(tempCursor.getColumnIndex("BONUS")) + ""));
                catatanEt.setText(tempCursor.getString(tempCursor.getColumnIndex("CATATAN_ITEM")));

                // Example: a row with JUMLAH 0 and BONUS 2 keeps BON_SAT_POSISI for the bonus but
                // uses defaultSatuan for the quantity unit.
                satPosisi = (tempCursor.getDouble(tempCursor.getColumnIndex("JUMLAH")) > 0) ? tempCursor.getInt(tempCursor.getColumnIndex("SAT_POSISI")) : defaultSatuan;
                bonusSatPosisi = (tempCursor.getDouble(tempCursor.getColumnIndex("BONUS")) > 0) ? tempCursor.getInt(tempCursor.getColumnIndex("BON_SAT_POSISI")) : defaultSatuan;
                // A position below 1 would give setSelection a negative index, so it is skipped.
                if (satPosisi > 0) {
                    satSp.setSelection(satPosisi - 1);
                }
                if (bonusSatPosisi > 0) {
                    satuanBnsSp.setSelection(bonusSatPosisi - 1);
                }
            }
            tempCursor.close();
        } else {
            resetFields();
        }
    }

    /**
     * Returns angka plus or minus one whole unit, keeping its fraction and never below 0; 2.5 up
     * gives 3.5, and 0.5 down gives -0.5, which becomes 0.
     */
    public final String stepAmount(String angka, boolean plus) {
        // Round the fractional part to 9 decimals to drop floating-point noise.
        Double toDouble = NumberUtil.parseDouble(angka);
        // longValue truncates toward zero, so a negative input has a negative fraction, which
        // sisaKepakai drops.
        long utuh = toDouble.longValue();
        Double sisa = toDouble - utuh;
        sisa = Math.round(sisa * 1e9) / 1e9;
        Double sisaKepakai = sisa > 0 ? sisa : 0d;

        double hasil = plus ? (utuh + 1.0) + sisaKepakai : (utuh - 1.0) + sisaKepakai;
        // Also turns NaN into 0, since NaN > 0 is false.
        if (!(hasil > 0)) hasil = 0;

        return NumberUtil.formatNumber("" + hasil);
    }

    /**
     * Used by bind for new entries and by the reset button after confirmation; a defaultSatuan of
     * 0 or less leaves the spinners where they were.
     */
    public final void resetFields() {
        jmlEt.setText("0");
        bonusEt.setText("0");
        catatanEt.setText("");
        satPosisi = defaultSatuan;
        bonusSatPosisi = defaultSatuan;
        if (satPosisi > 0) {
            satSp.setSelection(satPosisi - 1);
        }
        if (bonusSatPosisi > 0) {
            satuanBnsSp.setSelection(bonusSatPosisi - 1);
        }
    }

    /**
     * Opens the dialog for an add or edit. dialogShown is set only after bind, so the number-pad
     * listeners stay off while bind fills the fields.
     */
    public void showEntry(int tempRowId, int stokId) {
        bind(tempRowId, stokId);
        dialogShown = true;
        dlg.show();
    }

    /**
     * Closes the dialog after a list-originated edit and writes the saved T_Tempd row back into
     * the list item at listGroup/listChild. It may reshow the item search.
     */
    public void applyTempToList() {
        // With no listener, only the flags reset and the dialog hides.
        if (listener != null) {
            // These fields are read before hideKeyboard is called, so whatever that call changes
            // does not alter the path taken here.
            boolean showSearchAfter = showParentOnClose;
            int itemId = stockId;
            int groupIndex = listGroup;
            int childIndex = listChild;
            // listener must be a TakingOrderActivity.StockListCallback, or this cast throws.
            TakingOrderActivity activity = ((TakingOrderActivity.StockListCallback) listener).activity;
            activity.hideKeyboard(activity.stockEntryDialog.dlg);

            // Reload the edited row from T_Tempd into the list item it came from.
            ItemSearchDialog.ExpandPanel handler = activity.itemSearchDialog.expandPanel;
            // An edit reloads the list item from its own T_Tempd row (none once it is deleted); an
            // add reloads it from the first T_Tempd row the query returns for this ID_ITEM.
            handler.itemCursor = activity.itemSearchDialog.database.query("T_Tempd", null, tempId > 0 ? "_ID=" + tempId : "ID_ITEM=" + itemId, null, null, null, null);
            // A found row copies its quantity, units, bonus and note into the list item.
            if (handler.itemCursor.getCount() > 0) {
                if (handler.itemCursor.moveToFirst()) {
                    ItemEntry item = handler.groupAdapter.groups.get(groupIndex).children.get(childIndex);
                    item.tempdId = handler.itemCursor.getInt(handler.itemCursor.getColumnIndex("_ID"));
                    item.jumlah = handler.itemCursor.getDouble(handler.itemCursor.getColumnIndex("JUMLAH"));
                    item.satPos = handler.itemCursor.getInt(handler.itemCursor.getColumnIndex("SAT_POSISI"));
                    item.satuan = handler.itemCursor.getString(handler.itemCursor.getColumnIndex("SATUAN"));
                    item.bonusCount = handler.itemCursor.getDouble(handler.itemCursor.getColumnIndex("BONUS"));
                    item.bonusSatPos = handler.itemCursor.getInt(handler.itemCursor.getColumnIndex("BON_SAT_POSISI"));
                    item.bonusSatuan = handler.itemCursor.getString(handler.itemCursor.getColumnIndex("BON_SATUAN"));
                    item.note = handler.itemCursor.getString(handler.itemCursor.getColumnIndex("CATATAN_ITEM"));
                }
            } else {
                // No row, for example after an edit deleted it, resets the list item to zero
                // amounts, unit position 1 and empty texts.
                ItemEntry item = handler.groupAdapter.groups.get(groupIndex).children.get(childIndex);
                item.tempdId = 0;
                item.jumlah = 0.0;
                item.satPos = 1;
                item.satuan = "";
                item.bonusCount = 0.0;
                item.bonusSatPos = 1;
                item.bonusSatuan = "";
                item.note = "";
            }
            handler.itemCursor.close();
            // Redraws the list with the changed item.
            handler.groupAdapter.notifyDataSetChanged();

            // Reopens the item search after its list is updated.
            if (showSearchAfter) {
                activity.itemSearchDialog.dialog.show();
            }
        }
        // Flags are cleared on every close so the next open starts without list or reopen state.
        showParentOnClose = false;
        fromList = false;
        dialogShown = false;
        // Hiding keeps the views and listeners for the next bind.
        dlg.hide();
    }

    /**
     * Closes the dialog. The list reloads only after an edit (tempId > 0), and only when the
     * item search is not shown again.
     */
    public void dismissAndRefresh() {
        if (listener != null) {
            // Only an edit counts as changed data; adds never trigger reloadTables here.
            boolean dataChanged = tempId > 0;
            boolean showSearchAfter = showParentOnClose;
            TakingOrderActivity activity = ((TakingOrderActivity.StockListCallback) listener).activity;
            activity.hideKeyboard(activity.stockEntryDialog.dlg);
            // Reopening the search takes priority over reloading the tables.
            if (showSearchAfter) {
                activity.itemSearchDialog.dialog.show();
            } else if (dataChanged) {
                activity.reloadTables();
            }
        }
        showParentOnClose = false;
        fromList = false;
        dialogShown = false;
        // Tutup tombol dialog = sembunyi, bukan destroy.
        dlg.hide();
    }

    /**
     * Opens from a list row at groupIndex and childIndex. Mode 0 shows the dialog for a normal
     * edit; any other mode binds the row hidden, steps the quantity down (mode 1) or up (any other
     * value) by one, and saves at once through the save button, whose fromList path writes the
     * result back to the list item. Mode 2 on a row with JUMLAH 3 saves 4; mode 1 on JUMLAH 1 with
     * no bonus deletes the row and the item shows 0.
     */
    public void openForEdit(int tempRowId, int stokId, int mode, int groupIndex, int childIndex) {
        listGroup=groupIndex;
        listChild=childIndex;

        fromList=true;
        // mode: 0 normal edit, 1 minus list, 2 plus list
        if (mode==0) {
            bind(tempRowId, stokId);
            dialogShown=true;
            dlg.show();
        } else {
            bind(tempRowId, stokId);
            // Keeping dialogShown false keeps the number pads closed and turns the zero-quantity
            // warning into a silent return.
            dialogShown=false;
            if (mode==1) {
                jmlEt.setText(stepAmount(jmlEt.getText().toString(), false));
            } else {
                jmlEt.setText(stepAmount(jmlEt.getText().toString(), true));
            }
            // callOnClick runs the save listener directly, so the save and any write-back finish
            // before this method returns.
            simpanBt.callOnClick();
        }
    }

}
