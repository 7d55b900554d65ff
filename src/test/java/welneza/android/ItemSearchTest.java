/*
 * Robolectric tests of the item search screen GF_Search_Item, run against shop data that
 * ShopData.seed writes before every test. Each test opens the screen with a single boolean extra
 * and drives it through its package-visible fields: text fields, buttons, the wide-search toggle
 * and the result list. Results are checked by the adapter's row count. The tests cover plain
 * browsing, wide search with clear and recall, code search for stock opname, and a scanned code
 * returned as an activity result.
 */
package welneza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ItemSearchTest {
    @Before
    public void setUp() {
        // Reseeding before each test keeps the expected counts fixed: 2 rows for "sabun" and 1 for
        // a wide "cair".
        ShopData.seed();
    }

    static GF_Search_Item open(String extra, boolean value) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GF_Search_Item.class).putExtra(extra, value);
        // setup runs create, start and resume, so the views exist before a test touches them.
        return Robolectric.buildActivity(GF_Search_Item.class, in).setup().get();
    }

    static int rows(GF_Search_Item items) {
        // Counts adapter rows rather than drawn children, so rows that have not been laid out
        // still count.
        return items.resultListView.getAdapter().getCount();
    }

    @Test
    public void priceListFromTheMainMenuBrowsesWithTheColumnsTheSettingsShow() {
        // The setting is written before the screen opens, because the screen reads it when it
        // builds its column flags; "1" marks a shown column.
        ShopData.prefs("GFKonfig_01").edit().putBoolean("SEARCHITEM_SHOWCOLBELIDISC", true).commit();
        GF_Search_Item items = open("selectable", false);
        // The column is found by its title text, so the check follows wherever that title sits.
        int disc = Arrays.asList(items.columnTitles).indexOf(items.getString(R.string.lcol_db));
        assertEquals("1", items.columnVisible[disc]);
        items.namaItemField.setText("sabun");
        // Enter in the name field starts the search without the search button.
        items.namaItemField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, rows(items));
        items.resultListView.performItemClick(null, 0, 0);
        // Opened with selectable false, a tapped row leaves the screen open.
        assertFalse(items.isFinishing());
    }

    @Test
    public void wideSearchClearAndLastSearch() {
        GF_Search_Item items = open("selectable", true);
        items.namaItemField.setText("cair");
        items.searchButton.performClick();
        // The narrow search finds nothing for "cair"; with wide search on, the same text is
        // expected to match one item.
        assertEquals(0, rows(items));
        items.wideSeekToggle.setChecked(true);
        items.searchButton.performClick();
        assertEquals(1, rows(items));
        items.clearButton.performClick();
        assertEquals("", items.namaItemField.getText().toString());
        // Last search brings back the text that was just cleared and runs it again, so it gives
        // the same single row.
        items.lastSearchButton.performClick();
        assertEquals("cair", items.namaItemField.getText().toString());
        assertEquals(1, rows(items));
    }

    @Test
    public void codeSearchForTheStockOpnameKeepsToStockItems() {
        GF_Search_Item items = open("stockopname", true);
        items.kodeItemField.setText("SBN");
        items.searchButton.performClick();
        assertEquals(2, rows(items));
    }

    @Test
    public void scanItemShowsWhileACodeFieldHasFocusAndItsResultIsSearched() {
        GF_Search_Item items = open("selectable", true);
        Menu menu = new RoboMenu(items);
        items.onCreateOptionsMenu(menu);
        items.namaItemField.requestFocus();
        // The scan item is hidden while the name field has focus and shown once a code field has
        // it.
        assertFalse(menu.findItem(R.id.gfis_scankode).isVisible());
        items.kodeItemField.requestFocus();
        assertTrue(menu.findItem(R.id.gfis_scankode).isVisible());
        shadowOf(items).clickMenuItem(R.id.gfis_scankode);
        IntentForResult scan = shadowOf(items).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // Feeds a scan result back as the scanner would; the code is expected in the field and
        // searched at once, giving 1 row.
        shadowOf(items).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SBN02"));
        assertEquals("SBN02", items.kodeItemField.getText().toString());
        assertEquals(1, rows(items));
    }
}
