/*
 * Dialog for picking one of three options plus an apply-to-all toggle, each shown as a selectable
 * icon. Its starting state comes from AppSettings, and clicks update selectedOption and the toggle
 * icon in place. The action button writes both values back to AppSettings and reports them to the
 * SelectionIndexListener. Each dismiss also records a timestamp in a static field that
 * isDoubleClick compares against.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.core.AppSettings;
import app.gallery.core2.BaseLayoutDialog;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import gallery.callback.SelectionIndexListener;

public class SortDialog extends BaseLayoutDialog implements View.OnClickListener {

    /**
     * A type of 1 hides the toggle row; any other value shows it.
     */
    private final int type;
    private final String label;
    private ImageView firstOption;
    private ImageView secondOption, thirdOption;
    private ImageView toggleOption;
    /**
     * Values 1 to 3 select the matching icon; any other stored value leaves all three unselected.
     */
    private int selectedOption;
    private SelectionIndexListener listener;

    public SortDialog(Context context, String label, int type, SelectionIndexListener listener) {
        super(context);
        this.label = label;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsGroupOne.layoutSortDialog, null);
        ((TextView) contentView.findViewById(ResourceIds2.titleView)).setText(label + " " + context.getString(ResourceIds3.titleSuffix));
        contentView.findViewById(ResourceIds2.option1Button).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.option2Button).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.option3Button).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.toggleButton).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.actionButton).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.closeButton).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.toggleButton).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        firstOption = contentView.findViewById(ResourceIds2.option1Icon);
        secondOption = contentView.findViewById(ResourceIds2.option2Icon);
        thirdOption = contentView.findViewById(ResourceIds2.option3Icon);
        toggleOption = contentView.findViewById(ResourceIds2.toggleIcon);
        // Both defaults are read each time the content view is built, so a reopened dialog shows
        // the last saved choice.
        selectedOption = AppSettings.getInstance().getMoveCopyDefaultSelect();
        toggleOption.setSelected(AppSettings.getInstance().isApplyToAllCheck());
        updateOptionSelection();
        return contentView;
    }

    /**
     * Clears all three icons first, so exactly one stays selected, or none for an out-of-range
     * value.
     */
    private void updateOptionSelection() {
        firstOption.setSelected(false);
        secondOption.setSelected(false);
        thirdOption.setSelected(false);
        switch (selectedOption) {
            case 1:
                firstOption.setSelected(true);
                break;
            case 2:
                secondOption.setSelected(true);
                break;
            case 3:
                thirdOption.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.option1Button) {
            selectedOption = 1;
            updateOptionSelection();
        } else if (v.getId() == ResourceIds2.option2Button) {
            selectedOption = 2;
            updateOptionSelection();
        } else if (v.getId() == ResourceIds2.option3Button) {
            selectedOption = 3;
            updateOptionSelection();
        } else if (v.getId() == ResourceIds2.toggleButton) {
            // The toggle's state lives only in the icon's selected flag until the action button
            // saves it.
            toggleOption.setSelected(!toggleOption.isSelected());
        } else if (v.getId() == ResourceIds2.actionButton) {
            // Settings are saved only when a listener exists, and the dialog is not dismissed
            // here.
            if (listener != null) {
                AppSettings.getInstance().setApplyToAllCheck(toggleOption.isSelected());
                AppSettings.getInstance().setMoveCopyDefaultSelect(selectedOption);
                listener.onSelectionChanged(selectedOption, toggleOption.isSelected());
            }
        } else if (v.getId() == ResourceIds2.closeButton) {
            dismiss();
        }
    }

    /**
     * Shared by every SortDialog in the process; it starts at 0.
     */
    private static long lastDismissTime;

    // Returns true when called again within one second; otherwise records the current time
    public static boolean isDoubleClick() {
        // Math.abs also counts a clock that moved back by under a second as a double click.
        // Example: a call at 5000 ms records that time, one at 5600 returns true without
        // recording, and one at 6200 returns false and records 6200.
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastDismissTime) < 1000) {
            return true;
        } else {
            lastDismissTime = currentTime;
            return false;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called only to record the dismiss time, and its result is ignored. A dismiss within a
        // second of the last recorded time does not move the timestamp.
        isDoubleClick();
    }
}
