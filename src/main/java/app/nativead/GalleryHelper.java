package app.nativead;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Static hooks that do nothing: handlers are no-ops, the default value is 0 and every entity is
 * reported as not valid.
 */
public abstract class GalleryHelper {
    public static int getDefaultValue() {
        return 0;
    }

    public static void handleEntity(ImageEntity entity) {
    }

    public static void handlePath(String path) {
    }

    public static void handlePathPair(String path1, String path2) {
    }

    public static boolean isEntityValid(ImageEntity entity, int value) {
        return false;
    }

    public static void handleList(Context context, List list) {
    }
}
