/*
 * The constructor builds and shows a modal dialog for adding to a saved physical count. It shows
 * the base amount, takes an extra quantity, shows the running total of base plus input, and on
 * save passes that total and the count number to a ResultListener. Tapping or focusing the input
 * opens showNumberPad, a second dialog. It edits a raw number on an on-screen digit pad when the
 * INPUTNILAI_DIALOG setting is true, or on the soft keyboard otherwise. It writes the value back
 * formatted as #,##0.00, which triggers updateTotal through the input's watcher. The
 * replaceOnInput field is shared by the pad buttons, so the first key press replaces the loaded
 * value. listener must be assigned after construction, because the dialog is already showing when
 * the constructor returns.
 */
package app.stock.dialog;

import android.annotation.SuppressLint;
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
import app.database.AppSettings;
import app.database.NumberUtil;
import app.pin.DecimalTextWatcher;

import welneza.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Modal dialog for adding physical count quantities.
 *
 * <p>Displays current count, prior count (base), and an input field for the
 * additional count. On save, calculates total = baseQty + inputQty and calls
 * a {@link ResultListener} callback.</p>
 */
@SuppressLint("NewApi")
public class AddStockDialog {
	public Context context;
	public Dialog dialog;
	public TextView nameView, remainderView, baseView, totalView;
	public EditText countInput;
	public Button saveButton, closeButton;
	/**
	 * 1 selects the first-count label; any other value selects the second. It is returned
	 * unchanged to the listener.
	 */
	public int type = 1; // count number passed back to the listener
	public String itemName = "";
	/**
	 * Saved quantity that the entered amount is added to.
	 */
	public double baseAmount = 0;
	public String unit = "";
	/**
	 * The base amount, normalized and formatted, shown in both the label and the base view.
	 */
	public String formattedValue = "";
	/**
	 * Sum last computed by updateTotal; this is the value handed to the listener.
	 */
	public double total = 0;
	/**
	 * True while the next pad digit should replace the whole value. It is set when the pad opens
	 * or OK moves focus to a next field, and cleared by any digit, backspace or delete.
	 */
	public boolean replaceOnInput = false;
	/**
	 * May stay null; then Save only closes the dialog without reporting a result.
	 */
	public ResultListener listener;
	
	/**
	 * Callback interface invoked when the user saves a count value.
	 */
	public interface ResultListener {
		/** @param type which count this is. @param total the new total quantity. */
		void onResult(int type, double total);
	}
	
	/**
	 * @param savedBaseQty       previous count value
	 * @param stockTakeNumber    which count this is
	 */
	public AddStockDialog(Context context, String itemName, int stockTakeNumber,
			double savedBaseQty, String baseUnit) {
		this.context = context;
		this.itemName = itemName;
		this.type = stockTakeNumber;
		this.baseAmount = savedBaseQty;
		this.unit = baseUnit;
		
		formattedValue = NumberUtil.formatNumber(
				NumberUtil.normalizeNumber(DataHelper.newStringBuilder("").append(baseAmount).toString()));
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.sto_dlg_tambahsisafisik);
		// The back key cannot close it; only Save or Close can.
		dialog.setCancelable(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);
		
		nameView = (TextView) dialog.findViewById(R.id.stodltsf_t_nama);
		remainderView = (TextView) dialog.findViewById(R.id.stodltsf_sisa);
		baseView = (TextView) dialog.findViewById(R.id.stodltsf_sisa0);
		countInput = (EditText) dialog.findViewById(R.id.stodltsf_tambahsisa);
		totalView = (TextView) dialog.findViewById(R.id.stodltsf_sisatotal);
		saveButton = (Button) dialog.findViewById(R.id.stodltsf_simpan);
		closeButton = (Button) dialog.findViewById(R.id.stodltsf_tutup);
		
		nameView.setText(itemName);
		// The label line reads "<label> = <formatted base> <unit>".
		String stockLabel = context.getResources().getString(
				(type == 1) ? R.string.t_jmlfisik1 : R.string.t_jmlfisik2);
		remainderView.setText(stockLabel + " = " + formattedValue + " " + unit);
		baseView.setText(formattedValue);
		
