/*
 * Both checks cast every item to ImageEntity, so a list holding any other type throws
 * ClassCastException. isVideo is true only for a non-empty list in which every item is a video; an
 * empty list gives false from both public methods.
 */
package b5;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Questions about a list of selected media items.
 */
public class ListUtils {

    public static boolean containsVideo(List<?> items) {
        for (Object item : items) {
            if (((ImageEntity) item).isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the list holds only videos (and at least one).
     */
    public static boolean isVideo(List<?> items) {
        return !items.isEmpty() && !containsImage(items);
    }

    private static boolean containsImage(List<?> items) {
        for (Object item : items) {
            if (!((ImageEntity) item).isVideo()) {
                return true;
            }
        }
        return false;
    }
}
