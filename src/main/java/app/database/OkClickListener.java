/*
 * OK key of a PrinterSetupActivity keypad dialog. It moves focus to the next field when that field
 * exists and is enabled, sets the owner's replaceDigits flag to match, and always closes the
 * dialog.
 */
package app.database;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class OkClickListener implements View.OnClickListener {
    public final PrinterSetupActivity owner;
    public final EditText editText;
    public final InputMethodManager inputManager;
    public final Dialog dialog;

    public OkClickListener(PrinterSetupActivity owner, EditText editText, InputMethodManager inputManager, Dialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.inputManager = inputManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (editText != null && editText.isEnabled()) {
            editText.requestFocus();
            // The flag is shared with BackspaceListener and ClearListener. While it is set, the
            // next backspace clears the whole field instead of one character.
            owner.replaceDigits = true;
            // Only an input type of exactly multi-line text toggles the keyboard; any other
            // combination of flags leaves it as it is.
            if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE))
                inputManager.toggleSoftInput(0, 0);
        }
        else {
            owner.replaceDigits = false;
        }
        dialog.dismiss();
    }
}
