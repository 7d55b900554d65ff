package welneza.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import app.data.DataHelper;
import app.database.AppSettings;
import app.database.FileDownloader;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.pin.HttpPoster;
import app.pin.JsonArrayWrapper;
import app.pin.JsonHolder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "WrongViewCast" })
public class GFMain extends PrinterSetupActivity implements View.OnClickListener {

    public EditText localLocationField;
    public boolean adminMode = false;
    public boolean flagJ = false;

    public class DataSyncTask extends AsyncTask {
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
        public int importedRecords = 0;

        // progress dialog to let user know app is running
        public ProgressDialog progressDialog;

        public Void doInBackground() {
            JSONObject jsonData;

            // PARAMS TO SEND TO SERVER
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
            params.add(new BasicNameValuePair("login_pass", AppSettings.loginPass));

            // reset all flags
            GFMain.setExportSent(GFMain.this, true);
            GFMain.setImportSent(GFMain.this, true);
            GFMain.setStockOpnameSent(GFMain.this, true);
            GFMain.setSalesSent(GFMain.this, true);
            GFMain.setTakingSent(GFMain.this, true);
            GFMain.setSyncDone(GFMain.this, true);
            GFMain.setReportSent(GFMain.this, true);
            GFMain.setClosed(GFMain.this, true);
            GFMain.setCancelled(GFMain.this, true);
            GFMain.setResent(GFMain.this, true);
            GFMain.setFinished(GFMain.this, true);
            GFMain.setDeleted(GFMain.this, true);

            boolean hasFlag = NumberUtil.hasFlag();

            HttpPoster httpPoster = new HttpPoster();

            if (GFMain.canExport(GFMain.this)) {
                dbHelper.prepareTables(database);

                httpPoster = new HttpPoster();
                String kontroReply = httpPoster.request("http://" + AppSettings.serverHost + kontroPath, 2, params);
                JsonHolder kontro = new JsonHolder(kontroReply);
                if (kontro.isValid()) {
                    ContentValues kontroValues = new ContentValues();
                    kontroValues.put("SystemState", Integer.parseInt(kontro.getString("SystemState")));
                    kontroValues.put("DataFolder", kontro.getString("DataFolder"));
                    kontroValues.put("DataID", Integer.parseInt(kontro.getString("DataID")));
                    kontroValues.put("UserName", DataHelper.putJsonStringAndGet(kontro, "WebFolder", kontroValues, "WebFolder", "UserName"));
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

                    String dataId = DataHelper.putJsonStringAndGet(kontro, "Gudang", kontroValues, "Gudang", "DataID");

                    // look for a T_Kontro row with the server's DataID
                    Cursor mCursor = database.query("T_Kontro", null, DataHelper.concatTwo("DataID=", dataId), null, null, null, null);

                    // DataID not present yet
                    if (mCursor.getCount() == 0) {
                        // drop the T_Kontro table
                        database.execSQL("drop table IF EXISTS  T_Kontro");
                        // recreate the T_Kontro table
                        dbHelper.createKontroTable(database);
                        // insert the new kontroValues
                        database.insert("T_Kontro", "SystemState", kontroValues);
                    }
                    // same DataID: update the existing row
                    else if (mCursor.moveToFirst()) {
                        database.update("T_Kontro", kontroValues, DataHelper.concatTwo("DataID=", dataId), null);
                    }

                    // keep the database id
                    SharedPreferences.Editor editor = AppSettings.dataPrefs.edit();
                    editor.putString("Data ID Database", dataId);
                    editor.commit();

                    // show we are now in gudang import stage...
                    runOnUiThread(titleGdg);
                    // reset the progress dialog value
                    progressDialog.setProgress(0);
                    progressDialog.setMax(0);

                    int recordCount;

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
                        GFMain.setExportSent(GFMain.this, false);
                    }
                }
                AppSettings.finishImport(database);

                /** START IMPORT TABLE_INIT **/
                String initReply = httpPoster.request("http://" + AppSettings.serverHost + initPath, 2, params);
                JsonHolder initValues = new JsonHolder(initReply);
                if (initValues.isValid()) {
                    // get application shared preferences for editing
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    // set stockopname values
                    editor.putBoolean("SO_TAMPIL_STOCK", initValues.getInt("so_tampil_stock") == 1 ? true : false);
                    editor.putBoolean("SO_EXPORT_CETAK", initValues.getInt("so_simpan_export_cetak") == 1 ? true : false);
                    editor.putBoolean("SO_OFFLINE_CETAK", initValues.getInt("so_simpan_offline_cetak") == 1 ? true : false);
                    editor.putBoolean("SO_CETAK_HARGA", initValues.getInt("so_cetak_harga") == 1 ? true : false);
                    editor.putBoolean("SO_CETAK_LANGSUNG", initValues.getInt("so_cetak_langsung") == 1 ? true : false);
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
                String tofastkeyReply = httpPoster.request("http://" + AppSettings.serverHost + fastKeyPath, 2, params);
                // no need to check for json result here

                // get application shared preferences
                SharedPreferences.Editor editor = AppSettings.prefs.edit();
                // store fastkey in preferences
                editor.putString("TO_FASTKEY", tofastkeyReply);
                // commit preferences
                editor.commit();

                /** START IMPORT TABLE DIVISI **/
                jsonData = null;
                String divisiReply = httpPoster.request("http://" + AppSettings.serverHost + divisiPath, 2, params);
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
                    if (recordCount > 0) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonData.getJSONArray("Records");
                        } catch (JSONException e) {
                            // nothing to do here
                        }

                        int arrayCount, defaultDivisi, date=0;
                        arrayCount = jsonArray != null ? jsonArray.length() : 0;
                        boolean foundDivisiID = false;

                        defaultDivisi = AppSettings.prefs.getInt("DIVISI_DEFAULT", -1);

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
                            date= Integer.parseInt(holder.getString("ID"));
                            values.put("_ID", Integer.parseInt(holder.getString("ID")));
                            values.put("NAMA_DIVISI", holder.getString("Divisi"));
                            database.insert("T_Divisi", "_ID", values);

                            if (defaultDivisi >= 0 && defaultDivisi == date)
                                foundDivisiID = true;
                        }
                        // update our application preferences
                        editor = AppSettings.prefs.edit();
                        if (defaultDivisi == -1) {
                            if (arrayCount == 1) {
                                editor.putInt("DIVISI_DEFAULT", date);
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
                    GFMain.setImportSent(GFMain.this, false);
                }

                /** START IMPORT TABLE MATAUANG **/
                jsonData = null;
                String mataUangReply = httpPoster.request("http://" + AppSettings.serverHost + mauangPath, 2, params);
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
                    GFMain.setStockOpnameSent(GFMain.this, false);
                }

