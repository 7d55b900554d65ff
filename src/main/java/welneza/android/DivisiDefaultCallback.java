/*
 * Takes the division picked in the dialog opened by DivisiDefaultClickListener and writes it into
 * that listener's text view and button.
 */
package welneza.android;

import android.view.View;

import app.database.DivisiDefaultDialog;

public class DivisiDefaultCallback implements DivisiDefaultDialog.DivisiSelectionListener {
    /**
     * The click listener that owns the textView and button updated here.
     */
    public final DivisiDefaultClickListener clickListener;

    public DivisiDefaultCallback(DivisiDefaultClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // The default division is set once: its name is shown and the button to pick it is hidden.
    @Override
    public void onDivisiSelected(String divisiLabel) {
        clickListener.textView.setText(divisiLabel);
        clickListener.button.setVisibility(View.GONE);
    }
}
