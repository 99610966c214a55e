/*
 * Builds a one-item popup in code: a padded white-on-dark label inside a PopupWindow. The caller
 * sets the label through any setter alias and shows it under an anchor. A tap reports
 * onModeToggled. The popup does not track which setting is active, so the caller must set the new
 * label itself after toggling.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small popup under a doodle tool's mode label that switches its seek bar between the two
 * settings it edits (size and opacity). It shows the setting in use; a tap on it tells the
 * listener to switch and closes the popup.
 */
public class BrushSizePopup {

    private final PopupWindow window;
    private final TextView itemView;

    public BrushSizePopup(Context context, final PopupListener listener) {
        // 12 dp in pixels. Example: at density 2.0 this is 24 px of vertical padding and, doubled,
        // 48 px of horizontal padding.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        itemView = new TextView(context);
        itemView.setPadding(padding * 2, padding, padding * 2, padding);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setTextColor(Color.WHITE);
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundColor(0xE6333333);
        // The last argument makes the window focusable, so a back press closes it and touches
        // reach it first.
        window = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets outside touches dismiss the window on older Android versions.
        // Transparent keeps the label's own color visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so it must be non-null. It is told
                // before the window closes.
                listener.onModeToggled();
                window.dismiss();
            }
        });
    }

    /** The name of the setting the seek bar edits now. */
    public void setTitle(String text) {
        itemView.setText(text);
    }

    public void setCurrentMode(String text) {
        setTitle(text);
    }

    public void setItemText(String text) {
        setTitle(text);
    }

    public void setSelectedText(String text) {
        setTitle(text);
    }

    /** Shows the popup below anchor. */
    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    public void showAtView(View anchor) {
        show(anchor);
    }

    public interface PopupListener {

        void onModeToggled();
    }
}
