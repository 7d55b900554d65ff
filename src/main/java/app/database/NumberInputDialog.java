/*
 * Shows a small dialog, anchored at the bottom right, for editing the number in a source EditText.
 * The source text is copied into the dialog's own field as a plain decimal. Every change is then
 * reformatted and written straight back into source, so there is no separate commit step. The
 * INPUTNILAI_DIALOG preference chooses between an on-screen keypad and the system keyboard. In
 * both modes, OK or Done moves focus to an optional destination field.
 */
package app.database;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DataHelper;

import welneza.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 *
 * Dialog for entering a numeric value.
 *
 */

public class NumberInputDialog {

	public Dialog dialog;
	public EditText editText;
	public LinearLayout buttonLayout;

	/**
	 * Both managers hold the same input method service. inputManager shows the keyboard for
	 * editText, and keyboardManager toggles it when focus moves on.
	 */
	public InputMethodManager inputManager;
	public InputMethodManager keyboardManager;

	/**
	 * Two decimals with grouping: 1234.5 is written back as "1,234.50" in a locale that groups
	 * with commas and uses a dot for decimals.
	 */
	public NumberFormat format = new DecimalFormat("#,##0.00");

	/**
	 * True while the shown text is a preset value that the next keypad press should replace rather
	 * than extend. Digit, backspace and clear presses reset it.
	 */
	public boolean replaceOnInput = false;

