package material.textappearance;

import android.graphics.Typeface;

/**
 * fontResolvedSynchronously is true only when the cached font is delivered inside the load call.
 */
public abstract class TypefaceCallback {
	/**
	 * Called when the font has been successfully retrieved.
	 *
	 * @param typeface the retrieved {@code Typeface}
	 */
	public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

	/** Called when a font cannot be retrieved. */
	public abstract void onFontRetrievalFailed(int reason);
}
