/*
 * Accepts readable, non-hidden directories and files whose lower-cased name ends with one of the
 * subtitle suffixes, so a folder listing shows only navigable folders and subtitle files.
 */
package app.gallery.folder;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import app.subtitle.FileExtensions;

/**
 * @description 目录和指定后缀文件过滤器
 */
public class MediaFileFilter implements FileFilter {
    private final ImageEntity entity;

    public MediaFileFilter(ImageEntity fileType) {
        entity = fileType;
    }

    @Override
    public boolean accept(File path) {
        // Without an entity nothing passes, not even directories.
        if (entity == null) {
            return false;
        }
        if (!path.exists() || !path.canRead() || path.isHidden()) {
            return false;
        }
        List<String> saveSuffix;
        saveSuffix = FileExtensions.getSubtitleSuffixes(false);
        // Directories pass without a suffix check so browsing can descend into them.
        if (path.isDirectory()) {
            return true;
        }
        String name = path.getName().toLowerCase();
        for (String suffix : saveSuffix) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
