/*
 * Builds the scope accredit screen. createView inflates its layout, sizes the card, wires the
 * negative button to onGoBack and the positive one to onAccredit, then applies ThemeManager
 * colours. The card is kept so updateLayoutWidth can resize it, and is null until createView runs.
 * Unlike the other dialog UIs here, the width is a 0.9 screen fraction rather than a fixed 32dp
 * margin.
 */
package ui.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import util.DialogUtils;
import util.ScreenUtil;

import res.LayoutRes;
import res.ResId;

import app.theme2.ThemeManager;

public class ScopeAccreditUiImpl implements ScopeAccreditUi {
    private View card;

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable onAccredit, Runnable onGoBack) {
        View root = LayoutInflater.from(activity).inflate(LayoutRes.scopeAccredit, null);

        card = root.findViewById(ResId.card);
        ViewGroup.LayoutParams cardStack = card.getLayoutParams();
        // The initial width comes from ScreenUtil.percentWidth with 0.9; later resizes go through
        // adaptivePercentWidth instead.
        cardStack.width = ScreenUtil.percentWidth(activity, 0.9F);
        card.setLayoutParams(cardStack);

        TextView tvTitle = root.findViewById(ResId.scopeTitleView);
        TextView tvMessage = root.findViewById(ResId.messageView);
        TextView btnGoBack = root.findViewById(ResId.negativeButton);
        TextView btnAccredit = root.findViewById(ResId.positiveButton);

        btnGoBack.setOnClickListener(v -> onGoBack.run());
        btnAccredit.setOnClickListener(v -> onAccredit.run());

        card.setBackground(ThemeManager.get().getCardDrawable());
        tvTitle.setTextColor(ThemeManager.get().getTitleColor());
        tvMessage.setTextColor(ThemeManager.get().getTextColor());
        btnGoBack.setTextColor(ThemeManager.get().getButtonColor());
        btnAccredit.setTextColor(ThemeManager.get().getButtonColor());

        return root;
    }

    @Override
    public void updateLayoutWidth(ActivityScopeAccredit activity, boolean layoutRequested) {
        if (card != null) {
            ViewGroup.LayoutParams cardStack = card.getLayoutParams();
            // Unlike the other dialog UIs, this passes layoutRequested on to
            // ScreenUtil.adaptivePercentWidth, with the same 0.9 factor.
            cardStack.width = ScreenUtil.adaptivePercentWidth(activity, layoutRequested, 0.9F);
            card.setLayoutParams(cardStack);
        }
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        DialogUtils.prepareDialog(activity);
        DialogUtils.applyDialogStyle(activity, false, Color.TRANSPARENT, false, 0);
        // Full-screen mode hides the navigation bar in sticky immersive mode, as the accredit and
        // progress dialogs do.
        if (param.isFullScreen()) {
            Window w = activity.getWindow();
            if (w != null) w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
