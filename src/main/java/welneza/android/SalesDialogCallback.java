package welneza.android;

import app.database.HargaJualDialog;

public class SalesDialogCallback implements HargaJualDialog.Callback {
    public final SalesDialogListener listener;

    public SalesDialogCallback(SalesDialogListener salesDialogListener) {
        listener = salesDialogListener;
    }

}
