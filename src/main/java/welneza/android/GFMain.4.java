package welneza.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.data.DataHelper;

import app.database.AppSettings;
import app.database.EceranGroupDialog;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.database.ServiceConfigDialog;

/**
 * Activity that builds the configuration dialog; every setting it shows is read from and written
 * back to AppSettings.prefs.
 */
@SuppressLint({ "NewApi", "WrongViewCast" }) 
public class GFMain extends PrinterSetupActivity implements View.OnClickListener{
	public boolean ready = true;
	public boolean adminMode = false;
	public int tapCount = 0;
	public int actionMode = 0;
	public Dialog devDialog;
	
	// Opens the configuration dialog with each control preset from stored preferences, and writes
	// all of them back only after the user confirms the save. Controls whose key was never stored
	// keep their layout defaults, except where a fallback is set explicitly below.
	public void showConfigDialog(){
		// Runs first because every read below goes through AppSettings.prefs.
		AppSettings.init(database);
		prepareConfig();
		devDialog = new Dialog(this);
		devDialog.getWindow().setTitleColor(R.drawable.c_dialogbox_body);
		devDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);	
		devDialog.setContentView(R.layout.gf_main_konfigurasi);
		// Not cancelable, so the dialog closes only through the save or close buttons.
		devDialog.setCancelable(false);
		devDialog.setTitle(getResources().getString(R.string.act_konfig));
		final Spinner bahasaSp = (Spinner)devDialog.findViewById(R.id.gfmk_bhs_sp);
		ToggleButton pinTb = (ToggleButton)devDialog.findViewById(R.id.gfmk_pin_tb);
		final EditText pinBt = (EditText)devDialog.findViewById(R.id.gfmk_pin_bt);
		final CheckBox pinCb = (CheckBox)devDialog.findViewById(R.id.gfmk_pin_cb);
		final CheckBox backpressCb = (CheckBox)devDialog.findViewById(R.id.gfmk_backpress_cb);
		final CheckBox userlogoutCb = (CheckBox)devDialog.findViewById(R.id.gfmk_userlogout_cb);
		final CheckBox impgambarCb = (CheckBox)devDialog.findViewById(R.id.gfmk_impgambar_cb);
		final CheckBox inputnilaidialogCb = (CheckBox)devDialog.findViewById(R.id.gfmk_inputnilaidialog_cb);
		final TextView divisiDefTv = (TextView)devDialog.findViewById(R.id.gfmk_divisidef_tv);
		final Button divisiDefBt = (Button)devDialog.findViewById(R.id.gfmk_divisidef_bt);
		final SeekBar lvtinggiSb = (SeekBar)devDialog.findViewById(R.id.gfmk_LVTinggi_sb);
		final TextView lvtinggiTv = (TextView)devDialog.findViewById(R.id.gfmk_LVTinggi_tv);
		final SeekBar lvFSizeSb = (SeekBar)devDialog.findViewById(R.id.gfmk_LVFSize_sb);
		final TextView lvFSizeTv = (TextView)devDialog.findViewById(R.id.gfmk_LVFSize_tv);
		final Button touchupdateBt = (Button)devDialog.findViewById(R.id.gfmk_konfirmasi_bt);
		
