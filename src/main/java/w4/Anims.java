/*
 * Non-final static copies of the app's R.anim ids, so readers take the value at run time.
 */
package w4;

import com.prisario.gallery.R;

/**
 * Animation resource ids that SimilarPhotoActivity reads, taken from the app's R.
 */
public abstract class Anims {
    public static int bottom_bar_in = R.anim.bottom_bar_in;
    public static int bottom_bar_out = R.anim.bottom_bar_out;
}
