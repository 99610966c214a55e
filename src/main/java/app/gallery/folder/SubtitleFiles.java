/*
 * Finds subtitle files in three ways: by name match for one media item, by a MediaStore query
 * across external storage, and by listing one folder. Matching and listing both filter a directory
 * against the suffix list from FileExtensions, lower-casing names first, and each returns
 * FolderFile entries. I/O and query errors are swallowed and printed only in debug builds. They
 * produce an empty or null result instead of an exception.
 */
package app.gallery.folder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.gallery.core.GalleryPaths;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import util.DebugConfig;
import util.FileUtil;

import app.subtitle.FileExtensions;

public abstract class SubtitleFiles {
    private static List patterns = new ArrayList();

    /**
     * Gathers subtitles whose lower-cased name contains the media's lower-cased base name, first
     * from the app's subtitle directory and then from the media file's own folder. For example, if
     * .srt is among the suffixes, movie.mp4 matches Movie.en.srt. A stored absolute subtitle path
     * that still exists is then moved to the front.
     */
    public static List listForEntity(ImageEntity imageEntity) {
	    String parent;
	    String name = FileUtil.getBaseName(imageEntity.getData()).toLowerCase();
	    List folderFiles = new ArrayList(listMatching(GalleryPaths.getSubtitleDirectory(), name));
	    String path = imageEntity.getData();
	    if (!TextUtils.isEmpty(path)) {
	        File file = new File(path);
	        // The media file's folder is searched only when the file exists and has a non-empty
	        // parent.
	        if (file.exists() && !TextUtils.isEmpty(parent = file.getParent())) {
	            folderFiles.addAll(listMatching(parent, name));
	        }
	    }
	    //获取存储的字幕地址
	    if (imageEntity.getSubtitlePath() != null && imageEntity.getSubtitlePath().startsWith("/") && new File(imageEntity.getSubtitlePath()).exists()) {
	        FolderFile folderFile = new FolderFile(imageEntity.getSubtitlePath());
			// Removing first avoids a second copy when the stored file was also found by name;
			// this depends on FolderFile equality.
			folderFiles.remove(folderFile);
	        folderFiles.add(0,folderFile);
	        return folderFiles;
	    }
	    return folderFiles;
	}

    /**
     * Returns every existing, non-empty file in external MediaStore whose path ends with a
     * subtitle suffix, ordered by title, with each size read from disk. The result stays null if
     * the query gives no cursor or throws.
     */
    public static List queryAll(Context context) {
	    Uri contentUri = MediaStore.Files.getContentUri("external");
	    String[] projection = {"_id", "_data"};
	    List<String> saveSuffix = FileExtensions.getSubtitleSuffixes(false);
	    StringBuilder selection = new StringBuilder("_size>0 and ");
	    // Builds one parenthesised OR group; for example, suffixes a and b give: _size>0 and
	    // (_data like '%a' or _data like '%b').
	    for (int i = 0; i < saveSuffix.size(); i++) {
	        if (i == 0) {
	            selection.append("(");
	        }
	        selection.append("_data like '%").append(saveSuffix.get(i)).append("'");
	        if (i != saveSuffix.size() - 1) {
	            selection.append(" or ");
	        } else {
	            selection.append(")");
	        }
	    }
	    Cursor cursor = null;
	    ArrayList result = null;
	    try {
	        cursor = context.getContentResolver().query(contentUri, projection, selection.toString(), null, "title asc");
	        if (cursor != null) {
	            result = new ArrayList(cursor.getCount());
	            while (cursor.moveToNext()) {
	                File file = new File(cursor.getString(1));
	                // MediaStore rows can point at deleted files, so each path is checked before
	                // it is added.
	                if (file.exists()) {
	                    FolderFile folderFile = new FolderFile(file);
	                    // The size field receives the length of the file on disk.
	                    folderFile.setSize(file.length());
	                    result.add(folderFile);
	                }
	            }
	        }
	    } catch (Exception e) {
	        if (DebugConfig.DEBUG) {
	            e.printStackTrace();
	        }
	    } finally {
	        // Closing in finally releases the cursor on both success and failure.
	        CursorUtils.close(cursor);
	    }
	    return result;
	}

	/**
	 * 获取指定目录下的所有字幕文件
	 *
	 * @param folder 目录路径
	 * @return 字幕文件列表
	 */
	public static List listFolder(String folder) {
    	List mAllSubFile = new ArrayList();
        try {
	        File file = new File(folder);
	        if (file.exists() && file.isDirectory()) {
	            // Suffixes are requested with true here, while the MediaStore query and the folder
	            // filter pass false.
	            final List<String> saveSuffix = FileExtensions.getSubtitleSuffixes(true);
	            // Names are lower-cased before the suffix test, and empty names never match.
	            File[] subFiles = file.listFiles((dir, name) -> {
	                if (!TextUtils.isEmpty(name)) {
                        String lowerCase = name.toLowerCase();
                        for (String suffix : saveSuffix) {
                            if (lowerCase.endsWith(suffix)) {
                                return true;
                            }
                        }
                    }
                    return false;
                });
	            if (subFiles != null && subFiles.length > 0) {
                    for (File child : subFiles) {
                        if (child != null) {
                            mAllSubFile.add(new FolderFile(child));
                        }
                    }
                }
	        }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return mAllSubFile;
    }
    
	/**
	 * Works like listFolder, but a name must also contain keyword; a null or empty keyword matches
	 * nothing.
	 */
	private static List listMatching(String folder, final String keyword) {
	    List result = new ArrayList();
	    try {
	        File file = new File(folder);
	        if (file.exists() && file.isDirectory()) {
	            final List<String> saveSuffix = FileExtensions.getSubtitleSuffixes(true);
	            File[] children = file.listFiles((dir, name) -> {
	                if (!TextUtils.isEmpty(name)) {
                        String lowerCase = name.toLowerCase();
                        for (String suffix : saveSuffix) {
                            if (lowerCase.endsWith(suffix) && !TextUtils.isEmpty(keyword) && lowerCase.contains(keyword)) {
                                return true;
                            }
                        }
                    }
                    return false;
                });
	            if (children != null && children.length > 0) {
                    for (File child : children) {
                        if (child != null) {
                            FolderFile folderFile = new FolderFile(child);
                            result.add(folderFile);
                        }
                    }
                }
	        }
	    } catch (Exception e) {
	        if (DebugConfig.DEBUG) {
	            e.printStackTrace();
	        }
	    }
	    return result;
	}

    static {
        patterns.add("\\[\\d{2}\\:\\d{2}\\.\\d{2}\\]");
        patterns.add("\\[\\d{2}\\:\\d{2}");
        patterns.add("\\[\\d{2}\\:\\d{2}\\:\\d{2}\\]");
    }
}
