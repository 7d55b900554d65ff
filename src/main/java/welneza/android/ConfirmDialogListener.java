package welneza.android;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.database.DivisiDefaultDialog;

public class ConfirmDialogListener implements View.OnClickListener {
    public final GFMain main;
    public final TextView textView;
    public final Button button;

    @Override
    public void onClick(View view) {
        DivisiDefaultDialog divisiDialog = new DivisiDefaultDialog(main, main.database);
        divisiDialog.listener = new ConfirmDialogCallback(this);
        divisiDialog.dialog.show();
    }

    public ConfirmDialogListener(GFMain gFMain, TextView textView, Button button) {
        main = gFMain;
        this.textView = textView;
        this.button = button;
    }
}
