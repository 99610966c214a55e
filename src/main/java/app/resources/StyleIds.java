/*
 * One style id held as a static int, set at class initialization.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Style resource ids that LoadingDialog reads, taken from the app's R.
 */
public abstract class StyleIds {
    public static int loading_dialog = R.style.loading_dialog;
}
