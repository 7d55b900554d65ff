/*
 * An ImageView subclass that adds no behaviour; both constructors pass straight to ImageView, and
 * the one taking attrs is the one layout inflation uses.
 */
package welneza.android.ViewClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a grid tile in the item search dialog.
 */
public class DynamicImageView extends ImageView {

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
