/*
 * Starts the atest activity from an explicit Intent and presses its buttons. b2 prints the row
 * count and then the names of T_EceranListGroup1 to System.out, b5 empties the EceranListCurrent
 * preferences, and b1 finishes the activity.
 */
package welneza.android;

import static org.junit.Assert.*;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.prefs;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.database.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AtestTest {

    @Test
    public void opensFromAnExplicitIntentListsTheGroupsClearsThePreferencesAndCloses() {
        AppSettings.locationPrefs = null;
        ContentValues group = new ContentValues();
        group.put("NAMA", "Meja Depan");
        db().insert("T_EceranListGroup1", null, group);
        SharedPreferences eceran = prefs("EceranListCurrent");
        eceran.edit().putInt("Eceran List ID", 2).commit();

        atest screen = Robolectric.buildActivity(atest.class,
                new Intent(RuntimeEnvironment.getApplication(), atest.class)).setup().get();
        assertEquals("cLEAR", ((Button) screen.findViewById(R.id.b5)).getText().toString());

        PrintStream out = System.out;
        ByteArrayOutputStream listed = new ByteArrayOutputStream();
        // b2 writes to System.out, so its output is captured in a buffer, and the original stream
        // is put back in finally even if the click throws.
        System.setOut(new PrintStream(listed, true));
        try {
            screen.findViewById(R.id.b2).performClick();
        } finally {
            System.setOut(out);
        }
        // Carriage returns are dropped so the check holds whatever line separator println used.
        assertEquals("1\nMeja Depan\n", listed.toString().replace("\r", ""));

        screen.findViewById(R.id.b5).performClick();
        assertTrue(eceran.getAll().isEmpty());

        screen.findViewById(R.id.b1).performClick();
        // idle() comes before the check so that work queued by the b1 click has run.
        idle();
        assertTrue(screen.isFinishing());
    }
}
