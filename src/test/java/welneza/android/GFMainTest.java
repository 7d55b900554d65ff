/*
 * Robolectric tests of GFMain, the main menu, run against a ShopServer that is started before each
 * test and stopped after it. Most tests call ShopData.login(server) and seed the database or
 * preferences before start() builds the activity. The stored location, user and company record
 * decide whether the login dialog or the menu appears and which tiles the menu holds. The tests
 * then drive tiles, menu items and dialogs through the ShopData helpers and the Robolectric
 * shadows. They check the latest alert message, toasts, preferences, row counts and what the
 * server received.
 */
package welneza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.click;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.login;
import static welneza.android.ShopData.pick;
import static welneza.android.ShopData.press;
import static welneza.android.ShopData.prefs;
import static welneza.android.ShopData.rows;
import static welneza.android.ShopData.salesOrder;
import static welneza.android.ShopData.startShopServer;
import static welneza.android.ShopData.tile;
import static welneza.android.ShopData.type;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import app.pin.PinDialog;
import com.sun.net.httpserver.HttpServer;
import stubs.server.ShopServer;
import welneza.android.SalesOrder.Mdl_SalesOrder;
import welneza.android.StockOpname.Mdl_StockOpname;

@RunWith(RobolectricTestRunner.class)
public class GFMainTest {
    /**
     * A new ShopServer for each test, on the port that host() reads back.
     */
    ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = startShopServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The address the app keeps as its lokasi setting: host and port only, with no scheme or path,
     * pointing at this test's ShopServer.
     */
    String host() {
        return "127.0.0.1:" + server.port();
    }

    /** A company record that enables the tiles named by its flags. */
    static void kontro(int taking, int sales, int stock) {
        ContentValues v = new ContentValues();
        // DataID 7 is also the ID carried by the login reply in
        // aVersionReplyThatIsNoNumberIsReported. IsUserDaftarHarga is always 1, so the price-list
        // tile appears whenever this record is used.
        v.put("DataID", 7);
        v.put("AtasNama", "Budi Santoso");
        v.put("IsUserDaftarHarga", 1);
        v.put("IsUserTakingOrder", taking);
        v.put("IsUserSalesOrder", sales);
        v.put("IsUserStockOpname", stock);
        SQLiteDatabase db = db();
        db.insert("T_Kontro", null, v);
        db.close();
    }

    static GFMain start() {
        return ShopData.start(GFMain.class, null);
    }

    /**
     * Only the most recently shown alert is returned, so message() reads the alert the last action
     * raised, or an older one if that action raised none.
     */
    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Opens the options-menu item through the admin PIN dialog. */
    static void adminMenu(GFMain main, int item, String pin) {
        shadowOf(main).clickMenuItem(item);
        // idle() lets the work queued by the menu click run, so the PIN dialog is the latest
        // dialog when it is fetched.
        idle();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        type(pinDialog, R.id.pinadmin_et, pin);
        // The PIN is judged by the server: in these tests 2468 opens the item and 1111 raises
        // m_pinADMslh.
        click(pinDialog, R.id.pinadmin_ok);
    }

    @Test
    public void mainMenuShowsTheTilesTheSettingsEnable() {
        login(server);
        // Taking order is off and sales order and stock opname are on. USER_LOGOFF puts the logout
        // tile after exit, which gives the seven tiles below in that order.
        kontro(0, 1, 1);
        prefs("GFKonfig_01").edit().putBoolean("USER_LOGOFF", true).commit();
        GFMain main = start();
        assertEquals("Budi Santoso", ((TextView) main.findViewById(R.id.namaperusahaan)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.main_user)).getText().toString().startsWith("User : sales1 ("));
        assertEquals(Arrays.asList(R.string.b_onlineaccess, R.string.b_expimp, R.string.b_daftarhargaitem,
                R.string.b_salesorder, R.string.b_stockopname, R.string.b_exit, R.string.b_logout), main.adapter.titleIds);