		// Starts at 0, so the first total equals the base amount.
		countInput.setText("0");
		// Focus is requested before the focus listener is attached, so the pad does not open
		// during construction.
		countInput.requestFocus();
		countInput.addTextChangedListener(new DecimalTextWatcher(countInput, 2));
		countInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNumberPad(context, countInput, false, null);
			}
		});
		countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showNumberPad(context, countInput, false, null);
				}
			}
		});
		
		// Text cleared to empty is reset to "0", which fires this watcher again. Any exception
		// during the update is caught, so a text that cannot be read leaves the previous total
		// showing.
		countInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty())
						countInput.setText("0");
					if (!s.equals(null)) {
						updateTotal();
					}
				} catch (Exception ex) {}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// The total is recomputed just before reporting, so the listener receives the
					// value for the current text.
					updateTotal();
					listener.onResult(type, total);
				}
				dialog.dismiss();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Fills the total view before the dialog appears (base plus 0).
		updateTotal();
		dialog.show();
	}
	
	public void updateTotal() {
		// For example, base 10 and input "2.5" give total 12.5, which is then normalized and
		// formatted for display.
		total = baseAmount + NumberUtil.parseDouble(countInput.getText().toString());
		totalView.setText(NumberUtil.formatNumber(
				NumberUtil.normalizeNumber(DataHelper.newStringBuilder("").append(total).toString())));
	}
	
	/**
	 * Shows an input dialog (number pad or soft keyboard) whose value is written,
	 * formatted, into the given field.
	 *
	 * @param context         Context yang akan digunakan atau Activity yang
	 *                            memanggilnya
	 * @param editText        field that receives the formatted value
	 * @param limitInputTo100 caps the value at 100 when true
	 * @param nextEditText    field focused after confirming, may be null
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showNumberPad(Context context, final EditText editText,
			final boolean limitInputTo100, final EditText nextEditText) {
		final InputMethodManager imm_inputkeyboard = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the default locale's symbols; with English symbols, 1234.5 becomes "1,234.50".
		final NumberFormat formatter = new DecimalFormat("#,##0.00");
		final Dialog imeDialog = new Dialog(context);
		imeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		imeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		imeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imeDialog.setContentView(R.layout.edittext_input);
		final EditText numberInput = (EditText) imeDialog.findViewById(R.id.et_input);
		LinearLayout numberGrid = (LinearLayout) imeDialog.findViewById(R.id.eti_buttonnumber);
		// ============================| Show Values |================================
		if (AppSettings.separatorMode == 0) {
			// Mode 0 treats "." as grouping and "," as the decimal mark, so "1.234,50" becomes
			// "1234.50". Mode 1 drops "," grouping, so "1,234.50" becomes "1234.50". Any other
			// mode sets no starting text.
			numberInput.setText(editText.getText().toString().replace(".", "").replace(",", "."));
		}
		if (AppSettings.separatorMode == 1) {
			numberInput.setText(editText.getText().toString().replace(",", ""));
		}
		
		// Chooses between the on-screen digit pad and the soft keyboard.
		boolean useNumberPad = AppSettings.configPrefs.getBoolean("INPUTNILAI_DIALOG", false);
		if (useNumberPad) {
			// Disabled so only the pad buttons can change the text; with the text selected and
			// replaceOnInput true, the first key replaces it.
			numberInput.setEnabled(false);
			numberGrid.setVisibility(View.VISIBLE);
			numberInput.selectAll();
			replaceOnInput = true;
			Button btn1 = (Button) imeDialog.findViewById(R.id.eti_1);
			Button btn2 = (Button) imeDialog.findViewById(R.id.eti_2);
			Button btn3 = (Button) imeDialog.findViewById(R.id.eti_3);
			Button btn4 = (Button) imeDialog.findViewById(R.id.eti_4);
			Button btn5 = (Button) imeDialog.findViewById(R.id.eti_5);
			Button btn6 = (Button) imeDialog.findViewById(R.id.eti_6);
			Button btn7 = (Button) imeDialog.findViewById(R.id.eti_7);
			Button btn8 = (Button) imeDialog.findViewById(R.id.eti_8);
			Button btn9 = (Button) imeDialog.findViewById(R.id.eti_9);
			Button btn0 = (Button) imeDialog.findViewById(R.id.eti_0);
			Button btn00 = (Button) imeDialog.findViewById(R.id.eti_00);
			Button btnDot = (Button) imeDialog.findViewById(R.id.eti_dec);
			ImageButton btnBackspace = (ImageButton) imeDialog
					.findViewById(R.id.eti_backspace_ib);
			Button btnDel = (Button) imeDialog.findViewById(R.id.eti_del);
			Button btnOk = (Button) imeDialog.findViewById(R.id.eti_ok);
			bindDigitButton(numberInput, btn1);
			bindDigitButton(numberInput, btn2);
			bindDigitButton(numberInput, btn3);
			bindDigitButton(numberInput, btn4);
			bindDigitButton(numberInput, btn5);
			bindDigitButton(numberInput, btn6);
			bindDigitButton(numberInput, btn7);
			bindDigitButton(numberInput, btn8);
			bindDigitButton(numberInput, btn9);
			bindDigitButton(numberInput, btn0);
			bindDigitButton(numberInput, btn00);
			// The dot uses the same handler, which refuses a second decimal point.
			bindDigitButton(numberInput, btnDot);
			btnBackspace.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String str = DataHelper.getTrimmedText(numberInput);
					// While replaceOnInput is still set, or the text is empty, the whole text is
					// cleared; otherwise one character is dropped, so "12.5" becomes "12.".
					if (replaceOnInput == true || str.equals("")) {
						numberInput.setText("");
					}
					else {
						numberInput.setText(str.substring(0, str.length() - 1));
					}
					replaceOnInput = false;
				}
			});
			btnDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					numberInput.setText("");
					replaceOnInput = false;
				}
			});
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With an enabled next field, focus moves there and the next pad entry will
					// replace. The keyboard toggles only for a multi-line text field; a disabled
					// next field clears replaceOnInput. The pad always closes.
					if (nextEditText != null) {
						if (nextEditText.isEnabled()) {
							if (nextEditText != null) {
								nextEditText.requestFocus();
								replaceOnInput = true;
								if (nextEditText.getInputType() == (InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
									imm.toggleSoftInput(0, 0);
								}
							}
						}
						else {
							replaceOnInput = false;
						}
					}
					imeDialog.dismiss();
				}
			});
		}
		else {
			numberInput.setEnabled(true);
			numberGrid.setVisibility(View.GONE);
			numberInput.selectAll();
			// Returning true consumes the touch, so the cursor always jumps to the end and the
			// keyboard is shown, rather than letting the user place the cursor.
			numberInput.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					numberInput.setSelection(numberInput.getText().length());
					imm_inputkeyboard.showSoftInput(numberInput, InputMethodManager.SHOW_IMPLICIT);
					return true;
				}
			});
			
			numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done moves focus to an enabled next field or toggles the keyboard when it is
					// disabled. Returning false also lets the default Done handling run.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						if (nextEditText != null) {
							if (nextEditText.isEnabled()) {
								if (nextEditText != null) {
									nextEditText.requestFocus();
								}
							}
							else {
								imm.toggleSoftInput(0, 0);
							}
						}
						imeDialog.dismiss();
					}
					return false;
				}
			});
		}
		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is mirrored into the target field at once, and that write fires the
				// target's own watchers, such as the total update. Empty gives "0", and a leading
				// dot gets a zero, so ".5" becomes "0.50". With the limit, values above 100 are
				// rewritten to "100", which runs this watcher again.
				if (s.length() == 0)
					editText.setText("0");
				else {
					if (s.toString().substring(0, 1).equals(".")) {
						editText.setText(formatter.format(
								Double.parseDouble(DataHelper.newStringBuilder("0.")
										.append(s.toString().substring(1, s.length())).toString())));
					}
					else {
						if (limitInputTo100) {
							if (Double.parseDouble(s.toString()) > 100) {
								s.replace(0, s.length(), "100");
							}
						}
						editText.setText(formatter.format(Double.parseDouble(s.toString())));
					}
				}
			}
		});
		
		imeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling by back key or outside tap toggles the keyboard only in keyboard
				// mode, where it was opened.
				if (!useNumberPad) {
					imm.toggleSoftInput(0, 0);
				}
			}
		});
		// Full width at the bottom, with height fitted to content.
		imeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		imeDialog.show();
		// Dim and blur are applied after show; setting the attributes again makes the new dim
		// amount take effect.
		imeDialog.getWindow().getAttributes().dimAmount = 0.1f;
		imeDialog.getWindow().setAttributes(imeDialog.getWindow().getAttributes());
		imeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		if (!useNumberPad) {
			// The 10 ms delay lets the window finish showing before focus and the keyboard are
			// requested.
			numberInput.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					numberInput.requestFocus();
					imm_inputkeyboard.showSoftInput(numberInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 10);
		}
	}
	public void bindDigitButton(final EditText input, final Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from empty when replaceOnInput is set, otherwise from the current text.
				// The label is appended, so "12" plus "00" gives "1200", but a dot is skipped if
				// one exists, so "1.5" stays "1.5".
				String current = replaceOnInput ? ""
						: DataHelper.getTrimmedText(input);
				String digit = button.getText().toString().trim();
				if (digit.equals(".")) {
					if (!current.contains(".")) {
						current = DataHelper.appendTwo(new StringBuilder(), current, digit);
					}
				}
				else {
					current = DataHelper.appendTwo(new StringBuilder(), current, digit);
				}
				input.setText("" + current);
				replaceOnInput = false;
			}
		});
	}
}
