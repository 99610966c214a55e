/*
 * Copies the dialog animation style id from R into a static field when the class loads.
 */
package app.baseres;

import com.prisario.gallery.R;

/**
 * Style resource ids that BaseLayoutDialog reads, taken from the app's R.
 */
public abstract class StyleIds {
    public static int dialog_anim = R.style.dialog_anim;
}
