package app.database.printer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.click;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.importShop;
import static welneza.android.ShopData.login;
import static welneza.android.ShopData.pick;
import static welneza.android.ShopData.prefs;
import static welneza.android.ShopData.press;
import static welneza.android.ShopData.row;
import static welneza.android.ShopData.start;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.database.AppSettings;
import app.database.PrinterSetupActivity;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.R;
import welneza.android.SalesOrder.Mdl_SalesOrder;
import welneza.android.SalesOrder.Mdl_SalesOrder_New;
import welneza.android.TakingOrder.Mdl_TakingOrder;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    static final String MAC = "00:11:22:AA:BB:CC";
    BluetoothAdapter bluetooth;
    SQLiteDatabase db;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppSettings.locationPrefs = null;
        PrinterSetupActivity.connector = null;
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = bluetooth.getRemoteDevice(MAC);
        shadowOf(printer).setName("RPP02N");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        db = db();
        row(db, "T_Kontro", "DataID", 7, "AtasNama", "Toko Maju");
        row(db, "T_MataUang", "_ID", 1, "KODE_MU", "IDR", "DECIMAL", 0, "KURS_TANGGAL", "2024-01-02");
    }

    static SharedPreferences printPrefs() {
        return prefs("GFKontroPrint");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** What the printer has received since the last call (the shadow socket buffers up to 1024 bytes). */
    static String printed() throws IOException {
        BluetoothSocket socket = PrinterSetupActivity.connector.socket;
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The sales order list with printing on, and its printer setup menu item chosen. */
    static Mdl_SalesOrder openSetupFromSalesOrders() {
        prefs("GFKonfig_01").edit().putBoolean("SO_OFFLINE_CETAK", true).commit();
        Mdl_SalesOrder screen = start(Mdl_SalesOrder.class, null);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.gfso_printsetup));
        idle();
        return screen;
    }

    @Test
    public void setupDialogChoosesConnectsTestPrintsAndSavesTheSettings() throws IOException {
        shadowOf(bluetooth).setEnabled(false);
        Mdl_SalesOrder screen = openSetupFromSalesOrders();
        Dialog setup = screen.printSetupDialog;
        assertTrue(setup.isShowing());
        assertEquals("OFF", text(setup, R.id.btdps_btstatus));
        assertEquals(screen.getString(R.string.m_btpbluetoothoff), ShadowToast.getTextOfLatestToast());

        shadowOf(bluetooth).setEnabled(true);
        click(setup, R.id.btdps_connect_bt);
        assertEquals(screen.getString(R.string.m_btpblmpilih), ShadowToast.getTextOfLatestToast());

        // the paired printer is listed; choosing it saves it and connects
        click(setup, R.id.btdps_pilihbtprinter_bt);
        assertEquals("ON", text(setup, R.id.btdps_btstatus));
        ListView devices = screen.deviceListDialog.findViewById(R.id.bpl_listbluetooth);
        assertEquals(1, devices.getAdapter().getCount());
        pick(devices, 0);
        assertEquals("RPP02N", printPrefs().getString("Nama Device", ""));
        assertEquals(MAC, printPrefs().getString("MAC Device", ""));
        assertEquals("RPP02N", text(setup, R.id.btdps_BTnama_tv));
        assertEquals(screen.getString(R.string.t_connected), text(setup, R.id.btdps_BTconnectstatus_tv));

        click(setup, R.id.btdps_testprint_bt);
        String test = printed();
        assertTrue(test.contains("ABCDEFGHIJKLMNOPQRSTUVWZ0123456789\n\n"));
        assertTrue(test.startsWith("\u001bR\u0000\u001b!\u0001\u001ba0\u001b3\u001a"));

        // no header feed and 32 characters a line: the test print follows them
        ((CheckBox) setup.findViewById(R.id.btdps_paramisheaderfeed_cb)).setChecked(false);
        ((EditText) setup.findViewById(R.id.btdps_paramrowchartot_et)).setText("32");
        click(setup, R.id.btdps_paramsaveprinttest_bt);
        assertFalse(printPrefs().getBoolean("IS Headerfeed", true));
        assertEquals(32, printPrefs().getInt("Jumlah Garis Char PerBaris", 0));
        String saved = printed();
        assertFalse(saved.startsWith("\u001bd"));
        assertTrue(saved.contains("\u001a" + "-".repeat(32) + "\n"));
        assertTrue(saved.contains("\u001ba2\u001b3\u001aAlign_RIGHT\n"));
        assertTrue(saved.endsWith("\n\u001bd\u0004"));

        click(setup, R.id.btdps_disconnect_bt);
        assertNull(PrinterSetupActivity.connector.socket);
        assertEquals(screen.getString(R.string.t_disconnected), text(setup, R.id.btdps_BTconnectstatus_tv));
    }

    @Test
    public void aStoppedOrRefusedConnectionSendsNothingAndTheNextPrintConnectsAndSends() throws IOException {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        printPrefs().edit().putString("Nama Device", "RPP02N").putString("MAC Device", MAC).commit();
        shadowOf(bluetooth).setEnabled(true);
        Mdl_SalesOrder screen = openSetupFromSalesOrders();
        Dialog setup = screen.printSetupDialog;

        // the saved printer is tried at once; Disconnect stops the attempt
        assertTrue(PrinterSetupActivity.connectDialog.isShowing());
        click(setup, R.id.btdps_disconnect_bt);
        background.runAll();
        idle();
        assertFalse(PrinterSetupActivity.connectDialog.isShowing());
        PrinterConnection connection = PrinterSetupActivity.connector;
        assertNull(connection.connectTask);
        assertNull(connection.socket);

        // a printer that does not answer (the shadow hands out the closed socket again) is not connected
        click(setup, R.id.btdps_connect_bt);
        background.runAll();
        idle();
        assertNull(PrinterSetupActivity.connector.socket);
        assertNull(PrinterSetupActivity.connector.connectTask);
        assertEquals(screen.getString(R.string.t_disconnected), text(setup, R.id.btdps_BTconnectstatus_tv));

        // switched on again, it takes the next print, asked for from another screen
        ShadowBluetoothDevice.reset();
        screen = openSetupFromSalesOrders();
        setup = screen.printSetupDialog;

        click(setup, R.id.btdps_testprint_bt);
        background.runAll();
        idle();
        assertEquals(screen.getString(R.string.t_connected), text(setup, R.id.btdps_BTconnectstatus_tv));
        assertTrue(printed().contains("ABCDEFGHIJKLMNOPQRSTUVWZ0123456789\n\n"));
    }

    @Test
    public void aClearedLineWidthIsSavedAsZeroAndTheTestPrintSent() throws IOException {
        printPrefs().edit().putString("Nama Device", "RPP02N").putString("MAC Device", MAC).commit();
        shadowOf(bluetooth).setEnabled(true);
        Dialog setup = openSetupFromSalesOrders().printSetupDialog;
        ((EditText) setup.findViewById(R.id.btdps_paramrowchartot_et)).setText("");
        click(setup, R.id.btdps_paramsaveprinttest_bt);
        assertEquals(0, printPrefs().getInt("Jumlah Garis Char PerBaris", 42));
        assertTrue(printed().contains("Align_RIGHT"));
    }

    @Test
    public void aScreenBuiltAgainGetsTheCallbacksOfTheConnectionItStarts() {
        printPrefs().edit().putString("Nama Device", "RPP02N").putString("MAC Device", MAC).commit();
        shadowOf(bluetooth).setEnabled(true);
        prefs("GFKonfig_01").edit().putBoolean("SO_OFFLINE_CETAK", true).commit();
        // the first screen connects the printer, then is built again, as a turn of the device does
        ActivityController<Mdl_SalesOrder> controller = Robolectric.buildActivity(Mdl_SalesOrder.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.gfso_printsetup);
        idle();
        assertNotNull(PrinterSetupActivity.connector.socket);
        Mdl_SalesOrder screen = controller.recreate().get();
        shadowOf(screen).clickMenuItem(R.id.gfso_printsetup);
        idle();
        Dialog setup = screen.printSetupDialog;
        click(setup, R.id.btdps_disconnect_bt);
        // the shadow hands out a fresh socket again
        ShadowBluetoothDevice.reset();
        click(setup, R.id.btdps_connect_bt);
        assertNotNull(PrinterSetupActivity.connector.socket);
        assertEquals(screen.getString(R.string.t_connected), text(setup, R.id.btdps_BTconnectstatus_tv));
    }

    @Test
    public void savedSalesOrderPrintsItsReceipt() throws IOException {
        printPrefs().edit().putString("Nama Device", "RPP02N").putString("MAC Device", MAC).commit();
        shadowOf(bluetooth).setEnabled(true);
        prefs("GFKonfig_01").edit().putBoolean("SO_OFFLINE_CETAK", true).putBoolean("SO_CETAK_HARGA", true).commit();
        // the cart as the item entry leaves it: 2 PCS at 3.500 less 10% (Indonesian number format)
        row(db, "T_Tempd", "ID_ITEM", 1, "KODE_ITEM", "SBN01", "NAMA_ITEM", "Sabun Mandi", "JUMLAH", 2, "SAT_POSISI", 1,
                "SATUAN", "PCS", "HARGA", 7000, "DISC_PERS", 10, "TOTAL_HARGA", 6300, "CATATAN_ITEM", "Antar ke Caf\u00e9 Dahlia");
        // the order list picks the currency, then the new order opens for the chosen customer
        Robolectric.buildActivity(Mdl_SalesOrder.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mdl_SalesOrder_New.class)
                .putExtra("pelangid", 1).putExtra("pelangnama", "Toko Sinar Terang")
                .putExtra("divisiid", 1).putExtra("divisinama", "Penjualan");
        Mdl_SalesOrder_New order = start(Mdl_SalesOrder_New.class, intent);
        ((EditText) order.findViewById(R.id.so_new_po)).setText("PO-77");
        order.findViewById(R.id.so_new_simpan).performClick();
        idle();

        click(order.dialog, R.id.bdtc_cetak);
        String receipt = printed();
        assertTrue(receipt.startsWith("\u001bd\u0002"));
        assertTrue(receipt.contains("\u001ba1\u001b3\u001aToko Maju\n\n"));
        assertTrue(receipt.matches("(?s).*" + order.getString(R.string.print_tanggal) + " : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
        assertTrue(receipt.contains(order.getString(R.string.print_nopo) + " : PO-77\n"));
        assertTrue(receipt.contains(order.getString(R.string.print_pelanggan) + " : Toko Sinar Terang\n"));
        assertTrue(receipt.contains("Sabun Mandi\n"));
        // the note whole, in the bytes the app encodes it to
        assertTrue(receipt.contains(new String("Antar ke Caf\u00e9 Dahlia\n".getBytes(), StandardCharsets.UTF_8)));
        assertTrue(receipt.contains("2,00 PCS x 3.500,00\n"));
        assertTrue(receipt.contains("(10,00%)\n"));
        // the line's total, then the order's
        assertEquals(3, receipt.split("\u001ba2\u001b3\u001a6.300,00\n", -1).length);
        assertTrue(receipt.endsWith("\n\n\u001bd\u0004"));
    }

    @Test
    public void sentTakingOrderPrintsItsReceipt() throws Exception {
        ShopServer server = ShopServer.start(0);
        try {
            login(server);
            // the shop's data, with printing of taking orders on, comes in through the import
            GFMain main = importShop();
            printPrefs().edit().putString("Nama Device", "RPP02N").putString("MAC Device", MAC).commit();
            shadowOf(bluetooth).setEnabled(true);
            // an order for Meja 1 as the item entry leaves it
            prefs("EceranListCurrent").edit().putInt("Eceran List ID", 1).putString("Eceran List Current", "Meja 1").commit();
            row(db, "T_Tempd", "ID_ITEM", 1, "KODE_ITEM", "SBN01", "NAMA_ITEM", "Sabun Mandi Batang", "JUMLAH", 2,
                    "SAT_POSISI", 1, "SATUAN", "PCS", "HARGA", 7000, "TOTAL_HARGA", 7000, "CATATAN_ITEM", "");

            shadowOf(main.gridView).performItemClick(main.adapter.titleIds.indexOf(R.string.b_takingorder));
            Mdl_TakingOrder order = start(Mdl_TakingOrder.class, shadowOf(main).getNextStartedActivity());
            order.findViewById(R.id.to2_simpan).performClick();
            idle();
            press(DialogInterface.BUTTON_POSITIVE);
            click(order.printDialog, R.id.bdtc_cetak);

            String receipt = printed();
            assertTrue(receipt.contains(order.getString(R.string.print_notransaksi) + " : 1001\n"));
            assertTrue(receipt.matches("(?s).*" + order.getString(R.string.print_tanggal) + " : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
            assertTrue(receipt.contains("Meja 1\n"));
            assertTrue(receipt.contains("Sabun Mandi Batang\n"));
            assertTrue(receipt.contains("2,00 PCS x 3.500,00\n"));
            assertTrue(receipt.contains("\u001ba2\u001b3\u001a7.000,00\n\n"));
            assertTrue(receipt.endsWith("\n\n\u001bd\u0004"));
        } finally {
            server.stop();
        }
    }
}
