/*
 * A PopupWindow subclass with one text option built in code. setMode stores the mode and shows its
 * label. A tap passes the stored mode to the listener unchanged and dismisses the popup. The popup
 * never switches mode itself, so the caller must call setMode again for the next offer.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.R;

/**
 * The small menu under the cut-out tool's brush label that switches the brush between erase (1)
 * and restore (2): it offers the mode set with setMode, and a tap on it tells the listener and
 * closes the menu.
 */
public class ModePopup extends PopupWindow implements View.OnClickListener {

    /** Told which mode was picked: 1 erase, 2 restore. */
    public interface OnModeChangeListener {
        void onModeChanged(int buttonId);
    }

    private final OnModeChangeListener listener;
    private final TextView option;
    /**
     * Starts at 1. The constructor's setMode(1) also sets the matching label.
     */
    private int mode = 1;

    public ModePopup(Context context, OnModeChangeListener listener) {
        super(context);
        this.listener = listener;
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        option = new TextView(context);
        option.setPadding(padding * 2, padding, padding * 2, padding);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        option.setTextColor(0xFF333333);
        option.setOnClickListener(this);
        setContentView(option);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An opaque white background, which outside-touch dismissal also needs on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        // Focusable, so a back press or an outside tap dismisses it.
        setFocusable(true);
        setMode(1);
    }

    /** The mode the menu offers: 1 erase, 2 restore. */
    public void setMode(int mode) {
        this.mode = mode;
        // Any value other than 1 shows the restore label. For example, setMode(0) shows restore
        // but still reports 0 on a tap.
        option.setText(mode == 1 ? R.string.erase : R.string.restore);
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        listener.onModeChanged(mode);
        dismiss();
    }
}
