/*
 * Logs in to a ShopServer, opens GFMain's export/import dialog from its tile and reads the button
 * tint of the import choice. It checks the colour chosen for the enabled-checked,
 * enabled-unchecked and checked-but-not-enabled states, that the web choice is a
 * MaterialRadioButton too, and that turning theme colours off leaves no tint list.
 */
package material.radiobutton;

import static org.junit.Assert.*;
import static welneza.android.ShopData.login;
import static welneza.android.ShopData.start;
import static welneza.android.ShopData.startShopServer;
import static welneza.android.ShopData.tile;

import android.content.res.ColorStateList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        server = startShopServer();
        login(server);
        GFMain main = start(GFMain.class, null);
        tile(main, R.string.b_expimp);

        MaterialRadioButton importChoice = main.currentDialog.findViewById(R.id.gfmainexpimp_ei_imp);
        ColorStateList tint = importChoice.getButtonTintList();
        // the theme's colorControlActivated when checked; its colorOnSurface (black) over
        // colorSurface (white) at 54% when not, and at 38% when disabled
        assertEquals(0xFF00796B, tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(0xFF757575, tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        // A state set without state_enabled counts as disabled, so the checked flag on its own
        // still gets the disabled colour.
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {android.R.attr.state_checked}, 0));
        assertTrue(main.currentDialog.findViewById(R.id.gfmei_web) instanceof MaterialRadioButton);

        importChoice.setUseMaterialThemeColors(false);
        assertNull(importChoice.getButtonTintList());
    }
}
