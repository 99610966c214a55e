/*
 * Turns file paths and image entities into content URIs. Privacy entities go through
 * PrivacyProvider. Other paths are looked up in the MediaStore Files table and mapped by media
 * type to an image, video or generic files URI, with a FileProvider or file URI as fallback. It
 * also decides whether a path can be written directly or falls under scoped-storage limits on
 * Android R and later.
 */
package app.gallery.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import util.FileUtil;

import app.resources2.ResourceIds3;

import app.permission2.PermissionUtils;

public abstract class MediaUriUtils {
    /**
     * Below R, a path is writable if it is not on removable storage; from R on, only with
     * all-files access.
     */
    public static boolean canWriteToPath(String path) {
        return ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !FileUtils.isOnRemovableStorage(path))
                || ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && Environment.isExternalStorageManager()));
    }

    /**
     * Lists the Pictures and DCIM folders of every storage root, used as allowed prefixes for
     * non-media paths.
     */
    private static List getPictureDirs(Context context) {
        List pictureDirs = new ArrayList();
        for (String storagePath : FileUtil.getStorageRoots(context)) {
            pictureDirs.add(storagePath.concat("/" + Environment.DIRECTORY_PICTURES));
            pictureDirs.add(storagePath.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return pictureDirs;
    }

    public static Uri getMediaUriForPath(Context context, String path) {
        Cursor cursor = null;
        try {
            // Matches the exact _data path. Media types 1 and 3 are the MediaStore image and video
            // types and map to their own collections; any other type keeps the generic files URI.
            // Returns null when no row matches or the query fails.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "media_type"}, "[_data]=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                if (mediaType == 1) {
                    Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    CursorUtils.closeQuietly(cursor);
                    return withAppendedId;
                } else if (mediaType == 3) {
                    Uri withAppendedId2 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    CursorUtils.closeQuietly(cursor);
                    return withAppendedId2;
                } else {
                    Uri withAppendedId3 = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                    CursorUtils.closeQuietly(cursor);
                    return withAppendedId3;
                }
            }
            CursorUtils.closeQuietly(cursor);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            CursorUtils.closeQuietly(cursor);
            return null;
        } catch (Throwable th) {
            CursorUtils.closeQuietly(cursor);
            throw th;
        }
    }

    /**
     * Entities whose URI cannot be built are skipped, so the result may be shorter than the input.
     */
    public static ArrayList getPrivacyUris(Context context, List entityList) {
        ArrayList uris = new ArrayList();
        for (ImageEntity entity : (List<ImageEntity>) entityList) {
            try {
                uris.add(PrivacyProvider.getUri(context, entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    /**
     * Resolution order: privacy provider, then MediaStore id, then a URI built from the file path.
     */
    public static Uri getEntityUri(Context context, ImageEntity entity) {
        if (entity.isPrivacyFile()) {
            return PrivacyProvider.getUri(context, entity);
        }
        Uri mediaUri = getMediaUriForPath(context, entity.getData());
        if (mediaUri != null) {
            return mediaUri;
        }
        return getFileUriFromPath(context, entity.getData());
    }

    public static ArrayList getEntityUris(Context context, List entityList) {
        Cursor cursor;
        ArrayList uris = new ArrayList();
        // Only the first entity's privacy flag is checked, so a mixed list is handled by its first
        // element. If no privacy URI can be built, the MediaStore lookup below still runs.
        if (entityList.size() > 0 && ((ImageEntity) entityList.get(0)).isPrivacyFile()) {
            uris = getPrivacyUris(context, entityList);
            if (!uris.isEmpty()) {
                return uris;
            }
        }
        StringBuilder sb = new StringBuilder();
        String[] args = new String[entityList.size()];
        // Builds one OR selection with a placeholder per path; three entities give [_data]=? OR
        // [_data]=? OR [_data]=?.
        for (int i = 0; i < entityList.size(); i++) {
            if (i == 0) {
                sb = new StringBuilder("[_data]=?");
            } else {
                sb.append(" OR [_data]=?");
            }
            args[i] = ((ImageEntity) entityList.get(i)).getData();
        }
        cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "media_type"}, sb.toString(), args, null);
            // URIs follow the cursor's row order, not the input order, and paths without a row are
            // simply absent.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                if (mediaType == 1) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                } else if (mediaType == 3) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                } else {
                    uris.add(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        // Only a completely empty result falls back to file URIs for every entity.
        return uris.isEmpty() ? getFileUris(context, entityList) : uris;
    }

    public static ArrayList getFileUris(Context context, List entityList) {
        ArrayList uris = new ArrayList();
        for (ImageEntity entity : (List<ImageEntity>) entityList) {
            uris.add(getFileUriFromPath(context, entity.getData()));
        }
        return uris;
    }

    /**
     * Same as getPictureDirs but adds Movies; used when the path is media.
     */
    private static List getMediaDirs(Context context) {
        List mediaDirs = new ArrayList();
        for (String storagePath : FileUtil.getStorageRoots(context)) {
            mediaDirs.add(storagePath.concat("/" + Environment.DIRECTORY_PICTURES));
            mediaDirs.add(storagePath.concat("/" + Environment.DIRECTORY_MOVIES));
            mediaDirs.add(storagePath.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return mediaDirs;
    }

    public static boolean isRestrictedPath(Context context, String path, boolean isMedia) {
        // A path can be restricted only from R on, without all-files access, and when the path is
        // non-empty; removable storage is then always restricted. Any other path is allowed only
        // under a listed prefix. For example, root/Movies/clip.mp4 passes with isMedia set but is
        // restricted without it.
        if (!TextUtils.isEmpty(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionUtils.hasAllFilesAccess()) {
            if (FileUtils.isOnRemovableStorage(path)) {
                return true;
            }
            if (isMedia) {
                for (String dir : (List<String>) getMediaDirs(context)) {
                    if (path.startsWith(dir)) {
                        return false;
                    }
                }
                return true;
            }
            for (String dir2 : (List<String>) getPictureDirs(context)) {
                if (path.startsWith(dir2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static Uri getImageUriForFile(Context context, String path) {
        Cursor cursor = null;
        try {
            // Returns the existing image row's URI, or inserts a new row carrying only _data and
            // returns the inserted URI. If the query or insert throws, the raw path is parsed as a
            // URI.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return path != null ? Uri.parse(path) : Uri.parse("");
    }

    public static Uri getFileUriFromPath(Context context, String path) {
        File file = new File(path);
        // From N on, returns a FileProvider URI under the authority from resources; below N, a
        // plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getString(ResourceIds3.fileProviderAuthority), file);
        }
        return Uri.fromFile(file);
    }

}
