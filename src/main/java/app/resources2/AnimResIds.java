/*
 * Ten anim ids held as static ints set at class initialization; each names an XML animation that
 * must be loaded before use.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Animation resource ids that DragCloseHelper and OverlayAnimator read, taken from the app's R.
 */
public abstract class AnimResIds {
    public static int closeEnterAnim = R.anim.close_enter_anim;
    public static int closeExitAnim = R.anim.close_exit_anim;
    public static int fade_in = R.anim.fade_in;
    public static int fade_out = R.anim.fade_out;
    /**
     * The slide ids come as in and out pairs for left, right and top.
     */
    public static int slide_in_left = R.anim.slide_in_left;
    public static int slide_in_right = R.anim.slide_in_right;
    public static int slide_in_top = R.anim.slide_in_top;
    public static int slide_out_left = R.anim.slide_out_left;
    public static int slide_out_right = R.anim.slide_out_right;
    public static int slide_out_top = R.anim.slide_out_top;
}
