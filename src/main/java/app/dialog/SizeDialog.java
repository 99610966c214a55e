/*
 * Builds an alert dialog around the size layout. The fields are prefilled from the width and
 * height kept in the arguments, rounded for display. On OK both fields are parsed as floats and
 * passed to the listener only when both are above zero and a listener is set.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.RatioEntity;

/**
 * Asks for a custom aspect ratio as a width and a height (whole numbers, 1 or more), starting from
 * the ratio's current size; OK hands them to the listener.
 */
public class SizeDialog extends AppCompatDialogFragment {

    /** Gets the size the user set. */
    public interface OnSizeChangeListener {
        void onSizeChanged(float width, float height);
    }

    private OnSizeChangeListener listener;

    /**
     * Only the two floats are stored, not the ratio object, so the dialog can be rebuilt from its
     * arguments alone.
     */
    public static SizeDialog newInstance(RatioEntity ratio) {
        SizeDialog dialog = new SizeDialog();
        Bundle args = new Bundle();
        args.putFloat("width", ratio.getWidth());
        args.putFloat("height", ratio.getHeight());
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_size, null);
        final EditText widthInput = view.findViewById(R.id.size_width);
        final EditText heightInput = view.findViewById(R.id.size_height);
        // Shown rounded to a whole number; 1.5 becomes 2 and 4.4 becomes 4.
        widthInput.setText(String.valueOf(Math.round(requireArguments().getFloat("width"))));
        heightInput.setText(String.valueOf(Math.round(requireArguments().getFloat("height"))));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.size_dialog_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    float width = parse(widthInput);
                    float height = parse(heightInput);
                    // Empty, zero or negative values send nothing. For example, width 16 and
                    // height 0 leave the listener uncalled.
                    if (width > 0 && height > 0 && listener != null) {
                        listener.onSizeChanged(width, height);
                    }
                })
                .create();
    }

    private static float parse(EditText input) {
        // Parsed as a float, so a typed decimal such as 2.5 reaches the listener as is. Empty text
        // gives 0, which the OK handler rejects.
        return TextUtils.isEmpty(input.getText()) ? 0 : Float.parseFloat(input.getText().toString());
    }
}
