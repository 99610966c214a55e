/*
 * Holds integer identifiers in static, non-final fields of an abstract class with no instance
 * members. Each of the ten res_ fields stores the number its own name ends with, and the last
 * three copy R.style values when the class initializes.
 */
package app.resources2;

import com.prisario.gallery.R;

// Generated resource identifiers.
public abstract class ResourceIdsGroupFive {
    public static int res_2131886094 = 2131886094;
    public static int res_2131886104 = 2131886104;
    public static int res_2131886105 = 2131886105;
    public static int res_2131886107 = 2131886107;
    public static int res_2131886330 = 2131886330;
    public static int res_2131886351 = 2131886351;
    public static int res_2131886662 = 2131886662;
    public static int res_2131886878 = 2131886878;
    public static int res_2131886889 = 2131886889;
    public static int res_2131886890 = 2131886890;
    public static int aboveAnimStyle = R.style.aboveAnimStyle;
    public static int bottom_dialog_anim = R.style.bottom_dialog_anim;
    public static int defaultAnimStyle = R.style.defaultAnimStyle;
}
