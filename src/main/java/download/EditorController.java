/*
 * Resource ids kept in public static non-final fields, defaulting to the app's update strings, so
 * other code can swap them.
 */
package download;

import com.prisario.gallery.R;

/**
 * The texts of the dialog that asks the user to update the app when a downloaded material needs a
 * newer version.
 */
public class EditorController {

    public static int titleRes = R.string.update_title;
    public static int messageRes = R.string.update_message;
    public static int positiveRes = R.string.update_positive;
}
