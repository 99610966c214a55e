/*
 * Builds the grant-or-cancel view for an ActivityScopeAccredit screen and prepares its window, the
 * same way AccreditView does but with its own layout and button ids. The current ThemeManager
 * theme chooses a light or dark background and tints the grant button. The cancel and grant
 * buttons run the caller's runnables. setupWindow sets the system bars according to the theme's
 * light-background flag.
 */
package app.nativead;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.theme.ColorScheme;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import app.theme2.ColorItem;
import app.theme2.ThemeManager;

import util.DensityUtil;
import util.DialogUtils;
import util.DrawableUtil;
import util.WindowHelper;

import ui.dialog.ScopeAccreditUi;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class ScopeAccreditView implements ScopeAccreditUi {

    /**
     * Left empty, so the layout keeps its inflated width whatever the column mode.
     */
    @Override
    public void updateLayoutWidth(ActivityScopeAccredit activity, boolean isMultiColumn) {
    }

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable onGrant, Runnable onCancel) {
        // Inflated with a null parent, so the caller attaches the returned view.
        View layout = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.scopeAccreditLayout, null);

        ColorItem colorItem = ThemeManager.getInstance().getTheme();
        View topLayout = layout.findViewById(ResourceIds2.dialogBackground);
        topLayout.setBackgroundResource(colorItem.isLightBackground() ? ResourceIds.accreditBgLight : ResourceIds.accreditBgDark);

        TextView cancelBtn = layout.findViewById(ResourceIds2.scopeCancelButton);
        TextView grantBtn = layout.findViewById(ResourceIds2.scopeGrantButton);

        // The grant button gets a rounded background in the theme color; its size argument is
        // 100dp converted to pixels for this activity.
        Drawable bgDrawable = DrawableUtil.createRoundedDrawable(
                colorItem.getThemeColor(), -1275068417, DensityUtil.dpToPx(activity, 100));
        grantBtn.setBackground(bgDrawable);

        cancelBtn.setOnClickListener(view -> onCancel.run());
        // The clicks only run the runnables; finishing the screen is up to them.
        grantBtn.setOnClickListener(view -> onGrant.run());

        return layout;
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        WindowHelper.prepare(activity);
        // Unlike AccreditView, the theme is cast to ColorScheme, so a theme of any other type
        // throws ClassCastException here.
        ColorScheme theme = (ColorScheme) ThemeManager.getInstance().getTheme();
        DialogUtils.initWindow(activity);
        DialogUtils.setSystemBars(activity, false, 0, theme.isLightBackground(), 0);
    }
}
