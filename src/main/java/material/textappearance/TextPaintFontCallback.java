/*
 * Wraps a TypefaceCallback so that each retrieved font is first applied to one TextPaint, with the
 * TextAppearance's size and fake style, before it is passed on. Failures are passed on unchanged
 * and leave the paint as it was.
 */
package material.textappearance;

import android.graphics.Typeface;
import android.text.TextPaint;

public class TextPaintFontCallback extends TypefaceCallback {

    public final TextAppearance textAppearance;

    public final TextPaint paint;

    public final TypefaceCallback fallbackCallback;

    public TextPaintFontCallback(
            TextAppearance textAppearance,
            TextPaint paint,
            TypefaceCallback fallbackCallback) {
        this.textAppearance = textAppearance;
        this.paint = paint;
        this.fallbackCallback = fallbackCallback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        fallbackCallback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        textAppearance.applyFontToPaint(paint, typeface);
        fallbackCallback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
