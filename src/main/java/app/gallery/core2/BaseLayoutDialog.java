/*
 * Base dialog that sets up its own window in onCreate from overridable hooks for background,
 * gravity, offsets, dim, animation, width and height, then installs the subclass content view.
 * show clears the not-focusable flag, calls onShow on the primary ViewSwitch and registers with a
 * BaseActivity context; dismiss calls onHide and unregisters. Cancel flags and button groups are
 * plain fields read during creation, so they must be set before the dialog is first created.
 */
package app.gallery.core2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import app.gallery.dialog.AlbumOperationUtil;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupFive;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.theme2.ThemeManager;

import app.widget.ViewSwitch;

import util.DensityUtil;
import util.ScreenUtil;

import app.baseres.StyleIds;

public abstract class BaseLayoutDialog extends AppCompatDialog {

    protected Context context;
    protected View contentView;
    protected ViewSwitch primaryGroup;
    protected ViewSwitch[] buttonGroups;
    /**
     * Applied only in onCreate; setCancelable2 and setCanceledOnTouchOutside2 called after the
     * dialog is created do not change its behavior.
     */
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;

    protected BaseLayoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected boolean hasCustomGravity() {
        return false;
    }

    public void setCancelable2(boolean flag) {
        cancelable = flag;
    }

    protected boolean getCancelable() {
        return cancelable;
    }

    public void setCanceledOnTouchOutside2(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    protected boolean getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * The first group becomes primaryGroup; a null or empty array keeps the previous primaryGroup.
     * An immersive primary group sets the decor view's system UI visibility right away.
     */
    public void setButtonGroups(ViewSwitch... groups) {
        buttonGroups = groups;
        if (groups != null && groups.length >= 1) {
            primaryGroup = groups[0];
        }
        if (primaryGroup != null && primaryGroup.isImmersive()) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(4098);
            }
        }
    }

    public void setWindowSize(int width, int height) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = width;
            params.height = height;
            dialogWindow.setAttributes(params);
        }
    }

    protected abstract View createContentView();

    protected boolean isBottomSheet() {
        return false;
    }

    protected boolean needsSoftInput() {
        return false;
    }

    /**
     * -1 is MATCH_PARENT, so a dialog sized to the full width also gets the plain white background
     * from createBackground.
     */
    protected boolean isFullWidth() {
        return getWidth() == -1;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (primaryGroup != null) {
            primaryGroup.onHide();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removeDialog(this);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Clears FLAG_NOT_FOCUSABLE, which onCreate set, only after the window is shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        if (primaryGroup != null) {
            primaryGroup.onShow();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDialog(this);
        }
    }

    // Content taller than the maximum height is capped, otherwise the window wraps its content
    protected int computeHeight() {
        if (contentView != null) {
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int measuredHeight = contentView.getMeasuredHeight();
            // Example: 1000 px of content with an 800 px maximum returns 800; 500 px returns
            // WRAP_CONTENT; with no positive maximum the measured height itself is returned.
            if (getMaxHeight() > 0) {
                int maxHeight = getMaxHeight();
                if (measuredHeight > maxHeight) {
                    return maxHeight;
                }
            } else {
                return measuredHeight;
            }
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * A bottom sheet always gets bottom gravity; hasCustomGravity only chooses between
     * customGravity and defaultGravity for other dialogs.
     */
    protected int getGravity() {
        if (hasCustomGravity()) {
            if (isBottomSheet()) {
                return Gravity.BOTTOM;
            } else {
                return AlbumOperationUtil.customGravity;
            }
        } else if (isBottomSheet()) {
            return Gravity.BOTTOM;
        } else {
            return AlbumOperationUtil.defaultGravity;
        }
    }

    protected int getWindowAnimations() {
        if (isBottomSheet()) {
            return ResourceIdsGroupFive.bottom_dialog_anim;
        } else {
            return StyleIds.dialog_anim;
        }
    }

    protected int getOffsetX() {
        return 0;
    }

    /**
     * Only bottom-gravity dialogs get the shared bottom offset.
     */
    protected int getOffsetY() {
        if (getGravity() == Gravity.BOTTOM) {
            return AlbumOperationUtil.getBottomOffset();
        } else {
            return 0;
        }
    }

    protected float getDimAmount() {
        return 0.2f;
    }

    protected int getWidth() {
        return AlbumOperationUtil.getDialogWidth(context);
    }

    protected int getMaxHeight() {
        return AlbumOperationUtil.getMaxDialogHeight(context);
    }

    /**
     * 24 dp plus the bottom offset: at density 2 with a 30 px offset that is 48 + 30 = 78; zero
     * away from the bottom.
     */
    protected float getBottomMargin() {
        if (getGravity() == Gravity.BOTTOM) {
            return DensityUtil.dp2px(context, 24f) + getOffsetY();
        } else {
            return 0.0f;
        }
    }

    protected Drawable createBackground() {
        if (isFullWidth()) {
            return new ColorDrawable(Color.WHITE);
        } else {
            return ThemeManager.getInstance().getCurrentScheme().getDialogBackground();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(createBackground());
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = getGravity();
            // Offsets are written only when nonzero; otherwise the window's default x and y are
            // kept.
            if (getOffsetX() != 0) {
                params.x = getOffsetX();
            }
            if (getOffsetY() != 0) {
                params.y = getOffsetY();
            }
            params.dimAmount = getDimAmount();
            params.windowAnimations = getWindowAnimations();
            params.width = getWidth();
            // The height starts at the maximum and is replaced below by computeHeight when a
            // positive maximum and a dialog_root view both exist.
            params.height = getMaxHeight();
            if (needsSoftInput()) {
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            dialogWindow.setAttributes(params);
            // Not focusable until show clears the flag.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        setCancelable(getCancelable());
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());

        // createContentView must not return null, since its result is searched at once for
        // dialog_root.
        contentView = createContentView();
        View root = contentView.findViewById(ResourceIds2.dialog_root);
        // After a configuration change, a dialog that is not full width is sized to the shorter
        // screen side, e.g. 1080 on a 1080x2340 screen in either orientation, and its height is
        // recomputed.
        if (root instanceof ConfigurationLinearLayout) {
            ((ConfigurationLinearLayout) root).setOnConfigurationChangedListener(configuration -> setWindowSize(getWidth() != -1 ? Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)) : -1, computeHeight()));
        }
        if (getMaxHeight() > 0 && root != null && dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.height = computeHeight();
            dialogWindow.setAttributes(params);
        }
        // Setting the content lays a floating window out as wrap-content: its width is set again.
        setContentView(contentView);
        if (dialogWindow != null) {
            dialogWindow.setLayout(getWidth(), dialogWindow.getAttributes().height);
        }
    }
}
