/*
 * Bottom-styled dialog fragment whose background color follows the current scheme's light or dark
 * background and whose corners are rounded only at the top. While its view exists it is registered
 * with the host BaseActivity. When lifecycleCallback is set, it hears onShow after show and onHide
 * on destroy.
 */
package app.gallery.core2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BaseDialogFragment;
import app.gallery.dialog.AlbumOperationUtil;
import app.theme.ColorScheme;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.base.BaseActivity;

import app.theme2.ThemeManager;

import app.widget.ViewSwitch;

import util.DensityUtil;

public abstract class BaseGalleryDialog extends BaseDialogFragment<BActivity> {

    protected ViewSwitch lifecycleCallback;

    @Override
    public boolean useBottomStyle() {
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public int getBackgroundColor() {
        if (((ColorScheme) ThemeManager.getInstance().getCurrentScheme()).isLightBackground()) {
            return AlbumOperationUtil.dialogColorLight;
        } else {
            return AlbumOperationUtil.dialogColorDark;
        }
    }

    @Override
    protected float[] getCornerRadii() {
        // The radius is a dp value converted to pixels; with x/y pairs ordered top-left,
        // top-right, bottom-right, bottom-left, the four nonzero entries round just the top two
        // corners.
        float cornerRadius = DensityUtil.dp2px(activity, AlbumOperationUtil.dialogCornerRadius);
        return new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams attributes) {
        // layoutInDisplayCutoutMode exists from API 28, so older versions skip it before the base
        // class applies the rest.
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = 1;
        }
        super.applyWindowParams(attributes);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (lifecycleCallback != null) {
            lifecycleCallback.onShow();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            ((BaseActivity) activity).addDialogFragment(this);
        }

        // A saved state means the fragment was recreated by the system; it is dismissed at once
        // with any exception ignored, though the view is still built and returned.
        if (savedInstanceState != null) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            ((BaseActivity) activity).removeDialogFragment(this);
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onHide();
        }
        super.onDestroy();
    }
}
