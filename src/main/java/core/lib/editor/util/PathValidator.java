/*
 * Checks the path in two steps: cheap file checks first, then a decode of the image bounds only.
 */
package core.lib.editor.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks that a picked path is an image the editors can open.
 */
public class PathValidator {

    /**
     * True when the path names an existing file that decodes as an image.
     */
    public static boolean isValid(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header and allocates no pixels. A file that does not
        // decode leaves outWidth and outHeight at -1, which fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
