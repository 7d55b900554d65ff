package welneza.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import app.database.PrinterSetupActivity;
import app.database.ResetClickListener;
import app.database.NumberUtil;
import app.database.AppSettings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "WrongViewCast"})
public class GFMain extends PrinterSetupActivity implements
        View.OnClickListener {

    public boolean ready = true;
    public boolean busy = false;
    public int dataSourceMode = 0;
    public boolean pending = false;
    public boolean completed = false;
    public int importCount = 0;
    public String lastMessage2 = "";

    public class ResetOwner extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;

        public ResetOwner() {
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(GFMain.this);
            progressDialog.setTitle("Export Sales Order");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(1);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            String salesOrderPath = "/androidphp/salesordersimpan.php";
            String requestURL = "http://";

            // modes 1 and 2 switch the active server to the first or second address
            if (dataSourceMode == 1) {
                AppSettings.serverAddress = AppSettings.serverAddress1;
            } else if (dataSourceMode == 2) {
                AppSettings.serverAddress = AppSettings.serverAddress2;
            }

            requestURL = requestURL + AppSettings.serverAddress + salesOrderPath;
            HttpClient mHttpClient = new DefaultHttpClient();
            HttpPost mHttpPost = new HttpPost(requestURL);

            String resultMaster = "";

            if (getCanDownload(GFMain.this)) {
                String tableName = "T_SalesOrder";
                Cursor summaryCursor = database.query(tableName, null, null, null, null, null, null);
                int summaryCount = summaryCursor.getCount();

                if (summaryCursor.moveToFirst()) {
                    resultMaster = "";
                    do {
                        try {
                            progressDialog.setMax(summaryCount);
                            progressDialog.incrementProgressBy(1);

                            List<NameValuePair> params2 = new ArrayList<>(2);
                            params2.add(new BasicNameValuePair("login_user", AppSettings.loginUser));
                            params2.add(new BasicNameValuePair("login_pass", AppSettings.loginPass));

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

                            resultMaster = EntityUtils.toString(mHttpEntity).trim();

                            if (resultMaster.contains("\"Error\":")) {
                                JSONObject oj = null;
                                try {
                                    oj = new JSONObject(resultMaster);
                                } catch (JSONException ignored) {
                                }
                                String cekStateIg = "";
                                String cekErrorIg = "";
                                String cekErrorAddTextIg = "";
                                String outp2;
                                try {
                                    cekStateIg = oj != null ? oj.getString("State") : "";
                                } catch (JSONException ignored) {
                                }
                                try {
                                    cekErrorIg = oj != null ? oj.getString("Error") : "";
                                } catch (JSONException ignored) {
                                }
                                try {
                                    cekErrorAddTextIg = oj != null ? oj.getString("ErrorAddText") : "";
                                } catch (JSONException ignored) {
                                }
                                outp2 = "State\t\t\t\t\t\t\t: " + cekStateIg + "\n" +
                                        "Error\t\t\t\t\t\t\t: " + cekErrorIg + "\n" +
                                        "ErrorAddText\t: " + cekErrorAddTextIg;

                                // error code "0" means the server stored the order, so the local copy is removed
                                if (cekErrorIg.toString().equals("0")) {
                                    nextImportCount(GFMain.this);
                                    String serverMsg = "";
                                    try {
                                        serverMsg = oj != null ? oj.getString("Text") : "";
                                    } catch (JSONException ignored) {
                                    }
                                    serverMsg = serverMsg.replace("&nbsp;", " ");
                                    String tableName2 = "T_SalesOrder";
                                    String whereClause2 = "_ID" + "=" + idSalesOrder;
                                    String tableName3 = "T_SalesOrderD";
                                    String whereClause3 = "_IDSO" + "=" + idSalesOrder;
                                    database.delete(tableName2, whereClause2, null);
                                    database.delete(tableName3, whereClause3, null);

                                    setUserName(GFMain.this, getUserName(GFMain.this) + cekErrorIg + serverMsg + "\n");
                                } else {
                                    nextExportCount(GFMain.this);
                                    setPassWord(GFMain.this, getPassWord(GFMain.this) + outp2);
                                }
                            } else {
                                nextExportCount(GFMain.this);
                                setPassWord(GFMain.this, getPassWord(GFMain.this) + "Reject\t\t\t\t\t\t\t: " + resultMaster);
                            }
                        } catch (ClientProtocolException ignored) {

                        } catch (IOException ignored) {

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

            if (importCount > 0 || getExportCount(GFMain.this) > 0) {
                String outp1 = getResources().getString(R.string.m_berhasil) + "\t: " + importCount + " record\n"
                        + getResources().getString(R.string.m_gagal) + "\t\t: " + getExportCount(GFMain.this) + " record";
                if (getSyncCount(GFMain.this) > 0) {
                    outp1 = outp1 + "\n\nRejected: " + getSyncCount(GFMain.this);
                }
                if (importCount == 0) {
                    outp1 = outp1 + "\n\n" + lastMessage2;
                }
                NumberUtil.showMessage(GFMain.this, outp1, new ResetClickListener(this));
            } else {
                NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_gagalkoneksi), null);
            }

            busy = false;
        }
    }

    public class DataSyncTask extends AsyncTask {
        public ProgressDialog progressDialog;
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

        public int itemTotal = 0;
        public int importedRecords = 0;

        public Runnable titleGdg = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_gdg));
            }
        };
        public Runnable titleDivisi = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_divisi));
            }
        };
        public Runnable titleMu = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_mu));
            }
        };
        public Runnable titleEceranGroup1 = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlistgrp1));
            }
        };
        public Runnable titleEceranGroup1Retry = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlistgrp1));
            }
        };
        public Runnable titleEceranList = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_eceranlist));
            }
        };
        public Runnable titleGroupStk1 = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp1));
            }
        };
        public Runnable titleGroupStk2 = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp2));
            }
        };
        public Runnable titleGroupStk3 = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_itemgrp3));
            }
        };
        public Runnable titleItem = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_item));
            }
        };
        public Runnable titleGambar = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_gambar));
            }
        };
        public Runnable titlePelang = new Runnable() {
            @Override
            public void run() {
                progressDialog.setTitle(GFMain.this.getResources().getString(R.string.m_imp_pelang));
            }
        };

        public DataSyncTask() {
        }
    }

}
