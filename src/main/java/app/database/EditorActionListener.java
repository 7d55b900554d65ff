/*
 * Reacts to the Done action of a dialog's text field, handing focus to the next field or toggling
 * the keyboard, and then closing the dialog.
 */
package app.database;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * On Done, focus moves to editText, or the keyboard is toggled otherwise. Returning false lets
 * default handling run too.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * The field to focus next. A null or disabled field counts as having no next field.
     */
    public final EditText editText;
    public final InputMethodManager inputManager;
    public final Dialog dialog;

    public EditorActionListener(PrinterSetupActivity owner, EditText editText, InputMethodManager inputManager, Dialog dialog) {
        this.editText = editText;
        this.inputManager = inputManager;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (editText != null && editText.isEnabled()) {
                editText.requestFocus();
            } else {
                inputManager.toggleSoftInput(0, 0);
            }
            // The dialog closes on Done in both branches. Any other action id leaves the dialog
            // and the focus unchanged.
            dialog.dismiss();
        }
        return false;
    }
}
