/*
 * Applies the window settings each time the dialog starts and on every configuration change,
 * reading them from small overridable methods, so a subclass changes one aspect by overriding one
 * method. The host activity is captured in onAttach and prepareData runs in onCreate. The title
 * feature and cancelability are fixed in onCreateDialog, and refresh then sets the background,
 * size, gravity and system bar look. The defaults are a white background, 8dp corners, 32dp side
 * margins, content height, and system bars styled only when full screen.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment of the app, hosted by an activity of type T. Its window is sized, placed and
 * coloured from overridable hooks: a centred card by default, a full-width sheet at the bottom
 * with useBottomStyle, or the whole screen with isFullScreen. The content comes from
 * onCreateView, or from onCreateContentView for dialogs that only build their content.
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {
    protected T activity;
    /** The host activity, the same object as activity. */
    protected T context;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The generic cast is erased to BActivity, so a host that is not a BActivity fails here
        // with a ClassCastException; a BActivity of another subclass fails only where T is used.
        this.activity = (T) context;
        this.context = this.activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog and onCreateView, so data read here is ready when the content
        // is built.
        prepareData();
    }

    /**
     * Reads what the dialog shows before its view is created.
     */
    public void prepareData() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!shouldShowTitle()) {
            // The title feature must be requested before the dialog gets its content view, which
            // is why it is set here and not in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Writes back the value of isCancelable, so a subclass that overrides isCancelable has its
        // result take effect on the fragment.
        setCancelable(isCancelable());
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        Drawable background = getButtonBackground();
        // The background replaces the content view's own; when there is no content view or no
        // background, nothing changes.
        if (view != null && background != null) {
            view.setBackground(background);
        }
        return view;
    }

    /**
     * The dialog's content, for dialogs that do not override onCreateView.
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Background drawn behind the content of onCreateContentView, or null for none. */
    protected Drawable getButtonBackground() {
        return null;
    }

    /** True gives the dialog window a title bar. */
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings are applied again at each start, after the dialog has been created.
        refresh();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width depends on screenWidthDp, so after a rotation it has to be worked out again.
        refresh();
    }

    /**
     * Applies background, size, position and system bar style to the dialog window again.
     */
    public void refresh() {
        Dialog dialog = getDialog();
        // There is nothing to do when the fragment shows no dialog or the dialog has no window.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        applyWindowParams(params);
        // The attributes are changed on the window's own object and written back with
        // setAttributes so the window applies them.
        window.setAttributes(params);
        applyWindowStyle(dialog, window);
    }

    /**
     * Sets the window's size and gravity; subclasses change more after calling super.
     */
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        Configuration configuration = getResources().getConfiguration();
        params.width = getDialogWidth(configuration);
        params.height = getDialogHeight(configuration);
        // Bottom style pins the window to the bottom edge; otherwise it is centred.
        params.gravity = useBottomStyle() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * Styles the system bars while the dialog shows: colours and icon shades when
     * shouldStyleSystemBars, hidden bars when isImmersive.
     */
    protected void applyWindowStyle(Dialog dialog, Window window) {
        if (shouldStyleSystemBars()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
            window.setNavigationBarColor(getNavigationBarColor());
            int flags = window.getDecorView().getSystemUiVisibility();
            flags = isStatusBarLight() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flags = isNavigationBarLight() ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
        if (isImmersive()) {
            // This call replaces the whole flag set, including the light-bar flags set above, so
            // an immersive dialog keeps only hidden navigation and immersive mode.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /** Window width: the whole width full screen, as a bottom sheet or full width, else the width less the margins. */
    protected int getDialogWidth(Configuration configuration) {
        if (isFullScreen() || useBottomStyle() || isFullWidth()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // screenWidthDp is in dp and is converted to px first: 360dp at density 2 gives 720px, and
        // taking away 2 × 64px of margin leaves a 592px window.
        int screenWidth = dp(configuration.screenWidthDp);
        return screenWidth - 2 * dp(getHorizontalMargin());
    }

    /** Window height: the whole height full screen, else as tall as the content. */
    protected int getDialogHeight(Configuration configuration) {
        return isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /** Margin in dp on each side of a dialog that is not full width. */
    protected int getHorizontalMargin() {
        return 32;
    }

    /** A sheet across the bottom of the screen instead of a centred card. */
    public boolean useBottomStyle() {
        return false;
    }

    /** The window background: getBackgroundColor with the corners of getCornerRadii. */
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        float[] radii = getCornerRadii();
        // A null result leaves the drawable's corners square.
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }

    /** Corner radii in px, two per corner from the top left clockwise; null for square corners. */
    protected float[] getCornerRadii() {
        // The radius is in px, so 8dp at density 3 is 24px. It fills all eight values, which
        // rounds every corner, also for a bottom sheet.
        float radius = dp(8);
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    protected boolean shouldStyleSystemBars() {
        // By default only full-screen dialogs recolour the system bars.
        return isFullScreen();
    }

    protected boolean isImmersive() {
        return false;
    }

    protected int getStatusBarColor() {
        return getBackgroundColor();
    }

    protected int getNavigationBarColor() {
        return getBackgroundColor();
    }

    /** Dark status bar icons, for a light status bar colour. */
    protected boolean isStatusBarLight() {
        // Luminance runs from 0 to 1; white gives 1, which is above 0.5, so the default white bars
        // get dark icons.
        return ColorUtils.calculateLuminance(getStatusBarColor()) > 0.5;
    }

    /** Dark navigation bar icons, for a light navigation bar colour. */
    public boolean isNavigationBarLight() {
        return ColorUtils.calculateLuminance(getNavigationBarColor()) > 0.5;
    }

    /** Called after the dialog has been dismissed. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the fragment's own dismiss handling.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private int dp(float value) {
        // Converts dp to px with the display density and truncates toward zero: 32dp at density
        // 1.5 gives 48px, and 8dp at 2.625 gives 21px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
