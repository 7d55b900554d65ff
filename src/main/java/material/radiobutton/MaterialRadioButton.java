/*
 * Radio button that can take its button tint from the current theme. The constructor reads
 * useMaterialThemeColors from the style attributes and, when it is set, installs a four-state tint
 * list built from the theme's activated, on-surface and surface colors. That list is built on
 * first use and kept in materialThemeTintList, and setUseMaterialThemeColors switches between it
 * and no tint at all.
 */
package material.radiobutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;

import b.b.a.a.w.f;

import com.google.android.material.color.MaterialColors;

import welneza.android.R;

public class MaterialRadioButton extends RadioButton {
    public static final int DEFAULT_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    public ColorStateList materialThemeTintList;
    /**
     * Row order matches the colors array: enabled checked, enabled unchecked, disabled checked,
     * disabled unchecked; a ColorStateList uses the first row that matches.
     */
    public static final int[][] COLOR_STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // The context given to the superclass is first passed through f.a with the same style
        // attribute and default style used below.
        super(f.a(context, attrs, R.attr.radioButtonStyle, DEFAULT_STYLE_RES), attrs, R.attr.radioButtonStyle);
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, DEFAULT_STYLE_RES);
        boolean useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
        // The material tint is applied only when the attribute asks for it and no button tint list
        // is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeTintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] colors = new int[COLOR_STATES.length];
            // Each color is a theme color laid over the surface color at the given opacity: the
            // full activated color when checked, on-surface at 54% when unchecked, and on-surface
            // at 38% for either disabled state.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            this.materialThemeTintList = new ColorStateList(COLOR_STATES, colors);
        }

        return this.materialThemeTintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        ColorStateList tintList = null;
        if (useMaterialThemeColors) {
            tintList = this.getMaterialThemeColorsTintList();
        }

        // Passing null clears any button tint, including one set in XML.
        CompoundButtonCompat.setButtonTintList(this, tintList);
    }
}
