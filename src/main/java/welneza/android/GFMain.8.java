package welneza.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.ConfirmListener;
import app.database.DismissClickListener;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.database.RefreshClickListener;
import app.database.UpdateDialogListener;

@SuppressLint({"NewApi","WrongViewCast"})
public class GFMain extends PrinterSetupActivity implements View.OnClickListener {
	public boolean confirmAllowed=true, flagR=true;
	public boolean busy=false, forceSetLokasi=false, flagG=false, flagH=false,
    	flagJ=false, flagK=false, adminMode=false, dialogShown=false;
	public int actionMode=0, menuMode=0, dataSourceMode=0;
	public class DataSyncTask extends AsyncTask<Void, Void, Void>{
		public ProgressDialog progressDialog;
		public String eceranListPath="/androidphp/getlistecrlst.php", groupStk1Path="/androidphp/getlistgrpstk.php",
				groupStk2Path="/androidphp/getlistgrpst2.php", groupStk3Path = "/androidphp/getlistgrpst3.php",
				pelangPath="/androidphp/getlistpelang.php", itemPath="/androidphp/getlistitem.php",
				itemTakingOrderPath = "/androidphp/getlistitemtakingorder.php", gambarListPath="/androidphp/getlistgambar.php";
		public String gambarDir="/gambar/";
		public int itemTotal=0, importedRecords=0;
		/**
		 * Each of these touches the dialog, so it has to run on the UI thread, not in
		 * doInBackground.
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
			// Refreshed before the result dialogs so the main screen already reflects what was
			// imported.
			GFMain.refreshMain(GFMain.this);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			String s1 = "";

			// The import counts as successful only when all twelve steps report done. Otherwise
			// each failed step adds one line to the alert.
			if(getExportSent(GFMain.this) && getImportSent(GFMain.this)
					&& getStockOpnameSent(GFMain.this) && getSalesSent(GFMain.this)
					&& getTakingSent(GFMain.this) && getSyncDone(GFMain.this)
					&& getReportSent(GFMain.this) && isClosed(GFMain.this)
					&& isCancelled(GFMain.this) && isResent(GFMain.this)
					&& isFinished(GFMain.this) && isDeleted(GFMain.this)){
				String msg=getResources().getString(R.string.m_impberhasil);
				DismissClickListener listener = new DismissClickListener(this);
				NumberUtil.showMessage(GFMain.this, msg, listener);
			}else{
				if(!getExportSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_gdg)+"\n";
				}
				if(!getImportSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_divisi)+"\n";
				}
				if(!getStockOpnameSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_mu)+"\n";
				}
				if(!getSalesSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_eceranlistgrp1)+"\n";
				}
				if(!getTakingSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_eceranlistgrp2)+"\n";
				}
				if(!getSyncDone(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_eceranlist)+"\n";
				}
				if(!getReportSent(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_itemgrp1)+"\n";
				}
				if(!isClosed(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_itemgrp2)+"\n";
				}
				if(!isCancelled(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_itemgrp3)+"\n";
				}
				if(!isResent(GFMain.this)){
					// Shows how far the item import got, e.g. 40 of 120 records gives "(40/120)".
					s1=s1+getResources().getString(R.string.m_impgagal_item)+"("+importedRecords+"/"+itemTotal+")\n";
				}
				if(!isFinished(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_gambar)+"\n";
				}
				if(!isDeleted(GFMain.this)){
					s1=s1+getResources().getString(R.string.m_impgagal_pelang)+"\n";
				}
				NumberUtil.showAlert(GFMain.this, s1, null);
			}
			// Cleared only after the dialogs are shown, so another action cannot start while
			// results are still being reported.
			GFMain.this.busy=false;
		}

		@Override
		public Void doInBackground(Void... params){
			runSync();
			return null;
		}
		@Override
		public void onPreExecute(){
			super.onPreExecute();
			// Created here on the UI thread. The Runnables and onPostExecute dereference it, so it
			// must exist before doInBackground runs.
			progressDialog=new ProgressDialog(GFMain.this);
			progressDialog.setTitle(getResources().getString(R.string.m_mohontunggu));//judul
			// Not cancelable, so the user cannot leave while runSync is still working.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
		/**
		 * Lets the anonymous Runnables reach the enclosing activity for resources.
		 */
		final GFMain getMain(){
			return GFMain.this;
		}
	}
	public class ConfirmOwner extends AsyncTask<String,String,String>{
    	public ProgressDialog progressDialog;
    	@Override
    	public void onPreExecute(){
    		super.onPreExecute();
    		progressDialog=new ProgressDialog(GFMain.this);
    		progressDialog.setMessage(getResources().getString(R.string.m_mohontunggu));
    		progressDialog.setCancelable(false);
    		progressDialog.show();
    	}
		@Override
		public String doInBackground(String... params0) {
			// choose which server location the credentials are checked against
			switch (dataSourceMode) {
				case 1:
					AppSettings.activeLokasi = AppSettings.lokasiLocal;
					break;
				case 2:
					AppSettings.activeLokasi = AppSettings.lokasiWeb;
					break;
				default:
					if (!AppSettings.lokasiLocal.isEmpty()) {
						AppSettings.activeLokasi = AppSettings.lokasiLocal;
					} else if (!AppSettings.lokasiWeb.isEmpty()) {
						AppSettings.activeLokasi = AppSettings.lokasiWeb;
					}
					break;
			}
			return validateUser(AppSettings.activeLokasi, "", AppSettings.userName, AppSettings.password);
		}
    	@Override
	    public void onPostExecute(String result){
	    	super.onPostExecute(result);
	    	if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
	    	if(errorFirst.isEmpty()){
	    		if(serverResultOne.contains("Object not found") || serverResultOne.trim().equals("")){
	    			String s=getResources().getString(R.string.m_getvs_no)+"\n"+
	    					getResources().getString(R.string.m_upd_webakses);
	    			NumberUtil.showUpdateNotice(GFMain.this, s, null);
	    		}else if(serverResultTwo.contains("Object not found") || serverResultTwo.trim().equals("")){
	    			String s=getResources().getString(R.string.m_cekvs_no)+"\n"+
	    					getResources().getString(R.string.m_upd_webakses);
	    			NumberUtil.showUpdateNotice(GFMain.this, s, null);
	    		}else{
	    			// Both server results must be plain integers by this point. The earlier checks
	    			// only rule out empty text and "Object not found".
	    			if(Integer.parseInt(serverResultOne.trim().toString())<Integer.parseInt(
	    				getResources().getString(R.string.gfwebakes_getversion_minimal))){
	    				String s=getResources().getString(R.string.m_upd_webakses);
	    				NumberUtil.showUpdateNotice(GFMain.this, s, null);
	    			}else{
	    				// Any value other than "1" is treated as needing an app update.
	    				if(serverResultTwo.trim().equals("1")){
	    					// An empty local data ID counts as a match and takes the else branch,
	    					// as on a first setup.
	    					if(!dataIdFirst.trim().equals(localDataId.trim()) && localDataId.length()>0){
	    						switch (actionMode){
	    							case 1:
	    								// A location just set through DataCompareTask, or the skip
	    								// setting, bypasses the mismatch confirmation.
	    								if(forceSetLokasi || AppSettings.skipDataIdCheck){
	    									startSyncTask();
	    								}else {
	    									if (confirmAllowed) {
												// On confirmation the listener continues the import
												// despite the data-ID mismatch.
												ConfirmListener listener = new ConfirmListener(this);
												NumberUtil.showConfirm(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
											} else {
												NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
											}
										}
	    							break;
	    						// Exporting against a different data ID is always refused, with no
	    						// confirmation offered.
	    						case 2:
										NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_dataidtdksama2), null);
									break;
	    							case 3:
	    								if(isUserValid){
	    									if(menuMode==1){
	    										adminMode=false;
	    										confirmAllowed=true;
	    										showLokasiDialog(true);
	    									}
	    									if(menuMode==2){
	    										runAdminAction();
	    									}
	    								}else{
	    									String s=getResources().getString(R.string.m_pinADMslh);
                                            NumberUtil.showMessage(GFMain.this, s, null);
	    								}
	    							break;
	    						}
	    					}else{
								switch (actionMode) {
									case 1:
										startSyncTask();
										Toast.makeText(getApplicationContext(),
												R.string.m_importdata, Toast.LENGTH_LONG).show();
										break;
									case 2:
										// Download rights take precedence. The admin download runs
										// only when download is not allowed, and with neither
										// right only the toast appears.
										if (GFMain.isCanDownload(GFMain.this)) {
											new ResetOwner().execute(new String[]{});
										} else if (GFMain.isCanAdmin(GFMain.this)) {
											new DownloadTask().execute(new String[]{});
										}
										Toast.makeText(getApplicationContext(),
												R.string.m_exportdata, Toast.LENGTH_LONG).show();
										break;
									case 3:
										if (isUserValid) {
											if (menuMode == 1) {
												adminMode = false;
												confirmAllowed = true;
												showLokasiDialog(true);
											}
											if (menuMode == 2) {
												runAdminAction();
											}
										} else {
											String s = getResources().getString(R.string.m_pinADMslh);
											NumberUtil.showMessage(GFMain.this, s, null);
										}
										break;
								}
							}
	    				}else{
	    					String s=getResources().getString(R.string.m_upd_gfandro);
							UpdateDialogListener listener = new UpdateDialogListener(this);
	    					NumberUtil.showUpdateNotice(GFMain.this, s, listener);
	    				}
	    			}
	    		}
	    	}else{
				NumberUtil.showAlert(GFMain.this, errorFirst, null);
	    	}
			// Runs on every path, including errors, so the flag and the busy lock never outlive
			// one check.
			setForceSetLokasi(GFMain.this, false);
	    	GFMain.this.busy=false;
	    }
    }

	public class DataCompareTask extends AsyncTask<String,String,String>{
    	public ProgressDialog progressDialog;
		/**
		 * Reports or accepts the first location only. An empty dataIdFirst with no error does
		 * nothing at all.
		 */
		public final void verifyAndProceed() {
			if (!errorFirst.isEmpty()) {
				NumberUtil.showAlert(GFMain.this, getResources().getString(R.string.lokasi_local) + "\n" +
						errorFirst, null);
			} else {
				if (!dataIdFirst.trim().equals("")) {
					if (dataIdFirst.trim().equals(localDataId.trim()) || AppSettings.skipDataIdCheck) {
						onConnected();
					} else {
						if (confirmAllowed) {
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onConnected();
								}
							};
							NumberUtil.showConfirm(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
						} else {
							NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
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
			// Set before any outcome so that a following ConfirmOwner run with actionMode 1 skips
			// the data-ID confirmation. ConfirmOwner clears it again when it finishes.
			setForceSetLokasi(GFMain.this, true);
			// With at least one data ID empty, each location is checked on its own. At most one of
			// them can then call onConnected, but both can show an error alert.
			if(dataIdFirst.trim().equals("") || dataIdSecond.trim().equals("")){
				verifyAndProceed();
				if (!errorSecond.isEmpty()) {
					NumberUtil.showAlert(GFMain.this, getResources().getString(R.string.lokasi_web) + "\n" +
							errorSecond, null);
				} else {
					if (!dataIdSecond.trim().equals("")) {
						if (dataIdSecond.trim().equals(localDataId.trim()) || AppSettings.skipDataIdCheck) {
							onConnected();
						} else {
							if (confirmAllowed) {
								RefreshClickListener listener = new RefreshClickListener(this);
								NumberUtil.showConfirm(GFMain.this, getResources().getString(R.string.m_dataidtdksama1), listener, null);
							} else {
								NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_dataidtdksama_rjt), null);
							}
						}
					}
				}
			}else{
				// When both locations return a data ID, they must match each other. Only then is
				// the first one compared with the local ID, which covers the second as well.
				if(dataIdFirst.trim().equals(dataIdSecond.trim())){
					verifyAndProceed();
				}else{
					NumberUtil.showAlert(GFMain.this, getResources().getString(R.string.m_2dataidtdksama), null);
				}
			}
    	}
    }
}
