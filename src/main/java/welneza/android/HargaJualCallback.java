/*
 * Carries the HargaJualDialog result back to the button held by the HargaJualClickListener that
 * opened it; nothing else is touched.
 */
package welneza.android;

import app.database.HargaJualDialog;

public class HargaJualCallback implements HargaJualDialog.Callback {
    public final HargaJualClickListener listener;

    public HargaJualCallback(HargaJualClickListener clickListener) {
        listener = clickListener;
    }

    // The button shows the name of the price level just chosen.
    @Override
    public void hargaJualDef(String hargajualke) {
        listener.button.setText(hargajualke);
    }
}
