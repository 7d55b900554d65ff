/*
 * End-to-end Robolectric tests of the Taking Order screen, Mdl_TakingOrder, and its report
 * activity, against a ShopServer started fresh for every test. setUp logs in and runs the main
 * menu's import, so the server's seed data is in the local database before each test. Tests adjust
 * configuration through the GFKonfig_01 preferences, or rows through db(), and only then open the
 * screen, because the screen reads both when it starts. The screen is entered through the main
 * menu tile via open(), and most tests then choose an eceran list, add lines into T_Tempd through
 * the item search and entry dialogs, and check the rows, adapters and server records. The shared
 * ShopData helpers type, tap, pick and press stand in for user input, and idle() lets posted work
 * finish before each assertion.
 */
package welneza.android.TakingOrder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.importShop;
import static welneza.android.ShopData.login;
import static welneza.android.ShopData.pick;
import static welneza.android.ShopData.prefs;
import static welneza.android.ShopData.press;
import static welneza.android.ShopData.row;
import static welneza.android.ShopData.rows;
import static welneza.android.ShopData.start;
import static welneza.android.ShopData.startShopServer;
import static welneza.android.ShopData.tap;
import static welneza.android.ShopData.tile;
import static welneza.android.ShopData.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.database.NumberInputDialog;
import app.database.PrinterSetupActivity;
import app.itemsearch.ExpandableItemAdapter;
import app.itemsearch.FastKeyDialog;
import app.itemsearch.GridButtonAdapter;
import app.itemsearch.ItemEntry;
import app.itemsearch.ItemSearchDialog;
import app.itemsearch.OptionButtons;
import app.itemsearch.StockEntryDialog;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.R;
import welneza.android.ShopData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakingOrderTest {
    /**
     * A new server per test, stopped in tearDown so the next test can start its own.
     */
    ShopServer server;
    /**
     * The main menu activity left by the import. Its tile opens the screen under test.
     */
    GFMain main;
    /**
     * Set by open(); every helper that clicks on the screen reads this field.
     */
    Mdl_TakingOrder to;

    @Before
    public void setUp() throws Exception {
        server = startShopServer();
        login(server);
        // the shop's data comes in through the main menu's import
        main = importShop();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // click(int) below hides the shared click of a dialog's view
    static void click(Dialog dialog, int id) {
        ShopData.click(dialog, id);
    }

    /**
     * Clicks a view of the open screen and then idles, so any background load the click starts has
     * finished before the next assertion.
     */
    void click(int id) {
        to.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the named column of the first order line by _ID as a string, or null when T_Tempd is
     * empty. The cursor is closed in finally, so repeated calls do not leak cursors.
     */
    static String line(String column) {
        Cursor c = db().query("T_Tempd", new String[]{column}, null, null, null, null, "_ID");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Opens the Taking Order tile with the given item model. */
    void open(int itemModel) {
        // commit writes synchronously, so the value is in place before the tile starts the screen.
        prefs("GFKonfig_01").edit().putInt("TO_ITEMMODEL", itemModel).commit();
        tile(main, R.string.b_takingorder);
        // Consumes the activity the tile started and builds it, replacing any earlier screen held
        // in the field.
        Intent started = shadowOf(main).getNextStartedActivity();
        to = start(Mdl_TakingOrder.class, started);
    }

    /** Opens the screen and takes the eceran list shown first. */
    void openWithList(int itemModel) {
        open(itemModel);
        // Position 1 of the eceran grid is the list with id 1, the one later orders are sent for.
        pick((GridView) to.eceranListDialog.dialog.findViewById(R.id.tode_eceran_gv), 1);
    }

    @Test
    public void eceranListIsDownloadedSearchedPagedAndChosen() {
        // Both regroup settings are in place before open, because the list dialog arranges its
        // pages from them when it first shows.
        prefs("GFKonfig_01").edit().putString("TO_ECERANLIST_REGROUP", "[2, 1]")
                .putString("TO_ECERANLIST_REGROUP_AKUMULASI", "[0, 2]").commit();
        // Removing one row makes the re-download visible: the count goes from 2 back to 3.
        db().delete("T_EceranList", "_ID=3", null);
        // with no order lines the screen fetches the lists from the server and offers them
        open(3);
        Dialog dialog = to.eceranListDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals(3, rows("T_EceranList"));
        // its refresh button downloads them again
        db().delete("T_EceranList", "_ID=3", null);
        // Row 3 is deleted again first, so the count of 3 afterwards proves the refresh downloaded
        // it once more.
        click(dialog, R.id.tode_refresh_ib);
        assertTrue(dialog.isShowing());
        assertEquals(3, rows("T_EceranList"));
        GridView lists = (GridView) dialog.findViewById(R.id.tode_eceran_gv);
        assertEquals(3, lists.getAdapter().getCount());
        type(dialog, R.id.tode_cari_et, "meja");
        click(dialog, R.id.tode_cari_bt);
        // The search text cuts the 3 lists to the 2 matching "meja".
        assertEquals(2, lists.getAdapter().getCount());
        // The second page button leaves one list on the grid, shown to be "Meja 2".
        to.eceranListDialog.pageGroup.getChildAt(1).performClick();
        assertEquals(1, lists.getAdapter().getCount());
        assertEquals("Meja 2", ((GridButtonAdapter) lists.getAdapter()).items.get(0).name);
        pick(lists, 0);
        assertFalse(dialog.isShowing());
        assertEquals("Meja 2", text(to.findViewById(R.id.to2_EcrList)));
        // Choosing a list also stores its id in the EceranListCurrent preferences, where later
        // screens read the current list from.
        assertEquals(2, prefs("EceranListCurrent").getInt("Eceran List ID", 0));
    }

    @Test
    public void eceranListNotYetFilledComesWithoutSalesAndCustomer() throws Exception {
        // Edits the server's seed through reflection, so its third list is sent with both fill
        // fields as JSON null.
        JSONObject list = ((JSONObject) ReflectionHelpers.getField(server, "seed")).getJSONArray("ecrList").getJSONObject(2);
        list.put("FillSales", JSONObject.NULL).put("FillPelang", JSONObject.NULL);
        db().delete("T_EceranList", null, null);
        // All lists are deleted, so opening has to download them, and the null fields must not
        // stop any of the 3 rows.
        open(3);
        assertTrue(to.eceranListDialog.dialog.isShowing());
        assertEquals(3, rows("T_EceranList"));
        // the main menu's import takes in the same list
        db().delete("T_EceranList", null, null);
        // The import has to store the same null-field list, ending with 3 rows again.
        importShop();
        assertEquals(3, rows("T_EceranList"));
    }

    @Test
    public void groupedListFindsItemsByFastKeyAndStepsQuantities() {
        // Turns on note options taken from SUB_INFO1. The update below gives item 4 two options
        // separated by ';'.
        prefs("GFKonfig_01").edit().putString("TO_SUBINFO_OPSICATATAN", "#1#").commit();
        db().execSQL("update T_Stock set SUB_INFO1='Giling halus;Kasar' where _ID=4");
        openWithList(1);
        click(R.id.to2_tambahitem);
        Dialog items = to.itemSearchDialog.dialog;
        assertTrue(items.isShowing());
        ExpandableListView list = to.itemSearchDialog.expandPanel.expandableList;
        // With the grouped model the list starts with two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // the fast keys come from the import; a key builds the search text
        click(items, R.id.todis_searchshow_ib);
        FastKeyDialog keys = to.itemSearchDialog.searchHelper;
        assertTrue(keys.dialog.isShowing());
        // The second key on the fast-key grid builds a search text that leaves one group holding
        // "Kopi Bubuk 200 g".
        keys.keyGrid.getChildAt(1).findViewById(R.id.btnfastkey_bt).performClick();
        click(keys.dialog, R.id.todfk_search_ib);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Kopi Bubuk 200 g", to.itemSearchDialog.expandPanel.groupAdapter.groups.get(0).children.get(0).nama);
        // plus mode adds one at a tap
        list.performItemClick(null, 1, 0);
        idle();
        // JUMLAH is read back as text and parsed, so the 1 added in plus mode is compared as 1.0.
        assertEquals(1.0, Double.parseDouble(line("JUMLAH")), 0);
        // the picture of an ordered item opens the note chips
        to.itemSearchDialog.expandPanel.groupAdapter.getChildView(0, 0, false, null, list)
                .findViewById(R.id.todiei_gambar_div).performClick();
        // The picture click is expected to open a dialog that the test reaches through the static
        // OptionButtons.optionDialog.
        Dialog notes = OptionButtons.optionDialog;
        ((ViewGroup) notes.findViewById(R.id.gfco_catatan_gl)).getChildAt(0).findViewById(R.id.btncatopsi_bt)
                .performClick();
        // Saving the chosen chip writes its text to the line's CATATAN_ITEM and closes the chip
        // dialog.
        click(notes, R.id.gfco_simpan);
        assertEquals("Giling halus", line("CATATAN_ITEM"));
        assertFalse(notes.isShowing());
        // minus mode takes it away again
        click(items, R.id.todis_itemklikminus_ibt);
        list.performItemClick(null, 1, 0);
        // Minus from 1 takes the line to zero, and the line is removed rather than kept at 0.
        assertEquals(0, rows("T_Tempd"));
        // a minus on an item with no line saves nothing, and the next entry is a plain add
        list.performItemClick(null, 1, 0);
        assertEquals(0, rows("T_Tempd"));
        // A minus on an item with no line must leave the entry form's fromList flag false.
        assertFalse(to.stockEntryDialog.fromList);
        // dialog mode opens the entry form over the list
        click(items, R.id.todis_itemklikdialog_ibt);
        list.performItemClick(null, 1, 0);
        idle();
        // In dialog mode the entry form takes the place of the item list, which is hidden.
        assertTrue(to.stockEntryDialog.dlg.isShowing());
        assertFalse(items.isShowing());

        // the second model shows the same list, which reloads once the order table has changed
        to.finish();
        open(2);
        click(R.id.to2_tambahitem);
        assertTrue(to.itemSearchDialog.dialog.isShowing());
        list = to.itemSearchDialog.expandPanel.expandableList;
        // Group 0 is expanded by hand so flat position 1 again points at its first child.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        click(to.itemSearchDialog.dialog, R.id.todis_tutup_ib);
        ListView table = (ListView) to.findViewById(R.id.to2_listview_1);
        // Deletes the line just added from the order table and confirms, which changes the order
        // table while the item list stays built.
        table.getOnItemLongClickListener().onItemLongClick(table, null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.to2_tambahitem);
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        // Exactly one row after delete and re-add shows the list was reloaded after the change.
        assertEquals(1, rows("T_Tempd"));
    }

    @Test
    public void aGroupNameWithAnApostropheListsItsItems() {
        // The doubled quote is SQL escaping, so the stored group name holds a single apostrophe.
        // Both the group table and the stock rows are renamed, so the items still belong to the
        // group.
        db().execSQL("update T_GroupStk1 set NAMA_GROUP1='Snack Kid''s' where NAMA_GROUP1='Makanan Minuman'");
        db().execSQL("update T_Stock set GROUP1_NAMA='Snack Kid''s' where GROUP1_NAMA='Makanan Minuman'");
        openWithList(1);
        click(R.id.to2_tambahitem);
        ExpandableItemAdapter groups = to.itemSearchDialog.expandPanel.groupAdapter;
        assertEquals(2, groups.getGroupCount());
        // The renamed group is listed second, and its name, with the apostrophe, is read from the
        // adapter.
        assertEquals("Snack Kid's", groups.groups.get(1).name);
    }

    @Test
    public void aMinusToNothingOnALineOfTheListLeavesTheItemsOtherLineOutOfIt() {
        openWithList(1);
        // two lines of Kopi Bubuk 200 g: 1 PCS ground coarse, then 2 PCS
        for (Object[] line : new Object[][]{{1, "Kasar"}, {2, ""}})
            row(db(), "T_Tempd", "ID_ITEM", 4, "KODE_ITEM", "KOP01", "NAMA_ITEM", "Kopi Bubuk 200 g", "JUMLAH", line[0],
                    "SAT_POSISI", 1, "SATUAN", "PCS", "BONUS", 0, "BON_SAT_POSISI", 1, "BON_SATUAN", "PCS", "HARGA", 0,
                    "TOTAL_HARGA", 0, "CATATAN_ITEM", line[1]);
        click(R.id.to2_tambahitem);
        to.itemSearchDialog.searchEdit.setText("kopi");
        // Minus mode is set before the search runs, so the entry the search builds is the one the
        // tap below acts on.
        click(to.itemSearchDialog.dialog, R.id.todis_itemklikminus_ibt);
        to.itemSearchDialog.searchButton.performClick();
        ExpandableListView list = to.itemSearchDialog.expandPanel.expandableList;
        ItemEntry kopi = to.itemSearchDialog.expandPanel.groupAdapter.groups.get(0).children.get(0);
        // The entry carries the note of the first line, so it stands for that line alone.
        assertEquals("Kasar", kopi.note);
        list.performItemClick(null, 1, 0);
        // the line shown is gone; the other stays in the order but not in this entry
        assertEquals(1, rows("T_Tempd"));
        // Removing the shown line leaves the entry at 0 with no note, while the other line stays
        // in T_Tempd.
        assertEquals(0, kopi.jumlah, 0);
        assertEquals("", kopi.note);
    }

    @Test
    public void tileGridsBrowseTheGroupsAndABarcodeSearches() {
        // a second level-2 group under every level-1 group makes level 2 a choice
        ContentValues group = new ContentValues();
        group.put("_ID", 9);
        group.put("NAMA_GROUP2", "Lain-lain");
        // Level-1 group id 0 is the one the comment above refers to; HIDE_TAKING_ORDER 0 keeps the
        // new group visible.
        group.put("GROUPSTK1_ID", 0);
        group.put("HIDE_TAKING_ORDER", 0);
        db().insert("T_GroupStk2", null, group);
        openWithList(3);
        click(R.id.to2_tambahitem);
        Dialog items = to.itemSearchDialog.dialog;
        ItemSearchDialog.GridPanel grid = to.itemSearchDialog.gridPanel;
        // Each level in turn offers 2 tiles: two level-1 groups, the existing and new level-2
        // groups, then two level-3 groups.
        assertEquals(2, grid.group1Grid.getAdapter().getCount());
        pick(grid.group1Grid, 0);
        assertEquals(2, grid.group2Grid.getAdapter().getCount());
        pick(grid.group2Grid, 1);
        assertEquals(2, grid.group3Grid.getAdapter().getCount());
        pick(grid.group3Grid, 1);
        assertEquals(2, grid.itemGrid.getAdapter().getCount());
        // The first of the 2 items under the chosen groups is "Sabun Cair 450 ml".
        assertEquals("Sabun Cair 450 ml", grid.itemAdapter.items.get(0).name);
        // one column shows the sub-info, the configured columns hide it again
        click(items, R.id.todis_gridcol_ibt);
        assertTrue(grid.itemAdapter.showSubInfo);
        click(items, R.id.todis_gridcol_ibt);
        assertFalse(grid.itemAdapter.showSubInfo);
        pick(grid.itemGrid, 0);
        assertTrue(to.stockEntryDialog.dlg.isShowing());
        assertEquals("Sabun Cair 450 ml", text(to.stockEntryDialog.dlg.findViewById(R.id.todlse_nama_tv)));
        // Closing the entry form returns to the item search dialog rather than the order screen.
        click(to.stockEntryDialog.dlg, R.id.todlse_tutup_bt);
        assertTrue(items.isShowing());

        // the scan button asks the outside scanner app, whose result is searched
        click(items, R.id.todis_scancari);
        // The scan button starts the external scanner by its intent action; the reply is faked
        // with a SCAN_RESULT extra.
        Intent scan = shadowOf(to).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(to).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "TEH01"));
        idle();
        assertTrue(items.isShowing());
        // The scanned code's result goes to the separate search grid and finds exactly one item.
        assertEquals(1, grid.itemSearchGrid.getAdapter().getCount());
        assertEquals("Teh Celup isi 25", grid.searchItemAdapter.items.get(0).name);
    }

    /** Picks an item of level-1 group 2 from the tile grid and opens its entry form. */
    StockEntryDialog entry(int item) {
        // Always picks level-1 group 2 (grid position 1); the item index is the position on its
        // item grid, where 1 is "Kopi Bubuk 200 g".
        click(R.id.to2_tambahitem);
        pick(to.itemSearchDialog.gridPanel.group1Grid, 1);
        pick(to.itemSearchDialog.gridPanel.itemGrid, item);
        return to.stockEntryDialog;
    }

    @Test
    public void entryWritesTheLineAndTheTableEditsAndDeletesIt() {
        // Price tier 0, bonus input and note options are set before the screen opens, because the
        // entry form builds its controls from them.
        prefs("GFKonfig_01").edit().putInt("TO_HARGAJUALKE", 0).putBoolean("TO_STOCKENTRY_INPUTBONUS", true)
                .putString("TO_SUBINFO_OPSICATATAN", "#1#").commit();
        db().execSQL("update T_Stock set SUB_INFO1='Giling halus;Kasar' where _ID=4");
        openWithList(3);
        StockEntryDialog entry = entry(1);
        Dialog form = entry.dlg;
        assertEquals("Kopi Bubuk 200 g", text(form.findViewById(R.id.todlse_nama_tv)));
        type(form, R.id.todlse_jumlah_et, "2");
        Spinner unit = (Spinner) form.findViewById(R.id.todlse_satuan_sp);
        // Spinner position 1 selects DUS, stored as SAT_POSISI 2. idle lets the selection callback
        // update the form before saving.
        unit.setSelection(1);
        idle();
        // One press of the bonus plus button gives the bonus of 1 PCS checked below.
        click(form, R.id.todlse_bonusplus_ib);
        // The second note chip copies its text, "Kasar", into the note field.
        entry.catatanGl.getChildAt(1).findViewById(R.id.btncatopsi_bt).performClick();
        assertEquals("Kasar", text(form.findViewById(R.id.todlse_cat_et)));
        click(form, R.id.todlse_simpan_bt);
        // 2 DUS of 24 PCS reach the 24-PCS tier of 350,000
        assertEquals("2 DUS, 1 PCS, Kasar", line("SAT_POSISI") + " " + line("SATUAN") + ", " + line("BON_SAT_POSISI")
                + " " + line("BON_SATUAN") + ", " + line("CATATAN_ITEM"));
        // The three numbers are summed into one assertion: 2 DUS plus 1 bonus plus HARGA. HARGA is
        // 700,000, which is 2 × 350,000 per DUS at the tier named above.
        assertEquals(2 + 1 + 700000, Double.parseDouble(line("JUMLAH")) + Double.parseDouble(line("BONUS"))
                + Double.parseDouble(line("HARGA")), 0);
        // After saving, the item search stays open for further items and must be closed before the
        // order table is read.
        assertTrue(to.itemSearchDialog.dialog.isShowing());
        click(to.itemSearchDialog.dialog, R.id.todis_tutup_ib);
        ListView table = (ListView) to.findViewById(R.id.to2_listview_1);
        assertEquals(1, table.getAdapter().getCount());

        tap(table, 0);
        assertTrue(form.isShowing());
        // Tapping an existing line reopens the same form, with its status set to edit.
        assertEquals(": " + to.getString(R.string.b_edit), text(form.findViewById(R.id.todlse_status_tv)));
        click(form, R.id.todlse_tutup_bt);
        // A long press on the row asks for confirmation and then removes the line from both
        // T_Tempd and the table adapter.
        table.getOnItemLongClickListener().onItemLongClick(table, null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("T_Tempd"));
        assertEquals(0, table.getAdapter().getCount());
    }

    @Test
    public void anAmountTypedKeyByKeyKeepsAZeroAfterTheDecimalPoint() {
        // in English the amount field takes a typed decimal point
        prefs("GFKonfig_01").edit().putInt("BAHASA", 1).commit();
        openWithList(3);
        StockEntryDialog entry = entry(1);
        entry.jmlEt.setText("1");
        // Appending key by key passes through the text "1.0". The result "1.05" shows the zero
        // after the point is not dropped while typing.
        for (String key : new String[]{".", "0", "5"})
            entry.jmlEt.append(key);
        assertEquals("1.05", text(entry.jmlEt));
    }

    @Test
    public void numberDialogsWithNoNextFieldCloseOnOkAndDone() {
        // Only the screen is needed here as a context and dialog host; no list is chosen.
        open(3);
        // A target field that is not part of any form, so neither dialog has a next field to move
        // to.
        EditText amount = new EditText(to);
        for (boolean keypad : new boolean[]{true, false}) {
            // Each pass switches the input mode: true uses the keypad's OK button, false uses the
            // keyboard's Done action.
            prefs("GFKonfig_01").edit().putBoolean("INPUTNILAI_DIALOG", keypad).commit();
            // the stock entry's own number dialog, then the one every screen of the app offers
            Dialog standalone = new NumberInputDialog(to, amount, false, null).dialog;
            // getLatestDialog below picks up this dialog because it is the last one created in the
            // pass.
            to.numpadNumberDialog(amount, false, null);
            for (Dialog dialog : new Dialog[]{standalone, ShadowDialog.getLatestDialog()}) {
                if (keypad)
                    dialog.findViewById(R.id.eti_ok).performClick();
                else
                    ((EditText) dialog.findViewById(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                assertFalse(dialog.isShowing());
            }
        }
    }

    /** Adds 2 of item "Kopi Bubuk 200 g" and closes the item search. */
    void addKopi() {
        // Uses entry(1), so the line is 2 PCS of item 4 in the default unit, on whatever list was
        // chosen before.
        StockEntryDialog entry = entry(1);
        type(entry.dlg, R.id.todlse_jumlah_et, "2");
        click(entry.dlg, R.id.todlse_simpan_bt);
        click(to.itemSearchDialog.dialog, R.id.todis_tutup_ib);
    }

    @Test
    public void orderIsSentPrintedAndTheNextOrderStarts() throws Exception {
        openWithList(3);
        addKopi();
        click(R.id.to2_simpan);
        // The save asks for confirmation, and the order is sent to the server only after it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, server.takingOrders().size());
        // The sent order carries list id 1, chosen in openWithList, and its one detail line holds
        // stock id 4.
        assertEquals(1, server.takingOrders().get(0).getInt("EcrLstID"));
        assertEquals(4, server.takingOrders().get(0).getJSONArray("Detail").getJSONObject(0).getInt("StockID"));
        // the import turned printing on: the print question, then the receipt
        assertTrue(to.printDialog.isShowing());
        assertTrue(text(to.printDialog.findViewById(R.id.bdtc_keterangan)).contains("Taking Order No. 1001 tersimpan"));
        click(to.printDialog, R.id.bdtc_cetak);
        // Reads the bytes the print sent, through PrinterSetupActivity.data, as UTF-8, so the
        // receipt text can be searched.
        String receipt = new String(PrinterSetupActivity.data, StandardCharsets.UTF_8);
        assertTrue(receipt, receipt.contains(to.getString(R.string.print_notransaksi) + " : 1001"));
        assertTrue(receipt, receipt.contains("Kopi Bubuk 200 g"));
        assertTrue(receipt, receipt.contains("Meja 1"));
        click(to.printDialog, R.id.bdtc_tutup);
        // Closing the print dialog ends the order, so T_Tempd is empty for the next one.
        assertEquals(0, rows("T_Tempd"));
        // the next order starts from the refreshed eceran lists, where Meja 1 is now filled
        assertTrue(to.eceranListDialog.dialog.isShowing());
        // Grid position 1 is list 1, the one just ordered for, now marked filled by the refreshed
        // download.
        assertEquals(1, ((GridButtonAdapter) ((GridView) to.eceranListDialog.dialog.findViewById(R.id.tode_eceran_gv))
                .getAdapter()).items.get(1).filled);
    }

    @Test
    public void aDifferentDataIdStopsTheSend() {
        // A data id that differs from the one the server returns makes the send stop before
        // anything is posted.
        prefs("GFKontroCurrent").edit().putString("Data ID Database", "99").commit();
        openWithList(3);
        addKopi();
        click(R.id.to2_simpan);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(to.getString(R.string.m_dataidtdksamaexpto),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.takingOrders().size());
        // The refused send keeps the order line, so nothing typed is lost.
        assertEquals(1, rows("T_Tempd"));
    }

    @Test
    public void reportListsTheSentOrdersAndShowsTheirLines() throws Exception {
        // Posts an order straight to the server's save endpoint, so the report has a sent order to
        // list without going through the screen.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/androidphp/takingordersimpan.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("login_user=sales1&login_pass=rahasia1&catatan=antar+siang&eceranlist=1&totalitem=1"
                    + "&itemid1=4&jumlah1=2&satuan1=1&bonus1=0&bonussatuan1=1&catatan1=").getBytes(StandardCharsets.UTF_8));
        }
        // Checks the post succeeded before the screen is opened, so a failure here is not mistaken
        // for a report fault.
        assertEquals(200, post.getResponseCode());
        open(3);
        shadowOf(to).clickMenuItem(R.id.gfto2_lap);
        // The report activity is built from the intent the menu item started.
        Mdl_TakingOrder_Lap lap = Robolectric.buildActivity(Mdl_TakingOrder_Lap.class,
                shadowOf(to).getNextStartedActivity()).setup().get();
        lap.findViewById(R.id.tolap_proses).performClick();
        // The fetch runs in the background; idle lets it finish and fill the list.
        idle();
        ListView orders = (ListView) lap.findViewById(R.id.tolap_listview_1);
        assertEquals(1, orders.getAdapter().getCount());
        ViewGroup row = (ViewGroup) orders.getAdapter().getView(0, null, orders).findViewById(R.id.listrow0);
        // No, eceran list, note, entered by, entered at: the columns of the header row
        assertEquals("Meja 1", text(row.getChildAt(1)));
        assertEquals("antar siang", text(row.getChildAt(2)));
        assertEquals("sales1", text(row.getChildAt(3)));
        // The entered-at column must start with today's date in yyyy-MM-dd form, because the order
        // was posted during this test.
        assertTrue(text(row.getChildAt(4)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        tap(orders, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Meja 1", text(detail.findViewById(R.id.tolapd_ecrl)));
        ListView lines = (ListView) detail.findViewById(R.id.tolapd_listview_1);
        // Counts the child views of the detail list, so the dialog's list must already be laid out
        // with one row.
        assertEquals(1, lines.getChildCount());
        ViewGroup first = (ViewGroup) lines.getAdapter().getView(0, null, lines).findViewById(R.id.listrow0);
        assertEquals("Kopi Bubuk 200 g", text(first.getChildAt(1)));
        // a fetch that can't reach the server says so and shows no earlier report
        server.stop();
        lap.findViewById(R.id.tolap_proses).performClick();
        idle();
        assertEquals(lap.getString(R.string.m_gagalkoneksi), ShopData.message());
        // A failed fetch removes the adapter instead of keeping the earlier rows.
        assertNull(orders.getAdapter());
    }

    @Test
    public void eceranRefreshWaitsForTheRunningDownload() {
        openWithList(3);
        // Sets AsyncTask's private status field by reflection so the task looks running without
        // doing any work.
        Mdl_TakingOrder.UpdateEceranListTask running = to.new UpdateEceranListTask();
        ReflectionHelpers.setField(running, "mStatus", AsyncTask.Status.RUNNING);
        to.updateTask = running;
        click(R.id.to2_EcrList);
        // Tapping the list label while a download runs neither starts a new task nor opens the
        // list dialog.
        assertSame(running, to.updateTask);
        assertFalse(to.eceranListDialog.dialog.isShowing());
    }
}
