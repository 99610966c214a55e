/*
 * One view id under the same name as in R, kept in a non-final field.
 */
package resources;

import com.prisario.gallery.R;

/**
 * View resource ids that ExpandHeaderLayout reads, taken from the app's R.
 */
public abstract class ViewResIds {
    public static int expandHeaderTitle = R.id.expandHeaderTitle;
}
