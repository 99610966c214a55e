/*
 * Reads an input field's text, optionally trimmed, and caps how many characters it accepts.
 */
package tools;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Reads and limits the text of an input field.
 */
public class InputUtil {

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces any filters the field already had with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
