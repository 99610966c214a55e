/*
 * Base for pages shown in the main content area, adding theme tinting, bottom-bar padding and
 * bottom-bar visibility on top of BasePage's attach and load cycle, plus empty hooks that
 * subclasses override. While attached, the page is a ThemeManager listener: attachTo registers it
 * and applies the current theme at once, and detach removes it.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.gallery.core.AppSettings;
import app.nativead.AdFeatureConfig;
import app.resources2.DimenRes;
import app.theme.ColorScheme;
import util.BitmapUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;

import app.theme2.ColorItem;
import app.theme2.MediaListener;
import app.theme2.ThemeManager;

public abstract class BaseContentPage
        extends BasePage implements View.OnClickListener, MediaListener {

    protected TextView titleView;
    protected ImageView iconView;
    protected ImageView thumbnailView;
    protected View bottomBar;
    protected View headerView;
    protected View footerView;

    /**
     * Bottom bar style read once at construction; later style changes do not update this field
     * here.
     */
    protected int displayMode;

    protected boolean visible;

    public BaseContentPage(BaseActivity activity) {
        super(activity);
        this.displayMode = AppSettings.getInstance().getBottomBarStyle();
    }

    @Override
    public void onThemeChanged(ColorItem theme) {
        // The theme must be a ColorScheme, since any other ColorItem fails this cast.
        ColorScheme colorSet = (ColorScheme) theme;
        if (this.thumbnailView != null) {
            // Dark themes tint with the accent color, light ones with the selected color, blended
            // over the icon tint.
            int tintColor = colorSet.isDark() ? colorSet.getAccentColor() : colorSet.getSelectedColor();
            ImageViewCompat.setImageTintList(this.thumbnailView, BitmapUtils.blendColor(colorSet.getIconTint(), tintColor));
        }
    }

    /**
     * Sets only the bottom padding and resets left, top and right to 0. The tall and the short
     * style both pad by the bottom bar height, and any other style, for example full, pads 0. A
     * null view is ignored.
     */
    protected void applyBottomPadding(View view) {
        if (view == null) return;
        int style = AppSettings.getInstance().getBottomBarStyle();
        int padding;
        if (style == BaseBehaviorActivity.STYLE_TALL) {
            padding = (int) activity.getResources().getDimension(DimenRes.bottomBarHeight);
        } else if (style != BaseBehaviorActivity.STYLE_SHORT) {
            padding = 0;
        } else {
            padding = (int) activity.getResources().getDimension(DimenRes.bottomBarHeight);
        }
        view.setPadding(0, 0, 0, padding);
    }

    public void updateBottomBar() {
        if (this.bottomBar != null) {
            // GONE rather than INVISIBLE, so the bar takes no space while the flag is off.
            this.bottomBar.setVisibility(AdFeatureConfig.enabled ? View.VISIBLE : View.GONE);
        }
    }

    public View getFooterView() {
        return this.footerView;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public boolean isTransparent() {
        return false;
    }

    public void onOffsetChanged(int offset) {
    }

    public void onExit() {
    }

    public void onShow3() {
    }

    public void onHide() {
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registered after super.attachTo has already started a load; the call below tints the
        // views now instead of waiting for the next theme change.
        ThemeManager.getInstance().addListener(this);
        this.onThemeChanged(ThemeManager.getInstance().getCurrent());
    }

    @Override
    public void detach() {
        super.detach();
        // Once removed, ThemeManager no longer holds or calls this detached page.
        ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
