/*
 * Gives a context whose resources use the language stored in the app's preferences. wrapWithLocale
 * reads an int under "BAHASA" in "GFKonfig_01", turns it into a language code, and applies it in
 * the way the running Android version supports. The caller uses the wrapped context, for example
 * as an activity's base context.
 */
package app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocalizedContextWrapper extends ContextWrapper {
    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    public static LocalizedContextWrapper wrapWithLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String lang;
        // 1 selects "en"; 0, a missing key and any other value select "in".
        int language_id = context.getSharedPreferences("GFKonfig_01", Context.MODE_PRIVATE).getInt("BAHASA", 0);

        if (language_id == 0) {
            lang = "in";
        } else if (language_id == 1) {
            lang = "en";
        } else {
            lang = "in";
        }
        Locale locale = new Locale(lang);
        // From Android N on, the locale also becomes the process-wide default list, and a new
        // configuration context is made rather than changing the given one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context = context.createConfigurationContext(config);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            // Before API 17 the given context's shared resources are updated in place, and that
            // same context is wrapped.
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new LocalizedContextWrapper(context);
    }
}
