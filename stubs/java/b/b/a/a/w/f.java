package b.b.a.a.w;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for Material Components' theme overlay helper (MaterialThemeOverlay.wrap), which
 * material.radiobutton.MaterialRadioButton builds its context with. The library's own helper
 * needs the library's R class and AppCompat, which this build does not have.
 */
public class f {

    /** The context the widget is built in. The app sets its colours in its theme, so no overlay is applied. */
    public static Context a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attrs and styles go unread, while MaterialThemeOverlay.wrap reads its overlay from
        // them.
        return context;
    }
}
