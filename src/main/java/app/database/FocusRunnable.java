/*
 * Packages the focus-then-show-keyboard steps for one field as a Runnable, so they can be run
 * later.
 */
package app.database;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses editText and asks for the keyboard.
 */
public class FocusRunnable implements Runnable {
    public final EditText editText;
    public final InputMethodManager inputManager;

    public FocusRunnable(PrinterSetupActivity owner, EditText editText, InputMethodManager inputManager) {
        this.editText = editText;
        this.inputManager = inputManager;
    }

    @Override
    public void run() {
        // Focus comes first because showSoftInput takes effect only for the focused view.
        // SHOW_IMPLICIT marks the request as not made by the user directly, so the system may
        // decline it.
        editText.requestFocus();
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
