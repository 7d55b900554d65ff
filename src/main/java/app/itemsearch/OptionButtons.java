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

/**
 * All state is static, so only one option set is live at a time. Each showOptions call replaces
 * optionButtons.
 */
public class OptionButtons {

	public static Button[] optionButtons;
	
	public static Dialog optionDialog;
	public static GridLayout chipLayout;
	public static Button confirmButton;
	public static Button cancelButton;
	public static EditText inputField;

	@SuppressLint("NewApi")
	public static void showOptions(final Context context, final String optionString, GridLayout containerLayout, final EditText inputField) {
		// Half of 90% of the screen width, for two columns. Example: width 1080 gives 972 / 2 =
		// 486 px.
		final int parentWidth = (int) AppSettings.screenWidth * 9 / 10 / 2;

		containerLayout.removeAllViews();

		final String separator = ";";
		// "<br>" acts like ";", so "a<br>b;c" gives a, b, c. split drops trailing empty pieces,
		// but "a;;b" still yields one blank button.
		String optionString2 = optionString.replace("<br>", separator);

		String[] values;
		values = optionString2.split(separator);

		final LinearLayout[] layouts = new LinearLayout[values.length];
		optionButtons = new Button[values.length];

		int ii = 0;
		for (final String value : values) {
			final View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.button_catopsi, null, false);

			layouts[ii] = new LinearLayout(context);
			optionButtons[ii] = new Button(context);

			layouts[ii] = (LinearLayout) view
					.findViewById(R.id.btncatopsi_layout);
			optionButtons[ii] = (Button) view.findViewById(R.id.btncatopsi_bt);
			optionButtons[ii].setLayoutParams(new LinearLayout.LayoutParams(parentWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			optionButtons[ii].setText(value);

			// toggles the tapped option in the comma separated text of the input field
			optionButtons[ii].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					final String s2 = button.getText().toString();
					final EditText editText = inputField;
					String s = DataHelper.getTrimmedText(editText);

					String pattern1 = DataHelper.concatThree(", ", s2, ",");
					String pattern2 = DataHelper.concatThree(",", s2, ",");

					String pattern3 = DataHelper.concatTwo(s2, ", ");
					String pattern4 = DataHelper.concatTwo(s2, ",");
					String pattern5 = DataHelper.concatTwo(", ", s2);
					String pattern6 = DataHelper.concatTwo(",", s2);

					// reorderNeeded becomes true once the option is found and removed. The field
					// is then set to the stripped text without appending. Text equal to the option
					// alone is cleared.
					boolean reorderNeeded = s.trim().equals(s2.trim());
					if (reorderNeeded) {
						s = "";
					}

					// Middle occurrence: "a, x, b" becomes "a, b".
					if (s.contains(pattern1)) {
						s = s.replace(pattern1, ",");
						reorderNeeded = true;
					}
					if (s.contains(pattern2)) {
						s = s.replace(pattern2, ",");
						reorderNeeded = true;
					}
					// Leading occurrence: "x, b" becomes "b". End indexes use the trimmed length,
					// so trailing spaces are dropped.
					if ((s.trim().length() >= pattern3.length())
							&& (s.substring(0, pattern3.length()).equals(
									pattern3))) {
						s = s.substring(pattern3.length(), s
								.trim().length());
						reorderNeeded = true;
					}
					if ((s.trim().length() >= pattern4.length())
							&& (s.substring(0, pattern4.length()).equals(
									pattern4))) {
						s = s.substring(pattern4.length(), s
								.trim().length());
						reorderNeeded = true;
					}
					// Trailing occurrence: "a, x" becomes "a".
					if ((s.trim().length() >= pattern5.length())
							&& (s.substring(
									s.trim().length()
											- pattern5.length(),
									s.trim().length()).equals(
									pattern5))) {
						s = s.substring(
								0,
								s.trim().length()
										- pattern5.length());
						reorderNeeded = true;
					}
					if ((s.trim().length() >= pattern6.length())
							&& (s.substring(
									s.trim().length()
											- pattern6.length(),
									s.trim().length()).equals(
									pattern6))) {
						s = s.substring(
								0,
								s.trim().length()
										- pattern6.length());
						reorderNeeded = true;
					}

					// If the option is not found, it is appended: "a" plus b gives "a, b", and an
					// empty field gives "b".
					editText.setText(reorderNeeded ? s
							: DataHelper.appendTwo(DataHelper.newStringBuilder(s),
									(s.trim().length() > 0 ? ", " : ""), s2));
				}

			});

			containerLayout.addView(layouts[ii]);
			ii++;
		}
	}
}
