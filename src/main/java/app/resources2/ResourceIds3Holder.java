/*
 * Three string ids for tab titles, held as static ints set at class initialization and resolved
 * with getString.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * String resource ids that FilterPanelFragment reads, taken from the app's R.
 */
public abstract class ResourceIds3Holder {
    public static int colorTabTitle = R.string.colorTabTitle;
    public static int curveTabTitle = R.string.curveTabTitle;
    public static int toneTabTitle = R.string.toneTabTitle;
}
