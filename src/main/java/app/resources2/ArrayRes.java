/*
 * Two array ids as static ints, set at class initialization, read through Resources before use.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Array resource ids that SortOptionDialog reads, taken from the app's R.
 */
public abstract class ArrayRes {
    public static int hideToolbarOptions = R.array.hideToolbarOptions;
    public static int picOrderOptions = R.array.picOrderOptions;
}
