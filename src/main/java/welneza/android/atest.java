/*
 * A test screen of six buttons: b1 closes it, b2 prints the row count and every NAMA value of
 * T_EceranListGroup1 to standard output, and b5 empties the EceranListCurrent preferences; the
 * other buttons only get labels.
 */
package welneza.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.database.PrinterSetupActivity;

@SuppressLint("CommitPrefEdits")
public class atest extends PrinterSetupActivity implements View.OnClickListener{
	public Button b1, b2, b3, b4,b5,b6;
    public SharedPreferences prefs;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atest);
		prefs=getSharedPreferences("EceranListCurrent", MODE_PRIVATE);
		b1=(Button)findViewById(R.id.b1);
		b2=(Button)findViewById(R.id.b2);
		b3=(Button)findViewById(R.id.b3);
		b4=(Button)findViewById(R.id.b4);
		b5=(Button)findViewById(R.id.b5);
		b6=(Button)findViewById(R.id.b6);

        TextView t;
        ListView lv;
		t=(TextView)findViewById(R.id.t1);
		lv=(ListView) findViewById(R.id.l1);
		b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b1.setText("back");
		b2.setText("Get Group1 EcrList");
		b3.setText("Pilih Meja");
        b4.setText("Get Eceran Pref");
        b5.setText("cLEAR");
        b6.setText("b6");

    }
    @Override
    public void onBackPressed(){
    	finish();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.b1: finish(); break;
		case R.id.b2:
			// Every column is queried; the cursor is closed once the NAMA values have been
			// printed.
			Cursor cur=database.query("T_EceranListGroup1", null, null, null, null, null, null);
			System.out.println(cur.getCount());
			if(cur.moveToFirst()){
				do{System.out.println(cur.getString(cur.getColumnIndex("NAMA")));
				}while(cur.moveToNext());
			}
			cur.close();
			break;
        case R.id.b5:
            SharedPreferences.Editor editor = prefs.edit();
            // clear removes every key of EceranListCurrent, and commit writes the empty file
            // synchronously.
            editor.clear();
            editor.commit();
            break;
        default: break;
		}
	}
	

	
}
