package app.database;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * On any touch, moves the cursor to the end and asks for the keyboard.
 * Returning true consumes the touch.
 */
public class InputTouchListener implements View.OnTouchListener {
    public final EditText editText;
    public final InputMethodManager inputManager;

    public InputTouchListener(PrinterSetupActivity owner, EditText editText, InputMethodManager inputManager) {
        this.editText = editText;
        this.inputManager = inputManager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        editText.setSelection(editText.getText().length());
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        return true;
    }
}
