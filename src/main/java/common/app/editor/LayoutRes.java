/*
 * Copies the one layout id at class load into a non-final field that callers read at run time.
 */
package common.app.editor;

import com.prisario.gallery.R;

/**
 * Layout resource ids that FreestyleActivity reads, taken from the app's R.
 */
public abstract class LayoutRes {
    public static int activity_free_style = R.layout.activity_free_style;
}
