/*
 * A lazily created singleton that inserts MediaStore entries named with a timestamp, as a .jpg or
 * .mp4 under DCIM/Gallery/ on the primary external volume, and returns their content URIs. Both
 * methods follow the same steps and never return null. When the insert throws or yields null, they
 * return the matching collection URI with id 0 appended.
 */
package app.nativead;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lb.library.ApplicationHolder;

public class DeleteTempUris {
    private static DeleteTempUris instance;

    private DeleteTempUris() {
    }

    public static DeleteTempUris getInstance() {
        if (instance == null) {
            instance = new DeleteTempUris();
        }
        return instance;
    }

    public Uri createTempImageUri() {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            // The name takes the current milliseconds, giving for example
            // delete_temp_<millis>.jpg. The Video column constants resolve to the same
            // MediaColumns names that images use.
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, "delete_temp_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Gallery/");
            // Any exception from building or inserting the values is swallowed and leaves uri
            // null, which the fallback below handles.
            uri = ApplicationHolder.getInstance().getApplication().getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } catch (Exception ignored) {
        }
        if (uri == null) {
            long id = 0;
            // Fallback: the images collection URI with id 0 appended.
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        return uri;
    }

    public Uri createTempVideoUri() {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, "delete_temp_" + System.currentTimeMillis() + ".mp4");
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Gallery/");
            // Same steps as the image method, but the entry goes into the video collection of the
            // primary external volume.
            uri = ApplicationHolder.getInstance().getApplication().getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } catch (Exception ignored) {
        }

        if (uri == null) {
            long id = 0;
            // Fallback: the video collection URI with id 0 appended.
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        return uri;
    }
}
