/*
 * Builds and styles the accredit screen. createView inflates the layout, colours the card, texts
 * and buttons from ThemeManager, and routes the positive button to onAccredit and the negative one
 * to onGoBack. The card is kept in a field so updateLayoutWidth can resize it later; until
 * createView runs that field is null and resizing does nothing.
 */
package ui.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import util.DialogUtils;
import util.DensityUtil;
import util.ScreenUtil;

import res.LayoutRes;
import res.ResId;

import app.theme2.ThemeManager;

public class AccreditDialogUiImpl implements AccreditDialogUi {
    private View card;

    @Override
    public View createView(ActivityAccredit activity, Runnable onAccredit, Runnable onGoBack) {
        View root = LayoutInflater.from(activity).inflate(LayoutRes.accredit, null);

        card = root.findViewById(ResId.accreditCard);
        TextView tvTitle = root.findViewById(ResId.accreditTitleView);
        TextView tv1 = root.findViewById(ResId.contentView1);
        TextView tv2 = root.findViewById(ResId.contentView2);
        TextView tv3 = root.findViewById(ResId.contentView3);
        TextView btnAccredit = root.findViewById(ResId.positiveButton);
        TextView btnGoBack = root.findViewById(ResId.negativeButton);

        card.setBackground(ThemeManager.get().getCardDrawable());

        ViewGroup.LayoutParams cardStack = card.getLayoutParams();
        // The card is made 32dp, converted to pixels for this screen, narrower than
        // ScreenUtil.percentWidth at factor 1.0; updateLayoutWidth repeats this same formula.
        cardStack.width = ScreenUtil.percentWidth(activity, 1.0F) - DensityUtil.dpToPx(activity, 32.0F);
        card.setLayoutParams(cardStack);

        tvTitle.setTextColor(ThemeManager.get().getTitleColor());
        tv1.setTextColor(ThemeManager.get().getTextColor());
        tv2.setTextColor(ThemeManager.get().getTextColor());
        tv3.setTextColor(ThemeManager.get().getTextColor());
        btnAccredit.setTextColor(ThemeManager.get().getButtonColor());
        btnGoBack.setTextColor(ThemeManager.get().getButtonColor());

        // The callbacks run on every click; this class adds no dismissal of its own.
        btnAccredit.setOnClickListener(v -> onAccredit.run());
        btnGoBack.setOnClickListener(v -> onGoBack.run());

        return root;
    }

    @Override
    public void setupWindow(ActivityAccredit activity, OperationParam param) {
        DialogUtils.prepareDialog(activity);
        DialogUtils.applyDialogStyle(activity, false, Color.TRANSPARENT, false, 0);
        if (param.isFullScreen()) {
            Window w = activity.getWindow();
            // Hides the navigation bar; IMMERSIVE_STICKY lets a swipe show it briefly before it
            // hides again.
            if (w != null) w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void updateLayoutWidth(ActivityAccredit activity, boolean layoutRequested) {
        if (card != null) {
            ViewGroup.LayoutParams cardStack = card.getLayoutParams();
            cardStack.width = ScreenUtil.percentWidth(activity, 1.0F) - DensityUtil.dpToPx(activity, 32.0F);
            card.setLayoutParams(cardStack);
        }
    }
}
