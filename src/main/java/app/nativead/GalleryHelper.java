package app.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static hooks that do nothing: handlers are no-ops, the default value is 0, every entity is
 * reported as not valid and no rotation is ever pending.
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

    public static void init(Application application) {
    }

    public static void attach(Activity activity) {
    }

    public static List getPendingRotatePaths() {
        return new ArrayList();
    }

    public static void clearPendingRotate(String path) {
    }
}