		final CheckBox searchitemshowcolbelidiscCb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchitemshowcolbelidisc_cb);
		final CheckBox searchitemshowcolbelinilaiCb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchitemshowcolbelinilai_cb);
		final CheckBox searchitemshowcolhrgbeliex12Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchitemshowcolhrgbeliex12_cb);
		final CheckBox searchitemshowcolexinfoCb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchitemshowcolexinfo_cb);
		final CheckBox searchitemshowcolkdgrpCb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchitemshowcolkdgrp_cb);
		final RadioGroup searchitemdefaultfocusRg = (RadioGroup)devDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rg);
		final RadioButton searchitemdefaultfocusRd1 = (RadioButton)devDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rd1);
		final RadioButton searchitemdefaultfocusRd2 = (RadioButton)devDialog.findViewById(R.id.gfmk_searchitemdefaultfocus_rd2);
		final CheckBox searchpelshowcolkodeCb = (CheckBox)devDialog.findViewById(R.id.gfmk_searchpelshowcolkd_cb);
		final RadioGroup searchpeldefaultfocusRg = (RadioGroup)devDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rg);
		final RadioButton searchpeldefaultfocusRd1 = (RadioButton)devDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rd1);
		final RadioButton searchpeldefaultfocusRd2 = (RadioButton)devDialog.findViewById(R.id.gfmk_searchpeldefaultfocus_rd2);
		
		final LinearLayout soLl = (LinearLayout)devDialog.findViewById(R.id.gfmk_so);
		final CheckBox soHargaCb = (CheckBox)devDialog.findViewById(R.id.gfmk_soharga_cb);
		final CheckBox soPilihHargaCb = (CheckBox)devDialog.findViewById(R.id.gfmk_soplhharga_cb);
		final RadioGroup soStockRg = (RadioGroup)devDialog.findViewById(R.id.gfmk_so_entrystock_rg);
		final RadioButton soStockRd1 = (RadioButton)devDialog.findViewById(R.id.gfmk_so_entrystock_rd1);
		final RadioButton soStockRd2 = (RadioButton)devDialog.findViewById(R.id.gfmk_so_entrystock_rd2);
		final LinearLayout soStockRd2Ll = (LinearLayout)devDialog.findViewById(R.id.gfmk_so_entrystock_rd2_ll);
		final Spinner soStockRd2Sp = (Spinner)devDialog.findViewById(R.id.gfmk_so_entrystock_rd2_sp);
		
		final LinearLayout toLl = (LinearLayout)devDialog.findViewById(R.id.gfmk_to);
		final RadioGroup toItemModelRg = (RadioGroup)devDialog.findViewById(R.id.gfmk_to_itemmodel_rg);
		final RadioButton toItemModelRd1 = (RadioButton)devDialog.findViewById(R.id.gfmk_to_itemmodel1_rd);
		final RadioButton toItemModelRd2 = (RadioButton)devDialog.findViewById(R.id.gfmk_to_itemmodel2_rd);
		final RadioButton toItemModelRd3 = (RadioButton)devDialog.findViewById(R.id.gfmk_to_itemmodel3_rd);
		final LinearLayout toItemModelExpandLl = (LinearLayout)devDialog.findViewById(R.id.gfmk_to_itemmodelexpand_ll);
		final Spinner toItemModelExpandSp = (Spinner)devDialog.findViewById(R.id.gfmk_to_itemmodelexpand_sp);
		final LinearLayout toItemModelGridLl = (LinearLayout)devDialog.findViewById(R.id.gfmk_to_itemmodelgrid_ll);
		final TextView gfmkDlgGkGrpItemTv = (TextView)devDialog.findViewById(R.id.gfmk_dlggkgrpitem_tv);
		final SeekBar gfmkDlgGkGrpItemSb = (SeekBar)devDialog.findViewById(R.id.gfmk_dlggkgrpitem_sb);
		final TextView gfmkDlgGkItemTv = (TextView)devDialog.findViewById(R.id.gfmk_dlggkitem_tv);
		final SeekBar gfmkDlgGkItemSb = (SeekBar)devDialog.findViewById(R.id.gfmk_dlggkitem_sb);
		final TextView gfmkDlgEcerGkTv = (TextView)devDialog.findViewById(R.id.gfmk_to_ecergk_tv);
		final SeekBar gfmkDlgEcerGkSb = (SeekBar)devDialog.findViewById(R.id.gfmk_to_ecergk_sb);
		
		final CheckBox gfmktosubinfoopsicat1Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoopsicat1_cb);
		final CheckBox gfmktosubinfoopsicat2Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoopsicat2_cb);
		final CheckBox gfmktosubinfoopsicat3Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoopsicat3_cb);
		final CheckBox gfmktosubinfoopsicat4Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoopsicat4_cb);
		final CheckBox gfmktosubinfoketsearch1Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch1_cb);
		final CheckBox gfmktosubinfoketsearch2Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch2_cb);
		final CheckBox gfmktosubinfoketsearch3Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch3_cb);
		final CheckBox gfmktosubinfoketsearch4Cb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_subinfoketitemsearch4_cb);
		final CheckBox gfmktodiltamphrgjualCb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_dil_tamphrgjual_cb);
		final CheckBox gfmktoseTamphrgjualCb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_se_tamphrgjual_cb);
		final Button gfmktohrgjualkeBt = (Button)devDialog.findViewById(R.id.gfmk_to_hrgjualke_bt);
		final CheckBox gfmktoseInputbonusCb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_se_inputbonus_cb);
		final CheckBox gfmktokdatasnamaitemCb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_kdatasnamaitem_cb);
		final CheckBox gfmktocatbwhnamaitemCb = (CheckBox)devDialog.findViewById(R.id.gfmk_to_catbwhnamaitem_cb);
		final Button gfmktosetgrpurecerBt = (Button)devDialog.findViewById(R.id.gfmk_to_setgrpurecer_bt);
		
		bahasaSp.setSelection(AppSettings.prefs.getInt("BAHASA", 0));
		
		// The PIN field and its show-PIN checkbox are visible only while the toggle is on.
		// INVISIBLE keeps their space in the layout.
		pinTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				pinBt.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
				pinCb.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
			}
		});
		if(AppSettings.prefs.contains("PIN")) pinBt.setText(AppSettings.prefs.getString("PIN", ""));
		// Checked shows the PIN as plain text; unchecked masks it.
		pinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pinBt.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
			}
		});
		if(AppSettings.prefs.contains("BACK_PRESS")) backpressCb.setChecked(AppSettings.prefs.getBoolean("BACK_PRESS", false));
		if(AppSettings.prefs.contains("USER_LOGOFF")) userlogoutCb.setChecked(AppSettings.prefs.getBoolean("USER_LOGOFF", false));
		if(AppSettings.prefs.contains("IMP_GAMBAR")) impgambarCb.setChecked(AppSettings.prefs.getBoolean("IMP_GAMBAR", false));
		if(AppSettings.prefs.contains("INPUTNILAI_DIALOG")) inputnilaidialogCb.setChecked(AppSettings.prefs.getBoolean("INPUTNILAI_DIALOG", false));
		// A stored value of -1 means no default is set. The button is shown so one can be picked.
		// Any other value is shown formatted and the button is hidden. If the key is absent,
		// neither branch runs.
		if(AppSettings.prefs.contains("DIVISI_DEFAULT")) {
			int divisiDef=AppSettings.prefs.getInt("DIVISI_DEFAULT", -1);
			if(divisiDef==-1) {
				divisiDefTv.setText("");
				divisiDefBt.setVisibility(View.VISIBLE);
				divisiDefBt.setOnClickListener(new ConfirmDialogListener(this, divisiDefTv, divisiDefBt));
			} else {
				divisiDefTv.setText(DataHelper.newBuilder("").append(NumberUtil.formatPrice(database, divisiDef)).toString());
				divisiDefBt.setVisibility(View.GONE);
			}
			
		}
		// The preview gets vertical padding that grows with the chosen height step. For example,
		// with density 2.0, lvPad is 10 px, and step 2 gives (2+1)*10 = 30 px above and below.
		if(AppSettings.prefs.contains("LISTVIEW_TINGGI")) {
			lvtinggiTv.setText(DataHelper.newBuilder("").append(AppSettings.prefs.getInt("LISTVIEW_TINGGI", 0)).toString());
			int lvPad=(int)(AppSettings.density*5.0);
			int lvPadV=(AppSettings.prefs.getInt("LISTVIEW_TINGGI", 0)+1)*lvPad;
			lvtinggiTv.setPadding(lvPad, lvPadV, lvPad, lvPadV);
			// The progress is set before the listener is attached, so the listener does not fire
			// here. That is why the text and padding are set by hand just above.
			lvtinggiSb.setProgress(AppSettings.prefs.getInt("LISTVIEW_TINGGI", 0));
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
		if(AppSettings.prefs.contains("LISTVIEW_FONTSIZE")) {
			int lvfsp=AppSettings.prefs.getInt("LISTVIEW_FONTSIZE", 0);
			// Maps font step to sp: 0->14, 1->18, 2->22, 3->26. Any other value gives 30. The same
			// mapping is repeated in the listener below and must stay in step with it.
			lvFSizeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, lvfsp==0?14:lvfsp==1?18:lvfsp==2?22:lvfsp==3?26:30);
			lvFSizeTv.setTextColor(getResources().getColor(R.color.colisttext_t));
			lvFSizeTv.setText(""+lvfsp);
			// Also set before its listener is attached, so the preview above is applied directly.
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
		
		touchupdateBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new ServiceConfigDialog(GFMain.this).dialog.show();
			}
		});
		
		// Unset search-column flags default to unchecked, except the group-code column, which
		// defaults to checked.
		if(AppSettings.prefs.contains("SEARCHITEM_SHOWCOLBELIDISC")) searchitemshowcolbelidiscCb.setChecked(AppSettings.prefs.getBoolean("SEARCHITEM_SHOWCOLBELIDISC", false));
		else searchitemshowcolbelidiscCb.setChecked(false);
		if(AppSettings.prefs.contains("SEARCHITEM_SHOWCOLBELINILAI")) searchitemshowcolbelinilaiCb.setChecked(AppSettings.prefs.getBoolean("SEARCHITEM_SHOWCOLBELINILAI", false));
		else searchitemshowcolbelinilaiCb.setChecked(false);
		if(AppSettings.prefs.contains("SEARCHITEM_SHOWCOLHRGBELIEX12")) searchitemshowcolhrgbeliex12Cb.setChecked(AppSettings.prefs.getBoolean("SEARCHITEM_SHOWCOLHRGBELIEX12", false));
		else searchitemshowcolhrgbeliex12Cb.setChecked(false);
		if(AppSettings.prefs.contains("SEARCHITEM_SHOWCOLEXTRAINFO")) searchitemshowcolexinfoCb.setChecked(AppSettings.prefs.getBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", false));
		else searchitemshowcolexinfoCb.setChecked(false);
		if(AppSettings.prefs.contains("SEARCHITEM_SHOWCOLKODEGROUP")) searchitemshowcolkdgrpCb.setChecked(AppSettings.prefs.getBoolean("SEARCHITEM_SHOWCOLKODEGROUP", true));
		else searchitemshowcolkdgrpCb.setChecked(true);
		// Only 1 and 2 are valid. Any other stored value leaves both radios unchecked, and saving
		// then writes 1.
		int searchItemFocus = AppSettings.prefs.getInt("SEARCHITEM_DEFAULTFOCUS", 1);
		switch(searchItemFocus) {
			case 1:
				searchitemdefaultfocusRd1.setChecked(true);
				break;
			case 2:
				searchitemdefaultfocusRd2.setChecked(true);
				break;
		}
		
		if(AppSettings.prefs.contains("SEARCHPELANG_SHOWCOLKODE")) searchpelshowcolkodeCb.setChecked(AppSettings.prefs.getBoolean("SEARCHPELANG_SHOWCOLKODE", false));
		else searchpelshowcolkodeCb.setChecked(false);
		int searchPelFocus = AppSettings.prefs.getInt("SEARCHPELANG_DEFAULTFOCUS", 1);
		switch(searchPelFocus) {
			case 1:
				searchpeldefaultfocusRd1.setChecked(true);
				break;
			case 2:
				searchpeldefaultfocusRd2.setChecked(true);
				break;
		}
		
		soLl.setVisibility(AppSettings.soEnabled?View.VISIBLE:View.GONE);
		if(AppSettings.prefs.contains("SO_HARGA")) {
			soHargaCb.setChecked(AppSettings.prefs.getBoolean("SO_HARGA", false));
			// The choose-price option is greyed out (alpha 0.3) and made unclickable while
			// SO_HARGA is off. Its checked state is kept, though, so the save masks it instead.
			soPilihHargaCb.setClickable(AppSettings.prefs.getBoolean("SO_HARGA", false)?true:false);
			soPilihHargaCb.setAlpha(AppSettings.prefs.getBoolean("SO_HARGA", false)?1.0f:0.3f);
		}
		soHargaCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				soPilihHargaCb.setClickable(isChecked?true:false);
				soPilihHargaCb.setAlpha(isChecked?1.0f:0.3f);
			}
		});
		if(AppSettings.prefs.contains("SO_PILIHHARGA")) soPilihHargaCb.setChecked(AppSettings.prefs.getBoolean("SO_PILIHHARGA", false));
		// The listener is attached before the stored style is checked below, so that setChecked
		// fires it and the spinner row starts with the right visibility.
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
		// Style 1 hides the group spinner and style 2 shows it. Other values check neither radio,
		// and saving then writes 1.
		int soGayaSelected = AppSettings.prefs.getInt("SO_GAYA", 1);
		switch(soGayaSelected) {
			case 1:
				soStockRd1.setChecked(true);
				break;
			case 2:
				soStockRd2.setChecked(true);
				break;
		}
		soStockRd2Sp.setSelection(AppSettings.prefs.getInt("SO_GAYAMODELLIST_GRP", 1));
		
		toLl.setVisibility(AppSettings.toEnabled?View.VISIBLE:View.GONE);
		
		final LinearLayout toItemModelExpandLlF=toItemModelExpandLl;
		final Spinner toItemModelExpandSpF=toItemModelExpandSp; 
		final LinearLayout toItemModelGridLlF=toItemModelGridLl;
		// Attached before the stored model is applied, so the initial setChecked sets visibility.
		// Model 3 shows the grid-column settings and hides the expand spinner; models 1 and 2 do
		// the opposite.
		toItemModelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				toItemModelExpandLlF.setVisibility(checkedId==R.id.gfmk_to_itemmodel3_rd ? View.GONE: View.VISIBLE);
				toItemModelExpandSpF.setClickable(checkedId==R.id.gfmk_to_itemmodel3_rd ? false: true);
				toItemModelGridLlF.setVisibility(checkedId==R.id.gfmk_to_itemmodel3_rd ? View.VISIBLE: View.GONE);
			}
		});
		// An absent key falls back to model 3. A stored value outside 1..3 checks nothing, and
		// saving then writes 3.
		if(AppSettings.prefs.contains("TO_ITEMMODEL")) {
			int toItemModelSelected = AppSettings.prefs.getInt("TO_ITEMMODEL", 3);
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
			toItemModelRd3.setChecked(true);
		}
		toItemModelExpandSpF.setSelection(AppSettings.prefs.getInt("TO_ITEMMODEL_EXPAND_GRP", 1));
		
		// Column counts are stored as the real count, and the seek bar holds count minus 2. For
		// example, a stored 3 sets progress 1, and progress 1 saves back as 3. The minimum count
		// is therefore 2.
		if(AppSettings.prefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM")) {
			gfmkDlgGkGrpItemTv.setText(DataHelper.newBuilder("").append(AppSettings.prefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3)).toString());
			gfmkDlgGkGrpItemSb.setProgress(AppSettings.prefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3)-2);
		}
		final TextView gfmkDlgGkGrpItemTvF=gfmkDlgGkGrpItemTv;
		gfmkDlgGkGrpItemSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgGkGrpItemTvF.setText(DataHelper.newBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		if(AppSettings.prefs.contains("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM")) {
			gfmkDlgGkItemTv.setText(DataHelper.newBuilder("").append(AppSettings.prefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3)).toString());
			gfmkDlgGkItemSb.setProgress(AppSettings.prefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3)-2);
		}
		final TextView gfmkDlgGkItemTvF=gfmkDlgGkItemTv;
		gfmkDlgGkItemSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgGkItemTvF.setText(DataHelper.newBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		gfmktosetgrpurecerBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored regroup string is passed as is, defaulting to "[]" when the key is
				// absent.
				new EceranGroupDialog(GFMain.this, database, AppSettings.prefs.getString("TO_ECERANLIST_REGROUP", "[]")).dialog.show();
			}
		});
		if(AppSettings.prefs.contains("TO_ECERANLIST_GRIDKOLOM")) {
			gfmkDlgEcerGkTv.setText(DataHelper.newBuilder("").append(AppSettings.prefs.getInt("TO_ECERANLIST_GRIDKOLOM", 3)).toString());
			gfmkDlgEcerGkSb.setProgress(AppSettings.prefs.getInt("TO_ECERANLIST_GRIDKOLOM", 3)-2);
		}
		final TextView gfmkDlgEcerGkTvF=gfmkDlgEcerGkTv;
		gfmkDlgEcerGkSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gfmkDlgEcerGkTvF.setText(DataHelper.newBuilder("").append(progress+2).toString());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		// Options are stored as "#"-delimited numbers such as "#1#3#". Each checkbox is on when
		// its "#n#" token is present, which is why the save adds a closing "#".
		if(AppSettings.prefs.contains("TO_SUBINFO_OPSICATATAN")) {
			String gfmktosubinfoopsi=AppSettings.prefs.getString("TO_SUBINFO_OPSICATATAN", "").trim(); 
			gfmktosubinfoopsicat1Cb.setChecked(gfmktosubinfoopsi.contains("#1#"));
			gfmktosubinfoopsicat2Cb.setChecked(gfmktosubinfoopsi.contains("#2#"));
			gfmktosubinfoopsicat3Cb.setChecked(gfmktosubinfoopsi.contains("#3#"));
			gfmktosubinfoopsicat4Cb.setChecked(gfmktosubinfoopsi.contains("#4#"));
		}
		if(AppSettings.prefs.contains("TO_SUBINFO_GRIDITEMSEARCH")) {
			String gfmktosubinfoopsis=AppSettings.prefs.getString("TO_SUBINFO_GRIDITEMSEARCH", "").trim(); 
			gfmktosubinfoketsearch1Cb.setChecked(gfmktosubinfoopsis.contains("#1#"));
			gfmktosubinfoketsearch2Cb.setChecked(gfmktosubinfoopsis.contains("#2#"));
			gfmktosubinfoketsearch3Cb.setChecked(gfmktosubinfoopsis.contains("#3#"));
			gfmktosubinfoketsearch4Cb.setChecked(gfmktosubinfoopsis.contains("#4#"));
		}
		if(AppSettings.prefs.contains("TO_DIALOGITEMLIST_TAMPILHARGAJUAL")) gfmktodiltamphrgjualCb.setChecked(AppSettings.prefs.getBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", true));
		if(AppSettings.prefs.contains("TO_STOCKENTRY_TAMPILHARGAJUAL")) gfmktoseTamphrgjualCb.setChecked(AppSettings.prefs.getBoolean("TO_STOCKENTRY_TAMPILHARGAJUAL", true));
		// Price levels 0..5 map to their labels; any other value shows the default-price label.
		int hargaJualKe=AppSettings.prefs.getInt("TO_HARGAJUALKE", 0);
		gfmktohrgjualkeBt.setOnClickListener(new SalesDialogListener(this, gfmktohrgjualkeBt)); 
		gfmktohrgjualkeBt.setText(getResources().getString(hargaJualKe==0?R.string.t_hargadef:hargaJualKe==1?R.string.t_harga1:hargaJualKe==2?R.string.t_harga2:hargaJualKe==3?R.string.t_harga3:hargaJualKe==4?R.string.t_harga4:hargaJualKe==5?R.string.t_harga5:R.string.t_hargadef));
		if(AppSettings.prefs.contains("TO_STOCKENTRY_INPUTBONUS")) gfmktoseInputbonusCb.setChecked(AppSettings.prefs.getBoolean("TO_STOCKENTRY_INPUTBONUS", false));
		if(AppSettings.prefs.contains("TO_LIST_KODEITEM_DIATAS_NAMAITEM")) gfmktokdatasnamaitemCb.setChecked(AppSettings.prefs.getBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", false));
		if(AppSettings.prefs.contains("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM")) gfmktocatbwhnamaitemCb.setChecked(AppSettings.prefs.getBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", false));
		
		Button simpan=(Button)devDialog.findViewById(R.id.gfmk_simpan);
		Button tutup=(Button)devDialog.findViewById(R.id.gfmk_tutup);
		simpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PIN must be empty (no PIN) or exactly 4 characters. Anything else shows a
				// message and saves nothing.
				if(pinBt.getText().length()==0 || pinBt.getText().length()==4) {
					DialogInterface.OnClickListener dialogClick=new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs only after the user confirms the save prompt. All keys are
							// written in one editor, so either all of them are committed or none
							// are.
							SharedPreferences.Editor prefe = AppSettings.prefs.edit();
							prefe.putInt("BAHASA", bahasaSp.getSelectedItemPosition());
							prefe.putString("PIN", pinBt.getText().toString());
							prefe.putBoolean("BACK_PRESS", backpressCb.isChecked());
							prefe.putBoolean("USER_LOGOFF", userlogoutCb.isChecked());
							prefe.putBoolean("IMP_GAMBAR", impgambarCb.isChecked());
							prefe.putBoolean("INPUTNILAI_DIALOG", inputnilaidialogCb.isChecked());
							// The raw seek bar step is stored, not a size; readers must apply the
							// same mappings as the previews above.
							prefe.putInt("LISTVIEW_TINGGI", lvtinggiSb.getProgress());
							prefe.putInt("LISTVIEW_FONTSIZE", lvFSizeSb.getProgress());
							
							prefe.putBoolean("SEARCHITEM_SHOWCOLBELIDISC", searchitemshowcolbelidiscCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLBELINILAI", searchitemshowcolbelinilaiCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLHRGBELIEX12", searchitemshowcolhrgbeliex12Cb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLEXTRAINFO", searchitemshowcolexinfoCb.isChecked());
							prefe.putBoolean("SEARCHITEM_SHOWCOLKODEGROUP", searchitemshowcolkdgrpCb.isChecked());
							// Falls back to 1 when neither radio is checked.
							prefe.putInt("SEARCHITEM_DEFAULTFOCUS", searchitemdefaultfocusRd1.isChecked()?1:searchitemdefaultfocusRd2.isChecked()?2:1);
							
							prefe.putBoolean("SEARCHPELANG_SHOWCOLKODE", searchpelshowcolkodeCb.isChecked());
							prefe.putInt("SEARCHPELANG_DEFAULTFOCUS", searchpeldefaultfocusRd1.isChecked()?1:searchpeldefaultfocusRd2.isChecked()?2:1);
							
							prefe.putBoolean("SO_HARGA", soHargaCb.isChecked());
							// Stored true only when SO_HARGA is also on, because the greyed-out
							// checkbox may still be checked.
							prefe.putBoolean("SO_PILIHHARGA", soHargaCb.isChecked()&&soPilihHargaCb.isChecked()?true:false);
							prefe.putInt("SO_GAYA", soStockRd1.isChecked()?1:soStockRd2.isChecked()?2:1);
							// Written even when the SO section is hidden, so the stored values
							// from hidden sections are still overwritten from their controls.
							prefe.putInt("SO_GAYAMODELLIST_GRP", soStockRd2Sp.getSelectedItemPosition());
							
							// Starts at 3 so that, with no radio checked, the model written
							// matches the load-time default.
							int ItemModelSelected=3;
							if(toItemModelRd1.isChecked()) ItemModelSelected=1; 
							else if(toItemModelRd2.isChecked()) ItemModelSelected=2; 
							else if(toItemModelRd3.isChecked()) ItemModelSelected=3; 
							prefe.putInt("TO_ITEMMODEL", ItemModelSelected);
							prefe.putInt("TO_ITEMMODEL_EXPAND_GRP", toItemModelExpandSp.getSelectedItemPosition());
							// Progress plus 2 turns the seek bar position back into a column
							// count; see the load step above.
							prefe.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", gfmkDlgGkGrpItemSb.getProgress()+2);
							prefe.putInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", gfmkDlgGkItemSb.getProgress()+2);
							prefe.putInt("TO_ECERANLIST_GRIDKOLOM", gfmkDlgEcerGkSb.getProgress()+2);
							
							// Builds, for example, "#1#3" from boxes 1 and 3. A closing "#" is
							// then added to make "#1#3#". With no box checked the string stays "",
							// so nothing reads as checked on the next load.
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
							
							// commit writes synchronously, so the values are on disk before the
							// settings are applied and the activity is rebuilt.
							prefe.commit();
							Toast.makeText(GFMain.this, getResources().getString(R.string.m_SimpanKonfigurasi), Toast.LENGTH_LONG).show();
							devDialog.dismiss();
							// Settings are applied and the activity is recreated after the dialog
							// is dismissed, so the new language and list sizes take effect on
							// screen.
							NumberUtil.applySettings(GFMain.this);
							recreate();
						}
					};
					NumberUtil.confirm(GFMain.this, getResources().getString(R.string.m_SimpanKonfigurasitsb), (DialogInterface.OnClickListener)dialogClick, null);						
				} else NumberUtil.showMessage(GFMain.this, getResources().getString(R.string.m_pin4dg), null);
			}
		});
		tutup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devDialog.dismiss();
			}
		});
		devDialog.show();
	}
}
