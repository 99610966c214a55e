/*
 * Writes an image through MediaStore instead of a file path; this route is chosen on Android R or
 * later when full storage access is missing. open() inserts a row into the image collection of the
 * volume that holds the target path and opens that row's stream. finish() then either records the
 * row in the editor's data manager or deletes it. If the insert gives a null uri, open() returns
 * null and finish() does nothing.
 */
package app.photo.save;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import gallery.EditorLauncher;

import util.FileUtil;
import util.IoUtil;

/**
 * 基于MediaStrore的输出流
 */
public class MediaStoreStreamSink implements StreamSink {

    private Context context;
    private ImageSaveInfo info;
    private Uri uri;

    public MediaStoreStreamSink(ImageSaveInfo info) {
        this.info = info;
        this.context = ApplicationHolder.getInstance().getContext();
    }

    /**
     * 根据路径获取MediaStore Uri
     */
    private Uri resolveCollectionUri(Context context, String path) {
        String primary = null;
        String other = null;
        for (String name : MediaStore.getExternalVolumeNames(context)) {
            if (name.contains("primary")) {
                primary = name;
            } else {
                other = name;
            }
        }
        if (isSecondaryVolume(context, path) && other != null) {
            return MediaStore.Images.Media.getContentUri(other);
        } else {
            return MediaStore.Images.Media.getContentUri(primary);
        }
    }

    /**
     * 判断是否是辅助分区SD卡路径
     */
    private boolean isSecondaryVolume(Context context, String path) {
        // Treats the first path from FileUtil.getVolumePaths as the primary root, so any path that
        // does not start with it counts as secondary.
        return !path.startsWith(FileUtil.getVolumePaths(context).get(0));
    }

    @Override
    public void finish(OutputStream out, boolean success) {
        IoUtil.close(out);
        if (uri != null) {
            if (success) {
                ImageEntity entity = SaveUtils.buildImageEntity(info);
                boolean replace = info.getMode() == BaseSaveTask.MODE_REPLACE;
                // Replaces the path-hash media id set by buildImageEntity with the id of the
                // inserted row.
                entity.setMediaId(ContentUris.parseId(uri));
                EditorLauncher.getEditorConfig().getDataManager().updateEntity(entity, replace);
            } else {
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        ContentValues values = SaveUtils.buildContentValues(info);
        ContentResolver resolver = context.getContentResolver();
        uri = resolver.insert(resolveCollectionUri(context, info.getFilePath()), values);
        if (uri != null) {
            return resolver.openOutputStream(uri);
        }
        return null;
    }

}
