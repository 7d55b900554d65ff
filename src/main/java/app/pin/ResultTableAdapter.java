/*
 * Draws one table row per map in rows, building a text cell for each column whose flag is "1".
 * Column i's text comes from the row's "COL"+i entry. Its width, gravity and padding come from the
 * parallel widths and gravities arrays and the saved list settings. The font-size setting is read
 * once when the adapter is built, and it sets both the width scale and the text size, so changing
 * that setting needs a new adapter.
 */
package app.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppSettings;

import welneza.android.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class ResultTableAdapter extends ArrayAdapter<HashMap<String, String>> {
    public final Context context;
    public final ArrayList<HashMap<String, String>> rows;
    public String[] flags,widths;
    public Object[] gravities;
    public int layoutMode;
    public int fontSizeIndex;
    public double scale;

    public ResultTableAdapter(Context context, String[] flags, int layoutMode, ArrayList<HashMap<String, String>> rows, String[] widths, Object[] gravities) {
        super(context, R.layout.list_row, rows);
        this.context = context;
        this.rows = rows;
        this.flags=flags;
        this.layoutMode=layoutMode;
        this.widths=widths;
        this.gravities=gravities;
        fontSizeIndex = AppSettings.configPrefs.getInt("LISTVIEW_FONTSIZE", 0);
        // Index 0 to 3 give scales 1.0 to 1.6 in steps of 0.2; any higher value gives 1.8.
        if (fontSizeIndex == 0) {
            scale = 1.0;
        } else if (fontSizeIndex == 1) {
            scale = 1.2;
        } else if (fontSizeIndex == 2) {
            scale = 1.4;
        } else if (fontSizeIndex == 3) {
            scale = 1.6;
        } else {
            scale = 1.8;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; the passed view is not reused.
        View row = inflater.inflate(R.layout.list_row, parent, false);
        row.setBackgroundResource(R.drawable.c_list_onpress);
        LinearLayout ll = (LinearLayout)row.findViewById(R.id.listrow0);
        int j = 0;
        // The column count comes from the first row, so every row needs that many entries, and
        // flags, widths and gravities need at least that many elements.
        for(int i=0;i<rows.get(0).size();i++) {
            if (flags[i].toString().equals("1")) {
                TextView cell = new TextView(context);
                cell.setText(rows.get(position).get("COL"+i));
                // Widths are in dp units scaled by font size; for example "100" with scale 1.2 and
                // density 2 gives 240 pixels.
                int w = (int)(Integer.parseInt(widths[i]) * scale * AppSettings.density);
                // Mode 2 asks for a fixed height of 9999 pixels, and all other modes fill the
                // row's height.
                int h = layoutMode==2 ? 9999 : LinearLayout.LayoutParams.MATCH_PARENT;

                cell.setLayoutParams(new LinearLayout.LayoutParams(w,h));
                cell.setTextAppearance(context, android.R.style.TextAppearance_Small);
                // Modes 0 and 3 draw the cells in bold.
                if(layoutMode==0|layoutMode==3) cell.setTypeface(null, Typeface.BOLD);
                float fs;
                // Text size follows the same index as scale: 14 dp plus 4 per step, capped at 30.
                if (fontSizeIndex == 0) {
                    fs = 14;
                } else if (fontSizeIndex== 1) {
                    fs = 18;
                } else if (fontSizeIndex == 2) {
                    fs = 22;
                } else if (fontSizeIndex == 3) {
                    fs = 26;
                } else {
                    fs = 30;
                }
                cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs);
                cell.setTextColor(context.getResources().getColor(R.color.colisttext_t));
                int p = (int) (5.0 * AppSettings.density);
                // Mode 1 scales vertical padding by the saved height setting; for example density
                // 2 and a setting of 1 give p = 10 and t = 20 pixels.
                int t = (AppSettings.configPrefs.getInt("LISTVIEW_TINGGI", 0) + 1) * p;
                if(layoutMode==1) cell.setPadding(p, t, p, t);
                else cell.setPadding(p, p, p, p);
                // Each gravity entry must be a String holding a Gravity int value.
                cell.setGravity(Integer.parseInt((String) gravities[i]));
                ll.addView(cell);
                // The colours alternate by visible cell count j, not by column index, so hidden
                // columns do not break the stripe.
                if (j%2 == 0) { cell.setBackgroundColor(context.getResources().getColor(R.color.listcol1)); } else { cell.setBackgroundColor(context.getResources().getColor(R.color.listcol2)); }
                j++;
            }
        }
        return row;
    }
}
