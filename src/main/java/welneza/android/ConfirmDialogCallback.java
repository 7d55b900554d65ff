package welneza.android;

import android.view.View;

import app.database.DivisiDefaultDialog;

public class ConfirmDialogCallback implements DivisiDefaultDialog.DivisiSelectionListener {
    public final ConfirmDialogListener confirmListener;

    public ConfirmDialogCallback(ConfirmDialogListener confirmDialogListener) {
        confirmListener = confirmDialogListener;
    }

    // The default division is set once: its name is shown and the button to pick it is hidden.
    @Override
    public void onDivisiSelected(String divisiLabel) {
        confirmListener.textView.setText(divisiLabel);
        confirmListener.button.setVisibility(View.GONE);
    }
}
