/*
 * Builds a dialog anchored to the bottom of the screen, with a search box and a grid of
 * quick-entry key buttons, one for each entry of the semicolon-separated keyword string. Each key
 * button appends its caption to the search text through KeyClickListener, while the clear and
 * backspace buttons edit that text. The search button passes the trimmed text to
 * ItemSearchDialog.searchWith and then hides the dialog. The constructor builds the whole dialog,
 * and keyListener has to be assigned afterwards for the search button to search.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.data.DataHelper;
import app.database.AppSettings;
import welneza.android.R;

// dialog untuk FastKey

@SuppressLint("NewApi") 
public class FastKeyDialog {

	// context
	public Context					context;

	// komponen UI
	public GridLayout				keyGrid;
	public Dialog					dialog;
	public ImageButton				closeButton;
	public EditText					searchEdit;
	public ImageButton				clearButton;
	public ImageButton				backspaceButton;
	public ImageButton				searchButton;
	public Button[]					keyButtons;

	// properti checket disimpen disini
	public String					keywords="";
	public String					searchText="";
	
	// listener
	public FastKeyListener			keyListener;


	public FastKeyDialog(Context context, String keywordString) {

		this.context = context;		
		keywords = keywordString;

		// init Dialog Box window
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.to_dlg_fastkey);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);

		// Width MATCH_PARENT fills the screen. Height is 60% of AppSettings.screenHeight,
		// e.g. 1280 * 6 / 10 = 768.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, AppSettings.screenHeight*6/10);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		// atur formatting dialog
		dialog.getWindow().getAttributes().dimAmount=0.7f;
		dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// ambil referensi komponen UI
		closeButton =  (ImageButton) dialog.findViewById(R.id.todfk_tutup_ib);
		searchEdit =  (EditText) dialog.findViewById(R.id.todfk_cari_et);
		clearButton =  (ImageButton) dialog.findViewById(R.id.todfk_delcari_ib);
		backspaceButton =  (ImageButton) dialog.findViewById(R.id.todfk_backspace_ib);
		searchButton =  (ImageButton) dialog.findViewById(R.id.todfk_search_ib);
		keyGrid = (GridLayout) dialog.findViewById(R.id.todfk_fastkey_gl);

		// event handler
		closeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Hides rather than dismisses, so the same dialog, with its keys and text, can be
				// shown again.
				dialog.hide();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		backspaceButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Example: the trimmed text "abc" becomes "ab". An empty box stays empty, which
				// keeps substring from getting an end index of -1.
				searchText = DataHelper.getTrimmedText(searchEdit);
				searchEdit.setText(searchText.equals("") ? "" : searchText.substring(0, searchText.length()-1));
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (keyListener!=null) {
					String text = DataHelper.getTrimmedText(searchEdit);
					// keyListener must be an ItemSearchDialog.FastKeyHandler, or the cast throws. Without
					// a listener no search runs, but the dialog still hides.
					ItemSearchDialog.searchWith( ((ItemSearchDialog.FastKeyHandler) keyListener).owner, text);
				}
				dialog.hide();
			}
		});


		keyGrid.removeAllViews();
		// Example: "A;B;C" yields three keys. split drops trailing empty entries, so "A;B;" yields
		// only two.
		String[] keys = keywords.split(";");

		LinearLayout[] keyLayouts = new LinearLayout[keys.length];
		keyButtons = new Button[keys.length];

		int i=0;
		for (String keyString : keys) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View keyView = inflater.inflate(R.layout.button_fastkey, null, false);

			keyLayouts[i] = new LinearLayout(context);
			keyButtons[i] = new Button(context);

			keyLayouts[i] = (LinearLayout) keyView.findViewById(R.id.btnfastkey_layout);

			// atur label, formatting, dan onclick
			keyButtons[i] = (Button) keyView.findViewById(R.id.btnfastkey_bt);
			keyButtons[i].setText(keyString);
			// Each key gets its own listener that holds its caption, so a click appends that
			// caption.
			keyButtons[i].setOnClickListener(new KeyClickListener(this, keyString));

			// The inflated wrapper layout is added to the grid, and the button inside it comes
			// along with it.
			keyGrid.addView(keyLayouts[i]);
			i++;
		}

	}

	public interface FastKeyListener {
	}


}
