/*
 * Reformats an EditText's number as the user types, adding grouping separators and keeping at most
 * two or three decimals. After each change, afterTextChanged strips grouping separators, parses
 * the text and writes it back. It uses the decimal format when the decimals matter and the integer
 * format otherwise, then moves the cursor by the change in length. onTextChanged runs first and
 * records whether the edit was a single keystroke.
 */
package app.pin;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DecimalTextWatcher implements TextWatcher {
    public DecimalFormat decimalFormat;
    public DecimalFormat integerFormat;
    public EditText editText;
    // true when the last change typed or erased one character, not a whole new text
    public boolean typed;

    /**
     * Type 1 allows two decimals and type 2 three; the integer format drops decimals entirely.
     */
    public DecimalTextWatcher(EditText et, int type) {
        if (type == 1) { // 2 desimal
            decimalFormat = new DecimalFormat("#,###.##");
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            integerFormat = new DecimalFormat("#,###");
        } else if (type == 2) { // 3 desimal
            decimalFormat = new DecimalFormat("#,###.###");
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            integerFormat = new DecimalFormat("#,###");
        } else {
            return;
        }

        editText = et;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        typed = before + count == 1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        String originalString;
        // Detached while the text is rewritten, so the setText calls below do not trigger this
        // method again.
        editText.removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = editText.getText().length();

            int x = s.toString().indexOf(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
            boolean hasDecimal = x > -1;

            // Stays true only if some digit after the separator is not zero; "12.00" or "12." ends
            // false and is shown as an integer.
            if (hasDecimal) { // check if any decimal digit is not zero
                for (int i=x+1; i<s.length(); i++) {
                    if (s.charAt(i) != '0') {
                        hasDecimal = true;
                        break;
                    }
                    hasDecimal = false;
                }
            }
            // Decimals being typed stay as typed, zeros too (e.g. "1,0" on the way to "1,05"),
            // up to the format's count; a whole new text drops zero decimals as before.
            if (typed && x > -1) hasDecimal = true;
            // While typing, trailing zeros are kept up to the allowed count; "12." keeps its
            // separator because it is always shown, with zero minimum digits.
            decimalFormat.setMinimumFractionDigits(typed && x > -1 ? Math.min(s.length() - x - 1, decimalFormat.getMaximumFractionDigits()) : 0);

            // Grouping separators are removed so the parser sees a plain number.
            originalString = s.toString()
                    .replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            Number longval;
            longval = decimalFormat.parse(originalString);

            int cp = editText.getSelectionStart();

            if (hasDecimal) { // ada desimal
                editText.setText(decimalFormat.format(longval));
            } else { // gak ada desimal
                editText.setText(integerFormat.format(longval));
            }

            endlen = editText.getText().length();
            // The cursor moves by the change in length; for example "1234" to "1,234" with the
            // cursor at 4 gives 4 + (5 - 4) = 5.
            int sel = (cp + (endlen - inilen));

            if (sel > 0 && sel <= editText.getText().length()) {
                editText.setSelection(sel);
            } else {
                editText.setSelection(editText.getText().length()-1);
            }
        } catch (NumberFormatException | ParseException nfe) {}

        // Reattached on every path, including a failed parse, which leaves the text as the user
        // typed it.
        editText.addTextChangedListener(this);
    }
}
