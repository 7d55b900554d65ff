/*
 * When a dialog is cancelled, toggles the soft keyboard once, unless keepKeyboard is true.
 */
package app.database;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public class CancelListener implements DialogInterface.OnCancelListener {
    public final boolean keepKeyboard;
    public final InputMethodManager inputManager;

    public CancelListener(PrinterSetupActivity owner, boolean keepKeyboard, InputMethodManager inputManager) {
        this.keepKeyboard = keepKeyboard;
        this.inputManager = inputManager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // toggleSoftInput flips the current state: it hides a keyboard that is shown and shows one
        // that is hidden.
        if (!keepKeyboard)
            inputManager.toggleSoftInput(0, 0);
    }
}
