package app.database;

import android.content.DialogInterface;

import welneza.android.GFMain;

/**
 * Resets the selection on holder.main to index 0, id 0 and empty texts, then closes its current
 * dialog.
 */
public class ResetClickListener implements DialogInterface.OnClickListener {
    public final GFMain.ResetOwner holder;

    public ResetClickListener(GFMain.ResetOwner holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.main.selectedIndex = 0;
        holder.main.selectedId = 0;
        holder.main.selectedText = "";
        holder.main.selectedLabel = "";
        holder.main.currentDialog.dismiss();
    }
}
