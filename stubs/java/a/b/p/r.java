package a.b.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Stand-in for the obfuscated radio button base class that material.radiobutton.MaterialRadioButton
 * extends (a library class no registry serves): the platform's RadioButton.
 */
public class r extends RadioButton {

    public r(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
