package welneza.android;

import app.database.HargaJualDialog;

public class SalesDialogCallback implements HargaJualDialog.Callback {
    public final SalesDialogListener listener;

    public SalesDialogCallback(SalesDialogListener salesDialogListener) {
        listener = salesDialogListener;
    }

    // The button shows the name of the price level just chosen.
    @Override
    public void hargaJualDef(String hargajualke) {
        listener.button.setText(hargajualke);
    }
}
