/*
 * Opens a HargaJualDialog and routes its callback to this listener's button.
 */
package welneza.android;

import android.view.View;
import android.widget.Button;

import app.database.AppSettings;
import app.database.HargaJualDialog;

public class HargaJualClickListener implements View.OnClickListener {
    public final GFMain main;
    public final Button button;

    @Override
    public void onClick(View view) {
        // The dialog starts from the TO_HARGAJUALKE setting, which reads as 0 when it has never
        // been saved.
        HargaJualDialog hargaJualDialog = new HargaJualDialog(main, main.database, AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 0));
        hargaJualDialog.listener = new HargaJualCallback(this);
        hargaJualDialog.dialog.show();
    }

    public HargaJualClickListener(GFMain main, Button button) {
        this.main = main;
        this.button = button;
    }
}
