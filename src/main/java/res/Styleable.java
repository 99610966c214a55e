/*
 * Copies the CustomProgressBar styleable array and its attribute indexes. Each index is a position
 * within that array, so it means something only in a TypedArray obtained with this same array.
 */
package res;

import com.prisario.gallery.R;

/**
 * Styleable attribute arrays and indexes that CustomProgressBar reads, taken from the app's R.
 */
public abstract class Styleable {
    public static int[] CustomProgressBar = R.styleable.CustomProgressBar;
    public static int CustomProgressBar_backgroundColor = R.styleable.CustomProgressBar_backgroundColor;
    public static int CustomProgressBar_max = R.styleable.CustomProgressBar_max;
    public static int CustomProgressBar_progress = R.styleable.CustomProgressBar_progress;
    public static int CustomProgressBar_progressColor = R.styleable.CustomProgressBar_progressColor;
    public static int CustomProgressBar_progressHeight = R.styleable.CustomProgressBar_progressHeight;
    public static int CustomProgressBar_radius = R.styleable.CustomProgressBar_radius;
}
