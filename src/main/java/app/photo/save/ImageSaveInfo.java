/*
 * Mutable record for one output image: where it goes, its name, MIME type, size and timestamp, and
 * optionally the source entity it comes from. SaveUtils.createImageSaveInfo fills it for a new
 * bitmap, and the stream sinks and SaveUtils read it back to build MediaStore values and the
 * gallery entity. setSource can then move the output onto the source's own location.
 */
package app.photo.save;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.io.File;

import storage.AppDirs;

/**
 * 图片保存信息
 */
public class ImageSaveInfo {

    /**
     * 输出图片路径
     */
    private String filePath;

    /**
     * 输出文件名称
     */
    private String displayName;

    /**
     * 输出文件MIME
     */
    private String mimeType;

    /**
     * 输出图片宽
     */
    private int width;

    /**
     * 输出图片高
     */
    private int height;

    /**
     * 输出图片时间
     */
    private long dateTaken;

    /**
     * 保存目录
     */
    private String directoryPath;

    /**
     * 保存模式：@see {@link BaseSaveTask#MODE_REPLACE}、{@link BaseSaveTask#MODE_COPY_NOT_REPLACE}
     */
    private int mode;

    /**
     * 源图片
     */
    private ImageEntity entity;

    /**
     * 只在Android 11及以上且没有完整储存访问权限时使用。
     */
    private String relativePath; /* 目录相对路径 */

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Stays 0 until setSource is called, and 0 matches neither mode constant.
     */
    public int getMode() {
        return mode;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    /**
     * Call this after the paths have been generated, because it overwrites them. With MODE_REPLACE
     * the output path becomes the source's data path, and the directory is the parent of its
     * original data when the entity has an encrypt time, otherwise the parent of that data path.
     * In any other mode only an entity with an encrypt time changes the path, which is resolved
     * from its original data through AppDirs. A null entity leaves every path alone, but the mode
     * is still stored.
     */
    public void setSource(int mode, ImageEntity entity) {
        this.mode = mode;
        this.entity = entity;
        if (entity != null) {
            String path = entity.getData();
            if (mode == BaseSaveTask.MODE_REPLACE) {
                if (this.entity.hasEncryptTime()) { // 隐藏图片
                    setDirectoryPath(new File(this.entity.getOriginalData()).getParent());
                } else {
                    setDirectoryPath(new File(path).getParent());
                }
                setFilePath(path);
            } else if (this.entity.hasEncryptTime()) {
                setFilePath(AppDirs.resolvePath(ApplicationHolder.getInstance().getContext(), this.entity.getOriginalData(), 1));
            }
        }
    }

}
