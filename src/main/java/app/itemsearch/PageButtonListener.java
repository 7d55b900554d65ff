/*
 * Loads the page whose number is the clicked radio button's label, after switching the dialog to
 * page mode, emptying the search text and clearing the all-records group so that only the page
 * button stays checked.
 */
package app.itemsearch;

import android.view.View;
import android.widget.RadioButton;

public class PageButtonListener implements View.OnClickListener {
    public final RadioButton button;
    public final EceranListDialog dialog;

    public PageButtonListener(EceranListDialog dialog, RadioButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        dialog.selectedMode = 2;
        dialog.searchEdit.setText("");
        dialog.allRecordsGroup.clearCheck();
        EceranListDialog.loadPage(
                dialog,
                Integer.parseInt(button.getText().toString()),
                "");
    }
}
