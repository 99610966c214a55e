/*
 * Builds a themed dialog entirely in code from values set through chained setters, which must all
 * be called before show(). createContentView stacks the title, the message, the choices in a
 * ScrollView, the check box and a right-aligned button row, in that order. Taps on choices and on
 * confirm close the dialog first and then call their listener. The check box is the only view kept
 * in a field, so its state can be read both by the choice taps and by isChecked().
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core2.BaseLayoutDialog;
import app.theme2.ThemeManager;
import util.DensityUtil;

/**
 * The gallery's plain dialog built in code: a title, an optional message, a list of choices
 * (the chosen one can be marked), an optional check box, and cancel / confirm buttons. A tap on a
 * choice or on confirm closes the dialog and runs its action.
 */
class ChoiceDialog extends BaseLayoutDialog {

    /** Told which choice was tapped (its index) and whether the check box is ticked. */
    interface ChoiceListener {
        /**
         * index is the choice's position in the list given to setChoices; checked is false when no
         * check box is shown.
         */
        void onChoice(int index, boolean checked);
    }

    private final String title;
    private String message;
    private final List<String> choices = new ArrayList<>();
    /**
     * Stays -1 when nothing is marked. Because the list indexes start at 0, -1 or any out-of-range
     * value leaves every choice in the plain text colour.
     */
    private int markedChoice = -1;
    private ChoiceListener choiceListener;
    private String checkText;
    private View.OnClickListener confirmListener;
    private String confirmText;
    /**
     * Null until createContentView builds it, and only built when checkText is non-empty; every
     * reader checks for null.
     */
    private CheckBox checkBox;
    /**
     * True by default, so the cancel button shows unless hideCancel() is called.
     */
    private boolean cancelShown = true;

    ChoiceDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    ChoiceDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    ChoiceDialog setChoices(List<String> choices, int markedChoice, ChoiceListener listener) {
        // Clearing before addAll makes a second call replace the earlier choices instead of
        // appending to them. The elements are copied into this dialog's own list.
        this.choices.clear();
        this.choices.addAll(choices);
        this.markedChoice = markedChoice;
        this.choiceListener = listener;
        return this;
    }

    ChoiceDialog setCheckBox(String text) {
        this.checkText = text;
        return this;
    }

    /** Shows a confirm button (with the text, or OK) that runs the listener. */
    ChoiceDialog setConfirm(String text, View.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }

    /** Leaves out the cancel button, for a notice with OK only. */
    ChoiceDialog hideCancel() {
        this.cancelShown = false;
        return this;
    }

    @Override
    protected View createContentView() {
        int padding = DensityUtil.dp(context, 20.0f);
        int textColor = ThemeManager.getInstance().getTextColor();
        int accent = ThemeManager.getInstance().getTheme().getThemeColor();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, DensityUtil.dp(context, 8.0f));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(textColor);
        titleView.setPadding(padding, 0, padding, DensityUtil.dp(context, 12.0f));
        root.addView(titleView);

        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(textColor);
            messageView.setAlpha(0.8f);
            messageView.setPadding(padding, 0, padding, DensityUtil.dp(context, 12.0f));
            root.addView(messageView);
        }

        if (!choices.isEmpty()) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < choices.size(); i++) {
                TextView item = new TextView(context);
                item.setText(choices.get(i));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The marked choice is drawn in the theme colour. For example, with markedChoice
                // 1, only the second row gets the accent colour.
                item.setTextColor(i == markedChoice ? accent : textColor);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setMinHeight(DensityUtil.dp(context, 48.0f));
                item.setPadding(padding, 0, padding, 0);
                // A final copy of the loop counter, so each lambda captures its own index rather
                // than the changing i.
                int index = i;
                item.setOnClickListener(v -> {
                    // The check box is read before dismiss(), so the listener gets its state as it
                    // was at the tap.
                    boolean checked = checkBox != null && checkBox.isChecked();
                    dismiss();
                    if (choiceListener != null) {
                        choiceListener.onChoice(index, checked);
                    }
                });
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll);
        }

        if (!TextUtils.isEmpty(checkText)) {
            checkBox = new CheckBox(context);
            checkBox.setText(checkText);
            checkBox.setTextColor(textColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The check box is pulled 6dp left of the 20dp inset that the other rows use.
            params.leftMargin = padding - DensityUtil.dp(context, 6.0f);
            root.addView(checkBox, params);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(padding, DensityUtil.dp(context, 8.0f), padding, 0);
        // The cancel button is always created, but it is only added to the row when cancelShown is
        // true.
        TextView cancel = createButton(context.getString(R.string.cancel), accent);
        cancel.setOnClickListener(v -> dismiss());
        if (cancelShown) {
            buttons.addView(cancel);
        }
        // With no confirm listener there is no confirm button. A dialog with choices and
        // hideCancel() then closes only through a choice.
        if (confirmListener != null) {
            // A null or empty confirmText falls back to the OK string.
            TextView confirm = createButton(TextUtils.isEmpty(confirmText) ? context.getString(R.string.ok) : confirmText, accent);
            confirm.setOnClickListener(v -> {
                dismiss();
                confirmListener.onClick(v);
            });
            buttons.addView(confirm);
        }
        root.addView(buttons);
        return root;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = DensityUtil.dp(context, 12.0f);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** Whether the check box is ticked. */
    boolean isChecked() {
        // Returns false before the view is built or when no check box was requested.
        return checkBox != null && checkBox.isChecked();
    }
}
