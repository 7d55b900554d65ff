/*
 * Builds ripple color state lists from a base ColorStateList. Each ripple color is looked up in
 * the base list for a fixed state combination through getColorForStates. On Lollipop and later,
 * where that lookup doubles the alpha, the result has only two rows. Earlier versions get a full
 * table of selected, pressed, hovered and focused combinations.
 */
package material.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class RippleColorStates {

    /**
     * Read once when the class loads; it decides both the table shape and whether alpha is
     * doubled.
     */
    public static final boolean LOLLIPOP_OR_LATER =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static final int[] STATE_PRESSED_ARRAY =
            new int[] {android.R.attr.state_pressed};

    public static final int[] STATE_HOVERED_FOCUSED_ARRAY =
            new int[] {android.R.attr.state_hovered, android.R.attr.state_focused};

    public static final int[] STATE_FOCUSED_ARRAY =
            new int[] {android.R.attr.state_focused};

    public static final int[] STATE_HOVERED_ARRAY =
            new int[] {android.R.attr.state_hovered};

    public static final int[] STATE_SELECTED_PRESSED_ARRAY =
            new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};

    public static final int[] STATE_SELECTED_HOVERED_FOCUSED_ARRAY =
            new int[] {
                    android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
            };

    public static final int[] STATE_SELECTED_FOCUSED_ARRAY =
            new int[] {android.R.attr.state_selected, android.R.attr.state_focused};

    public static final int[] STATE_SELECTED_HOVERED_ARRAY =
            new int[] {android.R.attr.state_selected, android.R.attr.state_hovered};

    public static final int[] STATE_SELECTED_ARRAY =
            new int[] {android.R.attr.state_selected};

    /**
     * A null list yields 0. On Lollipop and later, the color is returned with its alpha doubled
     * and capped at 255: alpha 64 becomes 128, and 160 becomes 255.
     */
    public static int getColorForStates(ColorStateList colorStateList, int[] states) {
        int color = 0;
        if (colorStateList != null) {
            // States the base list does not cover fall back to its default color.
            color = colorStateList.getColorForState(states, colorStateList.getDefaultColor());
        }
        return LOLLIPOP_OR_LATER
                ? ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255)) : color;
    }

    public static ColorStateList createRippleColorStateList(ColorStateList colorStateList) {
        // A selected view ripples in the base list's selected-and-pressed color, and any other
        // view in its pressed color.
        if (LOLLIPOP_OR_LATER) {
            return new ColorStateList(
                    new int[][] {
                            STATE_SELECTED_ARRAY,
                            StateSet.NOTHING
                    },
                    new int[] {
                            getColorForStates(colorStateList, STATE_SELECTED_PRESSED_ARRAY),
                            getColorForStates(colorStateList, STATE_PRESSED_ARRAY)
                    });
        } else {
            // Rows run from most to least specific because a ColorStateList takes the first row
            // whose states all match, so a view that is selected and pressed gets the first row,
            // not the plain pressed one. Plain selected and the final catch-all map to 0, fully
            // transparent, and here alpha is used as found in the base list.
            return new ColorStateList(
                    new int[][] {
                            STATE_SELECTED_PRESSED_ARRAY,
                            STATE_SELECTED_HOVERED_FOCUSED_ARRAY,
                            STATE_SELECTED_FOCUSED_ARRAY,
                            STATE_SELECTED_HOVERED_ARRAY,
                            STATE_SELECTED_ARRAY,
                            STATE_PRESSED_ARRAY,
                            STATE_HOVERED_FOCUSED_ARRAY,
                            STATE_FOCUSED_ARRAY,
                            STATE_HOVERED_ARRAY,
                            StateSet.NOTHING
                    },
                    new int[] {
                            getColorForStates(colorStateList, STATE_SELECTED_PRESSED_ARRAY),
                            getColorForStates(colorStateList, STATE_SELECTED_HOVERED_FOCUSED_ARRAY),
                            getColorForStates(colorStateList, STATE_SELECTED_FOCUSED_ARRAY),
                            getColorForStates(colorStateList, STATE_SELECTED_HOVERED_ARRAY),
                            0,
                            getColorForStates(colorStateList, STATE_PRESSED_ARRAY),
                            getColorForStates(colorStateList, STATE_HOVERED_FOCUSED_ARRAY),
                            getColorForStates(colorStateList, STATE_FOCUSED_ARRAY),
                            getColorForStates(colorStateList, STATE_HOVERED_ARRAY),
                            0
                    });
        }
    }
}
