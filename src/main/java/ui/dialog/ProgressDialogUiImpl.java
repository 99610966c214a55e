/*
 * Builds, themes and updates the progress dialog's view. createView must run first, since it fills
 * the view fields that the other methods use, and those methods do nothing while the field they
 * check is null. updateProgress shows a count and a bold whole-number percentage and closes the
 * dialog once the work ends. The two state methods swap the progress panel for the done view and
 * confirm button.
 */
package ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.text.NumberFormat;

import util.DialogUtils;
import util.DensityUtil;
import util.ScreenUtil;

import res.LayoutRes;
import res.ResId;

import app.theme2.ThemeManager;

public class ProgressDialogUiImpl implements ProgressDialogUi {
    /**
     * Locale percent format; the constructor sets zero fraction digits, so 0.456 shows as 46% in
     * an English locale.
     */
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView countText;
    private View card;
    private View progressPanel;
    private View doneView;
    private TextView confirmButton;

    public ProgressDialogUiImpl() {
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public View createView(DialogProgress dialog, OperationParam param, Runnable onConfirm, Runnable onCancel) {
        View root = LayoutInflater.from(dialog).inflate(LayoutRes.progressDialog, null);

        card = root.findViewById(ResId.card);
        progressPanel = root.findViewById(ResId.progressPanel);
        doneView = root.findViewById(ResId.doneView);

        progressBar = root.findViewById(ResId.progressBar);
        percentText = root.findViewById(ResId.percentText);
        countText = root.findViewById(ResId.countText);

        TextView tvTitle = root.findViewById(ResId.titleView);
        TextView tvMessage = root.findViewById(ResId.messageView);

        TextView btnCancel = root.findViewById(ResId.negativeButton);
        btnCancel.setOnClickListener(v -> onCancel.run());

        confirmButton = root.findViewById(ResId.positiveButton);
        confirmButton.setOnClickListener(v -> onConfirm.run());

        card.setBackground(ThemeManager.get().getCardDrawable());

        ViewGroup.LayoutParams cardStack = card.getLayoutParams();
        cardStack.width = ScreenUtil.percentWidth(dialog, 1.0F) - DensityUtil.dpToPx(dialog, 32.0F);
        card.setLayoutParams(cardStack);

        percentText.setTextColor(ThemeManager.get().getTextColor());
        countText.setTextColor(ThemeManager.get().getTextColor());
        tvTitle.setTextColor(ThemeManager.get().getTitleColor());
        tvMessage.setTextColor(ThemeManager.get().getTextColor());
        btnCancel.setTextColor(ThemeManager.get().getButtonColor());
        confirmButton.setTextColor(ThemeManager.get().getButtonColor());

        Drawable pg = ThemeManager.get().getProgressDrawable();
        // The layout's own progress drawable stays when the theme supplies none.
        if (pg != null) progressBar.setProgressDrawable(pg);

        return root;
    }

    @Override
    public void setupWindow(DialogProgress dialog, OperationParam param) {
        DialogUtils.prepareDialog(dialog);
        DialogUtils.applyDialogStyle(dialog, false, Color.TRANSPARENT, false, 0);
        if (param.isFullScreen()) {
            Window w = dialog.getWindow();
            if (w != null) w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void updateProgress(DialogProgress dialog, int value, int max) {
        // -1/-1 is a close signal: the dialog finishes without touching the views.
        if (value == -1 && max == -1) {
            dialog.finish();
        } else if (max != 0 && progressBar != null) {
            // finish() does not return early, so the final counts are still drawn: 20 of 20 shows
            // 20/20 and 100%.
            if (value >= max) dialog.finish();
            progressBar.setProgress(value);
            progressBar.setMax(max);
            // The digits in %1d and %2d are minimum widths, not argument positions; 3 of 7 gives
            // "3/ 7".
            countText.setText(String.format("%1d/%2d", value, max));
            if (percentFormat != null) {
                // Example: 5 of 20 is 0.25, formatted as 25%.
                String n = percentFormat.format((double) value / max);
                SpannableString ss = new SpannableString(n);
                // StyleSpan(1) is Typeface.BOLD and 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
                // covering the whole string.
                ss.setSpan(new StyleSpan(1), 0, ss.length(), 33);
                percentText.setText(ss);
            } else {
                percentText.setText("");
            }
        }
    }

    @Override
    public void showDoneState() {
        // Only progressPanel is checked; doneView and confirmButton are set in the same createView
        // call.
        if (progressPanel != null) {
            progressPanel.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressState() {
        if (progressPanel != null) {
            progressPanel.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLayoutWidth(DialogProgress dialog, boolean layoutRequested) {
        if (card != null) {
            ViewGroup.LayoutParams cardStack = card.getLayoutParams();
            cardStack.width = ScreenUtil.percentWidth(dialog, 1.0F) - DensityUtil.dpToPx(dialog, 32.0F);
            card.setLayoutParams(cardStack);
        }
    }
}