                if (AppSettings.takingOrderEnabled) {
                    /** START IMPORT TABLE ECERANLISTGROUP **/
                    jsonData = null;
                    String eceranListGroup1Reply = httpPoster.request("http://" + AppSettings.serverHost + eceranListGroup1Path, 2, params);
                    if (eceranListGroup1Reply != null) {
                        try {
                            jsonData = new JSONObject(eceranListGroup1Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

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
                        GFMain.setSalesSent(GFMain.this, false);
                    }

                    /** START IMPORT TABLE ECERANLISTGROUP2 **/
                    jsonData = null;
                    String eceranListGroup2Reply = httpPoster.request("http://" + AppSettings.serverHost + eceranListGroup2Path, 2, params);
                    if (eceranListGroup2Reply != null) {
                        try {
                            jsonData = new JSONObject(eceranListGroup2Reply);
                        } catch (JSONException e) {
                            // nothing to do here
                        }
                    }

                    if (jsonData != null) {
                        // show we are now in taking order eceran list group import stage...
                        runOnUiThread(titleEceranGroup1Retry);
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
                        GFMain.setTakingSent(GFMain.this, false);
                    }

                    /** START IMPORT TABLE ECERANLIST **/
                    jsonData = null;
                    String eceranListReply = httpPoster.request("http://" + AppSettings.serverHost + eceranListPath, 2, params);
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

                                values.put("_ID", Integer.parseInt(holder.getString("ID")));
                                values.put("ECERANLIST", holder.getString("List"));
                                values.put("HIDE", DataHelper.putIntAndParseJson(values,"GROUP2_ID", DataHelper.putIntAndParseJson(values,"GROUP1_ID",
                                        Integer.parseInt(holder.getString("GrpEcrID")), holder, "GrpEc2ID"), holder, "Hide"));
                                values.put("FILL_TIME", DataHelper.putJsonStringAndGet(holder, "FillDate", values, "FILL_DATE", "FillTime"));
                                values.put("FILL_PELANG", DataHelper.putIntAndParseJson(values, "FILL_SALES", Integer.parseInt(holder.getString("FillSales")), holder, "FillPelang"));
                                values.put("FILL_CATATAN", DataHelper.putJsonStringAndGet(holder, "FillPelNama", values, "FILL_PELNAMA", "FillCatatan"));
                                values.put("TO_STATUS", 0);
                                database.insert("T_EceranList", "_ID", values);
                            }
                        }
                        else
                            GFMain.setSyncDone(GFMain.this, false);
                    }
                    else
                        GFMain.setSyncDone(GFMain.this, false);
                }
            }

            // IMPORT DATA FROM SERVER
            if (!GFMain.getLoginRequired(GFMain.this)) {
                if (GFMain.getCanImport(GFMain.this)) {
                    // create the database tables
                    dbHelper.createItemTables(database);

                    // import table_groupstk1
                    jsonData = null;
                    String groupStk1Reply = httpPoster.request("http://" + AppSettings.serverHost + groupStk1Path, 2, params);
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
                        GFMain.setReportSent(GFMain.this, false);
                    }

                    // import table_groupstk2
                    jsonData = null;
                    String groupStk2Reply = httpPoster.request("http://" + AppSettings.serverHost + groupStk2Path, 2, params);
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
                        GFMain.setClosed(GFMain.this, false);
                    }

                    // import table_groupstk3
                    jsonData = null;
                    String groupStk3Reply = httpPoster.request("http://" + AppSettings.serverHost + groupStk3Path, 2, params);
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
                        GFMain.setCancelled(GFMain.this, false);
                    }

                    Boolean takingOrderItems = true;

                    int page = 1;
                    jsonData = null;

                    params.add(new BasicNameValuePair("page", "999999"));

                    String itemListReply;
                    if (AppSettings.takingOrderEnabled) {
                        itemListReply = httpPoster.request("http://" + AppSettings.serverHost + itemTakingOrderPath, 2, params);
                    } else {
                        takingOrderItems = false;
                        itemListReply = httpPoster.request("http://" + AppSettings.serverHost + itemPath, 2, params);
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
                        while (page <= pages) {
                            params.add(new BasicNameValuePair("page", Integer.toString(page)));
                            params.add(new BasicNameValuePair("lastrec", Integer.toString(recDedeh)));

                            jsonData = null;
                            String itemsReply = httpPoster.request("http://" + AppSettings.serverHost + (AppSettings.takingOrderEnabled ? itemTakingOrderPath : itemPath), 2, params);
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
                                            double afterDisc = beliNilai - holder.getDouble("DiscBeliPer") * beliNilai / 100.0;
                                            String beliSatName;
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
                                            values.put("HARGA_BELI_SETELAHDISC", (afterDisc > 0.0 ? NumberUtil.formatNumber(df.format(afterDisc)) : "-")
                                                                                + " / " + NumberUtil.formatNumber(NumberUtil.normalizeNumber(NumberUtil.stripSeparators("" + holder.getDouble("HargaBeliPer"))))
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
                                        values.put("SAT_K_02", DataHelper.putJsonStringAndGet(holder, "Sat_K_01", values, "SAT_K_01", "Sat_K_02"));
                                        values.put("SAT_K_04", DataHelper.putJsonStringAndGet(holder, "Sat_K_03", values, "SAT_K_03", "Sat_K_04"));
                                        values.put("SAT_K_06", DataHelper.putJsonStringAndGet(holder, "Sat_K_05", values, "SAT_K_05", "Sat_K_06"));
                                        values.put("SAT_K_08", DataHelper.putJsonStringAndGet(holder, "Sat_K_07", values, "SAT_K_07", "Sat_K_08"));
                                        values.put("SAT_K_10", DataHelper.putJsonStringAndGet(holder, "Sat_K_09", values, "SAT_K_09", "Sat_K_10"));

                                        // quantity in the smallest unit for each of the five selling prices
                                        amount = 0.0;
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
                                        importedRecords++;
                                    }
                                }
                            }
                            page++;
                        }
                        // all items imported?
                        GFMain.setResent(GFMain.this, itemTotal == importedRecords);
                    }
                    else {
                        GFMain.setResent(GFMain.this, false);
                    }
                }

                // set picture import flag
                if (hasFlag && AppSettings.takingOrderEnabled) {
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    editor.putBoolean("IMP_GAMBAR", true);
                    editor.commit();
                }

                // check if the preference flag for picture import was raised
                if (AppSettings.prefs.contains("IMP_GAMBAR") && AppSettings.prefs.getBoolean("IMP_GAMBAR", false)) {
                    // get image list from server
                    jsonData = null;
                    String imageListReply = httpPoster.request("http://" + AppSettings.serverHost + gambarListPath, 2, params);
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

                                if (processImage) {
                                    String encodedName = Uri.encode(imageName, "UTF-8");
                                    new FileDownloader(this, encodedName, pictureDir, imageName).start();
                                }
                            }
                        }
                    }
                    else {
                        GFMain.setFinished(GFMain.this, false);
                    }
                }

                if (GFMain.getCanUpload(GFMain.this)) {
                    // create the database tables
                    dbHelper.createPelangTable(database);

                    // import table_pelang
                    jsonData = null;
                    String pelangReply = httpPoster.request("http://" + AppSettings.serverHost + pelangPath, 2, params);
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
                                    values.put("ALAMAT_PELANG", DataHelper.putJsonStringAndGet(holder, "Nama", values, "NAMA_PELANG", "Alamat").replace("<br>", "\n"));
                                    values.put("HARGA_JUAL", holder.getInt("HargaJual"));
                                    database.insert("T_Pelanggan", "_ID", values);
                                }
                                return null;
                            }
                            else {
                                // empty customer list
                                GFMain.setDeleted(GFMain.this, !AppSettings.keepData);
                            }
                        }
                        else
                            GFMain.setDeleted(GFMain.this, false);
                    }
                }

            return null;
        }

        private boolean isInsideFolder(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(dirPath);
            } catch (IOException e) {
                return false;
            }
        }

        public Runnable titleGdg = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_gdg));
            }
        };

        public Runnable titleDivisi = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_divisi));
            }
        };

        public Runnable titleMu = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_mu));
            }
        };

        public Runnable titleEceranGroup1 = new Runnable(){
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlistgrp1));
            }
        };

        public Runnable titleEceranGroup1Retry = new Runnable(){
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
}
