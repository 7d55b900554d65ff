/*
 * Robolectric tests for the Mdl_StockOpname activity, run against the database returned by
 * ShopData.seed(). Tests either start from an empty sheet or insert a header row, and sometimes
 * one counted line, before the activity is built, because the activity reads these rows in
 * setup(). They then drive its buttons, list and dialogs and check the T_StockOpname and
 * T_StockOpnameD rows directly. Prompts are read back through ShopData.message() and confirmed
 * with ShopData.answer(BUTTON_POSITIVE), so each prompt must be answered before the next assertion
 * on the database.
 */
package welneza.android.StockOpname;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.data.DataHelper;
import welneza.android.GF_Search_Item;
import welneza.android.R;
import welneza.android.ShopData;

@RunWith(RobolectricTestRunner.class)
public class StockOpnameTest {
    /**
     * Filled fresh for every test by setUp, so rows inserted by one test never reach another.
     */
    SQLiteDatabase db;

    @Before
    public void setUp() {
        db = ShopData.seed();
    }

    /**
     * Inserts a header row for warehouse 1 with the responsible person already filled in. Tests
     * call it before building the activity, which then opens on an existing sheet rather than a
     * blank one.
     */
    void sheet() {
        ContentValues v = new ContentValues();
        v.put("ID_GUDANG", 1);
        v.put("PENANGGUNG_JAWAB", "Budi");
        db.insert("T_StockOpname", null, v);
    }

    /** The sheet with the input page open. */
    Mdl_StockOpname counting() {
        sheet();
        Mdl_StockOpname s = Robolectric.buildActivity(Mdl_StockOpname.class).setup().get();
        s.btnAddItem.performClick();
        assertEquals(R.id.stoop_input_item, s.flipper.getCurrentView().getId());
        return s;
    }

    /**
     * Returns the lowest-_ID detail row with the cursor already positioned on it. getCount() still
     * reports zero when the table is empty, which the delete tests rely on.
     */
    Cursor line() {
        Cursor c = db.query("T_StockOpnameD", null, null, null, null, null, "_ID");
        c.moveToFirst();
        return c;
    }

    /**
     * Non-string columns come back as Double, so an integer column holding 1 compares equal to
     * 1.0. This is why the assertions use double literals.
     */
    static Object value(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.getType(i) == Cursor.FIELD_TYPE_STRING ? c.getString(i) : (Object) c.getDouble(i);
    }

    @Test
    public void freshSheetAsksForTheResponsiblePersonAndSavesTheHeader() {
        // No header row exists here, so the activity opens blank and hides the add-item button
        // until a header is saved.
        Mdl_StockOpname s = Robolectric.buildActivity(Mdl_StockOpname.class).setup().get();
        assertEquals(View.GONE, s.btnAddItem.getVisibility());
        // Saving with the responsible-person field empty only shows a prompt and writes nothing.
        s.btnSave.performClick();
        assertEquals(s.getString(R.string.m_pjwbblmisi), ShopData.message());
        s.etResponsible.setText("Budi");
        s.etNote.setText("akhir bulan");
        s.btnSave.performClick();
        // A second prompt must be confirmed before the header is written. The row is queried only
        // after ShopData.answer, for that reason.
        assertEquals(s.getString(R.string.m_gudgkbsganti), ShopData.message());
        ShopData.answer(BUTTON_POSITIVE);
        Cursor h = db.query("T_StockOpname", null, null, null, null, null, null);
        assertTrue(h.moveToFirst());
        assertEquals("Budi", value(h, "PENANGGUNG_JAWAB"));
        assertEquals("akhir bulan", value(h, "CATATAN"));
        // ID_GUDANG is stored as an integer and read as 1.0 through value().
        assertEquals(1.0, value(h, "ID_GUDANG"));
        assertEquals(View.VISIBLE, s.btnAddItem.getVisibility());
    }

    @Test
    public void countedItemIsSavedWithBothQuantitiesAndTheUnitsChosen() {
        // A full code gives one hit, which fills the item name directly without a choice list.
        Mdl_StockOpname s = counting();
        s.etBarcode.setText("SBN01");
        s.btnSearch.performClick();
        assertEquals("Sabun Mandi", s.tvItemName.getText().toString());
        s.etQty1.setText("3");
        // Spinner position 1 is stored as unit "DUS" with SAT_POSISI1 2. The second unit keeps
        // spinner position 0 and is saved as "PCS" with SAT_POSISI2 1, so positions are stored
        // one-based.
        s.spUnit1.setSelection(1);
        s.etQty2.setText("5");
        // Lets the spinner's selection callback run before the line is added. Without it the unit
        // fields could still hold the earlier choice.
        ShopData.idle();
        s.btnAddToList.performClick();
        Cursor c = line();
        assertEquals(1.0, value(c, "ID_ITEM"));
        assertEquals(3.0, value(c, "JUMLAH1"));
        assertEquals("DUS", value(c, "SATUAN1"));
        assertEquals(2.0, value(c, "SAT_POSISI1"));
        assertEquals(5.0, value(c, "JUMLAH2"));
        assertEquals("PCS", value(c, "SATUAN2"));
        assertEquals(1.0, value(c, "SAT_POSISI2"));
    }

