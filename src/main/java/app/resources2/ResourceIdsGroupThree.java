/*
 * Two res_ fields store the literal their name ends with, and smallIconRes copies an R.mipmap
 * value.
 */
package app.resources2;

import com.prisario.gallery.R;

// Generated resource identifiers.
public abstract class ResourceIdsGroupThree {
    public static int res_2131623936 = 2131623936;
    public static int res_2131623940 = 2131623940;
    public static int smallIconRes = R.mipmap.small_icon_res;
}
