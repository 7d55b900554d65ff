/*
 * Builds a small shop in the app's SQLite database, starts the local shop server for sync tests,
 * and drives Robolectric screens, lists and dialogs. seed writes one T_Kontro row, two warehouses,
 * four stock items and two customers through item and customer, and salesOrder adds an order
 * header with one detail line. Every UI helper except type ends by draining the main looper with
 * idle, so posted work and dialog callbacks have run before the test reads any state. seed and
 * startShopServer both clear AppSettings.locationPrefs so the next screen reads its settings from
 * this test's application.
 */
package welneza.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.AppSettings;
import app.database.GfDatabaseHelper;
import stubs.server.ShopServer;

/** A small shop in the app's database, as the import leaves it, the shop's server, and a hand for the screens and dialogs. */
public class ShopData {
    /**
     * The database is returned still open and is never closed here.
     */
    public static SQLiteDatabase seed() {
        SQLiteDatabase db = db();
        ContentValues kontro = new ContentValues();
        kontro.put("IsItemMultiKode", 1);
        db.insert("T_Kontro", null, kontro);
        for (String gudang : new String[]{"Gudang Utama", "Toko Depan"}) {
            ContentValues v = new ContentValues();
            v.put("NAMA_GUDANG", gudang);
            // The id comes from the name's first letter, so "Gudang Utama" gets 1 and "Toko Depan"
            // gets 2 whatever the array order.
            v.put("_ID", gudang.startsWith("G") ? 1 : 2);
            db.insert("T_Gudang", null, v);
        }
        // Arguments after the database are id, JENIS, KODE_ITEM, KODE_ITEM2, name, GUDANG_01 and
        // the units. Item 1 is the only one with two units, item 3 the only one with JENIS 1 and a
        // second code, and item 4 has 0 in GUDANG_01.
        item(db, 1, 0, "SBN01", null, "Sabun Mandi", 1, "PCS", "DUS");
        item(db, 2, 0, "SBN02", null, "Sabun Cair", 1, "BTL");
        item(db, 3, 1, "JASA1", "SBN09", "Jasa Antar", 1, "KALI");
        item(db, 4, 0, "TEH01", null, "Teh Celup", 0, "BOX");
        customer(db, 1, "C001", "Toko Sinar Terang", "Jl. Merdeka 12");
        // A null address is stored as SQL NULL in ALAMAT_PELANG.
        customer(db, 2, "C002", "Warung Bu Sri", null);
        // the screens load the settings of this shop again
        AppSettings.locationPrefs = null;
        return db;
    }

    /**
     * Writes one T_Stock row. DEFAULT_SATUAN is always 1 and DISC_BELI_PERSEN always 5.
     */
    static void item(SQLiteDatabase db, int id, int jenis, String kode, String kodeItem2, String nama, int inGudang1, String... units) {
        ContentValues v = new ContentValues();
        v.put("_ID", id);
        v.put("JENIS", jenis);
        v.put("KODE_ITEM", kode);
        v.put("KODE_ITEM2", kodeItem2);
        v.put("NAMA_ITEM", nama);
        v.put("DEFAULT_SATUAN", 1);
        v.put("GUDANG_01", inGudang1);
        v.put("DISC_BELI_PERSEN", 5);
        for (int i = 1; i <= 10; i++)
            v.put(String.format("SATUAN_%02d", i), i <= units.length ? units[i - 1] : "");
        db.insert("T_Stock", null, v);
    }

    static void customer(SQLiteDatabase db, int id, String kode, String nama, String alamat) {
        ContentValues v = new ContentValues();
        v.put("_ID", id);
        v.put("KODE_PELANG", kode);
        v.put("NAMA_PELANG", nama);
        v.put("ALAMAT_PELANG", alamat);
        db.insert("T_Pelanggan", null, v);
    }

