package welneza.android;

import android.view.View;
import android.widget.Button;

import app.database.AppSettings;
import app.database.HargaJualDialog;

public class SalesDialogListener implements View.OnClickListener {
    public final GFMain main;
    public final Button button;

    @Override
    public void onClick(View view) {
        HargaJualDialog hargaJualDialog = new HargaJualDialog(main, main.database, AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 0));
        hargaJualDialog.listener = new SalesDialogCallback(this);
        hargaJualDialog.dialog.show();
    }

    public SalesDialogListener(GFMain gFMain, Button button) {
        main = gFMain;
        this.button = button;
    }
}
