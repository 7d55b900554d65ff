package a.b.k;

import a.g.e.b.h;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Stand-in for the obfuscated helper calls of material/ (library classes no registry serves), on
 * the platform's API: a theme colour of a view, layering two colours, a compound button's tint
 * list, a colour state list from typed attributes, and loading a font resource with a callback.
 */
public class v {

    /** The colour that the view's theme gives the attribute; a theme without it is an error. */
    public static int a(View view, int attr) {
        TypedValue value = new TypedValue();
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(view.getClass().getCanonicalName()
                    + " requires a value for the attribute " + view.getResources().getResourceName(attr)
                    + " in its theme");
        }
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }

    /**
     * The overlay colour, its alpha scaled by overlayAlpha, drawn over the background colour:
     * a(white, black, 0.5F) gives a grey of 0xFF7F7F7F.
     */
    public static int a(int backgroundColor, int overlayColor, float overlayAlpha) {
        int overlayA = Math.round(Color.alpha(overlayColor) * overlayAlpha);
        int backgroundA = Color.alpha(backgroundColor);
        int alpha = 0xFF - (0xFF - backgroundA) * (0xFF - overlayA) / 0xFF;
        if (alpha == 0) {
            return 0;
        }
        int red = (Color.red(overlayColor) * 0xFF * overlayA
                + Color.red(backgroundColor) * backgroundA * (0xFF - overlayA)) / (alpha * 0xFF);
        int green = (Color.green(overlayColor) * 0xFF * overlayA
                + Color.green(backgroundColor) * backgroundA * (0xFF - overlayA)) / (alpha * 0xFF);
        int blue = (Color.blue(overlayColor) * 0xFF * overlayA
                + Color.blue(backgroundColor) * backgroundA * (0xFF - overlayA)) / (alpha * 0xFF);
        return Color.argb(alpha, red, green, blue);
    }

    public static ColorStateList b(CompoundButton button) {
        return button.getButtonTintList();
    }

    public static void a(CompoundButton button, ColorStateList tint) {
        button.setButtonTintList(tint);
    }

    /** The colour state list at index, a colour resource or a plain colour; null when unset. */
    public static ColorStateList a(Context context, TypedArray attributes, int index) {
        return attributes.getColorStateList(index);
    }

    /**
     * Loads the font resource and hands it to the callback on the handler, or on the main thread
     * when handler is null; a missing resource throws Resources.NotFoundException.
     */
    public static void a(Context context, int fontResId, final h callback, Handler handler) {
        final Typeface typeface = context.getResources().getFont(fontResId);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (typeface != null) {
                    callback.a(typeface);
                } else {
                    callback.a(-3);
                }
            }
        });
    }
}
