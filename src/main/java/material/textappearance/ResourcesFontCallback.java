/*
 * Receives the result of a resource font load for a TextAppearance, records it there and forwards
 * it. Either outcome sets fontResolved, so later loads report at once instead of loading again.
 */
package material.textappearance;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public class ResourcesFontCallback extends ResourcesCompat.FontCallback {

    public final TextAppearance textAppearance;

    public final TypefaceCallback fontCallback;

    public ResourcesFontCallback(TextAppearance textAppearance,
                                 TypefaceCallback fontCallback) {
        this.textAppearance = textAppearance;
        this.fontCallback = fontCallback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        textAppearance.fontResolved = true;
        fontCallback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        // The loaded font is re-created with the text style and cached; false marks the delivery
        // as asynchronous.
        textAppearance.font = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontResolved = true;
        fontCallback.onFontRetrieved(textAppearance.font, false);
    }
}
