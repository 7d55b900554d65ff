/*
 * Clear key for a keypad field: empties the text and drops the owner's replaceDigits flag.
 */
package app.database;

import android.view.View;
import android.widget.EditText;

public class ClearListener implements View.OnClickListener {
    public final PrinterSetupActivity owner;
    public final EditText editText;

    public ClearListener(PrinterSetupActivity owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
        // Once the field is empty there is no preset value left to replace, so the flag is reset.
        owner.replaceDigits = false;
    }
}
