/*
 * Lets the user pick a minute count from preset rows (0, 30, 60, or -1 for unlimited) or a custom
 * number, starting from AppConfig.timerMinutes. selectedMinutes holds the current choice, and
 * updateSelection mirrors it onto the row check marks. Typing in the custom field switches to the
 * custom row through the TextWatcher. On OK the custom text is parsed if that row is checked, and
 * the final value goes to the listener after the dialog closes.
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.gallery.core.AppConfig;
import app.gallery.core2.BaseLayoutDialog;
import app.resources2.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.prisario.gallery.view.skinview.ColorImageView;

import app.theme2.ThemeManager;

import util.ToastUtils;

public class SleepTimerDialog extends BaseLayoutDialog implements View.OnClickListener, TextWatcher {
    private final OnTimeoutSelectedListener listener;
    private ColorImageView zeroOption;
    private ColorImageView thirtyOption;
    private ColorImageView sixtyOption;
    private ColorImageView customOption;
    private ColorImageView noLimitOption;
    private EditText customInput;
    /**
     * Minute value behind the checked row: -1 for unlimited, 0, 30 or 60, or any other number for
     * custom. OK replaces it with the parsed custom number when the custom row is checked.
     */
    private int selectedMinutes;

    public SleepTimerDialog(Context context, OnTimeoutSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_timer, null);
        view.findViewById(ViewIds.timer_zero_item).setOnClickListener(this);
        view.findViewById(ViewIds.timer_30_item).setOnClickListener(this);
        view.findViewById(ViewIds.timer_60_item).setOnClickListener(this);
        view.findViewById(ViewIds.timer_unlimited_item).setOnClickListener(this);
        view.findViewById(ViewIds.timer_custom_item).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_button_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(this);
        zeroOption = view.findViewById(ViewIds.timer_zero_check);
        thirtyOption = view.findViewById(ViewIds.timer_30_check);
        sixtyOption = view.findViewById(ViewIds.timer_60_check);
        noLimitOption = view.findViewById(ViewIds.timer_unlimited_check);
        customOption = view.findViewById(ViewIds.timer_custom_check);
        customInput = view.findViewById(ViewIds.timer_custom_edit);
        if (ThemeManager.getInstance().getCurrentTheme().isDark()) {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.text_highlight_dark));
        } else {
            customInput.setHighlightColor(customInput.getResources().getColor(ColorIds.text_highlight_light));
        }
        // The watcher is attached before the saved value is written into the field below; that
        // setText fires afterTextChanged, which re-checks the custom row.
        customInput.addTextChangedListener(this);
        // Example: a saved 45 matches no case, so the custom row is checked and the field shows
        // "45". A saved 30 checks the 30 row and leaves the field empty.
        selectedMinutes = AppConfig.timerMinutes;
        updateSelection();
        if (customOption.isSelected()) {
            customInput.setText(String.valueOf(selectedMinutes));
            customInput.setSelectAllOnFocus(true);
        }
        return view;
    }

    /**
     * Clears every row first so only one check mark shows. Each case returns before default, which
     * catches every value other than -1, 0, 30 and 60.
     */
    private void updateSelection() {
        clearSelection();
        switch (selectedMinutes) {
            case -1 :
                noLimitOption.setSelected(true);
                return;
            case 0 :
                zeroOption.setSelected(true);
                return;
            case 30 :
                thirtyOption.setSelected(true);
                return;
            case 60 :
                sixtyOption.setSelected(true);
                return;
            default :
                customOption.setSelected(true);
        }
    }

    private void clearSelection() {
        zeroOption.setSelected(false);
        thirtyOption.setSelected(false);
        sixtyOption.setSelected(false);
        customOption.setSelected(false);
        noLimitOption.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.timer_zero_item) {
            selectedMinutes = 0;
            updateSelection();
        } else if (id == ViewIds.timer_30_item) {
            selectedMinutes = 30;
            updateSelection();
        } else if (id == ViewIds.timer_60_item) {
            selectedMinutes = 60;
            updateSelection();
        } else if (id == ViewIds.timer_unlimited_item) {
            selectedMinutes = -1;
            updateSelection();
        } else if (id == ViewIds.timer_custom_item) {
            // Tapping the custom row leaves selectedMinutes unchanged; its number is read from the
            // field only on OK.
            selectCustomOption();
        } else if (id == ViewIds.dialog_button_ok) {
            // A parse failure, such as empty or non-numeric text, leaves 0, which shows a toast
            // and keeps the dialog open. For example, "abc" gives 0 and a toast, while "90" gives
            // 90 minutes.
            if (customOption.isSelected()) {
                int customValue = 0;
                try {
                    customValue = Integer.parseInt(customInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (customValue == 0) {
                    ToastUtils.showMessageRes(context, StringIds.invalid_time);
                    return;
                }
                selectedMinutes = customValue;
            }
            // The dialog closes before the listener runs. A preset row sends its fixed value, so
            // leftover text in the custom field matters only when its row is checked.
            dismiss();
            if (listener != null) {
                listener.onMinutesSelected(selectedMinutes);
            }
        } else if (id == ViewIds.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit, even clearing the field, checks the custom row, while selectedMinutes keeps the
     * last preset until OK.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectCustomOption();
    }

    /**
     * Unlike updateSelection, this does not touch selectedMinutes.
     */
    private void selectCustomOption() {
        clearSelection();
        customOption.setSelected(true);
    }

    public interface OnTimeoutSelectedListener {
        void onMinutesSelected(int minutes);
    }
}