    /** A saved order with one line of item 1. */
    public static long salesOrder(SQLiteDatabase db, int currency, int customer, String name) {
        ContentValues so = new ContentValues();
        so.put("ID_MU", currency);
        so.put("ID_DIVISI", 1);
        so.put("NAMA_DIVISI", "Penjualan");
        so.put("ID_PELANG", customer);
        so.put("NAMA_PELANG", name);
        so.put("PO", "PO-" + customer);
        so.put("CATATAN", "");
        so.put("TOTAL_ITEM", 1);
        so.put("TOTAL_HARGA", 7000);
        // The new row id links the detail line through _IDSO and is returned to the caller.
        long id = db.insert("T_SalesOrder", null, so);
        ContentValues line = new ContentValues();
        line.put("_IDSO", id);
        line.put("ID_ITEM", 1);
        line.put("KODE_ITEM", "SBN01");
        line.put("NAMA_ITEM", "Sabun Mandi Batang");
        line.put("JUMLAH", 2);
        line.put("SAT_POSISI", 1);
        line.put("SATUAN", "PCS");
        line.put("HARGA", 7000);
        line.put("TOTAL_HARGA", 7000);
        line.put("CATATAN_ITEM", "");
        db.insert("T_SalesOrderD", null, line);
        return id;
    }

    /** The message of the dialog on top. */
    public static String message() {
        // Reads whichever dialog was shown last and throws ClassCastException if it is not an
        // AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Presses a button of the dialog on top and lets its work run. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without idle, work the click handler posts to the main looper would not have run when
        // the test checks.
        idle();
    }

    /** Starts the shop's server stand-in for a test. */
    public static ShopServer startShopServer() throws IOException {
        // login later reads the chosen port back through server.port().
        ShopServer server = ShopServer.start(0);
        // the tasks run their background part at once, their results wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the settings handles are static: let this test's app give them again
        AppSettings.locationPrefs = null;
        return server;
    }

    /** The login of user sales1 to the server. */
    public static void login(ShopServer server) {
        // commit writes synchronously, so the location, user and password are stored before the
        // next screen reads them.
        prefs("GFPref_Lokasi_01").edit().putString("lokasi", "127.0.0.1:" + server.port()).putString("username", "sales1")
                .putString("password", "rahasia1").commit();
    }

    public static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    public static SQLiteDatabase db() {
        // Every call creates a new helper and opens the database again.
        return new GfDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static long rows(String table) {
        SQLiteDatabase db = db();
        try {
            // The finally block closes the database even when the count query throws.
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /** Inserts a row of column, value pairs. */
    public static void row(SQLiteDatabase db, String table, Object... values) {
        ContentValues v = new ContentValues();
        // Values alternate as column name, value. Each value is stored as its string form, so
        // row(db, "T", "A", 5) stores "5" in A and a null value stores the text "null". An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < values.length; i += 2)
            v.put((String) values[i], String.valueOf(values[i + 1]));
        db.insert(table, null, v);
    }

    public static void idle() {
        // Runs only main-looper tasks due now; delayed messages wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen and lets its work run. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start, post-create, resume and visible before
        // the looper is drained.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a tile of the main menu. */
    public static void tile(GFMain main, int title) {
        // The tile is found by its title string id. An unknown id gives -1 and fails the assert.
        int position = main.adapter.titleIds.indexOf(title);
        assertTrue(position >= 0);
        shadowOf(main.gridView).performItemClick(position);
        idle();
    }

    /** The main menu once the shop's data has come in through its import. */
    public static GFMain importShop() {
        GFMain main = start(GFMain.class, null);
        tile(main, R.string.b_expimp);
        // The tile opens the export/import dialog held in main.currentDialog. Its process button
        // brings up an alert that the positive press confirms.
        click(main.currentDialog, R.id.gfmainexpimp_proses);
        press(DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without draining the looper.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static void pick(AdapterView<?> list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Taps a row of a list where the screen draws it, as a finger does. */
    public static void tap(ListView list, int position) {
        // ListView keeps only drawn rows as children, so the child index is the position minus the
        // first visible one. Position 7 with first visible 5 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row's centre must lie above the list's bottom, or the touch would land outside the
        // list.
        assertTrue("row " + position + " is not drawn", row != null && row.getTop() + row.getHeight() / 2 < list.getHeight());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and point, so the list sees a tap and not a long press or a
        // scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // the list clicks once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses a button of the alert dialog on top and lets its work run. */
    public static void press(int button) {
        // Goes through ShadowAlertDialog, so unlike answer it needs no cast of the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }
}
