/*
 * Three string ids with the title_ prefix, named the same here as in R; the other StringIds
 * classes hold different entries.
 */
package resources2;

import com.prisario.gallery.R;

/**
 * String resource ids that TabPanel reads, taken from the app's R.
 */
public abstract class StringIds {
    public static int title_filter = R.string.title_filter;
    public static int title_glitch = R.string.title_glitch;
    public static int title_text = R.string.title_text;
}
