/*
 * Robolectric tests of the sales-order screens: the order list by currency, the new-order screen
 * with save, print and export, line entry with unit tiers, price levels and rules, catalogue
 * entry, and the server report, all against a local ShopServer and the app database. setUp seeds
 * one division, two customers, IDR with 0 decimals and EUR with 2, and one item priced per PCS and
 * per DUS of 48. It also grants the sales-order right and enables price choice, stock display and
 * dialog number entry. Helpers open screens, read a table's last row, type digits on the pad
 * dialog and post orders straight to the server.
 */
package welneza.android.SalesOrder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.answer;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.login;
import static welneza.android.ShopData.message;
import static welneza.android.ShopData.pick;
import static welneza.android.ShopData.prefs;
import static welneza.android.ShopData.row;
import static welneza.android.ShopData.salesOrder;
import static welneza.android.ShopData.rows;
import static welneza.android.ShopData.start;
import static welneza.android.ShopData.startShopServer;
import static welneza.android.ShopData.tap;
import static welneza.android.ShopData.tile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.SalesOrderListAdapter;
import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import app.pin.HttpPoster;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.GF_Search_Pelang;
import welneza.android.R;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
    ShopServer server;
    SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = startShopServer();
        // The default price level is static, so it is reset for each test.
        AppSettings.defaultPriceLevel = 0;
        db = db();
        // DataID 7 matches the "Data ID Database" value written at the end of setUp.
        row(db, "T_Kontro", "DataID", 7, "AtasNama", "Toko Maju", "IsUserSalesOrder", 1, "PenjualanDiscount2", 1);
        row(db, "T_MataUang", "_ID", 1, "KODE_MU", "IDR", "DECIMAL", 0, "KURS_TANGGAL", "2024-01-02");
        row(db, "T_MataUang", "_ID", 4, "KODE_MU", "EUR", "DECIMAL", 2, "KURS_TANGGAL", "2024-01-02");
        row(db, "T_Divisi", "_ID", 1, "NAMA_DIVISI", "Penjualan");
        row(db, "T_Pelanggan", "_ID", 1, "KODE_PELANG", "C001", "NAMA_PELANG", "Toko Sinar Terang", "HARGA_JUAL", 0);
        row(db, "T_Pelanggan", "_ID", 2, "KODE_PELANG", "C002", "NAMA_PELANG", "Warung Bu Sri", "HARGA_JUAL", 0);
        row(db, "T_GroupStk1", "_ID", 1, "NAMA_GROUP1", "Kebutuhan Rumah", "HIDE_TAKING_ORDER", 0);
        // Sabun: 3500 a PCS, 160000 a DUS of 48 from one DUS on
        row(db, "T_Stock", "_ID", 1, "KODE_ITEM", "SBN01", "NAMA_ITEM", "Sabun Mandi Batang", "GROUP1_NAMA", "Kebutuhan Rumah",
                "DEFAULT_SATUAN", 1, "SATUAN_01", "PCS", "SATUAN_02", "DUS", "SATUAN_03", "", "SAT_K_01", 1, "SAT_K_02", 48,
                "MU_HARGAJUAL1", 1, "HARGA_JUAL1_NILAI", 3500, "HARGA_JUAL1_JMLKCL", 1,
                "MU_HARGAJUAL2", 1, "HARGA_JUAL2_NILAI", 160000, "HARGA_JUAL2_JMLKCL", 48);
        login(server);
        // Points the app at company 7, the T_Kontro row seeded above.
        prefs("GFKontroCurrent").edit().putString("Data ID Database", "7").commit();
        // DIVISI_DEFAULT 1 is the only division, which is why new orders carry its name.
        prefs("GFKonfig_01").edit().putInt("DIVISI_DEFAULT", 1).putBoolean("SO_HARGA", true)
                .putBoolean("SO_PILIHHARGA", true).putBoolean("SO_TAMPIL_STOCK", true)
                .putBoolean("INPUTNILAI_DIALOG", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderListByCurrencyNewOpenAndDelete() {
        // One saved order per currency; the list is expected to show only the orders of the
        // selected currency, so 1 row under the default and 1 under EUR.
        salesOrder(db, 1, 1, "Toko Sinar Terang");
        long euro = salesOrder(db, 4, 2, "Warung Bu Sri");
        // the Sales Order tile of the main menu (a default division is set)
        GFMain main = start(GFMain.class, null);
        tile(main, R.string.b_salesorder);
        Mdl_SalesOrder list = start(Mdl_SalesOrder.class, shadowOf(main).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.so_main_listview_1);
        assertEquals(1, rows.getAdapter().getCount());
        ((Spinner) list.findViewById(R.id.so_main_mu)).setSelection(2);
        // idle lets the spinner's selection listener run; index 2 is expected to select the EUR
        // row, whose id is 4.
        idle();
        assertEquals(4, AppSettings.currencyId);
        assertEquals(1, rows.getAdapter().getCount());

        // a customer picked in the customer search starts a new order in that currency
        list.findViewById(R.id.so_main_tambahso).performClick();
        // Adding an order first opens the customer search for a result.
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        GF_Search_Pelang picker = start(GF_Search_Pelang.class, search);
        picker.findViewById(R.id.spel_cari).performClick();
        // Row 1 is the second customer; the positive answer confirms the pick and closes the
        // picker.
        shadowOf((ListView) picker.findViewById(R.id.spel_listview_1)).performItemClick(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand, because Robolectric does not pass results
        // between activities.
        shadowOf(list).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent newOrder = shadowOf(list).getNextStartedActivity();
        assertEquals(Mdl_SalesOrder_New.class.getName(), newOrder.getComponent().getClassName());
        assertEquals(2, newOrder.getIntExtra("pelangid", 0));
        assertEquals("Warung Bu Sri", newOrder.getStringExtra("pelangnama"));
        assertEquals("Penjualan", newOrder.getStringExtra("divisinama"));

        // open the order of the row
        tap(rows, 0);
        list.onContextItemSelected(new RoboMenuItem(R.id.gfsocontext_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(euro, edit.getIntExtra("editid", 0));
        assertEquals("PO-2", edit.getStringExtra("nopo"));
        Mdl_SalesOrder_New opened = start(Mdl_SalesOrder_New.class, edit);
        // its line is drawn
        assertEquals(1, ((ListView) opened.findViewById(R.id.so_new_listview_1)).getChildCount());
        assertEquals("EUR", ((TextView) opened.findViewById(R.id.so_new_mu)).getText().toString());

        // delete it
        list.onContextItemSelected(new RoboMenuItem(R.id.gfsocontext_hapus));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the EUR order and its line are deleted, so the IDR order and its line remain and
        // the EUR list empties.
        assertEquals(1, rows("T_SalesOrder"));
        assertEquals(1, rows("T_SalesOrderD"));
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** The cart line the line-entry screens leave in T_Tempd: 2 PCS of item 1. */
    void cartLine() {
        // 7000 is 2 PCS at 3500; with no discount the line total equals it.
        row(db, "T_Tempd", "ID_ITEM", 1, "KODE_ITEM", "SBN01", "NAMA_ITEM", "Sabun Mandi Batang", "JUMLAH", 2, "SAT_POSISI", 1,
                "SATUAN", "PCS", "BONUS", 0, "BON_SAT_POSISI", 0, "BON_SATUAN", "", "HARGA", 7000, "DISC_PERS", 0,
                "DISC_PERS2", 0, "DISC_PERS3", 0, "DISC_NILAI", 0, "TOTAL_HARGA", 7000, "CATATAN_ITEM", "");
    }

    /**
     * Kept so a test can pause and resume the same order screen after another screen has written
     * to T_Tempd.
     */
    ActivityController<Mdl_SalesOrder_New> orderScreen;

    Mdl_SalesOrder_New newOrder() {
        start(Mdl_SalesOrder.class, null);
        // The extras the list sends for a new order, plus divisiid.
        Intent intent = new Intent().putExtra("pelangid", 1).putExtra("pelangnama", "Toko Sinar Terang")
                .putExtra("divisiid", 1).putExtra("divisinama", "Penjualan");
        orderScreen = Robolectric.buildActivity(Mdl_SalesOrder_New.class, intent).setup();
        // Runs work the screen posted during setup before the test reads it.
        idle();
        return orderScreen.get();
    }

    String cell(String table, String column) {
        Cursor c = db.query(table, new String[]{column}, null, null, null, null, null);
        // There is no ORDER BY, so "last" is SQLite's row order. On an empty table moveToLast
        // returns false and getString throws.
        c.moveToLast();
        String value = c.getString(0);
        c.close();
        return value;
    }

    double number(String table, String column) {
        // A null cell makes parseDouble throw a NullPointerException.
        return Double.parseDouble(cell(table, column));
    }

    @Test
    public void newOrderSavedOfflineOrUploadedThenPrinted() {
        // With SO_OFFLINE_CETAK the save keeps the order on the device and then asks about
        // printing.
        prefs("GFKonfig_01").edit().putBoolean("SO_OFFLINE_CETAK", true).commit();
        cartLine();
        Mdl_SalesOrder_New order = newOrder();
        ((EditText) order.findViewById(R.id.so_new_po)).setText("PO-77");
        order.findViewById(R.id.so_new_simpan).performClick();
        idle();
        assertEquals("PO-77", cell("T_SalesOrder", "PO"));
        assertEquals("Penjualan", cell("T_SalesOrder", "NAMA_DIVISI"));
        assertEquals(7000, number("T_SalesOrder", "TOTAL_HARGA"), 0);
        assertEquals(2, number("T_SalesOrderD", "JUMLAH"), 0);
        // Saving moves the cart into the order tables and empties T_Tempd.
        assertEquals(0, rows("T_Tempd"));
        // nothing was exported: the print question says the order is saved
        assertEquals(order.getString(R.string.m_datasimpan),
                ((TextView) order.dialog.findViewById(R.id.bdtc_keterangan)).getText().toString());
        order.dialog.findViewById(R.id.bdtc_cetak).performClick();
        // Printing leaves its bytes in PrinterSetupActivity.data and raises the print count
        // CETAK_KE to 1.
        assertTrue(new String(PrinterSetupActivity.data).contains("Toko Sinar Terang"));
        assertEquals("1", cell("T_SalesOrder", "CETAK_KE"));
        order.dialog.findViewById(R.id.bdtc_printsetup).performClick();
        assertTrue(order.printSetupDialog.isShowing());

        prefs("GFKonfig_01").edit().putBoolean("SO_OFFLINE_CETAK", false).putBoolean("SO_EXPORT_CETAK", true).commit();
        // The first save emptied the cart, so a new line is needed for the export round.
        cartLine();
        order = newOrder();
        order.findViewById(R.id.so_new_simpan).performClick();
        idle();
        order.exportDialog.findViewById(R.id.sodlgexpce_proses).performClick();
        idle();
        assertEquals(1, server.salesOrders().size());
        // The export stores the number the server returned, and the server's date as the first 10
        // characters of its InputDateTime.
        assertEquals("1001", cell("T_TempSalesOrder", "SERVER_NOMOR"));
        assertEquals(server.salesOrders().get(0).optString("InputDateTime").substring(0, 10), cell("T_TempSalesOrder", "SERVER_TANGGAL"));
        assertEquals(1, rows("T_TempSalesOrderD"));
        assertEquals("Export " + order.getString(R.string.m_berhasil) + ":\nSales Order No. 1001 tersimpan\n",
                ((TextView) order.dialog.findViewById(R.id.bdtc_keterangan)).getText().toString());
    }

    /** Enters a number through the on-screen pad that a tap on the field opens. */
    static void pad(android.view.View field, String digits) {
        // a tap focuses the field, whose focus opens the pad; a tap on the focused field clicks it
        if (field.isFocused())
            field.performClick();
        else
            field.requestFocus();
        // The newest dialog is the pad that the focus or click above just opened.
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.eti_0, R.id.eti_1, R.id.eti_2, R.id.eti_3, R.id.eti_4, R.id.eti_5, R.id.eti_6, R.id.eti_7, R.id.eti_8, R.id.eti_9};
        for (char d : digits.toCharArray())
            pad.findViewById(keys[d - '0']).performClick();
        pad.findViewById(R.id.eti_ok).performClick();
        // After OK, idle lets the field take the value and the screen reprice before the test
        // reads it.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Mdl_StockEntry lineEntry() {
        Intent intent = new Intent().putExtra("itemid", 1).putExtra("itemkode", "SBN01").putExtra("itemnama", "Sabun Mandi Batang");
        // Opens line entry for item 1 with no earlier line.
        return start(Mdl_StockEntry.class, intent);
    }

    @Test
    public void lineEntryPricesByTierUnitAndPriceLevel() {
        Mdl_StockEntry entry = lineEntry();
        pad(entry.findViewById(R.id.so_s_entry_jumlah), "1000");
        // 1000 PCS reach the tier of a DUS: 160000 / 48 a PCS
        assertEquals(3333333, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 0);
        ((Spinner) entry.findViewById(R.id.so_s_entry_satuan)).setSelection(1);
        // Unit position 1 is DUS: 1000 DUS at 160000 gives 160000000.
        idle();
        assertEquals(160000000, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 0);
        entry.findViewById(R.id.so_s_entry_text_harga).performClick();
        // Price level 1 is 3500 a PCS, or 168000 a DUS of 48, so 1000 DUS gives 168000000.
        entry.onContextItemSelected(new RoboMenuItem(R.id.gf_ph1));
        assertEquals(168000000, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 0);
        entry.findViewById(R.id.so_s_entry_masuklist).performClick();
        assertTrue(entry.isFinishing());
        // SAT_POSISI stores the unit's position, 2 for DUS.
        assertEquals("2", cell("T_Tempd", "SAT_POSISI"));
        assertEquals("DUS", cell("T_Tempd", "SATUAN"));
        assertEquals(168000000, number("T_Tempd", "TOTAL_HARGA"), 0);
    }

    @Test
    public void editedLineTakesThePickedPriceLevelAndThePickedItemsPrice() {
        row(db, "T_Stock", "_ID", 2, "KODE_ITEM", "SBN02", "NAMA_ITEM", "Sabun Cair", "DEFAULT_SATUAN", 1, "SATUAN_01", "PCS",
                "SATUAN_02", "", "SAT_K_01", 1, "MU_HARGAJUAL1", 1, "HARGA_JUAL1_NILAI", 5000, "HARGA_JUAL1_JMLKCL", 1);
        cartLine();
        Mdl_SalesOrder_New order = newOrder();
        tap(order.findViewById(R.id.so_new_listview_1), 0);
        Intent edit = shadowOf(order).getNextStartedActivityForResult().intent;
        Mdl_StockEntry entry = start(Mdl_StockEntry.class, edit);
        // The edited line opens at its stored total of 7000.
        assertEquals(7000, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 0);
        // price level 2 is 160000 for 48 PCS
        entry.findViewById(R.id.so_s_entry_text_harga).performClick();
        entry.onContextItemSelected(new RoboMenuItem(R.id.gf_ph2));
        // 2 PCS at 160000 / 48 is 6666.67, shown rounded, hence the tolerance of 1 around 6667.
        assertEquals(6667, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 1);

        // another item of the same unit picked in the search is priced as that item: 2 PCS of 5000
        entry = start(Mdl_StockEntry.class, edit);
        entry.findViewById(R.id.so_s_entry_cariitem).performClick();
        Intent search = shadowOf(entry).getNextStartedActivityForResult().intent;
        shadowOf(entry).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("id", 2).putExtra("kode", "SBN02").putExtra("nama", "Sabun Cair"));
        idle();
        // 2 PCS at the new item's 5000 gives 10000.
        assertEquals(10000, NumberUtil.parseDouble(text(entry, R.id.so_s_entry_harga_t)), 0);
        entry.findViewById(R.id.so_s_entry_masuklist).performClick();
        assertEquals("2", cell("T_Tempd", "ID_ITEM"));
        assertEquals(10000, number("T_Tempd", "TOTAL_HARGA"), 0);
    }

    /** Uploads an order of 2 DUS of item 1 to the stand-in, dated today, as the app's export does; more fields may follow. */
    void serverOrder(String... more) {
        List<NameValuePair> p = new ArrayList<>();
        // 2 DUS at 160000 gives harga1 320000; satuan1 2 is the DUS position.
        String[] form = {"login_user", "sales1", "login_pass", "rahasia1", "po", "PO-9", "catatan", "kirim pagi", "mauang", "1",
                "pelangganid", "2", "divisiid", "1", "totalitem", "1", "itemid1", "1", "jumlah1", "2", "satuan1", "2",
                "bonjml1", "0", "bonsat1", "0", "harga1", "320000", "discnilai1", "0", "discpers1", "0"};
        for (int i = 0; i < form.length; i += 2)
            p.add(new BasicNameValuePair(form[i], form[i + 1]));
        // Pairs in more come after the form's pairs, so a repeated name such as totalitem is sent
        // twice; an odd count throws at more[i + 1].
        for (int i = 0; i < more.length; i += 2)
            p.add(new BasicNameValuePair(more[i], more[i + 1]));
        new HttpPoster().request("http://127.0.0.1:" + server.port() + "/androidphp/salesordersimpan.php", 2, p);
    }

    @Test
    public void remainingStockButtonAsksTheServer() {
        serverOrder();
        Mdl_StockEntry entry = lineEntry();
        Button stock = entry.findViewById(R.id.so_sisastock_bt);
        // a refused login asks no stock
        AppSettings.loginPassword = "salah";
        // With a wrong password the button is expected to keep its label.
        stock.performClick();
        idle();
        assertEquals(entry.getString(R.string.b_sisastock), stock.getText().toString());
        AppSettings.loginPassword = "rahasia1";
        stock.performClick();
        idle();
        // 192 is 288 less the 96 PCS of the 2 DUS uploaded first.
        assertEquals("OH2 : 288 PCS\nSL2 : 192 PCS", stock.getText().toString());
    }

    @Test
    public void lineEntryKeepsTheRightsTheMinimumSaleAndThePurchasePrice() {
        ContentValues rules = new ContentValues();
        rules.put("MINJUAL_JUMLAH", 1);
        // A minimum sale of 1 of unit position 2 (DUS), and a purchase price of 4000 for 1 PCS.
        rules.put("MINJUAL_SATUAN", 2);
        rules.put("HARGA_BELI_NILAI", 4000);
        rules.put("HARGA_BELI_JMLKCL", 1);
        db.update("T_Stock", rules, "_ID=1", null);
        // This right makes the price field read-only.
        db.execSQL("update T_Kontro set IsUserSOTidakBolehEditHJ=1");
        Mdl_StockEntry entry = lineEntry();
        pad(entry.findViewById(R.id.so_s_entry_jumlah), "10");
        assertFalse(entry.findViewById(R.id.so_s_entry_harga).isEnabled());
        entry.findViewById(R.id.so_s_entry_masuklist).performClick();
        // 10 PCS are below the minimum sale of one DUS of 48
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" : 1 DUS"));
        pad(entry.findViewById(R.id.so_s_entry_jumlah), "48");
        entry.findViewById(R.id.so_s_entry_masuklist).performClick();
        // 160000 a DUS is below the purchase price of 4000 a PCS: confirmed, but the user has no right to it
        assertEquals(entry.getString(R.string.m_ceknilaijual1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 48 PCS at 4000 is 192000, above the 160000 the DUS tier gives.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(entry.getString(R.string.m_tdkhakases), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither attempt reaches the cart.
        assertEquals(0, rows("T_Tempd"));
    }

    @Test
    public void catalogueEntryWithPriceLevelShowsInTheOrder() {
        // SO_GAYA 2 makes adding an item open the catalogue screen Mdl_StockEntry2.
        prefs("GFKonfig_01").edit().putInt("SO_GAYA", 2).commit();
        Mdl_SalesOrder_New order = newOrder();
        order.findViewById(R.id.so_new_tambahitem).performClick();
        Mdl_StockEntry2 catalogue = start(Mdl_StockEntry2.class, shadowOf(order).getNextStartedActivity());
        ExpandableListView groups = catalogue.findViewById(R.id.so_se2__ExLV);
        groups.expandGroup(0);
        idle();
        // Position 1 once group 0 is expanded.
        pick(groups, 1);
        Dialog entry = ShadowDialog.getLatestDialog();
        assertEquals("Sabun Mandi Batang", ((TextView) entry.findViewById(R.id.so_se2_de_text_nama)).getText().toString());
        Button stock = entry.findViewById(R.id.so_sisastock_bt);
        assertTrue(stock.isShown());
        stock.performClick();
        idle();
        // No order was uploaded in this test, so both figures stay at 288.
        assertEquals("OH2 : 288 PCS\nSL2 : 288 PCS", stock.getText().toString());
        entry.findViewById(R.id.so_se2_de_text_harga).performClick();
        entry.findViewById(R.id.so_se2_de_ph_rb2).performClick();
        pad(entry.findViewById(R.id.so_se2_de_jumlah), "3");
        // price level 2 is 160000 for 48 PCS
        assertEquals(10000, NumberUtil.parseDouble(((TextView) entry.findViewById(R.id.so_se2_de_harga_t)).getText().toString()), 0);
        entry.findViewById(R.id.so_se2_de_simpan).performClick();
        assertFalse(entry.isShowing());
        assertEquals(10000, number("T_Tempd", "TOTAL_HARGA"), 0);
        catalogue.findViewById(R.id.so_se2_button_tutup).performClick();
        assertTrue(catalogue.isFinishing());
        // Pausing and resuming the order screen makes it read the cart again.
        orderScreen.pause().resume();
        assertEquals(1, ((ListView) order.findViewById(R.id.so_new_listview_1)).getAdapter().getCount());
    }

    @Test
    public void reportListsTheServerOrdersWithTheirDetail() {
        // a second line: 1 DUS
        serverOrder("totalitem", "2", "itemid2", "1", "jumlah2", "1", "satuan2", "2", "bonjml2", "0", "bonsat2", "0",
                "harga2", "160000", "discnilai2", "0", "discpers2", "0");
        Mdl_SalesOrder list = start(Mdl_SalesOrder.class, null);
        shadowOf(list).clickMenuItem(R.id.gfso_lap);
        Mdl_SalesOrder_Lap report = start(Mdl_SalesOrder_Lap.class, shadowOf(list).getNextStartedActivity());
        report.findViewById(R.id.solap_proses).performClick();
        idle();
        ListView orders = report.findViewById(R.id.solap_listview_1);
        assertEquals(1, orders.getAdapter().getCount());
        tap(orders, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Warung Bu Sri", ((TextView) detail.findViewById(R.id.solapd_pelang)).getText().toString());
        assertEquals("PO-9", ((TextView) detail.findViewById(R.id.solapd_po)).getText().toString());
        ListView lines = detail.findViewById(R.id.solapd_listview_1);
        // One child is drawn per line: the 2 DUS line and the 1 DUS line.
        assertEquals(2, lines.getChildCount());
        // the second line bound again, as a scroll does, leaves the grand total of both lines
        lines.getAdapter().getView(1, null, lines);
        ListView totals = detail.findViewById(R.id.solapd_listview_3);
        SalesOrderListAdapter sums = (SalesOrderListAdapter) totals.getAdapter();
        android.view.ViewGroup total = sums.getView(0, null, totals).findViewById(R.id.listrow0);
        int column = java.util.Arrays.asList(sums.headers).indexOf(report.getString(R.string.lcol_tothrg));
        // 2 DUS at 160000 plus 1 DUS at 160000 gives 480000.
        assertEquals(sums.formatter.format(480000), ((TextView) total.getChildAt(column)).getText().toString());
        android.view.ViewGroup line = lines.getAdapter().getView(0, null, lines).findViewById(R.id.listrow0);
        assertEquals("Sabun Mandi Batang", ((TextView) line.getChildAt(1)).getText().toString());
        // Built from jumlah1 2 and satuan1 2, the DUS position.
        assertEquals("2 DUS", ((TextView) line.getChildAt(2)).getText().toString());
        detail.findViewById(R.id.solap_tutup).performClick();

        // a fetch that cannot reach the server says so and shows no earlier report as its answer
        server.stop();
        report.findViewById(R.id.solap_proses).performClick();
        idle();
        assertEquals(report.getString(R.string.m_konekservergagal), message());
        assertNull(orders.getAdapter());
        // the last report is still there to view on purpose
        report.findViewById(R.id.solap_lastview).performClick();
        idle();
        // The last view shows the earlier report's single order again.
        assertEquals(1, orders.getAdapter().getCount());
    }
}
