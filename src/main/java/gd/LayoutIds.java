/*
 * Copies R's default item layout id into a public, non-final static field.
 */
package gd;

import com.prisario.gallery.R;

/**
 * Layout resource ids that NavigationItem reads, taken from the app's R.
 */
public abstract class LayoutIds {
    public static int defaultItemLayout = R.layout.default_item_layout;
}