    @Test
    public void severalHitsAreListedWithoutItemsOfOtherKinds() {
        Mdl_StockOpname s = counting();
        // A partial code that matches two items opens the hit dialog instead of filling the item
        // directly.
        s.etBarcode.setText("SBN");
        s.btnSearch.performClick();
        ListView hits = s.searchDialog.findViewById(R.id.stoop_sl_listview_1);
        assertEquals(2, hits.getAdapter().getCount());
        // Position 1 is the second hit, which the assertion shows is "Sabun Cair".
        hits.performItemClick(null, 1, 1);
        assertEquals("Sabun Cair", s.tvItemName.getText().toString());
    }

    @Test
    public void emptyCodeOpensTheItemSearchWhosePickIsTaken() {
        Mdl_StockOpname s = counting();
        // The code field is left empty, so the search button starts GF_Search_Item for a result
        // instead of searching locally.
        s.btnSearch.performClick();
        IntentForResult search = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(GF_Search_Item.class.getName(), search.intent.getComponent().getClassName());
        // The search activity is built from the exact intent the sheet sent. Its result can then
        // be delivered back to the sheet with receiveResult.
        GF_Search_Item items = Robolectric.buildActivity(GF_Search_Item.class, search.intent).setup().get();
        items.namaItemField.setText("sabun c");
        items.searchButton.performClick();
        items.resultListView.performItemClick(null, 0, 0);
        assertTrue(items.isFinishing());
        shadowOf(s).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        assertEquals("SBN02", s.etBarcode.getText().toString());
        assertEquals("Sabun Cair", s.tvItemName.getText().toString());
        // The picked item's code, name and id are all taken over from the returned intent.
        assertEquals(2, s.itemId);
    }

    @Test
    public void scannedItemNotActiveInTheWarehouseIsRefused() {
        Mdl_StockOpname s = counting();
        // The scan button starts the external scanner by intent action; its reply is faked with a
        // SCAN_RESULT extra.
        s.btnScan.performClick();
        IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(s).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "TEH01"));
        // Only the end of the message is checked, so any text placed before the fixed resource
        // string is allowed.
        assertTrue(ShopData.message().endsWith(s.getString(R.string.m_itemgkaktifgud)));
        ShopData.answer(BUTTON_POSITIVE);
        // After the refusal is confirmed, the item id is reset to 0 and the code field is cleared.
        assertEquals(0, s.itemId);
        assertEquals("", s.etBarcode.getText().toString());
    }

    /**
     * Writes a header and one detail row linked through _IDSTOOP 1: 3 PCS in the first unit and 0
     * in the second.
     */
    void countedLine() {
        sheet();
        ContentValues v = new ContentValues();
        v.put("_IDSTOOP", 1);
        v.put("ID_ITEM", 1);
        v.put("KODE_ITEM", "SBN01");
        v.put("NAMA_ITEM", "Sabun Mandi");
        v.put("JUMLAH1", 3);
        v.put("SAT_POSISI1", 1);
        v.put("SATUAN1", "PCS");
        v.put("JUMLAH2", 0);
        v.put("SAT_POSISI2", 1);
        v.put("SATUAN2", "");
        db.insert("T_StockOpnameD", null, v);
    }

    @Test
    public void lineIsEditedByATapWithTheAddStockDialogAndDeletedByALongPress() {
        countedLine();
        Mdl_StockOpname s = Robolectric.buildActivity(Mdl_StockOpname.class).setup().get();
        // A tap on the list row reopens that line on the input page for editing.
        s.lvItems.performItemClick(null, 0, 0);
        assertEquals(R.id.stoop_input_item, s.flipper.getCurrentView().getId());
        s.ibAddStock1.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.stodltsf_tambahsisa)).setText("2");
        add.findViewById(R.id.stodltsf_simpan).performClick();
        assertEquals(5.0, DataHelper.parseEditDouble(s.etQty1), 0);
        // Adding the edited line updates the existing row rather than inserting a second one, and
        // returns to the main page.
        s.btnAddToList.performClick();
        assertEquals(5.0, value(line(), "JUMLAH1"));
        assertEquals(R.id.stoop_input_main, s.flipper.getCurrentView().getId());
        // Calls the long-click listener directly with position 0. The delete needs a confirmation
        // before the row is gone.
        s.lvItems.getOnItemLongClickListener().onItemLongClick(s.lvItems, null, 0, 0);
        ShopData.answer(BUTTON_POSITIVE);
        assertEquals(0, line().getCount());
    }

    @Test
    public void saveWithTheResponsiblePersonClearedAsksForItAndKeepsTheCountedLines() {
        countedLine();
        Mdl_StockOpname s = Robolectric.buildActivity(Mdl_StockOpname.class).setup().get();
        // Clears the field that was loaded from the saved header, so the save is refused even on
        // an existing sheet.
        s.etResponsible.setText("");
        s.btnSave.performClick();
        assertEquals(s.getString(R.string.m_pjwbblmisi), ShopData.message());
        // The refused save keeps the detail row and leaves the activity open.
        assertEquals(1, line().getCount());
        assertFalse(s.isFinishing());
    }

    @Test
    public void menuDeletesTheWholeSheet() {
        countedLine();
        Mdl_StockOpname s = Robolectric.buildActivity(Mdl_StockOpname.class).setup().get();
        // The delete menu item removes both the detail rows and the header once confirmed, and
        // then closes the activity.
        shadowOf(s).clickMenuItem(R.id.gfstoop_hapus);
        ShopData.answer(BUTTON_POSITIVE);
        assertEquals(0, line().getCount());
        assertEquals(0, db.query("T_StockOpname", null, null, null, null, null, null).getCount());
        assertTrue(s.isFinishing());
    }
}
