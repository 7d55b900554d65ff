package welneza.android;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import app.data.DataHelper;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;

import app.pin.ResultTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class GF_Search_Pelang extends PrinterSetupActivity implements View.OnClickListener{
	
	public EditText kd_pelang, nm_pelang;
	public ListView listview_0,listview_1;
	public ToggleButton wideseek;
	public boolean wideSeek=false, selectable;
	public boolean showColKode=false;
	public int defaultFocus=1;
	public Button b1,b2,b3;
	public Cursor cur;
	public String visibility[]=new String[0];
	public String titles[]=new String[0],
			widths[]=new String[0],
			types[]=new String[0],
			names[]=new String[0];
		
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.search_pelang);
        getActionBar().setDisplayHomeAsUpEnabled(true);

	    kd_pelang=(EditText) findViewById(R.id.spel_kd_pelang);
	    nm_pelang=(EditText) findViewById(R.id.spel_nm_pelang);
	    listview_0=(ListView) findViewById(R.id.spel_listview_0);
	    listview_1=(ListView) findViewById(R.id.spel_listview_1);
	    wideseek=(ToggleButton) findViewById(R.id.spel_wideseek);
	    b1=(Button) findViewById(R.id.spel_clear);b1.setOnClickListener(this);
	    b2=(Button) findViewById(R.id.spel_cari);b2.setOnClickListener(this);
        b3=(Button) findViewById(R.id.spel_kembali);b3.setOnClickListener(this);
	    setEnterListener(kd_pelang);
	    setEnterListener(nm_pelang);
	    
	    wideseek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The toggle is enabled
					wideSeek=true;
	                wideseek.setTextColor(GF_Search_Pelang.this.getResources().getColor(R.color.toggle_on));
	            } else {
	            	wideSeek=false;
	                // The toggle is disabled
	                wideseek.setTextColor(GF_Search_Pelang.this.getResources().getColor(R.color.toggle_off));
	            }
				
			}
	    });
	    selectable=getIntent().getBooleanExtra("selectable", true);
	    showColKode=AppSettings.configPrefs.getBoolean("SEARCHPELANG_SHOWCOLKODE", false);
	    defaultFocus=AppSettings.configPrefs.getInt("SEARCHPELANG_DEFAULTFOCUS", 1);
	    switch(defaultFocus){
	    case 1:
	    	kd_pelang.requestFocus();break;
	    case 2:
	    	nm_pelang.requestFocus(); break;
	    }
	}

	
	@Override
	public void onItemsChanged() {
		ArrayList<String> a_visibility=new ArrayList<String>(), a_titles=new ArrayList<String>(), a_widths=new ArrayList<String>(), a_types=new ArrayList<String>(), a_names=new ArrayList<String>();
		
		a_visibility.add("0"); a_titles.add(getResources().getString(R.string.lcol_id)); a_widths.add("40"); a_types.add("51"); a_names.add("_ID");
		a_visibility.add(showColKode ? "1" : "0"); a_titles.add(getResources().getString(R.string.lcol_kode)); a_widths.add("100"); a_types.add("51"); a_names.add("KODE_PELANG");
		a_visibility.add("1"); DataHelper.addResourceString(getResources(), R.string.lcol_nama,a_titles,a_widths,"300");a_types.add("51"); a_names.add("NAMA_PELANG");
		a_visibility.add("1"); DataHelper.addResourceString(getResources(),R.string.lcol_alamat,a_titles,a_widths,"450");a_types.add("51"); a_names.add("ALAMAT_PELANG");
		
		visibility=a_visibility.toArray(visibility);
		titles=a_titles.toArray(titles);
		widths=a_widths.toArray(widths);
		types=a_types.toArray(types);
		names=a_names.toArray(names);
		
		ArrayList<HashMap<String,String>> c=new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> header=new ArrayList<HashMap<String,String>>();
		
		String where="";
		// user input is passed as query arguments, not spliced into the SQL
		ArrayList<String> whereArgs=new ArrayList<String>();
		String kd=DataHelper.getTrimmedText(kd_pelang);
		String din=DataHelper.getTrimmedText(nm_pelang);
		if (kd.length()>0){
			where="KODE_PELANG LIKE ? ";
			whereArgs.add(kd+"%");
		}
		if (din.length()>0){
			where=DataHelper.newStringBuilder(where).append( where==""?"":" and ").append("NAMA_PELANG").append(" LIKE ?").toString();
			whereArgs.add((this.wideSeek?"%":"")+din+"%");
		}
		HashMap<String,String> hashmap=new HashMap<String,String>();
		for (int x=0;x<titles.length;x++){
			hashmap.put(DataHelper.concatWithInt("COL", x), titles[x]);
		}
		header.add(hashmap);
        ResultTableAdapter layer = new ResultTableAdapter(GF_Search_Pelang.this, visibility, 0, header, widths, types);
		listview_0.setAdapter(layer);
		// the cursor of an earlier search is closed before it is replaced, the last one in onDestroy
		if(cur!=null){
			cur.close();
		}
		cur=database.query("T_Pelanggan", names, where==""?null:where , where==""?null:whereArgs.toArray(new String[0]), null, null, null);
		if(cur.moveToFirst()){
			do{
				HashMap<String,String> hashm=new HashMap<String,String>();
				DataHelper.putCursorString(cur, names[0], hashm, "COL0");
				DataHelper.putCursorString(cur, names[1], hashm, "COL1");
				DataHelper.putCursorString(cur, names[2], hashm, "COL2");
				DataHelper.putCursorString(cur, names[3], hashm, "COL3");
				c.add(hashm);
			}while(cur.moveToNext());
		}
        ResultTableAdapter layers = new ResultTableAdapter(GF_Search_Pelang.this, visibility, 1, c, widths, types);
		listview_1.setAdapter(layers);
		listview_1.setClickable(true);
		if(selectable){
			listview_1.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							cur.moveToPosition(position);
							DialogInterface.OnClickListener toProceed=new DialogInterface.OnClickListener(){

								@Override
								public void onClick(
										DialogInterface dialog,int which) {
									Intent intent = new Intent();
									intent.putExtra("id_pelang", cur.getInt(cur.getColumnIndex("_ID")));
									intent.putExtra("nama_pelang", cur.getString(cur.getColumnIndex("NAMA_PELANG")));
									setResult(RESULT_OK, intent);
									finish();
								}
								
							
							};
							String alamat=cur.getString(cur.getColumnIndex("ALAMAT_PELANG"));
							String msg=cur.getString(cur.getColumnIndex("NAMA_PELANG")).trim()+"\n"+(alamat==null?"":alamat.trim());
							
							NumberUtil.showConfirmDialog(GF_Search_Pelang.this,msg, toProceed, null);
						}
					
					}
			);
		}
	}

	@Override
	public void onDestroy(){
		if(cur!=null){
			cur.close();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.spel_clear:
			kd_pelang.setText("");
			nm_pelang.setText("");
			break;
		case R.id.spel_cari:
			hideFocusedKeyboard();
			onItemsChanged();
			break;

		case R.id.spel_kembali:
				finish();
				break;
		}
	
	}
}
