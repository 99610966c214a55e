/*
 * Browses the device's storage tree one directory level at a time. loadRoots builds a top level
 * from FileUtil's storage paths, and enterFolder and goBack then move down and up. Each move
 * refills currentItems and overwrites currentFolder in place, so callers holding either reference
 * see the change. Levels are tracked with FolderFile positions: storage roots are at position 1,
 * and each listed child is one deeper than its parent. Listings go through the supplied FileFilter
 * and are sorted with files ahead of directories.
 */
package app.gallery.folder;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.FileUtil;

import app.resources2.ResourceIds3;

public class FolderBrowser {
    private final FileFilter filter;
    private final String initialPath;
    /**
     * Scratch buffer reused by every listFolder call; callers copy it out with addAll because the
     * next listing clears it.
     */
    private final List listing;
    private final List rootFolders;
    private final List currentItems;
    /**
     * Maps a storage root's path to its display name, so goBack can restore a label such as
     * internal storage instead of the raw directory name.
     */
    private final Map rootNames;
    private final FolderFile currentFolder;
    /**
     * Describes the top level above the storage roots; goBack copies it into currentFolder when
     * leaving a position-1 folder.
     */
    private final FolderFile rootFolder;
    // 文件排在目录前面，同类按名称排序
    private final Comparator comparator = (Comparator<FolderFile>) (folderFile, otherFile) -> {
        if (folderFile.isDirectory() && !otherFile.isDirectory()) {
            return 1;
        }
        if (!folderFile.isDirectory() && otherFile.isDirectory()) {
            return -1;
        }
        // Same kind on both sides: case-insensitive name order, so "b.srt" sorts before "C.srt".
        return folderFile.getName().compareToIgnoreCase(otherFile.getName());
    };

    // 构造
    public FolderBrowser(Context context, FileFilter filter) {
        // Uses an empty initial path, which becomes the top level's name and path.
        this(context, filter, "");
    }

    public FolderBrowser(Context context, FileFilter filter, String initialPath) {
        this.filter = filter;
        rootFolders = new ArrayList();
        listing = new ArrayList();
        currentItems = new ArrayList();
        rootNames = new HashMap();
        rootFolder = new FolderFile();
        currentFolder = new FolderFile();
        this.initialPath = initialPath;
        // Fills the root list right away, so getItems holds the storage roots as soon as
        // construction ends.
        loadRoots(context);
    }

    // 列出目录下的文件并排序
    private List listFolder(FolderFile folderFile) {
        List list;
        synchronized (listing) {
            listing.clear();
            // Children sit one level below their parent; for example, entries of a storage root at
            // position 1 get position 2.
            int depth = folderFile.getPosition() + 1;
            File file = new File(folderFile.getPath());
            // An unreadable path, a non-directory path or a null from listFiles leaves the list
            // empty instead of failing.
            if (file.isDirectory() && file.canRead()) {
                File[] children = file.listFiles(filter);
                if (children != null) {
                    for (File childFile : children) {
                        FolderFile child = new FolderFile(childFile);
                        // Children inherit the parent's checked flag, so a checked storage root
                        // marks everything listed beneath it.
                        child.setChecked(folderFile.isChecked());
                        child.setPosition(depth);
                        listing.add(child);
                    }
                }
            }
            if (!listing.isEmpty()) {
                Collections.sort(listing, comparator);
            }
            list = listing;
        }
        return list;
    }

    // 当前目录返回上层
    public boolean goBack(FolderFile backFolder) {
        // A folder at position 0 or below has no level above it, so nothing changes and false is
        // returned.
        if (backFolder.getPosition() > 0) {  // 先保证有上层
            if (backFolder.getPosition() == 1) { // 返回根目录列表
                currentFolder.copyFrom(rootFolder);
                currentItems.clear();
                currentItems.addAll(rootFolders);
            } else {
                // Rebuilds currentFolder from the parent path one level up; for example, position
                // 3 becomes 2.
                File backFolderFile = new File(backFolder.getParentPath());
                currentFolder.setPosition(backFolder.getPosition() - 1);
                currentFolder.setPath(backFolderFile.getAbsolutePath());
                currentFolder.setParentPath(backFolderFile.getParent());
                currentFolder.setDirectory(backFolderFile.isDirectory());
                // When the parent is a storage root, its display name from loadRoots replaces the
                // mount directory's own name.
                String rootName = (String) rootNames.get(currentFolder.getPath());
                if (rootName != null) {
                    currentFolder.setName(rootName);  // 为根目录，使用根目录的名字
                } else {
                    currentFolder.setName(backFolderFile.getName());
                }
                currentFolder.setChecked(backFolder.isChecked());
                currentItems.clear();
                currentItems.addAll(listFolder(currentFolder)); // 列出该目录
            }
            return true;
        }
        return false;
    }

    // enterIfEmpty 为 true 时即使目录为空也进入
    public boolean enterFolder(FolderFile folderFile, boolean enterIfEmpty) {
        // Plain files are never entered.
        if (folderFile.isDirectory()) {
            List list = listFolder(folderFile);
            // An empty directory is entered only when enterIfEmpty is true; otherwise the state
            // stays untouched and false is returned.
            if (!list.isEmpty() || enterIfEmpty) {
                currentFolder.copyFrom(folderFile);
                currentItems.clear();
                currentItems.addAll(list);
                return true;
            }
        }
        return false;
    }

    public FolderFile getCurrentFolder() {
        return currentFolder;
    }

    public List getItems() {
        return currentItems;
    }

    // 重新加载存储根目录
    public void loadRoots(Context context) {
        rootFolders.clear();
        currentItems.clear();
        List storagePaths = FileUtil.getStoragePaths(context);
        if (storagePaths.size() >= 1) {
            for (int i = 0; i < storagePaths.size(); i++) {
                FolderFile folderFile = new FolderFile((String) storagePaths.get(i));
                folderFile.setPosition(1);
                if (i == 0) {
                    folderFile.setName(context.getString(ResourceIds3.internalStorage));
                    folderFile.setChecked(false);// 内部存储不选中
                } else {
                    // number is i - 1, so the third path (i = 2) gets the external label with 1
                    // appended.
                    int number = i - 1;
                    if (i == 1) {
                        folderFile.setName(context.getString(ResourceIds3.externalStorage));
                        folderFile.setChecked(true); // 第一个外置存储默认选中
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getString(ResourceIds3.externalStorage));
                        sb.append(number);
                        folderFile.setName(sb.toString());
                        folderFile.setChecked(true);
                    }
                }
                // put overwrites, so a path listed twice keeps the later name.
                rootNames.put(folderFile.getPath(), folderFile.getName()); // 默认名称字典，在goBack里使用
                rootFolders.add(folderFile);
            }
            // The top level takes the initial path as both its name and its path.
            rootFolder.setName(this.initialPath);
            rootFolder.setPath(rootFolder.getName()); 
        } else {
            rootFolder.setName(this.initialPath);
            this.rootFolder.setParentPath("");
            this.rootFolder.setPath(this.initialPath);
        }
        // Resets navigation to the top level, which shows the storage roots.
        currentFolder.copyFrom(rootFolder);
        currentItems.addAll(rootFolders);
    }

}
