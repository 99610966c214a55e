/*
 * Handles writing to secondary storage volumes through a document-tree grant. requestTreeAccess
 * lets the user pick a tree, and saveTreeIdFromUri stores its id in AppSettings. findDocumentFile
 * rebuilds the tree URI from that id to find or create a file's document, and hasWritableDocument,
 * openOutputStream2 and deleteDocument build on it. Which paths need this route is decided by
 * prefix matching against a cached list of volume roots that leaves out the first volume.
 */
package app.photo.save;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.prisario.gallery.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.FileUtil;

import settings.AppSettings;

public abstract class StorageAccess {
    private static final int REQ_CODE_OPEN_DOCUMENT_TREE = 8000;
    /**
     * Filled on the first getStorageRoots call and never refreshed afterwards.
     */
    private static final List storageRoots = new ArrayList(); // 储存路径

    private static String getSavedTreeId() {
        return AppSettings.getInstance().getTreeId();
    }

    /**
     * @Description: 判断路径是否位于存储卡根路径下，且尚未保存目录树授权
     */
    public static boolean canWriteToPath(Context context, String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        return isUnderStorageRoot(context, new File(directoryPath)) && TextUtils.isEmpty(getSavedTreeId());
    }

    /**
     * @Description: 判断文件（传入的）是否有写入权限，通过URI接口调用，需要文件存储在授权路径，且URIfindFile方法不为空
     */
    public static boolean hasWritableDocument(Context context, File file) {
        if (file == null) {
            return false;
        }
        if (isUnderStorageRoot(context, file)) {
            // findDocumentFile creates missing folders and the file, so this check can create them
            // as a side effect.
            DocumentFile document = findDocumentFile(context, file, file.isDirectory());
            if (document != null && document.canWrite()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description: 删除URI操作的文件
     */
    public static void deleteDocument(Context context, File file) {
        if (file == null) {
            return;
        }
        if (isUnderStorageRoot(context, file)) {
            DocumentFile document = findDocumentFile(context, file, file.isDirectory());
            if (document != null && document.canWrite()) {
                document.delete();
            }
        }
    }

    /**
     * @Description: 在已授权的目录树中查找文件对应的DocumentFile，不存在的目录和文件会被创建
     */
    public static DocumentFile findDocumentFile(Context context, File file, boolean isDirectory) {
        // The relative path is the canonical path minus the root and one separator, e.g. root
        // /storage/card and file /storage/card/Pictures/a.jpg give Pictures/a.jpg, which is walked
        // as Pictures, then a.jpg.
        String strSearchRootRoot = getMatchingRoot(context, file);
        String strrelativePath = null;
        boolean isRoot = false;
        if (strSearchRootRoot == null) {
            return null;
        }
        try {
            String strCanonicalFilePath = file.getCanonicalPath();
            if (!strSearchRootRoot.equals(strCanonicalFilePath)) {
                strrelativePath = strCanonicalFilePath.substring(strSearchRootRoot.length() + 1);
                isRoot = false;
            } else {
                isRoot = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e2) {
            isRoot = true;
        }
        String savedId = getSavedTreeId();
        Uri uri = null;
        if (savedId != null) {
            uri = Uri.parse("content://com.android.externalstorage.documents/tree/" + savedId);
        }
        if (uri == null) {
            return null;
        }
        DocumentFile documentFileFromTreeUri = DocumentFile.fromTreeUri(context, uri);
        if (documentFileFromTreeUri == null) {
            return null;
        }
        // The root is returned without a canWrite check; the callers shown here check canWrite
        // themselves.
        if (isRoot) {
            return documentFileFromTreeUri;
        }
        if (!documentFileFromTreeUri.canWrite()) {
            return null;
        }
        // At the top of each pass, documentFile holds the current parent. A missing segment is
        // created as a file of MIME "image" when it is the last segment and a file is wanted,
        // otherwise as a directory. A failed create leaves null, so the next pass returns null;
        // once every segment is used, the last one found or created is returned.
        String[] split = strrelativePath.split("/");
        int i = 0;
        while (true) {
            int length = split.length;
            DocumentFile documentFile = documentFileFromTreeUri;
            if (i < length) {
                if (documentFile == null) {
                    return null;
                }
                documentFileFromTreeUri = documentFile.findFile(split[i]);
                if (documentFileFromTreeUri == null) {
                    if (i >= split.length - 1 && !isDirectory) {
                        documentFileFromTreeUri = documentFile.createFile("image", split[i]);
                    } else {
                        documentFileFromTreeUri = documentFile.createDirectory(split[i]);
                    }
                    i++;
                } else {
                    i++;
                }
            } else {
                return documentFile;
            }
        }
    }
    
    /**
     * @Description:返回存储卡根路径
     * 根据传入的路径，判断该路径在哪一个存储卡根路径下，并返回存储卡根路径
     * @return java.lang.String
     */
    public static String getMatchingRoot(Context context, File file) {
        List storageRoots = getStorageRoots(context);
        try {
            Iterator it = storageRoots.iterator();
            while (it.hasNext()) {
                String strRoot = (String) it.next();
                // Plain string prefix match on the canonical path; the first matching root in list
                // order wins.
                if (file.getCanonicalPath().startsWith(strRoot)) {
                    return strRoot;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List getStorageRoots(Context context) {
        if (storageRoots.size() > 0) {
            return storageRoots;
        }
        List volumePaths = FileUtil.getVolumePaths(context);
        for (int i = 0; i < volumePaths.size(); i++) {
            // Index 0 is skipped, which treats the first volume as primary, as
            // MediaStoreStreamSink.isSecondaryVolume does; with no other volume, the fixed default
            // below is the only root.
            if (i > 0) {
                storageRoots.add((String) volumePaths.get(i));
            }
        }

        // 为了避免 storageRoots 列表为空
        // 这里添加默认的存储根目录
        if (storageRoots.isEmpty()) {
            storageRoots.add("/storage/sdcard1");
        }

        return storageRoots;
    }

    /**
     * @param context Context对象，用于获取ContentResolver
     * @param file    上下文，以及需要访问的File对象
     * @return 返回一个OutputStream对象，如果为null则表示无法访问
     * @Description: 尝试以使用URI的方式写入文件流, 如果不合适就会回退到File的方式
     */
    public static OutputStream openOutputStream2(Context context, File file) {
        // A path outside every secondary root gets a plain FileOutputStream. Inside one, a stream
        // is opened only on a writable document, and every failure returns null instead of
        // throwing.
        if (!isUnderStorageRoot(context, file)) {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            DocumentFile findDocumentFile = findDocumentFile(context, file, false);
            if (findDocumentFile != null && findDocumentFile.canWrite()) {
                try {
                    return context.getContentResolver().openOutputStream(findDocumentFile.getUri());
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * @Description: 弹出提示后启动Document Tree选择器，获取保存根路径授权
     */
    public static void requestTreeAccess(Activity context) {
        // The positive button opens the tree picker with REQ_CODE_OPEN_DOCUMENT_TREE; cancel does
        // nothing.
        new AlertDialog.Builder(context)
                .setMessage(R.string.op_tree_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        context.startActivityForResult(
                                new Intent("android.intent.action.OPEN_DOCUMENT_TREE"),
                                REQ_CODE_OPEN_DOCUMENT_TREE))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static boolean isUnderStorageRoot(Context context, File file) {
        List storageRoots = getStorageRoots(context);
        try {
            Iterator it = storageRoots.iterator();
            while (it.hasNext()) {
                // Same prefix test as getMatchingRoot; an IOException from canonicalising the path
                // gives false.
                if (file.getCanonicalPath().startsWith((String) it.next())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @Description: 使用当前已选择路径进行文件保存路径授权的token, 用于后序路径操作
     */
    public static void saveTreeIdFromUri(Uri uri) {
        if (uri == null) {
            return;
        }

        // 从 tree_uri 生成 tree_id
        // 外部存储
        String tree_uri = uri.toString();

        if (TextUtils.isEmpty(tree_uri)) {
            return;
        }

        // Only external-storage tree URIs are kept. The id is the text after the prefix up to and
        // including the first "%3A", hence endi + 3; e.g. prefix + ABCD%3APictures stores ABCD%3A,
        // which findDocumentFile appends back to the same prefix.
        if (tree_uri.contains("content://com.android.externalstorage.documents/tree/")) {
            int starti = tree_uri.indexOf("content://com.android.externalstorage.documents/tree/");
            int endi = tree_uri.indexOf("%3A");
            // 53 为前缀 content://com.android.externalstorage.documents/tree/ 的长度
            saveTreeId(tree_uri.substring(starti + 53, endi + 3));
            return;
        }

    }

    private static void saveTreeId(String treeId) {
        AppSettings.getInstance().setTreeId(treeId);
    }

}
