/*
 * Backspace key for a PrinterSetupActivity keypad field. It shares the owner's replaceDigits flag
 * with ClearListener and OkClickListener.
 */
package app.database;

import android.view.View;
import android.widget.EditText;

import app.data.DataHelper;

public class BackspaceListener implements View.OnClickListener {
    public final PrinterSetupActivity owner;
    public final EditText editText;

    public BackspaceListener(PrinterSetupActivity owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        String str = DataHelper.getTrimmedText(editText);
        // A pending replace (replaceDigits) or empty text clears the field. Otherwise one
        // character is dropped, so "12.5" becomes "12.".
        editText.setText(owner.replaceDigits || str.equals("") ? "" : str.substring(0, str.length() - 1));
        owner.replaceDigits = false;
    }
}
