/*
 * Fills a grid with one button per option parsed from a string split on semicolons or <br>;
 * tapping a button adds that option to, or removes it from, a comma separated list in the given
 * text field. The container is emptied and the static buttons array replaced on every call, so
 * only the latest options are shown.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.database.AppSettings;
import app.data.DataHelper;
import welneza.android.R;

public class OptionButtons {

	public static Button[] optionButtons;
	
	public static Dialog optionDialog;
	public static GridLayout chipLayout;
	public static Button confirmButton;
	public static Button cancelButton;
	public static EditText inputField;

	@SuppressLint("NewApi")
	public static void showOptions(final Context context, final String optionString, GridLayout containerLayout, final EditText inputField) {
		// Each button is half of 90% of the screen width; with screenWidth 1080 this is
		// 1080*9/10/2 = 486 px.
		final int parentWidth = AppSettings.screenWidth * 9 / 10 / 2;

		containerLayout.removeAllViews();

		final String separator = ";";
		// <br> counts as another separator, so "A<br>B;C" gives A, B and C. Empty pieces between
		// separators still get buttons, while split drops trailing empty ones.
		String options = optionString.replace("<br>", separator);

		String[] values;
		values = options.split(separator);

		final LinearLayout[] layouts = new LinearLayout[values.length];
		optionButtons = new Button[values.length];

		int index = 0;
		for (final String value : values) {
			final View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.button_catopsi, null, false);

			layouts[index] = new LinearLayout(context);
			optionButtons[index] = new Button(context);

			// The inflated wrapper is what gets added to containerLayout; the button inside it
			// gets the width, label and click handler.
			layouts[index] = (LinearLayout) view
					.findViewById(R.id.btncatopsi_layout);
			optionButtons[index] = (Button) view.findViewById(R.id.btncatopsi_bt);
			optionButtons[index].setLayoutParams(new LinearLayout.LayoutParams(parentWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			optionButtons[index].setText(value);

			// toggles the tapped option in the comma separated text of the input field
			optionButtons[index].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					final String option = button.getText().toString();
					final EditText editText = inputField;
					String text = DataHelper.getTrimmedText(editText);

					// Patterns for the option in the middle of the list (with or without a space
					// after the preceding comma), at its start, and at its end.
					String pattern1 = DataHelper.concatThree(", ", option, ",");
					String pattern2 = DataHelper.concatThree(",", option, ",");

					String pattern3 = DataHelper.concatTwo(option, ", ");
					String pattern4 = DataHelper.concatTwo(option, ",");
					String pattern5 = DataHelper.concatTwo(", ", option);
					String pattern6 = DataHelper.concatTwo(",", option);

					// found becomes true once the option is found and removed. The field
					// is then set to the stripped text without appending. Text equal to the option
					// alone is cleared.
					boolean found = text.trim().equals(option.trim());
					if (found) {
						text = "";
					}

					// A middle match collapses to one comma; for text "A, B, C" and option B, ",
					// B," is replaced by "," giving "A, C".
					if (text.contains(pattern1)) {
						text = text.replace(pattern1, ",");
						found = true;
					}
					if (text.contains(pattern2)) {
						text = text.replace(pattern2, ",");
						found = true;
					}
					// A start match drops the prefix; for "B, C" and option B, "B, " is cut and
					// "C" remains.
					if ((text.trim().length() >= pattern3.length())
							&& (text.substring(0, pattern3.length()).equals(
									pattern3))) {
						text = text.substring(pattern3.length(), text
								.trim().length());
						found = true;
					}
					if ((text.trim().length() >= pattern4.length())
							&& (text.substring(0, pattern4.length()).equals(
									pattern4))) {
						text = text.substring(pattern4.length(), text
								.trim().length());
						found = true;
					}
					// An end match drops the suffix; for "A, B" and option B, ", B" is cut and "A"
					// remains.
					if ((text.trim().length() >= pattern5.length())
							&& (text.substring(
									text.trim().length()
											- pattern5.length(),
									text.trim().length()).equals(
									pattern5))) {
						text = text.substring(
								0,
								text.trim().length()
										- pattern5.length());
						found = true;
					}
					if ((text.trim().length() >= pattern6.length())
							&& (text.substring(
									text.trim().length()
											- pattern6.length(),
									text.trim().length()).equals(
									pattern6))) {
						text = text.substring(
								0,
								text.trim().length()
										- pattern6.length());
						found = true;
					}

					// With no match, the option is added after the existing text, preceded by ", "
					// only when that text is not blank; "A" with option B becomes "A, B".
					editText.setText(found ? text
							: DataHelper.appendTwo(DataHelper.newStringBuilder(text),
									(text.trim().length() > 0 ? ", " : ""), option));
				}

			});

			containerLayout.addView(layouts[index]);
			index++;
		}
	}
}
