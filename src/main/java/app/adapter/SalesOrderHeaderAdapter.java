/*
 * Draws the sales-order report as a grid of fixed-width text cells, one LinearLayout row per list
 * position. The constructor builds the three parallel column arrays once, and getCount and getView
 * then read mode to decide what a row shows: mode 0 draws a single row of column titles, mode 1
 * one row per SalesOrderHeader in items. Customer and currency are looked up in database each time
 * a row is drawn. Cell sizes and padding are scaled by AppSettings.density, so it must be set
 * before the list is drawn.
 */
package app.adapter;

import android.content.Context;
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

import java.util.ArrayList;

/**
 * Same column layout as SalesOrderListAdapter but with no totals row. headers, widths and
 * gravities stay parallel, and rowValues must follow their order.
 */
public class SalesOrderHeaderAdapter extends ArrayAdapter
{
    public final Context context;
    public int mode;
    /**
     * Read on every mode 1 draw by the customer and currency lookups, so it must stay open while
     * the list is shown.
     */
    public SQLiteDatabase database;
    public String[] headers = new String[0];
    public String[] widths = new String[0];
    public String[] gravities = new String[0];
    /**
     * Overwritten on every mode 1 draw, so it only ever holds the cells of the row drawn last.
     */
    public String[] rowValues = new String[0];
    public ArrayList<SalesOrderHeader> items;

    public Object getItem(int index)
    {
        // Rows come from items, not from the ArrayAdapter's own list, which the super call leaves
        // empty; getCount uses the same source.
        return items.get(index);
    }

    public SalesOrderHeaderAdapter(Context context, SQLiteDatabase database, int mode, ArrayList<SalesOrderHeader> items)
    {
        // Only the layout id goes to ArrayAdapter; getView inflates and fills list_row itself.
        super(context, R.layout.list_row);
        this.context = context;
        this.database = database;
        this.mode = mode;
        this.items = items;

        ArrayList<String> headersArray = new ArrayList<>();
        ArrayList<String> widthsArray = new ArrayList<>();
        ArrayList<String> gravitiesArray = new ArrayList<>();
        // Columns in display order: number, customer, PO, note, currency, entered by, entry date;
        // each adds a title, an unscaled width and a gravity at the same index.
        headersArray.add(context.getResources().getString(R.string.lcol_no));
        widthsArray.add("40");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_pelang));
        widthsArray.add("200");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_po));
        widthsArray.add("160");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_cat));
        widthsArray.add("160");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_mu));
        widthsArray.add("40");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.LEFT));
        headersArray.add(context.getResources().getString(R.string.lcol_entryby));
        widthsArray.add("100");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));
        headersArray.add(context.getResources().getString(R.string.lcol_entrybydate));
        widthsArray.add("160");
        gravitiesArray.add(String.valueOf(Gravity.TOP | Gravity.RIGHT));

        // Each toArray gets a zero-length array, so a new array of exactly seven entries is
        // allocated.
        headers = headersArray.toArray(headers);
        widths = widthsArray.toArray(widths);
        gravities = gravitiesArray.toArray(gravities);
    }

    public int getCount()
    {
        // A null list gives no rows even in title mode; any mode other than 1 gives exactly one
        // row, e.g. 0 for the title row.
        if(items == null)
            return 0;
        else if(mode != 1)
            return 1;
        else
            return items.size();
    }

    // mode 0: header row, 1: item rows
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if(rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row, parent, false);
            // The pressed-state background is set only on a freshly inflated view; recycled views
            // already carry it.
            rowView.setBackgroundResource(R.drawable.c_list_onpress);
        }

        // Recycled rows still hold the cells of their last use, so they are removed first; without
        // this, cells would pile up on every scroll.
        LinearLayout lines = (LinearLayout) rowView.findViewById(R.id.listrow0);
        lines.removeAllViews();

        if(mode == 1)
        {
            // position indexes items directly, so the list must not shrink while getCount still
            // reports the old size.
            SalesOrderHeader item = items.get(position);
            ArrayList<String> values = new ArrayList<>();
            // Values are added in header order; changing one list requires changing the other.
            values.add(String.valueOf(position + 1));
            // Each call queries the database; an unknown customer or currency gives an empty cell,
            // not an error.
            values.add(NumberUtil.lookupCustomerName(database, item.customerId));
            values.add(item.poNumber);
            values.add(item.note);
            values.add(NumberUtil.getCurrencyCode(database, item.currencyId));
            values.add(item.entryBy);
            values.add(item.entryDate);

            // After the first row the array already has seven slots, so toArray copies into it
            // instead of allocating.
            this.rowValues = values.toArray(this.rowValues);
        }

        // headers.length drives the loop, so in mode 1 rowValues must have at least as many
        // entries as there are columns.
        for(int j=0; j<this.headers.length; j++)
        {
            TextView rowValue = new TextView(this.context);
            // Modes other than 0 and 1 draw blank cells.
            rowValue.setText(
                    mode == 0 ? this.headers[j] : mode == 1 ? this.rowValues[j] : "");
            // Widths are in unscaled units, e.g. 200 at scale 2 gives 400 px.
            int nWidth = (int)(Integer.parseInt(this.widths[j])*AppSettings.density);
            // Mode 2 gives each cell a fixed height of 9999 px instead of filling the row.
            int nHeight = mode == 2 ? 9999 : LinearLayout.LayoutParams.MATCH_PARENT;
            rowValue.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));

            rowValue.setTextAppearance(this.context, android.R.style.TextAppearance_Small);
            // Bold comes after the text appearance, whose normal style would undo it. Mode 3 has
            // no values here, so it would give blank bold cells.
            if(mode == 0 | mode == 3)
                rowValue.setTypeface(null, Typeface.BOLD);
            rowValue.setTextColor(this.context.getResources().getColor(R.color.colisttext_t));
            int nPadding = (int)(5*AppSettings.density);
            rowValue.setPadding(nPadding, nPadding, nPadding, nPadding);
            // Gravities are stored as decimal text of the combined flags and turned back into an
            // int here.
            rowValue.setGravity(Integer.parseInt(this.gravities[j]));
            lines.addView(rowValue);

            // This is j % 2, so columns alternate between the two shades.
            if((j-(j/2)*2) == 0)
                rowValue.setBackgroundColor(this.context.getResources().getColor(R.color.listcol1));
            else
                rowValue.setBackgroundColor(this.context.getResources().getColor(R.color.listcol2));
        }

        return rowView;
    }
}
