/*
 * Builds the grant-or-cancel view for an ActivityAccredit screen and prepares its window. The
 * current ThemeManager theme picks a light or dark background and tints the grant button.
 * createView wires the two buttons to the caller's runnables. setupWindow sets the system bars
 * according to the theme's light-background flag.
 */
package app.nativead;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import app.theme2.ColorItem;
import app.theme2.ThemeManager;

import util.DensityUtil;
import util.DialogUtils;
import util.DrawableUtil;
import util.WindowHelper;

import ui.dialog.AccreditDialogUi;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class AccreditView implements AccreditDialogUi {

    /**
     * Left empty, so the layout keeps its inflated width whatever the column mode.
     */
    @Override
    public void updateLayoutWidth(ActivityAccredit activity, boolean isMultiColumn) {
    }

    @Override
    public View createView(ActivityAccredit activity, Runnable onGrant, Runnable onCancel) {
        // Inflated with a null parent, so the caller must attach the returned view itself.
        View layout = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.accreditLayout, null);

        ColorItem colorItem = ThemeManager.getInstance().getTheme();
        View topLayout = layout.findViewById(ResourceIds2.dialogBackground);
        // The light flag is read once here, so a theme switch after creation does not change this
        // background.
        topLayout.setBackgroundResource(colorItem.isLightBackground() ? ResourceIds.accreditBgLight : ResourceIds.accreditBgDark);

        // The grant button's rounded background uses the theme color, and its size argument is
        // 100dp converted to pixels for this activity's density.
        Drawable bgDrawable = DrawableUtil.createRoundedDrawable(
                colorItem.getThemeColor(), -1275068417, DensityUtil.dpToPx(activity, 100));

        TextView grantBtn = layout.findViewById(ResourceIds2.primaryButton);
        grantBtn.setBackground(bgDrawable);
        // The click only runs onGrant; closing the screen is left to that runnable.
        grantBtn.setOnClickListener(v -> onGrant.run());

        layout.findViewById(ResourceIds2.secondaryButton).setOnClickListener(v -> onCancel.run());

        return layout;
    }

    @Override
    public void setupWindow(ActivityAccredit activity, OperationParam param) {
        WindowHelper.prepare(activity);
        DialogUtils.initWindow(activity);
        // The status bar style follows the theme read at call time.
        DialogUtils.setSystemBars(activity, false, 0, ThemeManager.getInstance().getTheme().isLightBackground(), 0);
    }
}