        // With no DIVISI_DEFAULT stored, the sales-order tile only shows m_defdivisiblmdiset and
        // starts nothing; once division 1 is stored, the same tile opens Mdl_SalesOrder.
        tile(main, R.string.b_salesorder);
        assertEquals(main.getString(R.string.m_defdivisiblmdiset), message());
        assertNull(shadowOf(main).getNextStartedActivity());
        prefs("GFKonfig_01").edit().putInt("DIVISI_DEFAULT", 1).commit();
        tile(main, R.string.b_salesorder);
        assertEquals(Mdl_SalesOrder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tile(main, R.string.b_daftarhargaitem);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(GF_Search_Item.class.getName(), list.getComponent().getClassName());
        // The price-list tile opens GF_Search_Item as a plain list. The extra is false, and the
        // default of true in the check makes a missing extra fail.
        assertFalse(list.getBooleanExtra("selectable", true));
        tile(main, R.string.b_stockopname);
        assertEquals(Mdl_StockOpname.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appPinLocksTheStartUntilTheRightPin() {
        // A stored PIN makes start() show the PinDialog lock at once, before anything else can be
        // used.
        prefs("GFKonfig_01").edit().putString("PIN", "1357").commit();
        GFMain main = start();
        Dialog lock = PinDialog.dialog;
        assertTrue(lock.isShowing());
        // Four taps on button1 enter 1111, which differs from 1357 and puts m_pinsalah in the
        // status line.
        for (int i = 0; i < 4; i++)
            lock.findViewById(R.id.button1).performClick();
        assertEquals(main.getString(R.string.m_pinsalah),
                ((TextView) lock.findViewById(R.id.statusMessage)).getText().toString());
        idle();
        // Keys 1, 3, 5 and 7 enter the stored 1357, and the lock closes.
        for (int id : new int[]{R.id.button1, R.id.button3, R.id.button5, R.id.button7})
            click(lock, id);
        assertFalse(lock.isShowing());
    }

    @Test
    public void optionsMenuNeedsTheServerCheckedAdminPin() {
        login(server);
        GFMain main = start();
        // A wrong PIN only raises an alert. 2468 opens the configuration dialog as currentDialog,
        // and the location dialog opened after it shows the host saved by login(server).
        adminMenu(main, R.id.menu_gfkonfig, "1111");
        assertEquals(main.getString(R.string.m_pinADMslh), message());
        adminMenu(main, R.id.menu_gfkonfig, "2468");
        assertNotNull(main.currentDialog.findViewById(R.id.gfmk_simpan));
        assertTrue(main.currentDialog.isShowing());
        adminMenu(main, R.id.menu_gfsetlokasi, "2468");
        assertEquals(host(), ((EditText) main.currentDialog.findViewById(R.id.gfms_lokasi)).getText().toString());

        // About is the one menu item reached without the PIN dialog, and its alert is titled with
        // R.string.welneza.
        shadowOf(main).clickMenuItem(R.id.menu_gfabout);
        idle();
        assertEquals(main.getString(R.string.welneza), shadowOf(alert()).getTitle().toString());
    }

    @Test
    public void rightLoginSavesTheSettingsAndImports() {
        // Only the location is stored, with no user, so start() opens the login dialog with it
        // filled in.
        prefs("GFPref_Lokasi_01").edit().putString("lokasi", host()).commit();
        GFMain main = start();
        Dialog dialog = main.currentDialog;
        assertEquals(main.getString(R.string.dlg_login), shadowOf(dialog).getTitle().toString());
        type(dialog, R.id.gfms_user, "sales1");
        type(dialog, R.id.gfms_pass, "rahasia1");
        click(dialog, R.id.gfms_simpan);
        // a first login has no data ID of its own yet, and the server's replaces it once confirmed
        assertEquals(main.getString(R.string.m_dataidtdksama1), message());
        // Confirming the data ID alert closes the login dialog, saves the user and password, and
        // runs the import, whose m_impberhasil alert is now the latest.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("sales1", prefs("GFPref_Lokasi_01").getString("username", ""));
        assertEquals("rahasia1", prefs("GFPref_Lokasi_01").getString("password", ""));
        assertEquals(main.getString(R.string.m_impberhasil), message());
        assertEquals(1, rows("T_Kontro"));
        // The import wrote the ShopServer's data: one company record and seven stock items.
        assertEquals(7, rows("T_Stock"));
    }

    @Test
    public void wrongPasswordAndServerDownAreRefused() {
        prefs("GFPref_Lokasi_01").edit().putString("lokasi", host()).commit();
        GFMain main = start();
        Dialog dialog = main.currentDialog;
        // A location of only a space counts as empty and is refused with a toast.
        type(dialog, R.id.gfms_lokasi, " ");
        click(dialog, R.id.gfms_simpan);
        assertEquals(main.getString(R.string.m_isilokasi), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.gfms_lokasi, host());
        type(dialog, R.id.gfms_user, "sales1");
        type(dialog, R.id.gfms_pass, "salah");
        click(dialog, R.id.gfms_simpan);
        // The reply for a wrong password is shown under the lokasi_local heading.
        assertEquals(main.getString(R.string.lokasi_local) + "\n" + main.getString(R.string.m_userpasssalah), message());
        // With the server stopped, the same login ends in m_konekservergagal followed by detail.
        // Nothing is saved and the dialog stays open; Tutup then finishes the activity.
        server.stop();
        type(dialog, R.id.gfms_pass, "rahasia1");
        click(dialog, R.id.gfms_simpan);
        assertTrue(message().startsWith(main.getString(R.string.lokasi_local) + "\n" + main.getString(R.string.m_konekservergagal)));
        assertEquals("", prefs("GFPref_Lokasi_01").getString("username", ""));
        assertTrue(dialog.isShowing());
        click(dialog, R.id.gfms_tutup);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAppVersionTheServerRefusesImportsNothing() {
        login(server);
        GFMain main = start();
        // Robolectric's package info is changed so the app reports version code 0, which the
        // ShopServer refuses. The import stops with m_upd_gfandro before any table is written.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
        tile(main, R.string.b_expimp);
        click(main.currentDialog, R.id.gfmainexpimp_proses);
        assertEquals(main.getString(R.string.m_upd_gfandro), message());
        assertEquals(0, rows("T_Kontro"));
    }

    @Test
    public void importFillsTheTablesAndThePicturesFolder() throws Exception {
        login(server);
        GFMain main = start();
        tile(main, R.string.b_expimp);
        Dialog dialog = main.currentDialog;
        // The import choice starts checked, so Proses runs the import with no other click.
        assertTrue(((RadioButton) dialog.findViewById(R.id.gfmainexpimp_ei_imp)).isChecked());
        click(dialog, R.id.gfmainexpimp_proses);
        assertEquals(main.getString(R.string.m_impberhasil), message());
        for (String table : new String[]{"T_Kontro", "T_Gudang", "T_Divisi", "T_MataUang", "T_EceranListGroup1",
                "T_EceranListGroup2", "T_EceranList", "T_GroupStk1", "T_GroupStk2", "T_GroupStk3", "T_Pelanggan"})
            assertTrue(table, rows(table) > 0);
        assertEquals(7, rows("T_Stock"));
        // The imported settings store division 1 as the default division.
        assertEquals(1, prefs("GFKonfig_01").getInt("DIVISI_DEFAULT", -1));
        File pictures = new File(Environment.getExternalStorageDirectory(), "Android/data/welneza.android/gambar");
        // The pictures are still arriving after the import alert, so the loop polls every 50 ms,
        // for at most 100 rounds or 5 seconds, until both files have bytes.
        for (int i = 0; i < 100 && !(new File(pictures, "kopi.jpg").length() > 0 && new File(pictures, "sabun.png").length() > 0); i++)
            Thread.sleep(50);
        // A size equal to the seed file shows that kopi.jpg was written whole, not just begun.
        assertEquals(new File("stubs/server/seed/gambar/kopi.jpg").length(), new File(pictures, "kopi.jpg").length());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // the taking-order tile now stands in the menu, as the imported company record allows
        assertTrue(main.adapter.titleIds.contains(R.string.b_takingorder));
    }

    @Test
    public void salesOrderExportRemovesTheAcceptedAndShowsTheRejected() {
        login(server);
        // Only the sales-order tile is enabled. One order names customer 1 and the other names
        // customer 99, which the server does not know.
        kontro(0, 1, 0);
        SQLiteDatabase db = db();
        salesOrder(db, 1, 1, "Toko");
        salesOrder(db, 1, 99, "Toko");
        db.close();
        GFMain main = start();
        tile(main, R.string.b_expimp);
        Dialog dialog = main.currentDialog;
        // The sales-order export type is the one checked when the dialog opens.
        assertTrue(((RadioButton) dialog.findViewById(R.id.gfmei_extd_rb_so)).isChecked());
        // an import is refused while orders wait; Proses then starts the export chosen instead
        click(dialog, R.id.gfmainexpimp_ei_imp);
        click(dialog, R.id.gfmainexpimp_proses);
        assertEquals(main.getString(R.string.m_sobelumexport), message());
        click(dialog, R.id.gfmainexpimp_ei_exp);
        click(dialog, R.id.gfmainexpimp_proses);
        // Only the accepted order reaches the server and is deleted locally; the rejected order
        // and its one detail line stay for a later export.
        assertEquals(1, server.salesOrders().size());
        assertEquals(1, rows("T_SalesOrder"));
        assertEquals(1, rows("T_SalesOrderD"));
        String result = message();
        // The result gives the counts first, then each rejected order with the server's reason,
        // here the unknown customer.
        assertTrue(result, result.startsWith(main.getString(R.string.m_berhasil) + "\t: 1 record\n" + main.getString(R.string.m_gagal) + "\t\t: 1 record"));
        assertTrue(result, result.contains("Pelanggan 99 tidak ada"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the result alert sets both order counters back to 0 and closes the dialog.
        assertEquals(0, main.orderSentCount + main.orderFailedCount);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedWithItsOrders() {
        // the tables of the first version that the upgrade steps alter, with the columns they had
        File file = RuntimeEnvironment.getApplication().getDatabasePath("GF-Android SO.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[]{"T_Kontro(DataID integer, UserName varchar(30), AtasNama varchar(100))",
                "T_Stock(_ID integer not null, KODE_ITEM varchar(20) not null, NAMA_ITEM varchar(100) not null)",
                "T_Pelanggan(_ID integer, KODE_PELANG varchar(20), NAMA_PELANG varchar(50) not null)",
                "T_EceranList(_ID integer, ECERANLIST varchar(50) not null)",
                "T_SalesOrder(_ID integer primary key autoincrement, ID_PELANG integer, NAMA_PELANG varchar(50) not null, "
                        + "PO varchar(30), CATATAN varchar(100), TOTAL_ITEM double)",
                "T_SalesOrderD(_ID integer primary key autoincrement, _IDSO integer not null, ID_ITEM integer not null, "
                        + "KODE_ITEM varchar(20) not null, NAMA_ITEM varchar(50) not null, JUMLAH double, SAT_POSISI integer, "
                        + "SATUAN varchar(20), HARGA double, DISC_PERS double, DISC_NILAI double, TOTAL_HARGA double, CATATAN_ITEM varchar(50))"})
            old.execSQL("create table " + table);
        // One order with one detail line in the old columns, to be carried through every upgrade
        // step.
        old.execSQL("insert into T_SalesOrder(ID_PELANG, NAMA_PELANG, PO, TOTAL_ITEM) values (1, 'Toko', 'PO-1', 1)");
        old.execSQL("insert into T_SalesOrderD(_IDSO, ID_ITEM, KODE_ITEM, NAMA_ITEM, JUMLAH) values (1, 1, 'SBN01', 'Sabun', 2)");
        // Version 1 on the file makes the open through db() upgrade it from 1 to 14.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = db();
        assertEquals(14, db.getVersion());
        Cursor order = db.rawQuery("select NAMA_PELANG, CETAK_KE from T_SalesOrder", null);
        assertTrue(order.moveToFirst());
        assertEquals("Toko", order.getString(0));
        // CETAK_KE did not exist in version 1 and reads 0 for the carried order.
        assertEquals(0, order.getInt(1));
        order.close();
        db.close();
        assertEquals(1, rows("T_SalesOrderD"));
    }

    /**
     * Inserts one sheet for warehouse gudang, then the given number of detail rows under the
     * sheet's new ID. Items cycle 1, 2, 3 through i % 3 and JUMLAH1 is the index, so the row at
     * index 4 gets item 2 with a count of 4.
     */
    static void stockOpname(SQLiteDatabase db, int gudang, int lines) {
        ContentValues sheet = new ContentValues();
        sheet.put("ID_GUDANG", gudang);
        sheet.put("PENANGGUNG_JAWAB", "Andi");
        sheet.put("CATATAN", "akhir bulan");
        long id = db.insert("T_StockOpname", null, sheet);
        for (int i = 0; i < lines; i++) {
            ContentValues line = new ContentValues();
            line.put("_IDSTOOP", id);
            line.put("ID_ITEM", 1 + i % 3);
            line.put("JUMLAH1", i);
            line.put("SAT_POSISI1", 1);
            line.put("JUMLAH2", 0);
            line.put("SAT_POSISI2", 0);
            line.put("CATATAN_ITEM", "");
            db.insert("T_StockOpnameD", null, line);
        }
    }

    @Test
    public void stockOpnameExportSendsPagesOfAHundredLines() throws Exception {
        login(server);
        kontro(0, 0, 1);
        SQLiteDatabase db = db();
        // The 150-line sheet goes as two pages of 100 and 50 and the warehouse 9 sheet as one
        // more, three pages in all. The server joins the first sheet's pages into one record of
        // 150 details, and the refused sheet stays with its two lines.
        stockOpname(db, 1, 150);
        stockOpname(db, 9, 2);
        db.close();
        GFMain main = start();
        tile(main, R.string.b_expimp);
        assertTrue(((RadioButton) main.currentDialog.findViewById(R.id.gfmei_extd_rb_stoop)).isChecked());
        click(main.currentDialog, R.id.gfmainexpimp_proses);
        assertEquals(1, server.stockOpnames().size());
        assertEquals(150, server.stockOpnames().get(0).getJSONArray("Detail").length());
        assertEquals(1, rows("T_StockOpname"));
        assertEquals(2, rows("T_StockOpnameD"));
        String result = message();
        assertTrue(result, result.startsWith("Export 3 " + main.getString(R.string.t_page)));
        assertTrue(result, result.contains("Gudang 9 tidak ada"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, main.pageSentCount + main.pageFailedCount);
    }

    @Test
    public void stockOpnameKeepsASheetWhoseLaterPageIsRefused() throws Exception {
        login(server);
        kontro(0, 0, 1);
        SQLiteDatabase db = db();
        stockOpname(db, 1, 150);
        ContentValues unknown = new ContentValues();
        unknown.put("ID_ITEM", 999);
        // The 120th detail row of a fresh table falls on the second page, rows 101 to 150. So the
        // first 100 lines reach the server, but the whole sheet and all 150 lines stay local.
        db.update("T_StockOpnameD", unknown, "_ID=?", new String[]{"120"});
        db.close();
        GFMain main = start();
        tile(main, R.string.b_expimp);
        click(main.currentDialog, R.id.gfmainexpimp_proses);
        assertEquals(100, server.stockOpnames().get(0).getJSONArray("Detail").length());
        assertEquals(1, rows("T_StockOpname"));
        assertEquals(150, rows("T_StockOpnameD"));
        assertTrue(message(), message().contains("item 999 tidak ada"));
    }

    /** Stops the shop's server when the export's progress reaches stopAt: the next post finds no server. */
    @Implements(ProgressDialog.class)
    public static class ServerGoneAt extends ShadowProgressDialog {
        /**
         * Static because Robolectric creates the shadow itself. The test sets these after opening
         * the dialog and resets progress, which would otherwise carry over from an earlier test.
         */
        static ShopServer server;
        static int stopAt, progress;

        @Implementation
        protected void incrementProgressBy(int diff) {
            // The server stops only when the running total equals stopAt exactly, so a step that
            // jumps past it never stops the server.
            if ((progress += diff) == stopAt)
                server.stop();
        }
    }

    @Test
    @Config(shadows = ServerGoneAt.class)
    public void stockOpnamePageThatCannotBeSentCountsAsFailed() {
        login(server);
        kontro(0, 0, 1);
        SQLiteDatabase db = db();
        stockOpname(db, 1, 150);
        db.close();
        GFMain main = start();
        tile(main, R.string.b_expimp);
        ServerGoneAt.server = server;
        ServerGoneAt.stopAt = 101;
        ServerGoneAt.progress = 0;
        click(main.currentDialog, R.id.gfmainexpimp_proses);
        String result = message();
        // Two pages: one sent and one failed for lack of a connection, and the sheet keeps all 150
        // lines.
        assertTrue(result, result.startsWith("Export 2 " + main.getString(R.string.t_page) + "\n" + main.getString(R.string.m_berhasil)
                + "\t: 1\n" + main.getString(R.string.m_gagal) + "\t\t: 1"));
        assertTrue(result, result.contains(main.getString(R.string.m_gagalkoneksi)));
        assertEquals(150, rows("T_StockOpnameD"));
    }

    @Test
    public void aVersionReplyThatIsNoNumberIsReported() throws Exception {
        // a web server whose 404 page is not "Object not found", where the version script is missing
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", ex -> {
            // Only getlogin.php answers, with a valid user and DataID 7. Every other path gets an
            // HTML 404 page, so the version request receives text that is not a number.
            boolean login = ex.getRequestURI().getPath().endsWith("/getlogin.php");
            byte[] page = (login ? "{\"DataID\":\"7\",\"IsUserValid\":1}" : "<html><h1>404 Not Found</h1></html>").getBytes();
            ex.sendResponseHeaders(login ? 200 : 404, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        web.start();
        try {
            // The ShopServer login comes first, and only afterwards is the location pointed at the
            // HttpServer, so Proses asks the HttpServer for the version.
            login(server);
            prefs("GFPref_Lokasi_01").edit().putString("lokasi", "127.0.0.1:" + web.getAddress().getPort()).commit();
            GFMain main = start();
            tile(main, R.string.b_expimp);
            click(main.currentDialog, R.id.gfmainexpimp_proses);
            assertEquals(main.getString(R.string.m_getvs_no) + "\n" + main.getString(R.string.m_upd_webakses), message());
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            web.stop(0);
        }
    }

    @Test
    public void configurationSavesTheSettingsAndTheLanguage() {
        login(server);
        GFMain main = start();
        // Before any language is saved, strings come from the default resources.
        assertEquals("Keluar", main.getString(R.string.b_exit));
        adminMenu(main, R.id.menu_gfkonfig, "2468");
        Dialog config = main.currentDialog;
        // A PIN of two digits is refused with m_pin4dg.
        type(config, R.id.gfmk_pin_bt, "12");
        click(config, R.id.gfmk_simpan);
        assertEquals(main.getString(R.string.m_pin4dg), message());
        // 4321 is accepted as the PIN. Language row 1 is saved as BAHASA 1, after which a new
        // GFMain reads b_exit as Exit.
        type(config, R.id.gfmk_pin_bt, "4321");
        ((Spinner) config.findViewById(R.id.gfmk_bhs_sp)).setSelection(1);
        click(config, R.id.gfmk_userlogout_cb);
        click(config, R.id.gfmk_simpan);
        assertEquals(main.getString(R.string.m_SimpanKonfigurasitsb), message());
        press(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences saved = prefs("GFKonfig_01");
        assertEquals("4321", saved.getString("PIN", ""));
        assertEquals(1, saved.getInt("BAHASA", 0));
        assertTrue(saved.getBoolean("USER_LOGOFF", false));
        // The new activity reads the saved settings: the language, the logout tile from
        // USER_LOGOFF, and the lock from the new PIN.
        GFMain again = start();
        assertEquals("Exit", again.getString(R.string.b_exit));
        assertTrue(again.adapter.titleIds.contains(R.string.b_logout));
        assertTrue(PinDialog.dialog.isShowing());
    }

    @Test
    public void configurationSubDialogsStoreTheirChoice() {
        login(server);
        SQLiteDatabase db = db();
        // There are two divisions, so list row 1 is the second one. Picking it stores its _ID 2
        // and shows its name, and the choose button is hidden afterwards.
        for (String[] d : new String[][]{{"1", "Penjualan"}, {"2", "Grosir"}}) {
            ContentValues v = new ContentValues();
            v.put("_ID", Integer.parseInt(d[0]));
            v.put("NAMA_DIVISI", d[1]);
            db.insert("T_Divisi", null, v);
        }
        db.close();
        GFMain main = start();
        adminMenu(main, R.id.menu_gfkonfig, "2468");
        Dialog config = main.currentDialog;

        click(config, R.id.gfmk_divisidef_bt);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dldivdef_list_lv), 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, prefs("GFKonfig_01").getInt("DIVISI_DEFAULT", -1));
        assertEquals("Grosir", ((TextView) config.findViewById(R.id.gfmk_divisidef_tv)).getText().toString());
        assertEquals(View.GONE, config.findViewById(R.id.gfmk_divisidef_bt).getVisibility());

        click(config, R.id.gfmk_to_hrgjualke_bt);
        // Picking row 2 of the sell-price list stores 2 at once, with no confirming press, and
        // puts t_harga2 on the button.
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlhjkdef_list_lv), 2);
        assertEquals(2, prefs("GFKonfig_01").getInt("TO_HARGAJUALKE", 0));
        assertEquals(main.getString(R.string.t_harga2), ((Button) config.findViewById(R.id.gfmk_to_hrgjualke_bt)).getText().toString());

        click(config, R.id.gfmk_konfirmasi_bt);
        Dialog service = ShadowDialog.getLatestDialog();
        click(service, R.id.dlkfknfrm_enable_cb);
        // An interval of 5 is refused with the m_minsetiap10mnt toast; 15 is saved with the
        // service enabled, and the dialog closes.
        type(service, R.id.dlkfknfrm_setiap_et, "5");
        click(service, R.id.dlkfknfrm_simpan_bt);
        assertEquals(main.getString(R.string.m_minsetiap10mnt), ShadowToast.getTextOfLatestToast());
        type(service, R.id.dlkfknfrm_setiap_et, "15");
        click(service, R.id.dlkfknfrm_simpan_bt);
        assertTrue(prefs("GFKonfig_Konfirmasi").getBoolean("Service Enable", false));
        assertEquals(15, prefs("GFKonfig_Konfirmasi").getInt("Setiap", 0));
        assertFalse(service.isShowing());

        click(config, R.id.gfmk_to_setgrpurecer_bt);
        Dialog groups = ShadowDialog.getLatestDialog();
        // One added group left as it was saves as the list [0].
        click(groups, R.id.dlkfeg_tambah_bt);
        click(groups, R.id.dlkfeg_simpan_bt);
        assertEquals("[0]", prefs("GFKonfig_01").getString("TO_ECERANLIST_REGROUP", ""));
    }

    @Test
    public void configurationSubDialogsTakeAClearedNumberAsZero() {
        login(server);
        GFMain main = start();
        adminMenu(main, R.id.menu_gfkonfig, "2468");
        Dialog config = main.currentDialog;

        click(config, R.id.gfmk_konfirmasi_bt);
        Dialog service = ShadowDialog.getLatestDialog();
        click(service, R.id.dlkfknfrm_enable_cb);
        // An emptied interval is read as 0 and refused like 5.
        type(service, R.id.dlkfknfrm_setiap_et, "");
        click(service, R.id.dlkfknfrm_simpan_bt);
        assertEquals(main.getString(R.string.m_minsetiap10mnt), ShadowToast.getTextOfLatestToast());
        type(service, R.id.dlkfknfrm_setiap_et, "15");
        // An emptied end time is read as 0, so the start-against-end check fails with
        // m_darihrslbhbsrsmp instead. The dialog stays open and the service stays disabled.
        type(service, R.id.dlkfknfrm_sampai_et, "");
        click(service, R.id.dlkfknfrm_simpan_bt);
        assertEquals(main.getString(R.string.m_darihrslbhbsrsmp), ShadowToast.getTextOfLatestToast());
        assertTrue(service.isShowing());
        assertFalse(prefs("GFKonfig_Konfirmasi").getBoolean("Service Enable", false));

        click(config, R.id.gfmk_to_setgrpurecer_bt);
        Dialog groups = ShadowDialog.getLatestDialog();
        click(groups, R.id.dlkfeg_tambah_bt);
        ((EditText) ((LinearLayout) groups.findViewById(R.id.kde_ll2)).getChildAt(0)).setText("");
        // The added group's field was emptied before saving; it is stored as 0, giving [0] and a
        // closed dialog.
        click(groups, R.id.dlkfeg_simpan_bt);
        assertEquals("[0]", prefs("GFKonfig_01").getString("TO_ECERANLIST_REGROUP", ""));
        assertFalse(groups.isShowing());
    }

    @Test
    public void logoutExitAndDoubleBack() {
        login(server);
        // USER_LOGOFF makes the logout tile available.
        prefs("GFKonfig_01").edit().putBoolean("USER_LOGOFF", true).commit();
        GFMain main = start();
        tile(main, R.string.b_logout);
        assertEquals(main.getString(R.string.m_logoutuser), message());
        press(DialogInterface.BUTTON_POSITIVE);
        // Logout empties the stored username; the default of x in the check shows the key is still
        // present, holding an empty string.
        assertEquals("", prefs("GFPref_Lokasi_01").getString("username", "x"));

        main = start();
        tile(main, R.string.b_exit);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = start();
        // The first back press only shows a toast, and a second press soon after it finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tenTapsAndThePasscodeMailTheDatabase() {
        GFMain main = start();
        View layout = main.findViewById(R.id.mainLL);
        // Ten taps on the main layout open the passcode dialog. The right passcode sends the
        // database file through a chooser that wraps an ACTION_SEND intent, and the stream it
        // names has bytes.
        for (int i = 0; i < 10; i++)
            layout.performClick();
        Dialog passcode = main.currentDialog;
        type(passcode, R.id.devpsscd_et, "1234567890");
        click(passcode, R.id.devpsscd_ok);
        assertFalse(passcode.isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).length() > 0);
    }
}
