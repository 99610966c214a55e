/*
 * Static copies of three R.layout ids, assigned when the class loads; the fields are not final, so
 * readers take the value at run time rather than a compiled-in constant.
 */
package w4;

import com.prisario.gallery.R;

/**
 * Layout resource ids that MissingPhotoScanActivity, SimilarPhotoActivity and
 * SimilarPhotoScanActivity read, taken from the app's R.
 */
public abstract class Layouts {
    public static int activity_scan = R.layout.activity_scan;
    public static int activity_similar_photo = R.layout.activity_similar_photo;
    public static int layout_select_title = R.layout.layout_select_title;
}
