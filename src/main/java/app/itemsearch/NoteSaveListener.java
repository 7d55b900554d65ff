/*
 * Saves the trimmed text of the shared OptionButtons input field as the note of one T_Tempd row
 * when clicked, copies it into the adapter's in-memory child at groupPos and itemPos, refreshes
 * the list, closes the database helper and dismisses the shared option dialog.
 */
package app.itemsearch;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.database.GfDatabaseHelper;
import app.data.DataHelper;

public final class NoteSaveListener implements View.OnClickListener {
    public final ExpandableItemAdapter adapter;
    public final SQLiteDatabase database;
    public final GfDatabaseHelper dbHelper;
    public final int groupPos;
    public final int itemId;
    public final int itemPos;

    public NoteSaveListener(SQLiteDatabase db, int id, ExpandableItemAdapter adapter, int groupPos, int itemPos, GfDatabaseHelper dbHelper) {
        this.database = db;
        this.itemId = id;
        this.adapter = adapter;
        this.groupPos = groupPos;
        this.itemPos = itemPos;
        this.dbHelper = dbHelper;
    }

    @Override
    public void onClick(View view) {
        String note = DataHelper.getTrimmedText(OptionButtons.inputField);
        ContentValues values = new ContentValues();
        values.put("CATATAN_ITEM", note);
        // The row is matched on _ID built from itemId; if no row has that id, nothing is written,
        // yet the in-memory note below still changes.
        database.update("T_Tempd", values, DataHelper.newStringBuilder("_ID=").append(itemId).toString(), null);
        adapter.groups.get(groupPos).children.get(itemPos).note = note;
        adapter.notifyDataSetChanged();
        dbHelper.close();
        OptionButtons.optionDialog.dismiss();
    }
}
