package app.itemsearch;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DataHelper;
import app.database.AppSettings;
import app.database.NumberUtil;
import welneza.android.R;

import java.util.ArrayList;

/**
 * Same table layout as ItemListAdapter for ItemInfo records, with five columns. Mode 3 draws one
 * blank row.
 */
public class EntryListAdapter extends ArrayAdapter {

	// properti standar
	public final Context		context;
	public SQLiteDatabase		database		=null;

	// mode adapter: 0: menampilkan header, 1: daftar item, 3: footer tabel
	public int mode;

	// daftar item
	public ArrayList<ItemInfo> items;

	// properti ListRow
	public String[]	headers=new String[]{};
	public String[]	widths=new String[]{};
	public String[]	alignments=new String[]{};

	public String[]	rowValues=new String[]{};


	public EntryListAdapter(Context context, SQLiteDatabase db, int mode, ArrayList<ItemInfo> data) {
		super(context, R.layout.list_row);

		this.context = context;
		this.database = db;
		this.mode = mode;
		this.items = data;

	    // atur nilai atribut dan header untuk daftar item
		// (alignment berupa nilai gravity: 51 = top|left, 53 = top|right)
		ArrayList<String> headerCollector=new ArrayList<String>();
		// Headers, widths and alignments must stay parallel, since getView indexes all three by
		// column position.
		ArrayList<String> widthCollector=new ArrayList<String>();
		ArrayList<String> alignmentCollector=new ArrayList<String>(); 

		Resources res = (context.getResources());
		
		headerCollector.add(res.getString(R.string.lcol_no));
		widthCollector.add("40");
		alignmentCollector.add("51");

	    headerCollector.add(res.getString(R.string.lcol_ecrlst));
		widthCollector.add("100");
		alignmentCollector.add("51");

	    DataHelper.addResourceString(res, R.string.lcol_cat, headerCollector, widthCollector, "160");
		alignmentCollector.add("51");

	    headerCollector.add(res.getString(R.string.lcol_entryby));
		widthCollector.add("100");
		alignmentCollector.add("53");

		DataHelper.addResourceString(res, R.string.lcol_entrybydate, headerCollector, widthCollector, "160");
		alignmentCollector.add("53");

		headers=headerCollector.toArray(headers);
		widths=widthCollector.toArray(widths);
		alignments=alignmentCollector.toArray(alignments);

	}

	// mengembalikan jumlah baris
	public int getCount() {
		// A null list shows no rows. Other modes than 1 always show exactly one row.
		if (items==null) {
			return 0;
		}
		else
		if (mode!=1) {
			return 1;
		}
		else {
			return items.size();
		}
	}

	public Object getItem(int position) {
		// Reads items directly, so the position must lie inside the list.
		return items.get(position);
	}

	public View getView(int position, View rowView, ViewGroup parent) {

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_row, parent, false);
			// The press-state background is set only on freshly inflated rows; recycled rows
			// already carry it.
			rowView.setBackgroundResource(R.drawable.c_list_onpress);
		}

		if (mode==1) {
			ItemInfo item = items.get(position);
			
			// Five values in column order. Their count must match headers.length, or
			// rowValues[lvc] runs out of range.
			ArrayList<String> rv=new ArrayList<String>();
			// Line numbers are 1-based: position 0 shows "1".
			int lineNo = position+1;
			rv.add(String.valueOf(lineNo));

			rv.add(NumberUtil.getEcrName(database, item.eceranListId));
			rv.add(item.note);
			rv.add(item.entryBy);
			rv.add(item.entryDate);

			rowValues=rv.toArray(rowValues);
		}

		// pasang tampilan baris
		LinearLayout listRow = (LinearLayout) rowView.findViewById(R.id.listrow0);
		// kosongkan komponen view (mungkin hasil reuse historis
		listRow.removeAllViews();

	    int i=0;

	    for(int lvc=0; lvc<headers.length; lvc++) {

	        // buat komponen TextView untuk cell ybs
			TextView tv = new TextView(context);
			// atur lebar kolom, properti teks, background
			String captionString = "";
			if (mode==0) {
				captionString=headers[lvc];
			}
			else if (mode==1) {
				captionString=rowValues[lvc];
			}
			else if (mode==3) {
				// Footer cells get no stored values, only empty text.
				captionString="";
			}
			tv.setText(captionString);

			LinearLayout.LayoutParams flp = null;
			int width=Integer.parseInt(widths[lvc]);
			// Width is scaled and truncated, e.g. 160 at scale 1.5 gives 240.
			width = (int)(width*AppSettings.density);
			// tinggi kolom sama dengan tinggi baris ybs misal mode label
			int h = mode==2 ? 9999 : LinearLayout.LayoutParams.MATCH_PARENT;
			// Height MATCH_PARENT fills the row; mode 2 asks for 9999 instead.
			flp = new LinearLayout.LayoutParams(width, h);
			tv.setLayoutParams(flp); 

			// Set before the bold typeface and the color, since the text appearance carries its own
			// style and color.
			tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
			// atur properti teks lainnya
			boolean bHeaderRow = (mode==0);
			boolean bFooterRow = (mode==3);
			boolean bTheRow = bHeaderRow | bFooterRow;
			if (bTheRow) {
				tv.setTypeface(null, Typeface.BOLD);
			}
			tv.setTextColor(context.getResources().getColor(R.color.colisttext_t));
			int padding = (int)(5*AppSettings.density);
			tv.setPadding(padding, padding, padding, padding);
			String gravityString = alignments[lvc];
			tv.setGravity(Integer.parseInt(gravityString));

	        // daftarkan komponen ke container
	        listRow.addView(tv);

	        // atur background warna bergantian pada cell
	        int mod = i % 2;
	        // Even columns take listcol1 and odd columns listcol2.
	        int background = mod==0 ? context.getResources().getColor(R.color.listcol1) :
	        						  context.getResources().getColor(R.color.listcol2);
	        tv.setBackgroundColor(background);
	        i++;
	    }

		return rowView;

	}

}
