/*
 * Keeps an EditText's numeric text in a normal form after every edit. An emptied field becomes
 * "0". Any other text is parsed as a double, optionally capped at 100, and written back through
 * the supplied NumberFormat. Only afterTextChanged does any work.
 */
package app.database;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class AmountTextWatcher implements TextWatcher {
    public final EditText editText;
    public final NumberFormat format;
    public final boolean limitTo100;

    public AmountTextWatcher(PrinterSetupActivity owner, EditText editText, NumberFormat format, boolean limitTo100) {
        this.editText = editText;
        this.format = format;
        this.limitTo100 = limitTo100;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0)
            editText.setText("0");
        else {
            // A leading dot is read as a fraction, so ".5" becomes 0.5 before formatting. The
            // characters after the dot must still parse as a number.
            if (editable.toString().substring(0, 1).equals(".")) {
                editText.setText(
                        format.format(
                                Double.parseDouble("0." + editable.toString().substring(1, editable.length()))
                        )
                );
            } else {
                if (limitTo100) {
                    // With limitTo100, a value such as 150 is replaced by "100" in the editable
                    // before the formatting below reads it back.
                    if (Double.parseDouble(editable.toString()) > 100)
                        editable.replace(0, editable.length(), "100");
                }
                editText.setText(format.format(Double.parseDouble(editable.toString())));
            }
        }
    }
}
