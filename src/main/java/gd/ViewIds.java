/*
 * Copies the icon and label view ids from R into non-final static fields.
 */
package gd;

import com.prisario.gallery.R;

/**
 * View resource ids that NavigationItem reads, taken from the app's R.
 */
public abstract class ViewIds {
    public static int icon = R.id.icon;
    public static int label = R.id.label;
}
