/*
 * Searches the T_Pelanggan table by code and name and shows the matches in two list views: a
 * one-row header and the result rows, both drawn by ResultTableAdapter from the same column
 * arrays. onItemsChanged, an override of a base method that the search button also calls, does all
 * the work. It rebuilds the column metadata, builds the WHERE text and its arguments from the two
 * fields, replaces the shared cursor and fills the rows. When the screen is opened as selectable,
 * tapping a row asks for confirmation and returns its id and name to the caller. The cursor stays
 * open after a search because the tap handler reads the chosen row from it.
 */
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
	public ListView headerListView,resultListView;
	public ToggleButton wideSeekToggle;
	/**
	 * wideSeek mirrors the toggle and widens the name match; selectable comes from the intent,
	 * true when the caller sets nothing.
	 */
	public boolean wideSeek=false, selectable;
	public boolean showColKode=false;
	public int defaultFocus=1;
	public Button clearButton,searchButton,backButton;
	/**
	 * Cursor of the latest search, kept open for the row-tap handler and closed on the next search
	 * or in onDestroy.
	 */
	public Cursor cur;
	/**
	 * The arrays start empty so toArray always gets a typed target; with four columns it returns a
	 * new array of length four.
	 */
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
	    headerListView=(ListView) findViewById(R.id.spel_listview_0);
	    resultListView=(ListView) findViewById(R.id.spel_listview_1);
	    wideSeekToggle=(ToggleButton) findViewById(R.id.spel_wideseek);
	    clearButton=(Button) findViewById(R.id.spel_clear);clearButton.setOnClickListener(this);
	    searchButton=(Button) findViewById(R.id.spel_cari);searchButton.setOnClickListener(this);
        backButton=(Button) findViewById(R.id.spel_kembali);backButton.setOnClickListener(this);
	    setEnterListener(kd_pelang);
	    setEnterListener(nm_pelang);
	    
	    wideSeekToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The toggle is enabled
					wideSeek=true;
	                wideSeekToggle.setTextColor(GF_Search_Pelang.this.getResources().getColor(R.color.toggle_on));
	            } else {
	            	wideSeek=false;
	                // The toggle is disabled
	                wideSeekToggle.setTextColor(GF_Search_Pelang.this.getResources().getColor(R.color.toggle_off));
	            }
				
			}
	    });
	    selectable=getIntent().getBooleanExtra("selectable", true);
	    showColKode=AppSettings.configPrefs.getBoolean("SEARCHPELANG_SHOWCOLKODE", false);
	    defaultFocus=AppSettings.configPrefs.getInt("SEARCHPELANG_DEFAULTFOCUS", 1);
	    // Values other than 1 or 2 leave focus where the layout puts it.
	    switch(defaultFocus){
	    case 1:
	    	kd_pelang.requestFocus();break;
	    case 2:
	    	nm_pelang.requestFocus(); break;
	    }
	}

	
	@Override
	public void onItemsChanged() {
		// Five parallel lists: entry i in each describes the same column, and that order must
		// match the COL0 to COL3 keys used for the header and the rows.
		ArrayList<String> a_visibility=new ArrayList<String>(), a_titles=new ArrayList<String>(), a_widths=new ArrayList<String>(), a_types=new ArrayList<String>(), a_names=new ArrayList<String>();
		
		// _ID is always fetched but never shown, so the tap handler can still return it.
		a_visibility.add("0"); a_titles.add(getResources().getString(R.string.lcol_id)); a_widths.add("40"); a_types.add("51"); a_names.add("_ID");
		// The code column is shown only when SEARCHPELANG_SHOWCOLKODE is set; it is queried either
		// way.
		a_visibility.add(showColKode ? "1" : "0"); a_titles.add(getResources().getString(R.string.lcol_kode)); a_widths.add("100"); a_types.add("51"); a_names.add("KODE_PELANG");
		a_visibility.add("1"); DataHelper.addResourceString(getResources(), R.string.lcol_nama,a_titles,a_widths,"300");a_types.add("51"); a_names.add("NAMA_PELANG");
		a_visibility.add("1"); DataHelper.addResourceString(getResources(),R.string.lcol_alamat,a_titles,a_widths,"450");a_types.add("51"); a_names.add("ALAMAT_PELANG");
		
		visibility=a_visibility.toArray(visibility);
		titles=a_titles.toArray(titles);
		widths=a_widths.toArray(widths);
		types=a_types.toArray(types);
		names=a_names.toArray(names);
		
		ArrayList<HashMap<String,String>> rows=new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> header=new ArrayList<HashMap<String,String>>();
		
		String where="";
		// user input is passed as query arguments, not spliced into the SQL
		ArrayList<String> whereArgs=new ArrayList<String>();
		String kode=DataHelper.getTrimmedText(kd_pelang);
		String nama=DataHelper.getTrimmedText(nm_pelang);
		// The code always matches as a prefix: "AB" becomes "AB%".
		if (kode.length()>0){
			where="KODE_PELANG LIKE ? ";
			whereArgs.add(kode+"%");
		}
		if (nama.length()>0){
			where=DataHelper.newStringBuilder(where).append( where==""?"":" and ").append("NAMA_PELANG").append(" LIKE ?").toString();
			// The name is a prefix match, or a substring match when wideSeek is on: "jo" becomes
			// "jo%" or "%jo%".
			whereArgs.add((this.wideSeek?"%":"")+nama+"%");
		}
		HashMap<String,String> headerRow=new HashMap<String,String>();
		// One header entry per column, hidden ones included, keyed COL0, COL1 and so on like the
		// data rows.
		for (int x=0;x<titles.length;x++){
			headerRow.put(DataHelper.concatWithInt("COL", x), titles[x]);
		}
		header.add(headerRow);
        ResultTableAdapter headerAdapter = new ResultTableAdapter(GF_Search_Pelang.this, visibility, 0, header, widths, types);
		headerListView.setAdapter(headerAdapter);
		// the cursor of an earlier search is closed before it is replaced, the last one in onDestroy
		if(cur!=null){
			cur.close();
		}
		// When neither field has text, where is still the empty literal, so no selection or
		// arguments are passed and every customer is returned.
		cur=database.query("T_Pelanggan", names, where==""?null:where , where==""?null:whereArgs.toArray(new String[0]), null, null, null);
		if(cur.moveToFirst()){
			do{
				HashMap<String,String> row=new HashMap<String,String>();
				// Exactly four columns are copied by position; adding a column to the arrays above
				// also needs another line here.
				DataHelper.putCursorString(cur, names[0], row, "COL0");
				DataHelper.putCursorString(cur, names[1], row, "COL1");
				DataHelper.putCursorString(cur, names[2], row, "COL2");
				DataHelper.putCursorString(cur, names[3], row, "COL3");
				rows.add(row);
			}while(cur.moveToNext());
		}
        ResultTableAdapter rowAdapter = new ResultTableAdapter(GF_Search_Pelang.this, visibility, 1, rows, widths, types);
		resultListView.setAdapter(rowAdapter);
		resultListView.setClickable(true);
		if(selectable){
			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// List positions equal cursor positions because exactly one row was
							// added per cursor row, in order.
							cur.moveToPosition(position);
							DialogInterface.OnClickListener toProceed=new DialogInterface.OnClickListener(){

								@Override
								public void onClick(
										DialogInterface dialog,int which) {
									Intent intent = new Intent();
									// The values are read when OK is pressed, from the row the
									// cursor was moved to on the tap.
									intent.putExtra("id_pelang", cur.getInt(cur.getColumnIndex("_ID")));
									intent.putExtra("nama_pelang", cur.getString(cur.getColumnIndex("NAMA_PELANG")));
									setResult(RESULT_OK, intent);
									finish();
								}
								
							
							};
							String alamat=cur.getString(cur.getColumnIndex("ALAMAT_PELANG"));
							// A null address becomes an empty second line in the confirmation
							// message.
							String msg=cur.getString(cur.getColumnIndex("NAMA_PELANG")).trim()+"\n"+(alamat==null?"":alamat.trim());
							
							NumberUtil.showConfirmDialog(GF_Search_Pelang.this,msg, toProceed, null);
						}
					
					}
			);
		}
	}

	@Override
	public void onDestroy(){
		// Closes the cursor of the last search, which stays open after onItemsChanged returns.
		if(cur!=null){
			cur.close();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.spel_clear:
			// Clearing does not search again; the list keeps its rows until the next search.
			kd_pelang.setText("");
			nm_pelang.setText("");
			break;
		case R.id.spel_cari:
			// The keyboard is hidden before the list is rebuilt.
			hideFocusedKeyboard();
			onItemsChanged();
			break;

		case R.id.spel_kembali:
				finish();
				break;
		}
	
	}
}
