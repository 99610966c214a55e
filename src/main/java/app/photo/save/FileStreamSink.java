/*
 * Writes an image to a plain file path and then registers the result. open() picks the route:
 * below Android R, a file under a secondary storage root goes through the saved document-tree
 * grant, and every other file through a FileOutputStream. finish() must follow open() with the
 * same stream. On success it inserts a MediaStore row, or falls back to a media scan, and updates
 * the editor's data manager. On failure it deletes the file by the same route open() used.
 */
package app.photo.save;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import gallery.EditorLauncher;

import util.FileUtil;
import util.IoUtil;

/**
 * 基于File的输出流
 */
public class FileStreamSink implements StreamSink {

    private Context context;
    private ImageSaveInfo info;
    private Uri uri;

    public FileStreamSink(ImageSaveInfo info) {
        this.info = info;
        this.context = ApplicationHolder.getInstance().getContext();
    }

    @Override
    public void finish(OutputStream out, boolean success) {
        IoUtil.close(out);
        if (success) {
            ImageEntity entity = SaveUtils.buildImageEntity(info);
            // Entities with an encrypt time get no MediaStore row; uri then stays null and the
            // scan below runs instead.
            if (!entity.hasEncryptTime()) {
                try {
                    ContentValues values = SaveUtils.buildContentValues(info);
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            boolean replace = info.getMode() == BaseSaveTask.MODE_REPLACE;
            final String path = info.getFilePath();
            EditorLauncher.getEditorConfig().getDataManager().updateEntity(entity, replace);
            // Reached when no row was inserted, because the insert was skipped above, returned
            // null or threw; if the scan yields no uri it is retried once after 100 ms.
            if (uri == null) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, (path1, uri) -> {
                    if (uri == null) { /* RETRY */
                        new Handler().postDelayed(() -> MediaScannerConnection.scanFile(context, new String[]{path}, null, null), 100);
                    }
                });
            }
        } else { /* 删除文件 */
            File file = new File(info.getFilePath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && StorageAccess.isUnderStorageRoot(context, file)) {
                StorageAccess.deleteDocument(context, file);
            } else {
                FileUtil.deleteFile(file);
            }
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        File file = new File(info.getFilePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && StorageAccess.isUnderStorageRoot(context, file)) {
            // 使用URI接口储存文件，需要授权根文件夹；先通过URI接口查找或创建文件
            StorageAccess.hasWritableDocument(context, file);
            return StorageAccess.openOutputStream2(context, file);
        } else {
            FileUtil.prepareFile(info.getFilePath(), true);
            return new FileOutputStream(info.getFilePath());
        }
    }

}
