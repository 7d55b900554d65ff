/*
 * Drives GF_Search_Pelang over seeded data: a code search, a cleared form, a wide name search,
 * then a pick of the one result. It confirms the alert and reads id_pelang and nama_pelang from
 * the result intent.
 */
package welneza.android;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerPickerTest {
    @Test
    public void customerFoundByCodeOrNameIsConfirmedAndReturned() {
        ShopData.seed();
        GF_Search_Pelang picker = Robolectric.buildActivity(GF_Search_Pelang.class).setup().get();
        // The seeded data holds two customers whose codes match C00.
        picker.kd_pelang.setText("C00");
        picker.searchButton.performClick();
        assertEquals(2, picker.resultListView.getAdapter().getCount());
        picker.clearButton.performClick();
        picker.nm_pelang.setText("sri");
        picker.wideSeekToggle.setChecked(true);
        picker.searchButton.performClick();
        assertEquals(1, picker.resultListView.getAdapter().getCount());
        // The click only asks for confirmation; the result intent is set and the activity finished
        // after the positive answer.
        picker.resultListView.performItemClick(null, 0, 0);
        assertEquals("Warung Bu Sri\n", ShopData.message());
        ShopData.answer(BUTTON_POSITIVE);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(2, picked.getIntExtra("id_pelang", 0));
        assertEquals("Warung Bu Sri", picked.getStringExtra("nama_pelang"));
        assertTrue(picker.isFinishing());
    }
}
