/*
 * Builds and drives a full-screen modal dialog that shows rows of the T_EceranList table in a
 * grid, either filtered by a keyword or split into numbered pages. The constructor wires the
 * buttons, adds one page radio button per entry of the counts JSON array and then loads all rows.
 * Each later load goes through the static loadPage, which rebuilds rows and adapter from a fresh
 * query. The click handlers keep selectedMode, the search text and the two radio groups in step.
 * Row taps go to EceranItemClickListener and page taps go to PageButtonListener.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.database.AppSettings;
import welneza.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class EceranListDialog {

	public Context context;
	public SQLiteDatabase database;
	public Dialog dialog;
	public interface Listener {
	}
	public Listener listener;
	public ImageButton toggleSearchButton;
	public ImageButton refreshButton;
	public ImageButton closeButton;
	public LinearLayout refreshLayout;
	public LinearLayout searchLayout;
	public EditText searchEdit;
	public Button clearSearchButton;
	public Button searchButton;
	public RadioGroup allRecordsGroup;
	public RadioButton allRecordsRadio;
	public RadioGroup pageGroup;
	public GridView gridView;
	public int selectedMode = 0; // 0 = all, 1 = keyword, 2 = page
	public boolean statusEnabled = false;
	public List<Button> pageButtons = new ArrayList<>();
	/**
	 * Each page button is 60 by 40 density-scaled pixels, with a 1-unit horizontal margin added by
	 * the constructor; at density 2.0 this gives 120 by 80 px with 2 px margins.
	 */
	public LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			(int) (60.0 * AppSettings.density), (int) (AppSettings.density * 40.0));
	public EceranRow currentRow = null;
	public ArrayList<EceranRow> rows = null;
	public GridButtonAdapter adapter;
	/**
	 * Parallel arrays parsed from the constructor's strings: entry i holds the row count and the
	 * starting cursor position of page i+1.
	 */
	public JSONArray pageCounts;
	public JSONArray pageOffsets;

	/**
	 * counts and offsets must be JSON array strings; a parse failure is only printed, which leaves
	 * the page bar without buttons. numOfColumns sets the grid width and showRefresh shows or
	 * hides the refresh row.
	 */
	public EceranListDialog(final Context context, SQLiteDatabase database,
			String counts, String offsets, int numOfColumns,
			boolean showRefresh) {
		this.context = context;
		this.database = database;

		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.to_dlg_eceranlist);
		// Not cancelable, so Back and outside touches do not close it; it closes through dismiss
		// from the close, refresh and row handlers.
		dialog.setCancelable(false);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.8F;
		dialog.getWindow().setAttributes(lp);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		toggleSearchButton = (ImageButton) dialog
				.findViewById(R.id.tode_searchshow_ib);
		refreshButton = (ImageButton) dialog.findViewById(R.id.tode_refresh_ib);
		closeButton = (ImageButton) dialog.findViewById(R.id.tode_tutup_ib);
		refreshLayout = (LinearLayout) dialog.findViewById(R.id.tode_refresh_ll);
		searchLayout = (LinearLayout) dialog.findViewById(R.id.tode_cari_ll);
		searchEdit = (EditText) dialog.findViewById(R.id.tode_cari_et);
		clearSearchButton = (Button) dialog.findViewById(R.id.tode_delcari_bt);
		searchButton = (Button) dialog.findViewById(R.id.tode_cari_bt);
		allRecordsGroup = (RadioGroup) dialog.findViewById(R.id.tode_semuarec_rg);
		allRecordsRadio = (RadioButton) dialog.findViewById(R.id.tode_semuarec_rb);
		LinearLayout pageLayout = (LinearLayout) dialog.findViewById(R.id.tode_ll1);
		pageGroup = (RadioGroup) dialog.findViewById(R.id.tode_rg);
		gridView = (GridView) dialog.findViewById(R.id.tode_eceran_gv);

		searchLayout.setVisibility(View.GONE);

		refreshLayout.setVisibility(showRefresh ? View.VISIBLE : View.GONE);

		toggleSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is false while the layout is GONE, so each tap flips the search bar
				// between hidden and visible.
				searchLayout.setVisibility(searchLayout.isShown() ? View.GONE
						: View.VISIBLE);
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener set, the keyboard is hidden and the activity reloads through
				// onEceranListRefresh; the dialog closes either way.
				if (EceranListDialog.this.listener != null) {
					TakingOrderActivity.EceranListListener eceranListener = (TakingOrderActivity.EceranListListener) listener;
					TakingOrderActivity activity = eceranListener.activity;
					activity.hideKeyboard(activity.eceranListDialog.dialog);
					eceranListener.activity.onEceranListRefresh();
				}
				EceranListDialog.this.dismiss();
			}

		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EceranListDialog.this.dismiss();
			}

		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				// callOnClick runs the all-records handler below, which switches back to mode 0
				// and reloads every row.
				allRecordsRadio.callOnClick();
			}

		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keyword mode checks the all-records radio and clears the page selection so no
				// page button looks active, then loads page 0 with the trimmed search text.
				selectedMode = 1;
				allRecordsRadio.setChecked(true);
				pageGroup.clearCheck();
				loadPage(
						EceranListDialog.this,
						0,
						searchEdit.getText().toString()
								.trim());
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key down runs the search and consumes the event; the Enter key up and
				// all other keys pass through.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					searchButton.callOnClick();
					return true;
				} else {
					return false;
				}
			}

		});

		allRecordsRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading with an empty keyword makes the LIKE argument "%%", which matches every
				// non-null name.
				selectedMode = 0;
				searchEdit.setText("");
				allRecordsRadio.setChecked(true);
				pageGroup.clearCheck();
				EceranListDialog.loadPage(
						EceranListDialog.this,
						0,
						"");
			}
		});

		// Read once per dialog; when false, loadPage marks every row as unfilled without reading
		// FILL_DATE.
		statusEnabled = AppSettings.configPrefs.getBoolean(
				"TO_STATUS_ECERANLIST", false);

		int margin = (int) (AppSettings.density * 1D);
		buttonLayoutParams
				.setMargins(margin, 0, margin, 0);

		try {
			pageCounts = new JSONArray(counts);
			pageOffsets = new JSONArray(offsets);
			int i = 0;
			while (i < pageCounts.length()) {
				// The value is unused, but getInt throws for a non-numeric entry, which ends the
				// loop, so buttons are added only up to the first bad entry.
				pageCounts.getInt(i);
				addPageButton();
				i++;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		gridView.setNumColumns(numOfColumns);
		// Selects the all-records radio and loads every row, so the grid starts filled.
		allRecordsRadio.callOnClick();
	}

	// page 0 lists every match of the keyword, other pages use the stored row count and offset
	public static void loadPage(EceranListDialog dialog, int page, String keyword) {
		dialog.searchEdit.clearFocus();
		// The keyword is bound as a parameter inside % wildcards, so it matches anywhere in
		// ECERANLIST; % or _ typed in the keyword act as wildcards. Sorting by ECERANLIST fixes
		// the positions that page offsets point to.
		String selection = "ECERANLIST LIKE ?";
		String[] selectionArgs = new String[] { "%" + keyword + "%" };
		Cursor cursor = dialog.database.query("T_EceranList", new String[] {
				"_ID", "ECERANLIST", "FILL_DATE" }, selection, selectionArgs,
				null, null, "ECERANLIST");
		dialog.rows = null;
		dialog.rows = new ArrayList<>();
		// Paged mode reads count rows starting at the page's offset; for page 2 with counts
		// [20,15] and offsets [0,20], index is 1 and positions 20 to 34 are read.
		if (page > 0) {
			int count = 0;
			int offset;
			try {
				JSONArray counts = dialog.pageCounts;
				int index = page - 1;
				count = counts.getInt(index);
				offset = dialog.pageOffsets.getInt(index);
			} catch (JSONException e1) {
				// If the counts lookup failed, count stays 0 and no rows are read; if only the
				// offset lookup failed, count rows are read from position 0.
				offset = 0;
			}
			for (int pos = offset; pos < count + offset; pos++) {
				cursor.moveToPosition(pos);
				dialog.currentRow = new EceranRow();
				dialog.currentRow.id = cursor.getInt(cursor.getColumnIndex("_ID"));
				dialog.currentRow.name = cursor.getString(cursor.getColumnIndex("ECERANLIST"));
				// filled is 1 only when status display is on and FILL_DATE holds non-blank text.
				dialog.currentRow.filled = dialog.statusEnabled
						&& !cursor.getString(cursor.getColumnIndex("FILL_DATE")).trim().equals("") ? 1 : 0;
				dialog.rows.add(dialog.currentRow);
				dialog.currentRow = null;
			}
		} else if (cursor.moveToFirst()) {
			do {
				dialog.currentRow = new EceranRow();
				dialog.currentRow.id = cursor.getInt(cursor.getColumnIndex("_ID"));
				dialog.currentRow.name = cursor.getString(cursor.getColumnIndex("ECERANLIST"));
				dialog.currentRow.filled = dialog.statusEnabled
						&& !cursor.getString(cursor.getColumnIndex("FILL_DATE")).trim().equals("") ? 1 : 0;
				dialog.rows.add(dialog.currentRow);
				dialog.currentRow = null;
			} while (cursor.moveToNext());
		}
		cursor.close();
		dialog.adapter = null;
		// Every load replaces both the adapter and the item click listener, binding the grid to
		// the rows built by this call.
		dialog.adapter = new GridButtonAdapter(dialog.context, dialog.rows);
		dialog.gridView.setAdapter(dialog.adapter);
		dialog.gridView.setOnItemClickListener(new EceranItemClickListener(dialog));
	}

	/**
	 * Hides the keyboard through the activity when a listener is set, then hides the window; hide
	 * keeps the dialog and its views, so the same instance can be shown again with its state.
	 */
	public void dismiss() {
		if (listener != null) {
			TakingOrderActivity activity = ((TakingOrderActivity.EceranListListener) listener).activity;
			activity.hideKeyboard(activity.eceranListDialog.dialog);
		}
		dialog.hide();
	}

	/**
	 * Adds the next page radio button, labelled with its 1-based number, e.g. the third call
	 * labels it "3". PageButtonListener parses that label back into the page number, so the text
	 * must stay numeric. Being in pageGroup makes page buttons mutually exclusive, and the
	 * transparent button drawable hides the radio mark.
	 */
	public final void addPageButton() {
		RadioButton button = new RadioButton(context);
		button.setLayoutParams(buttonLayoutParams);
		button.setBackground(context.getResources().getDrawable(R.drawable.c_radiobutton_ecerlist));
		button.setButtonDrawable(android.R.color.transparent);
		button.setGravity(Gravity.CENTER);
		button.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		button.setTextColor(context.getResources().getColor(R.color.b_text));
		button.setText(String.valueOf(pageButtons.size() + 1));
		button.setOnClickListener(new PageButtonListener(this, button));
		pageButtons.add(button);
		pageGroup.addView(button);
	}

}
