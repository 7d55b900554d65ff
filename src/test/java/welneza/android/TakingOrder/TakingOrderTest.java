package welneza.android.TakingOrder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.AppSettings;
import app.database.GfDatabaseHelper;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.R;

@RunWith(RobolectricTestRunner.class)
public class TakingOrderTest {
    ShopServer server;
    GFMain main;
    Mdl_TakingOrder to;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppSettings.locationPrefs = null;
        prefs("GFPref_Lokasi_01").edit().putString("lokasi", "127.0.0.1:" + server.port())
                .putString("username", "sales1").putString("password", "rahasia1").commit();
        // the shop's data comes in through the main menu's import
        main = Robolectric.buildActivity(GFMain.class).setup().get();
        idle();
        tile(R.string.b_expimp);
        click(main.devDialog, R.id.gfmainexpimp_proses);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static SQLiteDatabase db() {
        return new GfDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    void tile(int title) {
        shadowOf(main.gridView).performItemClick(main.adapter.titleIds.indexOf(title));
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void pick(AdapterView<?> list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens the Taking Order tile with the given item model. */
    void open(int itemModel) {
        prefs("GFKonfig_01").edit().putInt("TO_ITEMMODEL", itemModel).commit();
        tile(R.string.b_takingorder);
        Intent started = shadowOf(main).getNextStartedActivity();
        to = Robolectric.buildActivity(Mdl_TakingOrder.class, started).setup().get();
        idle();
    }

    /** Opens the screen and takes the eceran list shown first. */
    GridView openWithList(int itemModel) {
        open(itemModel);
        GridView lists = (GridView) to.regroupAdapter.dialog.findViewById(R.id.tode_eceran_gv);
        pick(lists, 1);
        return lists;
    }

    @Test
    public void eceranListIsDownloadedAndChosen() {
        open(3);
        Dialog dialog = to.regroupAdapter.dialog;
        assertTrue(dialog.isShowing());
        GridView lists = (GridView) dialog.findViewById(R.id.tode_eceran_gv);
        assertEquals(3, lists.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.tode_cari_et)).setText("meja");
        click(dialog, R.id.tode_cari_bt);
        assertEquals(2, lists.getAdapter().getCount());
        pick(lists, 1);
        assertFalse(dialog.isShowing());
        assertEquals("Meja 2", text(to.findViewById(R.id.to2_EcrList)));
        assertEquals(2, prefs("EceranListCurrent").getInt("Eceran List ID", 0));
    }
}
