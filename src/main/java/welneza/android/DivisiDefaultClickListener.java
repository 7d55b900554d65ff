/*
 * Opens a DivisiDefaultDialog on the main screen's database and wires a DivisiDefaultCallback back
 * to this listener, so the choice lands in the textView and button given here.
 */
package welneza.android;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.database.DivisiDefaultDialog;

public class DivisiDefaultClickListener implements View.OnClickListener {
    public final GFMain main;
    public final TextView textView;
    public final Button button;

    @Override
    public void onClick(View view) {
        DivisiDefaultDialog divisiDialog = new DivisiDefaultDialog(main, main.database);
        // Set before show, so the callback is in place before the user can pick anything.
        divisiDialog.listener = new DivisiDefaultCallback(this);
        divisiDialog.dialog.show();
    }

    public DivisiDefaultClickListener(GFMain main, TextView textView, Button button) {
        this.main = main;
        this.textView = textView;
        this.button = button;
    }
}
