/*
 * Holds no state apart from the time of the last accepted tap, which isRapidClick shares with
 * every caller in the process. The recursive helpers walk the view tree depth first. The progress
 * drawables are layer lists built so that a ProgressBar can find their track and their fill.
 */
package app.gallery.core;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;

import app.theme2.ThemeManager;
import util.DensityUtil;

/**
 * View helpers of the gallery's pages and dialogs: guarding against double taps, dimming or hiding
 * a view with all its children, the label of an album's empty view, and themed progress bar
 * drawables.
 */
public final class ViewHelper {
    /** Taps closer together than this count as one. */
    private static final long RAPID_CLICK_INTERVAL = 500;

    /**
     * Static, so a tap on one button also blocks a quick tap on another; it starts at 0.
     */
    private static long lastClickTime;

    private ViewHelper() {
    }

    /**
     * True when this tap follows the previous one too quickly and should be ignored; otherwise the
     * tap is recorded and false is returned.
     */
    public static boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected taps are not recorded, so the window counts from the last accepted tap: after
        // one at 10,000 ms, one at 10,300 is ignored and one at 10,600 is accepted. A time earlier
        // than the recorded one counts as a new tap.
        if (now - lastClickTime < RAPID_CLICK_INTERVAL && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Gives the view and every view inside it the alpha, e.g. 0.2 for an item that cannot be
     * chosen.
     */
    public static void setAlphaRecursive(View view, float alpha) {
        // Only leaf views get the alpha and groups keep their own, so the value is not multiplied
        // down the tree (0.2 on both a group and its child would show as 0.04).
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAlphaRecursive(group.getChildAt(i), alpha);
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Gives the view and every view inside it the visibility.
     */
    public static void setVisibilityRecursive(View view, int visibility) {
        view.setVisibility(visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setVisibilityRecursive(group.getChildAt(i), visibility);
            }
        }
    }

    /**
     * Shows the album's name in the album label of an (empty) album view.
     */
    public static void bindAlbumLabel(View view, GroupEntity group) {
        TextView label = view.findViewById(R.id.album_label);
        // Layouts without the label are left as they are.
        if (label != null) {
            label.setText(group.getBucketName());
        }
    }

    /**
     * A progress bar drawable in the theme colour over a light grey track, for bars on the page.
     */
    public static Drawable createDefaultProgressDrawable(Context context) {
        return createProgressDrawable(context, 0x33888888, ThemeManager.getInstance().getTheme().getThemeColor());
    }

    /**
     * A white progress bar drawable over a translucent track, for bars drawn over a video.
     */
    public static Drawable createBottomProgressDrawable(Context context) {
        return createProgressDrawable(context, 0x4DFFFFFF, 0xFFFFFFFF);
    }

    private static Drawable createProgressDrawable(Context context, int trackColor, int progressColor) {
        // 2 dp converted to pixels for the current density, shared by the track and the fill.
        float radius = DensityUtil.dp(context, 2.0f);
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(radius);
        track.setColor(trackColor);
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(radius);
        progress.setColor(progressColor);
        // The ClipDrawable shows a share of the fill set by its level, which the ProgressBar sets
        // from the progress, growing from the start edge.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These standard ids are how the ProgressBar finds the track layer and the fill layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
