/*
 * Shows a confirmation with a count-based message and a checkbox, and reports the checkbox state
 * to the caller on OK. The message uses the plural or singular string depending on count, and
 * switches to the checked variant while the box is ticked. The box's selected flag is the only
 * record of its state. OK dismisses first and then calls the callback; cancel dismisses without
 * calling it.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.core2.BaseLayoutDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import res.R;

public class ItemCountDialog extends BaseLayoutDialog {
    /**
     * Receives whether the checkbox was ticked at the moment OK was pressed.
     */
    public interface CheckedCallback {
        void onChecked(boolean isChecked);
    }

    private final int count;
    private final String itemName;
    private final CheckedCallback callback;

    public ItemCountDialog(Context context, int count, String itemName, CheckedCallback callback) {
        super(context);
        this.count = count;
        this.itemName = itemName;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_video_import, null);
        TextView textView = rootView.findViewById(R.id.dialog_import_video_text);
        TextView video = rootView.findViewById(R.id.dialog_import_video_info);
        video.setText(context.getString(R.string.import_video_info));
        // A count above 1 picks the plural string; 1, 0 or a negative count all get the singular
        // one. Both strings receive count and itemName as format arguments.
        textView.setText(context.getString(count > 1 ? R.string.import_items_message : R.string.import_item_message, count, itemName));
        ColorImageView checkbox = rootView.findViewById(R.id.dialog_import_checkbox);
        // The box starts unticked and untinted; the click handler keeps the selected flag and the
        // tint in step.
        checkbox.setSelectedTint(false);
        ItemCountDialog that = ItemCountDialog.this;
        checkbox.setOnClickListener((view) -> {
            boolean isChecked = !checkbox.isSelected();
            checkbox.setSelected(isChecked);
            checkbox.setSelectedTint(isChecked);
            if (isChecked) {
                textView.setText(context.getString(count > 1 ? R.string.import_items_checked_message : R.string.import_item_checked_message, count, itemName));
            } else {
                textView.setText(context.getString(count > 1 ? R.string.import_items_message : R.string.import_item_message, count, itemName));
            }
        });
        rootView.findViewById(R.id.dialog_import_ok).setOnClickListener((view) -> {
            that.dismiss();
            // callback may be null, in which case OK only closes the dialog.
            if (null != callback) {
                callback.onChecked(checkbox.isSelected());
            }
        });

        rootView.findViewById(R.id.dialog_import_cancel).setOnClickListener((view) -> {
            that.dismiss();
        });
        return rootView;
    }
}
