/*
 * Checks that createRippleColorStateList builds its ripple from the pressed entries of a colour
 * list with their alpha doubled, and that getColorForStates gives 0 when there is no list.
 */
package material.ripple;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleColorStatesTest {

    @Test
    public void rippleTakesThePressedColoursWithTheirAlphaDoubled() {
        ColorStateList colors = new ColorStateList(
                new int[][] {RippleColorStates.STATE_SELECTED_PRESSED_ARRAY, RippleColorStates.STATE_PRESSED_ARRAY, {}},
                new int[] {0xA000FF00, 0x40FF0000, 0x100000FF});

        ColorStateList ripple = RippleColorStates.createRippleColorStateList(colors);

        // 160 doubled is capped at 255; 64 doubled is 128.
        assertEquals(0xFF00FF00, ripple.getColorForState(RippleColorStates.STATE_SELECTED_ARRAY, 0));
        // No ripple entry matches an empty or focused-only state, so both fall to the default,
        // which comes from the plain pressed colour rather than the list's own default entry.
        assertEquals(0x80FF0000, ripple.getColorForState(new int[0], 0));
        assertEquals(0x80FF0000, ripple.getColorForState(RippleColorStates.STATE_FOCUSED_ARRAY, 0));
    }

    @Test
    public void noColoursGiveTransparent() {
        assertEquals(0, RippleColorStates.getColorForStates(null, RippleColorStates.STATE_PRESSED_ARRAY));
    }
}
