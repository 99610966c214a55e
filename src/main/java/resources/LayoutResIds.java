/*
 * One layout id, renamed from expand_header to expandHeader.
 */
package resources;

import com.prisario.gallery.R;

/**
 * Layout resource ids that ExpandHeaderLayout reads, taken from the app's R.
 */
public abstract class LayoutResIds {
    public static int expandHeader = R.layout.expand_header;
}
