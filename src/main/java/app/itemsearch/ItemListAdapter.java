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
 * Draws a table of ItemDetail rows. Mode 0 gives one header row, mode 1 one row per item, and mode
 * 3 one blank footer row. Each cell is a TextView sized from widths.
 */
public class ItemListAdapter extends ArrayAdapter {

	// properti standar
	public final Context context;
	public SQLiteDatabase database = null;
	// mode adapter: 0: menampilkan header, 1: daftar item, 3: footer tabel
	public int mode;
	
	// daftar item
	public ArrayList<ItemDetail> items;
	
	// properti ListRow
	public String[]	headers=new String[]{};
	public String[]	widths=new String[]{};
	public String[]	alignments=new String[]{};

	public String[]	rowValues=new String[]{};
	public String[]	footerValues=new String[]{};


	public ItemListAdapter(Context context, SQLiteDatabase db, int mode, ArrayList<ItemDetail> data) {
		super(context, R.layout.list_row);

		this.context = context;
		this.database = db;
		this.mode = mode;
		this.items = data;

		// atur nilai atribut dan header untuk daftar item
		// (alignment berupa nilai gravity: 51 = top|left, 53 = top|right, 49 = top|center_horizontal)
		ArrayList<String> headerCollector=new ArrayList<String>();
		// Headers, widths and alignments must stay parallel, one entry per column, because getView
		// indexes all three by column. A new column needs an entry in each, in the same order.
		ArrayList<String> widthCollector=new ArrayList<String>();
		ArrayList<String> alignmentCollector=new ArrayList<String>();

		Resources res = (context.getResources());
		headerCollector.add(res.getString(R.string.lcol_no));
		widthCollector.add("40");
		alignmentCollector.add("51");

		headerCollector.add(res.getString(R.string.lcol_nama));
		widthCollector.add("240");
		alignmentCollector.add("51");

		DataHelper.addResourceString(res, R.string.lcol_jml, headerCollector, widthCollector, "120");
		alignmentCollector.add("53");

		headerCollector.add(res.getString(R.string.lcol_bns));
		widthCollector.add("120");
		alignmentCollector.add("53");

	    DataHelper.addResourceString(res, R.string.lcol_cat, headerCollector, widthCollector, "220");
		alignmentCollector.add("51");

		headerCollector.add(res.getString(R.string.lcol_siap));
		widthCollector.add("60");
		alignmentCollector.add("49");

		DataHelper.addResourceString(res, R.string.lcol_antar, headerCollector, widthCollector, "60");
		alignmentCollector.add("49");

		headers=headerCollector.toArray(headers);
		widths=widthCollector.toArray(widths);
		alignments=alignmentCollector.toArray(alignments);

	}

	// mengembalikan jumlah baris
	public int getCount() {
		// A null list shows no rows. Any other mode than 1 always shows exactly one row, even for
		// an empty list.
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
		// Reads items directly, so it needs a position inside the list in every mode.
		return items.get(position);
	}

	public View getView(int position, View rowView, ViewGroup parent) {

		ItemDetail item=null;
		// ambil item jika mode daftar item
		if (mode==1) item=items.get(position);

		// Inflated only when no recycled row is passed in.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_row, parent, false);
		}

		if (mode==1) {
			// AppSettings.totalSum is reset whenever row 0 is drawn.
			if (position==0) {
				// item pertama = awal list = total = 0
				AppSettings.totalSum=0;
			}

			// Values are added in column order. Their count must equal headers.length, or
			// rowValues[lvc] runs out of range below.
			ArrayList<String> rv=new ArrayList<String>();
			// Line numbers are 1-based: position 0 shows "1".
			int lineNo = position+1;
			rv.add(String.valueOf(lineNo));
			rv.add(NumberUtil.lookupItem(database, item.id, 1, 0));
			rv.add(NumberUtil.formatNumber(String.valueOf(item.jumlah))+" "+NumberUtil.lookupItem(database, item.id, 2, item.satPos));
			rv.add(NumberUtil.formatNumber(String.valueOf(item.bonusJumlah))+" "+NumberUtil.lookupItem(database, item.id, 2, item.bonusSatPos));
			rv.add(item.note);
			// A flag of 1 shows a check mark; any other value leaves the cell blank.
			rv.add(item.siap==1 ? "√" : "");
			rv.add(item.antar==1 ? "√" : "");
			rowValues=rv.toArray(rowValues);
	}

		if (mode==3) {
			// Seven blank cells, one per column.
			ArrayList<String> fv=new ArrayList<String>();
			fv.add("");
			fv.add("");
			fv.add("");
			fv.add("");
			fv.add("");
			fv.add("");
			fv.add("");
			footerValues=fv.toArray(footerValues);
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
				captionString=footerValues[lvc];
			}
			tv.setText(captionString);

			LinearLayout.LayoutParams flp = null;
			int width=Integer.parseInt(widths[lvc]);
			// Base width is scaled for the screen and truncated, e.g. 240 at scale 1.5 gives 360.
			width = (int)(width*AppSettings.density);
			// tinggi kolom sama dengan tinggi baris ybs misal mode label
			int h = mode==2 ? 9999 : LinearLayout.LayoutParams.MATCH_PARENT;
			// Height MATCH_PARENT fills the row; mode 2 asks for 9999 instead.
			flp = new LinearLayout.LayoutParams(width, h);
			tv.setLayoutParams(flp);

			// Applied before the bold typeface and setTextColor, because a text appearance also
			// sets a style and a color and would replace them.
			tv.setTextAppearance(context, android.R.style.TextAppearance_Small);
			// atur properti teks lainnya
			boolean bHeaderRow = (mode==0);
			boolean bFooterRow = (mode==3);
			// Header and footer rows are bold.
			boolean bTheRow = bHeaderRow | bFooterRow;
			if (bTheRow) {
				tv.setTypeface(null, Typeface.BOLD);
			}
			tv.setTextColor(context.getResources().getColor(R.color.colisttext_t));
			int padding = (int)(5*AppSettings.density);
			tv.setPadding(padding, padding, padding, padding);
			String gravityString = alignments[lvc];
			// Alignments are decimal gravity values stored as strings. A non-numeric entry throws
			// NumberFormatException.
			tv.setGravity(Integer.parseInt(gravityString));

	        // daftarkan komponen ke container
	        listRow.addView(tv);

	        // atur background warna bergantian pada cell
	        int mod = i % 2;
	        // Column 0 takes listcol1, and columns alternate from there; i always equals lvc.
	        int background = mod==0 ? context.getResources().getColor(R.color.listcol1) :
	        						  context.getResources().getColor(R.color.listcol2);
	        tv.setBackgroundColor(background);
	        i++;
	    }

		return rowView;

	}

}
