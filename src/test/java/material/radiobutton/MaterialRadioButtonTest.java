package material.radiobutton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.AppSettings;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.R;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {
    ShopServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exportImportChoicesAreTintedFromTheThemesColours() throws Exception {
        server = ShopServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppSettings.locationPrefs = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("GFPref_Lokasi_01", 0).edit()
                .putString("lokasi", "127.0.0.1:" + server.port())
                .putString("username", "sales1").putString("password", "rahasia1").commit();
        GFMain main = Robolectric.buildActivity(GFMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main.gridView).performItemClick(main.adapter.titleIds.indexOf(R.string.b_expimp));
        shadowOf(Looper.getMainLooper()).idle();

        MaterialRadioButton importChoice = main.devDialog.findViewById(R.id.gfmainexpimp_ei_imp);
        ColorStateList tint = importChoice.getButtonTintList();
        // the theme's colorControlActivated when checked; its colorOnSurface (black) over
        // colorSurface (white) at 54% when not, and at 38% when disabled
        assertEquals(0xFF00796B, tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(0xFF757575, tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {android.R.attr.state_checked}, 0));
        assertTrue(main.devDialog.findViewById(R.id.gfmei_web) instanceof MaterialRadioButton);

        importChoice.setUseMaterialThemeColors(false);
        assertNull(importChoice.getButtonTintList());
    }
}
