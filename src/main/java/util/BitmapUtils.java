/*
 * View helpers of the editors: a view drawn into a bitmap, colour state lists for selected and
 * disabled states, a background per state, and tab strips without ripple or tooltips. Many public
 * methods are plain aliases of one helper.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Small view-drawing helpers of the editors: a view drawn into a bitmap, two- and three-colour
 * state lists, and the plain look of the editors' tab strips.
 */
public class BitmapUtils {

    /**
     * The view as it is drawn now, at its own size.
     */
    public static Bitmap captureView(View view) {
        // At least 1x1, because a bitmap of zero size cannot be created; a view not yet laid out
        // gives a single blank pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createBitmapFromView(View view) {
        return captureView(view);
    }

    /**
     * normalColor, and otherColor when the view is selected or disabled.
     */
    public static ColorStateList createColorStateList(int normalColor, int otherColor) {
        // A state list uses the first spec that matches, so selected is checked before disabled
        // and the empty spec, last, is the default; -state_enabled matches a disabled view.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{otherColor, otherColor, normalColor});
    }

    /**
     * pickColor, createTintList and blendColor all return createColorStateList's result.
     */
    public static ColorStateList pickColor(int normalColor, int otherColor) {
        return createColorStateList(normalColor, otherColor);
    }

    public static ColorStateList createTintList(int normalColor, int otherColor) {
        return createColorStateList(normalColor, otherColor);
    }

    public static ColorStateList blendColor(int normalColor, int otherColor) {
        return createColorStateList(normalColor, otherColor);
    }

    /**
     * normalColor, selectedColor when selected, disabledColor when disabled.
     */
    public static ColorStateList mixColors(int normalColor, int selectedColor, int disabledColor) {
        // A view that is both selected and disabled gets selectedColor, since selected is listed
        // first.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{selectedColor, disabledColor, normalColor});
    }

    /**
     * A background for the normal, selected and (when given) pressed states.
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Selected is added before pressed, so a selected view that is pressed keeps its selected
        // background.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // Without a pressed drawable, pressing shows the normal background.
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        // The empty state set matches every state, so it must come last to act as the fallback.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * The editors' tab strips: no ripple, and no long-press tooltip repeating a tab's title.
     */
    public static void styleTabLayout(TabLayout tabLayout) {
        // A null ripple colour removes the touch ripple from the tabs.
        tabLayout.setTabRippleColor(null);
        // Only tabs present now are changed; tabs added later keep their tooltip.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null);
                tab.view.setLongClickable(false);
            }
        }
    }

    /**
     * styleTabs, initTabs, initTabLayout and applyTabStyle all just call styleTabLayout.
     */
    public static void styleTabs(TabLayout tabLayout) {
        styleTabLayout(tabLayout);
    }

    public static void initTabs(TabLayout tabLayout) {
        styleTabLayout(tabLayout);
    }

    public static void initTabLayout(TabLayout tabLayout) {
        styleTabLayout(tabLayout);
    }

    public static void applyTabStyle(TabLayout tabLayout) {
        styleTabLayout(tabLayout);
    }
}
