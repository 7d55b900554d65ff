package b.b.a.a.w;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Stand-in for the obfuscated helper that material.radiobutton.MaterialRadioButton uses for its
 * themed context and its styled attributes (a library class no registry serves), on the
 * platform's theme API.
 */
public class f {

    /** The context the widget is built in. The app sets its colours in its theme, so no overlay is applied. */
    public static Context a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context;
    }

    /** The attributes of the styleable, from the layout, then the theme's default style, then defStyleRes. */
    public static TypedArray a(Context context, AttributeSet attrs, int[] attrsIndex, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, attrsIndex, defStyleAttr, defStyleRes);
    }
}
