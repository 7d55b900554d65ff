package welneza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppSettings;
import app.database.GfDatabaseHelper;

/** A small shop in the app's database, as the import leaves it, and a hand for its dialogs. */
public class ShopData {
    public static SQLiteDatabase seed() {
        SQLiteDatabase db = new GfDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues kontro = new ContentValues();
        kontro.put("IsItemMultiKode", 1);
        db.insert("T_Kontro", null, kontro);
        for (String gudang : new String[]{"Gudang Utama", "Toko Depan"}) {
            ContentValues v = new ContentValues();
            v.put("NAMA_GUDANG", gudang);
            v.put("_ID", gudang.startsWith("G") ? 1 : 2);
            db.insert("T_Gudang", null, v);
        }
        item(db, 1, 0, "SBN01", null, "Sabun Mandi", 1, "PCS", "DUS");
        item(db, 2, 0, "SBN02", null, "Sabun Cair", 1, "BTL");
        item(db, 3, 1, "JASA1", "SBN09", "Jasa Antar", 1, "KALI");
        item(db, 4, 0, "TEH01", null, "Teh Celup", 0, "BOX");
        customer(db, 1, "C001", "Toko Sinar Terang", "Jl. Merdeka 12");
        customer(db, 2, "C002", "Warung Bu Sri", null);
        // the screens load the settings of this shop again
        AppSettings.locationPrefs = null;
        return db;
    }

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

    /** The message of the dialog on top. */
    public static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Presses a button of the dialog on top and lets its work run. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
