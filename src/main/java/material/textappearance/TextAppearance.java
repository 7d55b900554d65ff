/*
 * Reads text style attributes from a style resource and applies them to a TextPaint: typeface,
 * size, fake bold or italic, color and shadow. A typeface is first chosen from the font family
 * name or typeface index through ensureTypeface and applied at once. If a font resource is named,
 * it is then loaded through ResourcesCompat and applied again when it arrives. font and
 * fontResolved are the state the callbacks update, so after a load has succeeded or failed, later
 * calls reuse the cached font without loading again.
 */
package material.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import app.data.DataHelper;
import welneza.android.R;

/**
 * This class holds information of a TextAppearance.
 */
public class TextAppearance {

	private static final String TAG = "TextAppearance";

	public final float textSize;
	public final ColorStateList textColor;

	public final int textStyle;
	public final int typefaceIndex;
	public final String fontFamily;
	public final int fontFamilyResId;
	public final ColorStateList shadowColor;
	public final float shadowDx;
	public final float shadowDy;
	public final float shadowRadius;

	/**
	 * Set once a resource font load has finished, whether it succeeded or not, or when there is no
	 * resource to load; nothing clears it.
	 */
	public boolean fontResolved = false;

	public Typeface font;


	/**
	 * Reads a TextAppearance using the {@link R.styleable#TextAppearance} attributes.
	 */
	public TextAppearance(Context context, int id) {
		TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
		textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
		textColor = a.getColorStateList(R.styleable.TextAppearance_android_textColor);
		ColorStateList unusedTextColorHint =
				a.getColorStateList(R.styleable.TextAppearance_android_textColorHint);
		ColorStateList unusedTextColorLink =
				a.getColorStateList(R.styleable.TextAppearance_android_textColorLink);
		textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
		// Defaults to 1, which ensureTypeface maps to sans serif.
		typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
		// The app's fontFamily attribute is used in preference to android:fontFamily when both are
		// present.
		int fontFamilyId =
				a.hasValue(R.styleable.TextAppearance_fontFamily)
						? R.styleable.TextAppearance_fontFamily
						: R.styleable.TextAppearance_android_fontFamily;
		fontFamilyResId = a.getResourceId(fontFamilyId, 0);
		fontFamily = a.getString(fontFamilyId);
		a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
		shadowColor = a.getColorStateList(R.styleable.TextAppearance_android_shadowColor);
		shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
		shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
		shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
		a.recycle();
	}

	public void loadFontAsync(
			Context context, TextPaint textPaint, TypefaceCallback callback) {
		ensureTypeface();
		// The paint gets the fallback typeface at once, so text can be drawn before any resource
		// font arrives.
		applyFontToPaint(textPaint, font);
		TypefaceCallback wrappedCallback = new TextPaintFontCallback(this, textPaint, callback);
		ensureTypeface();

		if (fontFamilyResId == 0) {
			// If not using resource font ID, then force use of font family name.
			fontResolved = true;
		}

		if (fontResolved) {
			// true marks the result as synchronous: the callback runs before this method returns.
			wrappedCallback.onFontRetrieved(font, true);
		} else {
			try {
				// On success, ResourcesFontCallback stores the styled font and calls
				// wrappedCallback, which applies the font to the paint and then calls the caller's
				// callback.
				ResourcesCompat.getFont(
						context,
						fontFamilyResId,
						new ResourcesFontCallback(this, wrappedCallback),
						null);
			} catch (Resources.NotFoundException e) {
				// A failed load is still marked resolved, so later calls keep the fallback font
				// and report it synchronously instead of trying again.
				fontResolved = true;
				wrappedCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
			} catch (Exception e) {
				Log.d(TAG, DataHelper.newStringBuilder("Error loading font ").append(fontFamily).toString(), e);
				fontResolved = true;
				wrappedCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
			}
		}
	}

	/**
	 * A family name takes precedence over the typeface index; without one, index 1 to 3 picks sans
	 * serif, serif or monospace and any other value the default, and textStyle is then applied. An
	 * existing font is left unchanged.
	 */
	public final void ensureTypeface() {
		if (font == null && fontFamily != null) {
			font = Typeface.create(fontFamily, textStyle);
		}
		if (font == null) {
			switch (typefaceIndex) {
				case 1: // sans
					font = Typeface.SANS_SERIF;
					break;
				case 2: // serif
					font = Typeface.SERIF;
					break;
				case 3: // monospace
					font = Typeface.MONOSPACE;
					break;
				case 0: // reg
				default:
					font = Typeface.DEFAULT;
					break;
			}
			font = Typeface.create(font, textStyle);
		}
	}

	/**
	 * Updates the state of TextAppearance to draw on the Canvas.
	 */
	public void updateDrawState(
			Context context, TextPaint textPaint, TypefaceCallback callback) {
		loadFontAsync(context, textPaint, callback);

		// Color and shadow follow the paint's drawableState; with no text color the text is black,
		// and with no shadow color the shadow is transparent.
		textPaint.setColor(
				textColor != null
						? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
						: Color.BLACK);

		textPaint.setShadowLayer(
				shadowRadius,
				shadowDx,
				shadowDy,
				shadowColor != null
						? shadowColor.getColorForState(
						textPaint.drawableState, shadowColor.getDefaultColor())
						: Color.TRANSPARENT);
	}

	public void applyFontToPaint(TextPaint textPaint, Typeface font) {
		textPaint.setTypeface(font);
		// Style bits the typeface lacks are faked: with textStyle bold italic (3) and a bold
		// typeface (1), fakeStyle is 2, so the text is skewed by -0.25 but not drawn fake bold.
		int fakeStyle = textStyle & ~font.getStyle();
		textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
		textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
		textPaint.setTextSize(textSize);
	}

}
