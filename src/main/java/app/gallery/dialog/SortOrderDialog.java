/*
 * Edits one sort key, held in AppSettings as the address sort type, and posts SortOrderChangeEvent
 * on confirm. The key is read once in the constructor. Each option click updates it in memory and
 * redraws the three checkboxes. Confirm always writes it and posts the event, even when it is
 * unchanged.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.core2.BaseLayoutDialog;

import org.greenrobot.eventbus.EventBus;
import event.SortOrderChangeEvent;

import res.R;

import app.gallery.core.AppSettings;

import app.theme2.ThemeManager;

public class SortOrderDialog extends BaseLayoutDialog implements View.OnClickListener {

    private int sortType;

    private ImageView nameView;
    private ImageView dateView;
    private ImageView sizeView;

    public SortOrderDialog(Context context) {
        super(context);
        sortType = AppSettings.getInstance().getAddressSortType();
    }

    /**
     * Exactly one box ends up checked: 2 selects dateView, 7 selects sizeView, and every other
     * value, including 1 and 0, selects nameView.
     */
    private void updateSelection() {
        nameView.setSelected(false);
        dateView.setSelected(false);
        sizeView.setSelected(false);

        switch (sortType) {
            case 2:
                dateView.setSelected(true);
                break;
            case 7:
                sizeView.setSelected(true);
                break;
            default:
                nameView.setSelected(true);
                break;
        }
    }

    @Override
    protected boolean hasCustomGravity() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return AlbumOperationUtil.createRoundedBackground(ThemeManager.getInstance().getScheme().getBackgroundColor());
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_order_sort, null);
        // Three option rows get listeners: date modified sets 1, add time sets 2, add modify sets
        // 7.
        rootView.findViewById(R.id.dialog_image_sort_option_date_modified).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_add_time).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_add_modify).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_cancel).setOnClickListener(this);


        // nameView is bound to the date-modified row's box, dateView to add time and sizeView to
        // add modify. updateSelection checks them for key 1 (and the default), 2 and 7.
        nameView = rootView.findViewById(R.id.dialog_image_sort_checkbox_date_modified);
        dateView = rootView.findViewById(R.id.dialog_image_sort_checkbox_add_time);
        sizeView = rootView.findViewById(R.id.dialog_image_sort_checkbox_add_modify);

        updateSelection();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_image_sort_option_manual) {
            sortType = 0;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_date_modified) {
            sortType = 1;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_add_time) {
            sortType = 2;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_add_modify) {
            sortType = 7;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_confirm) {
            // The pick is not compared with the stored value, so every confirm writes the setting
            // and notifies listeners.
            AppSettings.getInstance().setAddressSortType(sortType);
            EventBus.getDefault().post(SortOrderChangeEvent.create());
            dismiss();
        } else if (id == R.id.dialog_image_sort_cancel) {
            dismiss();
        }
    }
}
