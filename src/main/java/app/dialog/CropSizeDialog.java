/*
 * Builds an alert dialog around the size layout's width and height fields. When a crop view was
 * passed in, it fills them with that view's crop size. On OK it parses both fields and calls the
 * listener only when both are above zero and a listener is set.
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
import com.welmerix.crop.CropView;

/**
 * Asks for the size of the crop in pixels, starting from the crop view's current crop; OK hands
 * the width and height (1 or more) to the listener.
 */
public class CropSizeDialog extends AppCompatDialogFragment {

    /** Gets the size the user set. */
    public interface SizeSetListener {
        void onSizeSet(int width, int height);
    }

    private CropView cropView;
    private SizeSetListener listener;

    /**
     * The no-argument constructor leaves cropView null, so the fields start empty and the listener
     * must be set separately.
     */
    public CropSizeDialog() {
    }

    public CropSizeDialog(CropView cropView) {
        this.cropView = cropView;
    }

    public void setSizeListener(SizeSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_size, null);
        final EditText widthInput = view.findViewById(R.id.size_width);
        final EditText heightInput = view.findViewById(R.id.size_height);
        if (cropView != null) {
            // The current crop width and height prefill the fields, so OK without edits returns
            // the same size.
            widthInput.setText(String.valueOf(cropView.getCropWidth()));
            heightInput.setText(String.valueOf(cropView.getCropHeight()));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.size_dialog_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int width = parse(widthInput);
                    int height = parse(heightInput);
                    // An empty field parses to 0, so one empty or zero field means the listener is
                    // not called. For example, width 300 with an empty height sends nothing.
                    if (width > 0 && height > 0 && listener != null) {
                        listener.onSizeSet(width, height);
                    }
                })
                .create();
    }

    private static int parse(EditText input) {
        // Empty text gives 0, which the OK handler treats as not set.
        return TextUtils.isEmpty(input.getText()) ? 0 : Integer.parseInt(input.getText().toString());
    }
}
