package welneza.android;

import app.database.DivisiDefaultDialog;

public class ConfirmDialogCallback implements DivisiDefaultDialog.DivisiSelectionListener {
    public final ConfirmDialogListener confirmListener;

    public ConfirmDialogCallback(ConfirmDialogListener confirmDialogListener) {
        confirmListener = confirmDialogListener;
    }
}
