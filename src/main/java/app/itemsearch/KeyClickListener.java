/*
 * On click, appends this button's caption to the dialog's search text, trimming the existing text
 * first: " ab " plus "C" gives "abC".
 */
package app.itemsearch;

import android.view.View;

public class KeyClickListener implements View.OnClickListener {
	
	public final 	FastKeyDialog  	dialog;
	public final 	String  		key;

	@Override
	public void onClick(View v) {
		String searchTerm = dialog.searchEdit.getText().toString().trim();
		searchTerm+=key;
		dialog.searchEdit.setText(searchTerm);
	}

	public KeyClickListener(FastKeyDialog owner, String caption) {
		this.dialog = owner;
		this.key = caption;
	}
	
}
