/*
 * Turns save requests into the metadata the sinks need. createImageSaveInfo names and places a new
 * file for a bitmap, buildContentValues maps an ImageSaveInfo to MediaStore columns, and
 * buildImageEntity builds the gallery entity recorded after a successful write. On Android R and
 * later, hasFullStorageAccess decides whether the location is given as RELATIVE_PATH or as the
 * absolute DATA column.
 */
package app.photo.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import imaging.FileNameFormats;

import java.io.File;
import java.util.List;

import media.ImageFormats;

import util.FileUtil;
import util.ObjectUtil;

import app.settings.AppConfig;

public abstract class SaveUtils {

    /**
     * 构建图片内容
     *
     * @param info 图片信息
     * @return 图片内容
     */
    public static ContentValues buildContentValues(ImageSaveInfo info) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, info.getDisplayName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, info.getMimeType());
        values.put(MediaStore.Images.ImageColumns.WIDTH, info.getWidth());
        values.put(MediaStore.Images.ImageColumns.HEIGHT, info.getHeight());
        ImageEntity entity = info.getEntity();
        // With a source entity, the added and taken dates keep the source's time, while
        // DATE_MODIFIED always gets the new save time.
        if (entity != null) {
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, entity.getDateTaken());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, entity.getDateTaken());
        } else {
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, info.getDateTaken());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, info.getDateTaken());
        }
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, info.getDateTaken());
        // Without full access only the path relative to the volume can be given; otherwise the
        // absolute file path goes into DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFullStorageAccess()) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, info.getRelativePath());
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, info.getFilePath());
        }
        return values;
    }

    /**
     * 构建ImageEntity实体
     *
     * @param info 图片信息
     * @return ImageEntity实体
     */
    public static ImageEntity buildImageEntity(ImageSaveInfo info) {
        // Requires non-null file and directory paths in info, because both are lowercased below.
        ImageEntity entity = info.getEntity(), copy;
        if (entity != null) {
            copy = entity.copy();
            if (info.getMode() == BaseSaveTask.MODE_COPY_NOT_REPLACE) {
                copy.setCollectTime(0L);
            }
        } else {
            copy = new ImageEntity();
        }
        // The id is the hash of the lowercased path, so paths that differ only in letter case get
        // the same id; MediaStoreStreamSink later replaces it with the real row id.
        copy.setMediaId(info.getFilePath().toLowerCase().hashCode());
        copy.setData(info.getFilePath());
        File file = new File(copy.getData());
        // A missing or empty file keeps whatever size was copied from the source entity, or the
        // default size of a new entity.
        if (file.exists() && file.length() > 0) {
            copy.setSize(file.length());
        }
        copy.setMediaType(1);
        copy.setLastModify(System.currentTimeMillis());
        copy.setWidth(info.getWidth());
        copy.setHeight(info.getHeight());
        copy.setBucketId(info.getDirectoryPath().toLowerCase().hashCode());
        copy.setBucketName(new File(info.getDirectoryPath()).getName());
        // Dates come from info only when there is no source or its date is 0, so an edited copy
        // keeps its original capture time.
        if (entity == null || entity.getDateTaken() == 0) {
            copy.setDateTaken(info.getDateTaken());
            copy.setLastModify(info.getDateTaken());
        }
        return copy;
    }

    /**
     * Strips the matching volume root and the separator, e.g. /storage/emulated/0/DCIM/Edit under
     * root /storage/emulated/0 gives DCIM/Edit. A later matching root overrides an earlier one,
     * and with no match the result is the Pictures directory name.
     */
    private static String getRelativeDirectory(Context context, String directoryPath) {
        List<String> volumePaths = FileUtil.getVolumePaths(context);
        String relativePath = null;
        for (String parent : volumePaths) {
            parent += File.separator;
            if (directoryPath.startsWith(parent)) {
                relativePath = directoryPath.substring(parent.length());
            }
        }
        if (relativePath == null) {
            return Environment.DIRECTORY_PICTURES;
        }
        return relativePath;
    }

    /**
     * 创建保存图片内容
     *
     * @param context       上下文
     * @param bitmap        保存图片
     * @param directoryPath 保存路径
     * @param format        图片格式（文件扩展名）
     * @param suffix        文件名后缀
     * @return 保存图片内容
     */
    public static ImageSaveInfo createImageSaveInfo(Context context, Bitmap bitmap, String directoryPath, String format, String suffix) {
        long dateTaken = System.currentTimeMillis();
        String displayName;
        // The name is the formatted timestamp, plus "_suffix" when a suffix is given, plus the
        // extension, e.g. suffix 2 and format png give <stamp>_2.png.
        if (ObjectUtil.isEmpty(suffix)) {
            displayName = FileNameFormats.getFormat().format(dateTaken).concat("." + format);
        } else {
            displayName = FileNameFormats.getFormat().format(dateTaken).concat("_" + suffix).concat("." + format);
        }
        if (directoryPath == null) {
            directoryPath = AppConfig.getInstance().getSavePath();
        }
        File saveDirectoryFile = new File(directoryPath);
        if (!saveDirectoryFile.exists()) {
            saveDirectoryFile.mkdirs();
        }
        String filePath = directoryPath.concat("/" + displayName);
        ImageSaveInfo info = new ImageSaveInfo();
        info.setDisplayName(displayName);

        // Formats at index 0 or 1 get the jpg MIME type and any other format gets png;
        // SolnoRoSaveTask uses the same test to pick its compressor.
        if (format.equals(ImageFormats.FORMATS[0]) || format.equals(ImageFormats.FORMATS[1])) {
            info.setMimeType("image/jpg");
        } else {
            info.setMimeType("image/png");
        }
        info.setWidth(bitmap.getWidth());
        info.setHeight(bitmap.getHeight());
        info.setDateTaken(dateTaken);
        info.setDirectoryPath(directoryPath);
        info.setFilePath(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasFullStorageAccess()) {
            info.setRelativePath(getRelativeDirectory(context, directoryPath));
        }
        return info;
    }

    /**
     * 是否拥有一直访问储存权限
     */
    public static boolean hasFullStorageAccess() {
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }
}
