/*
 * Builds a dialog that splits the rows of T_EceranList into numbered groups, each shown as a
 * button paired with an amount input. The constructor counts the rows, restores the groups from
 * the regr JSON array through addRow, and wires the buttons: plus appends a zero group and minus
 * drops the last one. Save stores the group sizes and their start offsets in configPrefs, but only
 * when the sizes add up to the row count or to zero. The dialog is built here but not shown.
 */
package app.database;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.data.DataHelper;

import welneza.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class EceranGroupDialog {

	public Context context;
	public Dialog dialog;

	public EditText countField;
	public LinearLayout buttonsLayout;
	public LinearLayout inputsLayout;

	public Button minusButton;
	public Button plusButton;
	public Button saveButton;

	public List<Button> buttons = new ArrayList<>();
	public List<EditText> amountInputs = new ArrayList<>();

	/**
	 * Row count of T_EceranList; the group amounts must add up to this before save accepts them.
	 */
	public int count = 0;

	/**
	 * Sizes are in density-independent units scaled by AppSettings.density, 60 by 40 for buttons
	 * and 60 by 30 for inputs. Every row shares these two objects.
	 */
	public LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (60 * AppSettings.density), (int) (40 * AppSettings.density));
	public LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams((int) (60 * AppSettings.density), (int) (30 * AppSettings.density));

	public EceranGroupDialog(Context context, SQLiteDatabase db, String regr) {

		this.context = context;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.konfigdlg_ecerangroup);
		dialog.setCancelable(true);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(params);

		dialog.getWindow().setLayout(AppSettings.screenWidth - 20, WindowManager.LayoutParams.WRAP_CONTENT);

		countField = (EditText) dialog.findViewById(R.id.dlkfeg_semuarec_et);

		buttonsLayout = (LinearLayout) dialog.findViewById(R.id.kde_ll1);
		inputsLayout = (LinearLayout) dialog.findViewById(R.id.kde_ll2);

		ListView list = (ListView) dialog.findViewById(R.id.dlkfeg_eceranregroup_lv);

		minusButton = (Button) dialog.findViewById(R.id.dlkfeg_kurang_bt);
		plusButton = (Button) dialog.findViewById(R.id.dlkfeg_tambah_bt);
		saveButton = (Button) dialog.findViewById(R.id.dlkfeg_simpan_bt);

		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes only when both lists hold the same positive count, so the last button
				// and its input leave together. With no rows, the press does nothing.
				if (buttons.size() == amountInputs.size() && (buttons.size() > 0 | amountInputs.size() > 0)) {
					buttonsLayout.removeViewAt(buttons.size() - 1);
					inputsLayout.removeViewAt(amountInputs.size() - 1);
					buttons.remove(buttons.size() - 1);
					amountInputs.remove(amountInputs.size() - 1);
				}
			}
		});

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addRow(0);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// accumulated holds each group's start offset, the sum of the amounts before it.
				// For example, amounts 3, 2, 5 give offsets 0, 3, 5 and a total of 10. The int
				// cast truncates, so 2.9 counts as 2.
				int[] amounts = new int[amountInputs.size()];
				int[] accumulated = new int[amountInputs.size()];
				int total = 0;

				for (int i = 0; i < amountInputs.size(); i++) {
					// A cleared amount is read as 0.
					amounts[i] = (int) DataHelper.parseEditDouble(amountInputs.get(i));
					accumulated[i] = total;
					total += amounts[i];
				}

				// A total of 0 is accepted as well, so all-zero amounts or no rows at all still
				// save. Any other mismatch shows both totals and keeps the dialog open.
				if (total == 0 | count == total) {
					SharedPreferences.Editor editor = AppSettings.configPrefs.edit();
					// Arrays.toString writes text such as "[3, 2, 5]", which is also a JSON array,
					// so the stored string can be read back as regr.
					editor.putString("TO_ECERANLIST_REGROUP", Arrays.toString(amounts));
					editor.putString("TO_ECERANLIST_REGROUP_AKUMULASI", Arrays.toString(accumulated));
					editor.commit();

					dialog.dismiss();
				} else {
					NumberUtil.showMessageDialog(
							EceranGroupDialog.this.context,
							EceranGroupDialog.this.context.getResources().getString(R.string.m_totgrpurecer) + total + "\n"
									+ EceranGroupDialog.this.context.getResources().getString(R.string.m_totecerlist) + count + "\n" + total + " \u2260 " + count,
							null
					);
				}
			}
		});

		// Only the number of rows is used, and the cursor is closed as soon as it has been read.
		Cursor c = db.query("T_EceranList", new String[] { "ECERANLIST" }, null, null, null, null, null);
		count = c.getCount();
		countField.setText(String.valueOf(count));
		c.close();

		int paddingpx = (int) (1 * AppSettings.density);

		// The margins are set before the saved rows are added below, so every restored row gets
		// the same 1-unit gaps.
		buttonParams.setMargins(paddingpx, 0, paddingpx, 0);
		inputParams.setMargins(paddingpx, 0, paddingpx, 0);

		// A malformed regr stops the restore at the bad entry. Rows added before it stay, and the
		// exception is only printed.
		try {
			JSONArray saved = new JSONArray(regr);
			for (int i = 0; i < saved.length(); i ++) {
				addRow(saved.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one group: a button labelled with its 1-based position (the third row shows "3") and
	 * a numeric input preset to value. Each view goes into its list and its layout in the same
	 * step, which keeps index i of each list matching child i of each layout. The minus button
	 * depends on that match.
	 */
	public final void addRow(int value) {
		Button btn = new Button(context);
		btn.setLayoutParams(buttonParams);
		btn.setBackground(context.getResources().getDrawable(R.drawable.c_button_transparent));
		btn.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		btn.setTextColor(context.getResources().getColor(R.color.b_text));
		EditText input = new EditText(context);
		input.setLayoutParams(inputParams);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setBackground(context.getResources().getDrawable(R.drawable.c_edittext));
		input.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		input.setTextColor(context.getResources().getColor(R.color.coedit_t));
		input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Select-all on focus lets a typed number replace the preset amount rather than extend it.
		input.setSelectAllOnFocus(true);
		btn.setText(String.valueOf(buttons.size() + 1));
		input.setText(String.valueOf(value));
		buttons.add(btn);
		amountInputs.add(input);
		buttonsLayout.addView(btn);
		inputsLayout.addView(input);
	}
}
