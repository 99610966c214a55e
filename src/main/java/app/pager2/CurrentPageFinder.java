/*
 * Returns the ViewPager child that shows the current item. It reads each child's non-public
 * layout-param position by reflection, skips decor views, and returns null when no child matches.
 */
package app.pager2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public abstract class CurrentPageFinder
{
    public static View find(ViewPager viewPager) {
        int currentPosition = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();
            try {
                // the page position is not public, read it by reflection
                Field field = layoutParams.getClass().getDeclaredField("position");
                field.setAccessible(true);
                int position = (Integer) field.get(layoutParams);
                if (!layoutParams.isDecor && currentPosition == position) {
                    return child;
                }
            } catch (Exception e) {
                // The first reflection failure ends the search, and the remaining children are not
                // checked.
                break;
            }
        }
        return null;
    }
}
