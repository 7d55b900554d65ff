/*
 * Lays out a sales order as fixed-width table rows built from TextViews, with the row kind picked
 * by mode: the column header, one row per order line, or a single grand-total row. The constructor
 * reads two flags from the T_Kontro table to decide whether the second and third discount
 * percentage columns appear, and builds parallel header, width and gravity arrays to match.
 * getView fills a value array for the chosen mode and emits one cell per header, so every mode
 * must yield its columns in the same order and count as the headers.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SalesOrderListAdapter extends ArrayAdapter
{
    public final Context context;
    /**
     * Chooses what getView draws and how many rows getCount reports; 1 gives one row per item, any
     * other value gives a single row.
     */
    public int mode;
    public SQLiteDatabase database;
    /**
     * headers, widths and gravities are parallel arrays, one entry per column; widths hold dp
     * values as text and gravities hold Gravity bit flags as text.
     */
    public String[] headers = new String[0];
    public String[] widths = new String[0];
    public String[] gravities = new String[0];
    /**
     * Overwritten on each mode 1 getView call with the cells of the row being drawn.
     */
    public String[] rowValues = new String[0];
    public String[] totals = new String[0];
    /**
     * Order lines shown by mode 1 and summed by mode 3; null makes getCount return 0.
     */
    public ArrayList<PrintTotals> items;
    public NumberFormat formatter = new DecimalFormat("#,##0.00");

    public boolean showDiscount2 = false;
    public boolean showDiscount3 = false;

    public Object getItem(int index)
    {
        return items.get(index);
    }

    public SalesOrderListAdapter(Context context, SQLiteDatabase database, int mode, ArrayList<PrintTotals> items)
    {
        super(context, R.layout.list_row);
        this.context = context;
        this.database = database;
        this.mode = mode;
        this.items = items;

        // Only the first row of T_Kontro is read; a stored value of 1 turns the matching extra
        // discount column on.
        Cursor dataPotongan = database.query("T_Kontro",
                new String[]{"PenjualanDiscount2", "PenjualanDiscount3"},
                null, null, null, null, null);
        dataPotongan.moveToFirst();
        showDiscount2 = (dataPotongan.getInt(dataPotongan.getColumnIndex("PenjualanDiscount2")) == 1);
        showDiscount3 = (dataPotongan.getInt(dataPotongan.getColumnIndex("PenjualanDiscount3")) == 1);
        dataPotongan.close();

        // Each column appends to all three lists together, so index j means the same column in
        // headers, widths and gravities.
        ArrayList<String> headersArray = new ArrayList<>();
        ArrayList<String> widthsArray = new ArrayList<>();
        ArrayList<String> gravitiesArray = new ArrayList<>();
        headersArray.add(context.getResources().getString(R.string.lcol_no));
        widthsArray.add("40");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_nama));
        widthsArray.add("240");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_jml));
        widthsArray.add("120");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_bns));
        widthsArray.add("120");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_shrg));
        widthsArray.add("150");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_hrg));
        widthsArray.add("150");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_discp));
        widthsArray.add("80");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        // The optional discount columns sit between the first discount percentage and the discount
        // amount; getView adds their values at the same place.
        if(showDiscount2)
        {
            widthsArray.add("80");
            gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
            headersArray.add(context.getResources().getString(R.string.lcol_discp2));
        }
        if(showDiscount3)
        {
            widthsArray.add("80");
            gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
            headersArray.add(context.getResources().getString(R.string.lcol_discp3));
        }
        headersArray.add(context.getResources().getString(R.string.lcol_disc));
        widthsArray.add("150");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_tothrg));
        widthsArray.add("150");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_cat));
        widthsArray.add("220");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));

        // Passing the zero-length fields to toArray makes it return new arrays sized to the lists.
        headers = headersArray.toArray(headers);
        widths = widthsArray.toArray(widths);
        gravities = gravitiesArray.toArray(gravities);
    }

    public int getCount()
    {
        // Modes other than 1 always show exactly one row, the header or the totals, whatever the
        // number of items.
        if(items == null)
            return 0;
        else if(mode != 1)
            return 1;
        else
            return items.size();
    }

    // mode 0: header row, 1: item rows, 3: totals row
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // A recycled row is reused, so its old cells must be cleared below before new ones are
        // added.
        if(rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row, parent, false);
        }

        LinearLayout lines = (LinearLayout) rowView.findViewById(R.id.listrow0);
        // Without this, a reused row would keep its earlier cells and show the columns twice.
        lines.removeAllViews();

        if(mode == 1)
        {
            PrintTotals item = items.get(position);
            ArrayList<String> values = new ArrayList<>();

            // Unit price is the line total divided by quantity, e.g. 100,000 for 4 units gives
            // 25,000.00; a quantity of zero or less leaves it at 0 and avoids dividing by zero.
            double xHrg = 0;
            if(item.quantity > 0)
                xHrg = item.totalPrice / item.quantity;

            // computeDiscounts leaves its results in NumberUtil.discountResults
            NumberUtil.computeDiscounts(item.totalPrice, item.discountPercent, item.discountPercent2, item.discountPercent3, item.discountAmount);
            // Net line total: e.g. total 100,000 minus discount amount 5,000 minus a computed
            // discount of 10,000 gives 85,000.00.
            double xHTot = (item.totalPrice - item.discountAmount) - NumberUtil.discountResults[0];

            // Values are added in header order; the optional discount cells depend on the same
            // flags, so the count always matches headers.length.
            values.add(String.valueOf(position + 1));
            values.add(NumberUtil.lookupItem(database, item.itemId, 1, 0));
            values.add(NumberUtil.formatQty(String.valueOf(item.quantity)) + " " + NumberUtil.lookupItem(database, item.itemId, 2, item.unitId));
            values.add(NumberUtil.formatQty(String.valueOf(item.bonusQuantity)) + " " + NumberUtil.lookupItem(database, item.itemId, 2, item.bonusUnitId));
            values.add(formatter.format(xHrg));
            values.add(formatter.format(item.totalPrice));
            values.add(String.valueOf(item.discountPercent) + "%");
            if(showDiscount2)
                values.add(String.valueOf(item.discountPercent2) + "%");
            if(showDiscount3)
                values.add(String.valueOf(item.discountPercent3) + "%");
            values.add(formatter.format(item.discountAmount));
            values.add(formatter.format(xHTot));
            values.add(item.note);

            this.rowValues = values.toArray(this.rowValues);
        }
        else if(mode == 3)
        {
            ArrayList<String> values = new ArrayList<>();
            // Seven blanks cover No. through the first discount percentage, the optional blanks
            // cover the extra discount columns, and one more covers the discount amount, so the
            // sum lands under the total price column.
            values.add("");
            values.add("");
            values.add("");
            values.add("");
            values.add("");
            values.add("");
            values.add("");
            if(showDiscount2)
                values.add("");
            if(showDiscount3)
                values.add("");
            values.add("");

            // The grand total sums the net line totals of all items, worked out as the item rows
            // do, whichever rows are bound.
            double xTotal = 0;
            for(PrintTotals item : items)
            {
                NumberUtil.computeDiscounts(item.totalPrice, item.discountPercent, item.discountPercent2, item.discountPercent3, item.discountAmount);
                xTotal += (item.totalPrice - item.discountAmount) - NumberUtil.discountResults[0];
            }
            values.add(formatter.format(xTotal));
            values.add("");

            this.totals = values.toArray(this.totals);
        }

        // Mode 0 draws header text, modes 1 and 3 draw their value arrays, and any other mode
        // draws empty cells.
        for(int j=0; j<this.headers.length; j++)
        {
            TextView rowValue = new TextView(this.context);
            rowValue.setText(
                    mode == 0 ? this.headers[j] : mode == 1 ? this.rowValues[j] : mode == 3 ? this.totals[j] : "");
            // Widths are in dp and scaled to pixels, e.g. 240 at a density of 2.0 gives 480 px.
            int nWidth = (int)(Integer.parseInt(this.widths[j])*AppSettings.density);
            // Only mode 2 gets a fixed height of 9999 px; every other mode fills the row height.
            int nHeight = mode == 2 ? 9999 : LinearLayout.LayoutParams.MATCH_PARENT;
            rowValue.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));

            rowValue.setTextAppearance(this.context, android.R.style.TextAppearance_Small);
            // Bold comes after the text appearance, whose normal style would undo it. Bitwise |
            // on booleans, so both comparisons are evaluated.
            if(mode == 0 | mode == 3)
                rowValue.setTypeface(null, Typeface.BOLD);
            rowValue.setTextColor(this.context.getResources().getColor(R.color.colisttext_t));
            int nPadding = (int)(5*AppSettings.density);
            rowValue.setPadding(nPadding, nPadding, nPadding, nPadding);
            rowValue.setGravity(Integer.parseInt(this.gravities[j]));
            lines.addView(rowValue);

            // j-(j/2)*2 is j modulo 2 for these non-negative indexes, so columns alternate between
            // listcol1 for even and listcol2 for odd.
            if((j-(j/2)*2) == 0)
                rowValue.setBackgroundColor(this.context.getResources().getColor(R.color.listcol1));
            else
                rowValue.setBackgroundColor(this.context.getResources().getColor(R.color.listcol2));
        }

        return rowView;
    }
}
