package app.locale;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppSettings;
import app.database.GfDatabaseHelper;
import welneza.android.R;
import welneza.android.SalesOrder.Mdl_SalesOrder;

@RunWith(RobolectricTestRunner.class)
public class LocalizedContextWrapperTest {

    static String newOrderButton(int language) {
        AppSettings.locationPrefs = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("GFKonfig_01", 0).edit()
                .putInt("BAHASA", language).commit();
        Mdl_SalesOrder screen = Robolectric.buildActivity(Mdl_SalesOrder.class).setup().get();
        return ((Button) screen.findViewById(R.id.so_main_tambahso)).getText().toString();
    }

    @Test
    public void languageOneShowsTheScreensInEnglishAndAnyOtherInIndonesian() {
        ContentValues currency = new ContentValues();
        currency.put("_ID", 1);
        currency.put("KODE_MU", "IDR");
        currency.put("KURS_TANGGAL", "2024-01-02");
        new GfDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("T_MataUang", null, currency);

        assertEquals("New SO", newOrderButton(1));
        assertEquals("Tambah SO", newOrderButton(2));
    }
}