	/**
	 * Wires one keypad button to add its own label to input. A dot is added only when the text has
	 * none, so "12." stays "12." after a second dot, and the "00" key adds both zeros. While
	 * replaceOnInput is set, a press starts from empty text, so the preset "1234.50" followed by
	 * "7" gives "7".
	 */
	public void bindDigitButton(final EditText input, final Button digit) {
		digit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = replaceOnInput ? "" : DataHelper.getTrimmedText(input);
				String digitText = digit.getText().toString().trim();
				if (digitText.equals(".")) {
					if (!text.contains(".")) {
						text = DataHelper.appendTwo(new StringBuilder(), text, digitText);
					}
				} else {
					text = DataHelper.appendTwo(new StringBuilder(), text, digitText);
				}
				input.setText("" + text);
				replaceOnInput = false;
			}
		});
	}

	/**
	 * isDiscount caps the value at 100. A null or disabled destination means there is no next
	 * field to focus.
	 */
	public NumberInputDialog(final Context context, final EditText source, final boolean isDiscount, final EditText destination) {
		
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboardManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		dialog = new Dialog(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edittext_input);
		
		editText = (EditText) dialog.findViewById(R.id.et_input);
		buttonLayout = (LinearLayout) dialog.findViewById(R.id.eti_buttonnumber);

		// Mode 0 uses dots as grouping separators, mode 1 uses commas
		if (AppSettings.separatorMode == 0)
			editText.setText(source.getText().toString().replace(".", "").replace(",", "."));

		// Mode 1 only drops the commas, so "1,234.50" becomes "1234.50". Mode 0 turns "1.234,50"
		// into the same "1234.50" by dropping its dots and turning its comma into a dot. Any other
		// mode copies nothing.
		if (AppSettings.separatorMode == 1)
			editText.setText(source.getText().toString().replace(",", ""));

		// With INPUTNILAI_DIALOG off, which is the default, the system keyboard is used instead of
		// the on-screen keypad.
		boolean useButtons = AppSettings.configPrefs.getBoolean("INPUTNILAI_DIALOG", false);

		if (useButtons) {
			// Disabling the field keeps the system keyboard from editing it, so in this mode the
			// text changes only through the keypad buttons.
			editText.setEnabled(false);
			buttonLayout.setVisibility(View.VISIBLE);
			editText.selectAll();
			replaceOnInput = true;
			Button button1 = (Button) dialog.findViewById(R.id.eti_1);
			Button button2 = (Button) dialog.findViewById(R.id.eti_2);
			Button button3 = (Button) dialog.findViewById(R.id.eti_3);
			Button button4 = (Button) dialog.findViewById(R.id.eti_4);
			Button button5 = (Button) dialog.findViewById(R.id.eti_5);
			Button button6 = (Button) dialog.findViewById(R.id.eti_6);
			Button button7 = (Button) dialog.findViewById(R.id.eti_7);
			Button button8 = (Button) dialog.findViewById(R.id.eti_8);
			Button button9 = (Button) dialog.findViewById(R.id.eti_9);
			Button button0 = (Button) dialog.findViewById(R.id.eti_0);
			Button button00 = (Button) dialog.findViewById(R.id.eti_00);
			Button buttonDot = (Button) dialog.findViewById(R.id.eti_dec);
			ImageButton buttonbackspace = (ImageButton) dialog.findViewById(R.id.eti_backspace_ib);
			Button buttondel = (Button) dialog.findViewById(R.id.eti_del);
			Button buttonok = (Button) dialog.findViewById(R.id.eti_ok);
			
			bindDigitButton(editText, button1);

			bindDigitButton(editText, button2);

			bindDigitButton(editText, button3);

			bindDigitButton(editText, button4);

			bindDigitButton(editText, button5);

			bindDigitButton(editText, button6);

			bindDigitButton(editText, button7);

			bindDigitButton(editText, button8);

			bindDigitButton(editText, button9);

			bindDigitButton(editText, button0);

			bindDigitButton(editText, button00);
			
			bindDigitButton(editText, buttonDot);

			buttonbackspace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = DataHelper.getTrimmedText(editText);
					// A pending replace clears the whole preset value instead of deleting one
					// character.
					editText.setText(replaceOnInput || text.equals("") ? "" : text.substring(0, text.length() - 1));
					replaceOnInput = false;
				}
			});
			
			buttondel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText("");
					replaceOnInput = false;
				}
			});
			
			buttonok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With an enabled destination, focus moves there and replaceOnInput is set
					// again. The keyboard is toggled only when the destination's input type is
					// exactly multi-line text; any extra input flag skips the toggle.
					if (destination != null && destination.isEnabled()) {
						destination.requestFocus();
						replaceOnInput = true;
						if (destination.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE))
							keyboardManager.toggleSoftInput(0, 0);
					} else {
						replaceOnInput = false;
					}
					dialog.dismiss();
				}
			});
		} else {
			editText.setEnabled(true);
			buttonLayout.setVisibility(View.GONE);
			editText.selectAll();

			// The cursor is moved to the end and the touch is consumed, so a tap never places the
			// cursor inside the number or changes the selection itself.
			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText.setSelection(editText.getText().length());
					inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					return true;
				}
			});

			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// A missing or disabled destination gets the keyboard toggled instead of
						// focus. Returning false still lets the default Done handling run.
						if (destination != null && destination.isEnabled()) {
							destination.requestFocus();
						} else {
							keyboardManager.toggleSoftInput(0, 0);
						}
						dialog.dismiss();
					}
					return false;
				}
			});
		}

		// Writes into source rather than editText, so the reformatting never feeds back into this
		// watcher. source is updated on every single change.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0)
					source.setText("0");
				else {
					// A leading dot is read as a fraction, so ".5" puts "0.50" into source.
					if (s.toString().substring(0, 1).equals(".")) {
						source.setText(
								format.format(
										Double.parseDouble("0."
												+ s.toString().substring(1, s.length())
										)
								)
						);
					} else {
						// For a discount, 150 is replaced in the editable by "100", so the field
						// shows 100 and source shows "100.00".
						if (isDiscount) {
							if (Double.parseDouble(s.toString()) > 100)
								s.replace(0, s.length(), "100");
						}
						source.setText(format.format(Double.parseDouble(s.toString())));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NumberInputDialog.this.dialog.dismiss();
			}
		});
		
		dialog.show();
		// The dim amount is lowered to 0.1 and blur is added only after show(), on the attributes
		// of the window that is already showing.
		dialog.getWindow().getAttributes().dimAmount = 0.1f;
		dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		if (!useButtons) {
			// In keyboard mode, focusing editText and requesting the keyboard are posted to run
			// 100 ms after show().
			editText.postDelayed(
					new Runnable() {
						public void run() {
							editText.requestFocus();
							inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
						}
					},
					100L
			);
		}
	}
}
