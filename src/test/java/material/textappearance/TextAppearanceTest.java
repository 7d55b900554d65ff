/*
 * Tests TextAppearance under Robolectric's native graphics. updateDrawState resolves the font at
 * once and writes it and the text size into a TextPaint. applyFontToPaint makes the paint embolden
 * only a typeface that lacks the bold the appearance asks for. ResourcesFontCallback records a
 * loaded or failed font on the appearance and passes it to the TypefaceCallback, and later loads
 * are served from the stored font.
 */
package material.textappearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAppearanceTest {

    /** Records what a font load delivered. */
    static class Delivered extends TypefaceCallback {
        Typeface typeface;
        /**
         * A Boolean, so it stays null until onFontRetrieved runs, and assertTrue on it then fails
         * by throwing.
         */
        Boolean synchronously;
        int failure;

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            this.typeface = typeface;
            this.synchronously = fontResolvedSynchronously;
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            failure = reason;
        }
    }

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void boldAppearanceDrawsWithItsSizeAndFakesBoldOnlyOnARegularFont() {
        // The platform's window title appearance is bold, with no font family.
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        TextPaint paint = new TextPaint();
        Delivered delivered = new Delivered();

        appearance.updateDrawState(context, paint, delivered);

        assertEquals(Typeface.BOLD, appearance.textStyle);
        assertTrue(appearance.fontResolved);
        assertTrue(delivered.synchronously);
        assertSame(appearance.font, delivered.typeface);
        assertSame(appearance.font, paint.getTypeface());
        assertEquals(appearance.textSize, paint.getTextSize(), 0);
        assertTrue(appearance.textSize > 0);

        // Typeface.DEFAULT is not bold, so the paint must embolden it; DEFAULT_BOLD already is, so
        // the flag goes off, and with no italic in the style the skew stays 0.
        appearance.applyFontToPaint(paint, Typeface.DEFAULT);
        assertTrue(paint.isFakeBoldText());
        appearance.applyFontToPaint(paint, Typeface.DEFAULT_BOLD);
        assertFalse(paint.isFakeBoldText());
        assertEquals(0, paint.getTextSkewX(), 0);
    }

    @Test
    public void aLoadedFontKeepsTheStyleAndIsDeliveredFromTheCacheAfterwards() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        Delivered first = new Delivered();

        // Called directly, as if a resource load had finished, so the font is reported as not
        // synchronous; it comes back with the appearance's bold style even though SERIF was passed
        // in.
        new ResourcesFontCallback(appearance, first).onFontRetrieved(Typeface.SERIF);

        assertTrue(appearance.fontResolved);
        assertFalse(first.synchronously);
        assertEquals(Typeface.BOLD, first.typeface.getStyle());
        Delivered later = new Delivered();
        appearance.loadFontAsync(context, new TextPaint(), later);
        assertTrue(later.synchronously);
        assertSame(first.typeface, later.typeface);

        TextAppearance failing = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        Delivered failed = new Delivered();
        // A failed load still marks the font resolved and hands the reason to the callback
        // unchanged.
        new ResourcesFontCallback(failing, failed).onFontRetrievalFailed(-3);
        assertTrue(failing.fontResolved);
        assertEquals(-3, failed.failure);
    }
}
