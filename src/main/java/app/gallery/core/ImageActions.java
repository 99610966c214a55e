/*
 * Gathers the static actions behind gallery screens: deleting, trashing, restoring, moving into
 * and out of the private area, renaming, rotating, editing, sharing and handing images to other
 * apps. Most file actions follow one pattern. Each ImageEntity is wrapped in a TaskItem and placed
 * in an OperationTask. The task's ProcessCallback sets the target path in onPrepare and syncs
 * MediaDatabase, HideDBManager and MediaIndexManager in onResult. Its ResultListener calls the
 * ResultCallback, shows a toast and posts a DataChangeEvent, and the task is then submitted to
 * TaskScheduler. Private and trashed entities live in the hide database and others in the media
 * database, so moving an entity between them deletes its row in one and writes it to the other.
 * Database-only changes and rotation run on ExecutorPools instead, and the remaining methods build
 * intents for editors, wallpaper, sharing or pickers.
 */
package app.gallery.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;

import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.dialog.ItemCountDialog;
import app.gallery.dialog.PrivacyPromptDialog;
import app.gallery.operation.EntityItem;
import app.gallery.operation.OperationTask;
import app.gallery.operation.SelectableEntityItem;
import app.gallery.operation.TaskItem;
import convert.FileItem;
import app.gallery.operation.listener.ProcessCallback;
import app.gallery.view.CollageChoiceCallback;
import app.widget.ViewSwitch;
import app.gallery.view.WallpaperChoiceCallback;
import app.account.AccountManager;
import app.common.ErrorMessages;
import app.database.ImageSnapshot;
import app.database.MediaDatabase;
import app.database2.HideDBManager;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;
import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.ImageRotateEvent;
import app.event.ImageUpdateEvent;
import app.event.RefreshEvent;
import popup.GiftOpener;
import app.imageload.ImageLoaderUtil;
import app.nativead.AdManager;
import app.nativead.AlbumUtils;
import app.nativead.GalleryHelper;
import app.permission.PermissionChecker;
import app.player.VideoPlayController;
import app.resources2.ResourceIds3;
import app.shortcut.ShortcutHelper;
import storage.AppDirs;
import storage.PathUtils;
import app.permission2.PermissionUtils;
import app.task.MediaIndexManager;
import app.task.TaskScheduler;
import app.threading.ExecutorPools;
import util.FileUtil;
import helper.PackageUtil;
import util.RomUtils;
import util.ToastUtils;
import app.wall.AppWallManager;
import gallery.EditorLauncher;
import gallery.rotate.PhotoRotator;
import ui.dialog.DefaultDialogLauncher;
import ui.dialog.NamedFileSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, and being abstract keeps it from being instantiated.
 */
public abstract class ImageActions {

    /**
     * Reports whether an action counted as a success, and each caller sets its own rule:
     * deleteImages needs every item done, while moveToPrivate needs only one.
     */
    public interface ResultCallback {
        void onFinished(boolean success);
    }

    /**
     * Pins or unpins the albums on a background thread and posts RefreshEvent afterwards. The true
     * result is returned at once, before the database write has run, so it says nothing about the
     * outcome.
     */
    public static boolean updatePrivacy(List selectableGroupEntities, boolean pinned) {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            MediaDatabase.getInstance().setAlbumsPinned(selectableGroupEntities, pinned);
            EventBus.getDefault().post(RefreshEvent.of());
        });
        return true;
    }

    public static void copyToGroup(BaseActivity baseActivity, List list, GroupEntity selectableGroupEntity, ResultCallback resultCallback) {
        // When checkMoveTarget rejects the target for this selection, nothing is started and
        // resultCallback is never called.
        if (!FileUtils.checkMoveTarget(baseActivity, list, selectableGroupEntity.getAlbumPath())) return;
        // A target that is not an existing directory gets a trailing separator, so
        // "/sdcard/DCIM/New" becomes "/sdcard/DCIM/New/", while an existing "/sdcard/DCIM" is
        // passed unchanged.
        String albumPath = new File(selectableGroupEntity.getAlbumPath()).isDirectory()
                ? selectableGroupEntity.getAlbumPath() : selectableGroupEntity.getAlbumPath() + File.separator;
        // Differs from moveToGroup only in passing false instead of true to EntityMoveTask.
        new EntityMoveTask(baseActivity, list, selectableGroupEntity, albumPath, false, resultCallback).start();
    }

    public static void copyImages(BaseActivity ctx, List list, ResultCallback resultCallback) {
        // Passes no switch, so no apply-to-all choice reaches the task.
        copyImagesWithOptions(ctx, list, resultCallback, null);
    }

    public static void copyImagesWithOptions(BaseActivity ctx, List list, ResultCallback resultCallback, ViewSwitch viewSwitch) {
        // On API 30 and later without all-files access, the options dialog is skipped entirely.
        if (Build.VERSION.SDK_INT >= 30 && !PermissionUtils.hasAllFilesAccess()) {
            // A selection of more than 1000 items is first stored on the activity with its
            // callback and switch, and then all-files access is requested with code 2005 and the
            // switch state. A selection of exactly 1000 takes the other branch.
            if (list.size() > 1000) {
                ctx.startLargeBatchRequest(list, resultCallback, viewSwitch);
                PermissionUtils.requestAllFilesAccess(ctx, 2005,
                        viewSwitch != null && viewSwitch.isChecked());
            } else {
                deleteImages(ctx, list, resultCallback, viewSwitch);
            }
            return;
        }
        // The dialog's handler follows shouldRequestPermission: when it is true the items go to
        // deleteImages, and otherwise they go to moveToTrash.
        AlbumOperationUtil.showCopyOptions(ctx, list, resultCallback, viewSwitch, view -> {
            if (shouldRequestPermission()) {
                deleteImages(ctx, list, resultCallback, viewSwitch);
            } else {
                moveToTrash(ctx, list, resultCallback, viewSwitch);
            }
        });
    }

    public static void moveImages(BaseActivity ctx, List list, ResultCallback resultCallback) {
        moveImagesWithOptions(ctx, list, resultCallback, null);
    }

    public static void moveImagesWithOptions(BaseActivity ctx, List list, ResultCallback resultCallback, ViewSwitch viewSwitch) {
        // The dialog's handler calls deleteImages with a null switch, so the apply-to-all state
        // given here is not forwarded.
        AlbumOperationUtil.showMoveOptions(ctx, list, resultCallback, viewSwitch, view -> deleteImages(ctx, list, resultCallback, null));
    }

    /**
     * Despite the name, this runs updateCollectTime on a background thread. The toast picks its
     * text from favourite, and a change event goes out only if at least one row changed.
     */
    public static boolean setImagesHidden(Context context, List list, boolean favourite) {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            int changedCount = MediaDatabase.getInstance().updateCollectTime(list, favourite);
            ToastUtils.showToast(context, !favourite ? ResourceIds3.toastDisabled : ResourceIds3.toastEnabled);
            if (changedCount > 0) {
                EventBus.getDefault().post(DataChangeEvent.of(1));
            }
        });
        return true;
    }

    public static void deleteImages(Context context, List list, ResultCallback resultCallback, ViewSwitch viewSwitch) {
        // A one-element array lets the pre-check lambda raise a flag that the result listener
        // later reads, since a plain local would have to be effectively final.
        boolean permDenied[] = new boolean[]{false};
        List<TaskItem> taskItems = new ArrayList<>();
        OperationTask operationTask = new OperationTask(context, taskItems);
        if (viewSwitch != null) {
            operationTask.setApplyToAll(viewSwitch.isChecked());
        }
        // Every element must be an ImageEntity; any other type fails this cast before the task is
        // submitted.
        for (Object selectedItem : list) {
            taskItems.add(new EntityItem((ImageEntity) selectedItem));
        }
        operationTask.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {

            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                // Only successful items touch the databases, so failed items keep their rows.
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    VideoPlayController.getInstance().removeEntities(imageEntity.copy(), imageEntity);
                    GalleryHelper.handleEntity(imageEntity);
                    // Ordinary media is removed from MediaDatabase and from the media index.
                    // Private or trashed entities instead lose their hide database row, found by
                    // file path.
                    if (!(imageEntity.isPrivate() || imageEntity.isInTrash())) {
                        MediaDatabase.getInstance().deleteImage(imageEntity);
                        MediaIndexManager.getInstance().removePath(imageEntity.getFilePath());
                    } else {
                        HideDBManager.getInstance().deleteByPath(imageEntity.getFilePath());
                    }
                }
            }
        });
        operationTask.setPreCheck(taskItem -> {
            // The pre-check acts only on API 34 and later, and only when the app can read storage
            // but has neither the write permission nor all-files access.
            if (Build.VERSION.SDK_INT >= 34
                    && PermissionChecker.hasPermission(context, BaseActivity.STORAGE_PERMISSION_READ)
                    && !PermissionChecker.hasPermission(context, BaseActivity.STORAGE_PERMISSION_WRITE)
                    && !Environment.isExternalStorageManager()) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                try {
                    // A readable file is left for the normal delete. If the check throws, the file
                    // is treated as unreadable.
                    if (new File(imageEntity.getFilePath()).canRead()) return;
                } catch (Exception ignored) {

                }
                // An unreadable file is dropped from the gallery and MediaDatabase, and the flag
                // then makes the whole run count as a success.
                GalleryHelper.handleEntity(imageEntity);
                MediaDatabase.getInstance().deleteImage(imageEntity);
                permDenied[0] = true;
            }
        });
        operationTask.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                // Success needs every selected item processed or a pre-check removal. With 3 items
                // and a count of 2 the callback gets false, yet the success toast and event still
                // go out because the count is above zero.
                if (resultCallback != null)
                    resultCallback.onFinished(count == list.size() || permDenied[0]);
                // The failure toast appears only when nothing was processed and the pre-check
                // removed nothing.
                if (count <= 0 && !permDenied[0]) {
                    ToastUtils.showToast(context, ResourceIds3.toastDeleteFailed);
                    return;
                }
                ToastUtils.showToast(context, ResourceIds3.toastDeleteSucceeded);
                EventBus.getDefault().post(DataChangeEvent.of(8));
            }
        });
        TaskScheduler.getInstance().submit(operationTask);
    }

    public static boolean moveToPrivate(BaseActivity baseActivity, List list, String albumName, ResultCallback resultCallback, ViewSwitch... viewSwitchArr) {
        // Without a password or pattern, the request is parked on the activity and the password
        // screen opens. The false result tells the caller that no task started.
        if (!hasPasswordSet()) {
            baseActivity.savePendingMoveToPrivate(list, albumName, resultCallback, viewSwitchArr);
            SetPasswordActivity.open(baseActivity);
            return false;
        }

        List<TaskItem> items = new ArrayList<>();
        for (Object item : list) {
            items.add(new SelectableEntityItem((ImageEntity) item));
        }
        OperationTask task = new OperationTask(baseActivity, items);
        // Only the first switch sets apply-to-all; the whole array is later handed to
        // PrivacyPromptDialog.
        if (viewSwitchArr != null && viewSwitchArr.length >= 1)
            task.setApplyToAll(viewSwitchArr[0].isChecked());
        task.setShowProgress(true);
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {
                ImageEntity entity = (ImageEntity) taskItem.getData();
                // The target path is built inside the private area from the current path, with
                // type code 1 for images and 3 otherwise. onResult reads it back through
                // getNewPath.
                entity.setNewPath(AppDirs.buildPrivatePath(context, entity.getFilePath(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    // The old path is captured before setData overwrites it, because it is needed
                    // as originalPath for a later restore and for removing the old index entry.
                    String oldPath = imageEntity.getFilePath();
                    VideoPlayController.getInstance().removeEntities(imageEntity.copy(), imageEntity);
                    // The media row is deleted while the entity still has its old path. The entity
                    // is then inserted into the hide database with the new path, original path and
                    // private time.
                    MediaDatabase.getInstance().deleteImage(imageEntity);
                    imageEntity.setOriginalPath(oldPath);
                    imageEntity.setPrivateTime(System.currentTimeMillis());
                    imageEntity.setData(imageEntity.getNewPath());
                    // A null or empty albumName keeps the entity's existing album name.
                    if (!TextUtils.isEmpty(albumName)) {
                        imageEntity.setAlbumName(albumName);
                    }
                    HideDBManager.getInstance().insertImage(imageEntity);
                    // The index gains the new path and drops the old one, so it never lists both.
                    MediaIndexManager.getInstance().addPath(imageEntity.getNewPath());
                    MediaIndexManager.getInstance().removePath(oldPath);
                }
            }
        });
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                // A run counts as a success when at least one item moved.
                if (resultCallback != null) resultCallback.onFinished(count > 0);
                if (count > 0) {
                    // A toast confirms the move, unless privacy mode is on and the caller is not
                    // already a BasePrivacyActivity; in that case PrivacyPromptDialog is shown
                    // with the switches.
                    if (!baseActivity.isPrivacyModeEnabled() || baseActivity instanceof BasePrivacyActivity) {
                        ToastUtils.showToast(baseActivity, ResourceIds3.toastMovedToPrivate);
                    } else {
                        PrivacyPromptDialog dialog = new PrivacyPromptDialog(baseActivity);
                        dialog.setOptions(viewSwitchArr);
                        dialog.show();
                    }
                    EventBus.getDefault().post(DataChangeEvent.of(6));
                } else {
                    ToastUtils.showToast(baseActivity, ResourceIds3.toastOperationFailed);
                }
            }
        });
        TaskScheduler.getInstance().submit(task);
        return true;
    }

    public static void moveToGroup(BaseActivity baseActivity, List list, GroupEntity selectableGroupEntity, ResultCallback resultCallback) {
        // Same target check and separator handling as copyToGroup; the true flag passed to
        // EntityMoveTask is the only difference.
        if (!FileUtils.checkMoveTarget(baseActivity, list, selectableGroupEntity.getAlbumPath())) return;
        String albumPath = new File(selectableGroupEntity.getAlbumPath()).isDirectory()
                ? selectableGroupEntity.getAlbumPath() : selectableGroupEntity.getAlbumPath() + File.separator;
        new EntityMoveTask(baseActivity, list, selectableGroupEntity, albumPath, true, resultCallback).start();
    }

    public static boolean renameImage(Context context, ImageEntity entity, String newName, ViewSwitch sw, ResultCallback resultCallback) {
        // Starts with retried set to false, so progress stays hidden and one retry is allowed
        // after a failure.
        return renameImageInternal(context, entity, newName, false, sw, resultCallback);
    }

    public static boolean renameImageInternal(Context activityContext, ImageEntity entity, String newName, boolean retried, ViewSwitch viewSwitch, ResultCallback callback) {
        boolean cancelled[] = new boolean[]{false};
        // The clash check joins the parent directory, a separator, newName and the extension from
        // getFileExtension.
        String ext = FileUtil.getFileExtension(entity.getFilePath(), true);
        String newPath = new File(entity.getFilePath()).getParent() + File.separator + newName + ext;
        // If that file already exists, a toast is shown and false is returned without any task.
        if (new File(newPath).exists()) {
            ToastUtils.showToast(activityContext, ResourceIds3.toastNameExists);
            return false;
        }

        List<TaskItem> items = new ArrayList<>();
        // The path the task actually renames to comes from PathUtils.buildRenamedPath and is
        // stored on the entity for onResult.
        entity.setNewPath(PathUtils.buildRenamedPath(entity.getFilePath(), newName));
        items.add(new FileItem(entity));
        OperationTask task = new OperationTask(activityContext, items);
        if (viewSwitch != null) task.setApplyToAll(viewSwitch.isChecked());
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {

            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String oldPath = imageEntity.getFilePath();
                    // setData must run before updateImageByPath, which finds the row by oldPath
                    // and writes the new path.
                    imageEntity.setData(imageEntity.getNewPath());
                    MediaDatabase.getInstance().updateImageByPath(imageEntity, oldPath);
                    // GalleryHelper and the media index both receive the old and new path, so
                    // their entries follow the rename.
                    GalleryHelper.handlePathPair(oldPath, imageEntity.getFilePath());
                    MediaIndexManager.getInstance().renamePath(oldPath, imageEntity.getNewPath());
                    FileUtils.refreshFile(imageEntity.getFilePath());
                    // The scan callback stores the new MediaStore id, but only when a URI came
                    // back and the scanned path still equals the entity's current path.
                    MediaScannerConnection.scanFile(context,
                            new String[]{imageEntity.getFilePath()},
                            null,
                            (path, uri) -> {
                                if (uri != null && path.equals(imageEntity.getFilePath())) {
                                    imageEntity.setMediaId(ContentUris.parseId(uri));
                                }
                            });
                }
            }
        });
        // Progress is shown only on the retry attempt.
        task.setShowProgress(retried);
        // Cancelling sets the flag, so a failed run is not retried after the user cancelled.
        task.setOnCancel(() -> cancelled[0] = true);
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                if (callback != null) callback.onFinished(count > 0);
                if (count > 0) {
                    ToastUtils.showText(activityContext, activityContext.getString(ResourceIds3.toastRenameSucceeded));
                    EventBus.getDefault().post(DataChangeEvent.of(2));
                } else if (Build.VERSION.SDK_INT < 30 || cancelled[0] || retried) {
                    ToastUtils.showText(activityContext, activityContext.getString(ResourceIds3.toastRenameFailed));
                } else {
                    ImageActions.renameImageInternal(activityContext, entity, newName, true, viewSwitch, callback);
                }
            }
        });
        TaskScheduler.getInstance().submit(task);
        return true;
    }

    public static void renameGroup(Context ctx, GroupEntity selectableGroupEntity, String newName, ViewSwitch viewSwitch, ResultCallback resultCallback) {
        List<TaskItem> items = new ArrayList<>();

        // The new album path is built from the old album path and the new name.
        String oldPath = selectableGroupEntity.getAlbumPath();
        String newPath = PathUtils.buildAlbumPath(oldPath, newName);
        // The file source reports the new path as its name and the old path as its path, with an
        // empty title and no URI.
        items.add(new FileItem(new NamedFileSource() {
            @Override
            public String getName() {
                return newPath;
            }

            @Override
            public String getPath() {
                return oldPath;
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public Uri getUri(int index) {
                return null;
            }
        }));
        OperationTask task = new OperationTask(ctx, items);
        if (viewSwitch != null) task.setApplyToAll(viewSwitch.isChecked());
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {

            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                // After success, the paths that AlbumUtils.createAlbumFromPath returns for the
                // renamed album are passed to the media scanner without a completion callback.
                if (success)
                    MediaScannerConnection.scanFile(context,
                            (String[]) AlbumUtils.createAlbumFromPath(selectableGroupEntity, newPath, newName).toArray(new String[0]),
                            null, null);
            }
        });
        task.setShowProgress(true);
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                if (resultCallback != null) resultCallback.onFinished(count > 0);
                if (count > 0) {
                    ToastUtils.showText(ctx, ctx.getString(ResourceIds3.toastRenameSucceeded));
                    EventBus.getDefault().post(DataChangeEvent.of(2));
                } else {
                    ToastUtils.showText(ctx, ctx.getString(ResourceIds3.toastRenameFailed));
                }
            }
        });
        // This launcher's showProgress does nothing, so progress routed through it shows no dialog
        // even though setShowProgress(true) was called.
        task.setDialogLauncher(new DefaultDialogLauncher() {
            @Override
            public void showProgress(Context context, int opMode, int opState, int autoCloseDelayMs, OperationParam param) {

            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    public static void hideImages(BaseActivity ctx, List list, ResultCallback resultCallback) {
        // Passes no switch, so the dialog gets no apply-to-all choice.
        hideImagesWithSpaceCheck(ctx, list, resultCallback, null);
    }

    public static void hideImagesWithSpaceCheck(BaseActivity ctx, List list, ResultCallback resultCallback, ViewSwitch viewSwitch) {
        // Free space of 50,000,000 bytes or less stops the action with a long toast before any
        // dialog appears.
        if (StorageUtil.getAvailableSpace() <= 50000000L) {
            ToastUtils.showLongToast(ctx, ResourceIds3.toastStorageLow);
            return;
        }
        // Everything below runs only from the confirmation dialog's handler.
        AlbumOperationUtil.showDeleteOptions(ctx, viewSwitch, view -> {
            List<TaskItem> taskItems = new ArrayList<>();
            List<ImageEntity> deletedItems = new ArrayList<>();
            for (Object item : list) {
                ImageEntity entity = (ImageEntity) item;
                // Private entities are handled directly in the hide database, and only the rest
                // become task items.
                if (entity.isPrivate()) {
                    deletedItems.add(entity);
                } else {
                    taskItems.add(new SelectableEntityItem(entity));
                }
            }
            if (!deletedItems.isEmpty()) {
                // updateTrashTime with false is applied to the private entities directly, without
                // a task.
                HideDBManager.getInstance().updateTrashTime(deletedItems, false);
                // When every selected item was private, no task is needed: the callback runs on
                // the UI thread, the restored toast shows and event 10 is posted. A mixed
                // selection falls through with only the non-private items in the task.
                if (deletedItems.size() == list.size()) {
                    if (resultCallback != null) {
                        ctx.runOnUiThread(() -> resultCallback.onFinished(true));
                    }
                    ToastUtils.showToast(ctx, ResourceIds3.toastRestored);
                    EventBus.getDefault().post(DataChangeEvent.of(10));
                    return;
                }
            }
            OperationTask operationTask = new OperationTask(ctx, taskItems)
                    .setDialogLauncher(new DefaultDialogLauncher());
            // The task runs in trash-restore mode. MoveOutCallback computes targets and syncs the
            // databases, and OperationResultCallback reports the outcome.
            operationTask.setOperationParam(OperationParam.RESTORE_FROM_TRASH);
            operationTask.setProcessCallback(new MoveOutCallback());
            operationTask.setResultListener(new OperationResultCallback(resultCallback, ctx));
            TaskScheduler.getInstance().submit(operationTask);
        });
    }

    // 方向旋转
    public static void rotateImage(BaseActivity baseActivity, ImageEntity imageEntity, int degrees) {
        // Runs off the calling thread on the single executor from ExecutorPools.
        ExecutorPools.getSingleExecutor().execute(() -> {
            // The new orientation wraps at 360. For example, 270 + 90 gives 0. A negative degrees
            // can produce a negative value, because Java's % keeps the sign.
            int newOrientation = (imageEntity.getOrientation() + degrees) % 360;
            int width = imageEntity.getWidth();
            int height = imageEntity.getHeight();
            // Any turn other than 180 swaps width and height, so a 4000x3000 image turned by 90 is
            // stored as 3000x4000.
            if (degrees != 180) {
                imageEntity.setWidth(height);
                imageEntity.setHeight(width);
            }
            // Captured before any change, so ImageRotateEvent carries the modified time from
            // before the rotation.
            long oldModifiedTime = imageEntity.getModifiedTime();
            // Exif-rotatable entities are decided through GalleryHelper.isEntityValid, and all
            // others go through PhotoRotator.rotateImage further down.
            if (imageEntity.isExifRotatable()) {
                // Without storage access, write permission is requested for the pending rotate
                // paths and this path is dropped from both pending lists. No orientation is saved
                // in this branch.
                if (!PhotoRotator.canAccessStorage()) {
                    PermissionUtils.requestWritePermission(baseActivity, GalleryHelper.getPendingRotatePaths());
                    PhotoRotator.removePendingPath(imageEntity.getFilePath());
                    GalleryHelper.clearPendingRotate(imageEntity.getFilePath());
                } else {
                    String filePath = imageEntity.getFilePath();
                    // When this returns true, the rotation counts as written into the file: the
                    // orientation goes back to 0 in memory and in whichever database holds the
                    // entity, the size is re-read and the file is rescanned.
                    boolean isEntityValid = GalleryHelper.isEntityValid(imageEntity, newOrientation);
                    PhotoRotator.removePendingPath(filePath);
                    if (isEntityValid) {
                        imageEntity.setOrientation(0);
                        PhotoRotator.addPending(imageEntity);
                        File file = new File(filePath);
                        // The size is refreshed only for an existing, non-empty file; a missing or
                        // zero-length file keeps the old size.
                        if (file.exists() && file.length() != 0) {
                            imageEntity.setSize(file.length());
                        }
                        if (imageEntity.isInHideDatabase()) {
                            HideDBManager.getInstance().updateOrientation(imageEntity, 0);
                        } else {
                            MediaDatabase.getInstance().updateOrientation(imageEntity, 0);
                        }
                        MediaScannerConnection.scanFile(baseActivity,
                                new String[]{filePath}, null, null);
                    } else {
                        // Otherwise the new angle is kept as orientation metadata through
                        // saveRotation.
                        saveRotation(imageEntity, newOrientation);
                        PhotoRotator.removePendingPath(imageEntity.getFilePath());
                    }
                }
                // Both events are posted in every exif outcome, and the return then skips the
                // general path below.
                EventBus.getDefault().post(ImageRotateEvent.of(imageEntity, oldModifiedTime));
                EventBus.getDefault().post(DataChangeEvent.of(3));
                return;
            }
            // Pixel rotation is tried only with storage access and only for entities that are
            // neither virtual nor on a system path. Anything else falls back to saveRotation.
            if (PhotoRotator.canAccessStorage() && !FileUtils.isVirtualEntity(imageEntity)
                    && !FileUtils.isSystemPath(imageEntity.getFilePath())) {
                String filePath = imageEntity.getFilePath();
                // On success, the same reset to 0, size refresh and rescan as in the exif branch
                // follow.
                if (PhotoRotator.rotateImage(baseActivity, imageEntity, newOrientation)) {
                    imageEntity.setOrientation(0);
                    PhotoRotator.addPending(imageEntity);
                    File file = new File(filePath);
                    if (file.exists() && file.length() != 0) {
                        imageEntity.setSize(file.length());
                    }
                    if (imageEntity.isInHideDatabase()) {
                        HideDBManager.getInstance().updateOrientation(imageEntity, 0);
                    } else {
                        MediaDatabase.getInstance().updateOrientation(imageEntity, 0);
                    }
                    MediaScannerConnection.scanFile(baseActivity,
                            new String[]{filePath}, null, null);
                } else {
                    saveRotation(imageEntity, newOrientation);
                    PhotoRotator.removePendingPath(imageEntity.getFilePath());
                }
            } else {
                saveRotation(imageEntity, newOrientation);
                PhotoRotator.removePendingPath(imageEntity.getFilePath());
            }
            EventBus.getDefault().post(ImageRotateEvent.of(imageEntity, oldModifiedTime));
            EventBus.getDefault().post(DataChangeEvent.of(3));
        });
    }

    /**
     * Starts the app's launcher activity in a new task and brings an existing task to the front
     * when needed.
     */
    private static void launchPackage(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher activity.
            // The call to addCategory then throws, and the empty catch ends the call silently.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception ignored) { }
    }

    public static void moveToTrash(BaseActivity ctx, List list, ResultCallback resultCallback, ViewSwitch viewSwitch) {
        List<TaskItem> items = new ArrayList<>();
        for (Object item : list) {
            ImageEntity entity = (ImageEntity) item;
            // The first private entity found ends the method. The whole list, including any
            // non-private items, is marked trashed in the hide database on a background thread,
            // and no task is built.
            if (entity.isPrivate()) {
                ExecutorPools.getFiveThreadExecutor().execute(() -> {
                    HideDBManager.getInstance().updateTrashTime(list, true);
                    if (resultCallback != null) {
                        // The callback is moved to the UI thread because this code runs on an
                        // executor.
                        ctx.runOnUiThread(() -> resultCallback.onFinished(true));
                    }
                    ToastUtils.showToast(ctx, ResourceIds3.toastDeleteSucceeded);
                    EventBus.getDefault().post(DataChangeEvent.of(6));
                });
                return;
            }
            items.add(new SelectableEntityItem(entity));
        }
        OperationTask task = new OperationTask(ctx, items);
        // Runs the task in move-to-trash mode.
        task.setOperationParam(OperationParam.MOVE_TO_TRASH);
        if (viewSwitch != null) task.setApplyToAll(viewSwitch.isChecked());
        task.setShowProgress(true);
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {
                ImageEntity entity = (ImageEntity) taskItem.getData();
                // The trash target comes from AppDirs.buildPublicPath, with type code 1 for images
                // and 3 otherwise.
                entity.setNewPath(AppDirs.buildPublicPath(context, entity.getFilePath(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) taskItem.getData();
                    // The old path is kept for setOriginalPath and for index removal. The media
                    // row is deleted, and the entity is re-inserted into the hide database under
                    // the new path with its trash time.
                    String oldPath = entity.getFilePath();
                    VideoPlayController.getInstance().removeEntities(entity.copy(), entity);
                    MediaDatabase.getInstance().deleteImage(entity);
                    entity.setOriginalPath(oldPath);
                    entity.setTrashTime(System.currentTimeMillis());
                    entity.setData(entity.getNewPath());
                    HideDBManager.getInstance().insertImage(entity);
                    MediaIndexManager.getInstance().addPath(entity.getNewPath());
                    MediaIndexManager.getInstance().removePath(oldPath);
                }

            }
        });
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                // The callback needs every item moved to report success, while the success toast
                // needs only one.
                if (resultCallback != null) resultCallback.onFinished(count == list.size());
                if (count > 0) {
                    ToastUtils.showToast(ctx, ResourceIds3.toastDeleteSucceeded);
                    EventBus.getDefault().post(DataChangeEvent.of(6));
                } else {
                    ToastUtils.showToast(ctx, ResourceIds3.toastDeleteFailed);
                }
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    public static void moveImagesFromPrivate(Context context, List list, ResultCallback resultCallback) {
        List<TaskItem> items = new ArrayList<>();
        for (Object item : list) {
            items.add(new SelectableEntityItem((ImageEntity) item));
        }
        OperationTask task = new OperationTask(context, items).setDialogLauncher(new DefaultDialogLauncher());
        task.setOperationParam(OperationParam.MOVE_OUT_OF_PRIVATE);
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {
                ImageEntity entity = (ImageEntity) taskItem.getData();
                // The restore target is built from the current private path and the stored
                // original path.
                entity.setNewPath(AppDirs.buildRestorePath(entity.getFilePath(), entity.getOriginalPath()));
            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) taskItem.getData();
                    String oldPath = entity.getFilePath();
                    String newPath = entity.getNewPath();
                    // Follows the same order as MoveOutCallback's onResult, step for step.
                    entity.setData(newPath);
                    MediaDatabase.getInstance().saveImage(entity);
                    HideDBManager.getInstance().deleteByPath(oldPath);
                    MediaIndexManager.getInstance().updateSnapshot(newPath, ImageSnapshot.fromEntity(entity));
                }
            }
        });
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                // Any moved item counts as a success; event 7 follows.
                if (resultCallback != null) resultCallback.onFinished(count > 0);
                if (count > 0) {
                    ToastUtils.showToast(context, ResourceIds3.toastMovedOut);
                    EventBus.getDefault().post(DataChangeEvent.of(7));
                } else {
                    ToastUtils.showToast(context, ResourceIds3.toastOperationFailed);
                }
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    // 检查是否有登录
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getToken());
    }

    // 是否已设置密码
    public static boolean hasPasswordSet() {
        // Either a password or a pattern is enough.
        return !TextUtils.isEmpty(AppSettings.getInstance().getPassword())
                || !TextUtils.isEmpty(AppSettings.getInstance().getPattern());
    }

    // 是否有恢复密码的数据
    public static boolean hasRecoveryInfo() {
        // Both the question and the answer must be non-empty.
        return !TextUtils.isEmpty(AppSettings.getInstance().getQuestion())
                && !TextUtils.isEmpty(AppSettings.getInstance().getAnswer());
    }

    private static boolean shouldRequestPermission() {
        // Java precedence reads this as (API 30+ without all-files access) OR NOT (trashTime
        // non-zero AND free space above 50,000,000 bytes). For example, trashTime 0 alone makes it
        // true, and so does 40,000,000 free bytes.
        return (Build.VERSION.SDK_INT >= 30) && !PermissionUtils.hasAllFilesAccess()
                || !(AppConfig.trashTime != 0 && StorageUtil.getAvailableSpace() > 50000000L);
    }

    // 打开相机
    public static void openCamera(BaseActivity baseActivity) {
        Intent intent = new Intent();
        // Asks for a still-image camera with request code 1.
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            baseActivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void editImage(BaseActivity baseActivity, ImageEntity imageEntity) {
        // Entities that FileUtils.canEdit rejects get a toast and never reach the editor.
        if (FileUtils.canEdit(imageEntity)) {
            // The editor opens only once AdManager.showAdThen runs this callback.
            AdManager.showAdThen(baseActivity, () -> {
                String albumPath = null;
                String filePath = imageEntity.getFilePath();
                // The output directory is set only when the path is writable. A private entity
                // saves next to its original location and any other entity next to its current
                // file; otherwise the editor gets a null directory.
                if (MediaUriUtils.canWriteToPath(filePath)) {
                    albumPath = imageEntity.isPrivate()
                            ? new File(imageEntity.getOriginalPath()).getParent()
                            : new File(imageEntity.getFilePath()).getParent();
                }
                // One delegate, built from the source path, serves as both the share delegate and
                // the save listener.
                PhotoEditSaveDelegate delegate = new PhotoEditSaveDelegate(filePath);
                EditorLauncher.startEditor(baseActivity, 3, new EditorParams()
                        .setOutputDir(albumPath)
                        .setGoShareDelegate(delegate)
                        .setPhotoSaveListener(delegate)
                        .setImageEntity(imageEntity));
            });
        } else {
            ToastUtils.showToast(baseActivity, ResourceIds3.toastCannotEdit);
        }
    }

    public static boolean startCollage(BaseActivity baseActivity, List list) {
        // More than nine items are refused with a toast, while exactly nine pass.
        if (list.size() > 9) {
            ToastUtils.showText(baseActivity, baseActivity.getString(ResourceIds3.toastSelectLimit, 9));
            return false;
        }
        AdManager.showAdThen(baseActivity, () -> {
            // Opened from MainActivity, the ad-skip flag is set before the collage screen starts.
            if (baseActivity instanceof MainActivity) AdManager.setAdSkipped(true);
            CollageSelectActivity.openCollage(baseActivity, list);
        });
        return true;
    }

    public static boolean startCollageWithFilter(BaseActivity baseActivity, List list) {
        // removeIf edits the caller's list in place, so non-image entries are gone from it even if
        // the size check then fails. The limit of 18 counts images only.
        CollectionUtils.removeIf(list, obj -> !((ImageEntity) obj).isImage());
        if (list.size() > 18) {
            ToastUtils.showText(baseActivity, baseActivity.getString(ResourceIds3.toastSelectLimit, 18));
            return false;
        }
        AdManager.showAdThen(baseActivity, () -> {
            if (baseActivity instanceof MainActivity) AdManager.setAdSkipped(true);
            CollageSelectActivity.openStitch(baseActivity, list);
        });
        return true;
    }

    public static void openInEditor(BaseActivity baseActivity, ImageEntity imageEntity) {
        try {
            Intent intent = new Intent("android.intent.action.EDIT");
            Uri uri = MediaUriUtils.getFileUriFromPath(baseActivity, imageEntity.getFilePath());
            // The intent starts with the file URI. A MediaStore content URI replaces it only for a
            // non-private entry with a non-zero media id, on API 30 and later with all-files
            // access. If building that URI throws, the file URI stays.
            if (!imageEntity.isPrivate() && imageEntity.getMediaId() != 0 && Build.VERSION.SDK_INT >= 30
                    && Environment.isExternalStorageManager()) {
                try {
                    if (imageEntity.isImage()) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
                    } else {
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
                    }
                } catch (Exception ignored) { }
            }
            if (imageEntity.isImage()) {
                intent.setDataAndType(uri, "image/*");
            } else {
                intent.setDataAndType(uri, "video/*");
            }
            // The same URI is also passed as the output extra.
            intent.putExtra("output", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            if (Build.VERSION.SDK_INT >= 24) {
                // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION (1 | 2),
                // which grants the receiving app read and write access to the URI.
                intent.addFlags(3);
            }
            // When no activity resolves the intent, or when anything above throws, the no-editor
            // toast is shown instead.
            if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
                baseActivity.startActivityForResult(intent, 3);
            } else {
                ToastUtils.showToast(baseActivity, ResourceIds3.toastNoEditor);
            }
        } catch (Exception e) {
            ToastUtils.showToast(baseActivity, ResourceIds3.toastNoEditor);
        }
    }

    public static void saveBitmapToAlbum(BaseActivity baseActivity, ImageEntity imageEntity) {
        // Builds a pinned launcher shortcut with a round icon from the loaded bitmap, on a
        // background thread. Errors are only printed.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            try {
                ShortcutHelper shortcutHelper = new ShortcutHelper(baseActivity.context);
                shortcutHelper.setIconType(ShortcutHelper.ICON_ROUND);
                Bitmap loadBitmap = ImageLoaderUtil.loadBitmap(baseActivity, imageEntity);
                // The shortcut id comes from the file path, and the package name is used when that
                // id is null.
                String shortcutId = PathUtils.getShortcutId(imageEntity.getFilePath());
                shortcutHelper.pinShortcut(shortcutId != null ? shortcutId : baseActivity.getPackageName(), loadBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    public static void startCollageSelection(BaseActivity baseActivity, List list) {
        startCollageSelectionWithCallback(baseActivity, list, null);
    }

    public static void startCollageSelectionWithCallback(BaseActivity baseActivity, List list, ViewSwitch viewSwitch) {
        // Non-images are removed from the caller's list before the dialog, so both choices see
        // only images.
        CollectionUtils.removeIf(list, obj -> !((ImageEntity) obj).isImage());
        AlbumOperationUtil.showCollageOptions(baseActivity, viewSwitch, new CollageChoiceCallback() {
            @Override
            public boolean onCollage() {
                return ImageActions.startCollage(baseActivity, list);
            }

            @Override
            public boolean onCollageFilter() {
                return ImageActions.startCollageWithFilter(baseActivity, list);
            }
        });
    }

    public static void cutVideo(BaseActivity baseActivity, ImageEntity imageEntity) {
        AdManager.showAdThen(baseActivity, () ->
                VideoCutActivity.open(baseActivity, imageEntity, 4));
    }

    public static void openWithChooser(Context ctx, ImageEntity imageEntity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(
                MediaUriUtils.getFileUriFromPath(ctx, imageEntity.getFilePath()),
                imageEntity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(3);
        }
        try {
            // Samsung devices get the intent directly, and other makers get a chooser titled
            // titleOpenWith. Any launch failure is only printed.
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                ctx.startActivity(intent);
            } else {
                ctx.startActivity(Intent.createChooser(intent,
                        ctx.getString(ResourceIds3.titleOpenWith)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the angle only as metadata, without touching the file, in whichever database holds
     * the entity, and then posts ImageUpdateEvent.
     */
    private static void saveRotation(ImageEntity imageEntity, int orientation) {
        imageEntity.setOrientation(orientation);
        if (imageEntity.isInHideDatabase()) {
            HideDBManager.getInstance().updateOrientation(imageEntity, orientation);
        } else {
            MediaDatabase.getInstance().updateOrientation(imageEntity, orientation);
        }
        EventBus.getDefault().post(new ImageUpdateEvent());
    }

    public static void setAsWallpaper(BaseActivity ctx, ImageEntity imageEntity) {
        setAsWallpaperWithFallback(ctx, imageEntity, null);
    }

    public static void setAsWallpaperWithFallback(BaseActivity activity, ImageEntity entity, ViewSwitch viewSwitch) {
        // On MIUI up to API 35, the theme manager's wallpaper screen is tried first, and any
        // exception from that falls back to the options dialog. Other devices go straight to the
        // dialog.
        if (RomUtils.isMiui() && Build.VERSION.SDK_INT <= 35) {
            try {
                Uri uri = MediaUriUtils.getFileUriFromPath(activity, entity.getFilePath());
                ComponentName componentName = new ComponentName("com.android.thememanager",
                        "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (Exception e) {
                chooseWallpaperAction(activity, entity, viewSwitch);
            }
        } else {
            chooseWallpaperAction(activity, entity, viewSwitch);
        }
    }

    public static void attachAsWallpaper(BaseActivity baseActivity, ImageEntity imageEntity) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        // The current stored orientation travels with the intent as an extra.
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Private entities, and all entities on API 31 and later without all-files access, get
        // getFileUriFromPath; every other case gets getImageUriForFile.
        Uri imageUriForFile = (imageEntity.isPrivate() || (Build.VERSION.SDK_INT >= 31 && !PermissionUtils.hasAllFilesAccess()))
                ? MediaUriUtils.getFileUriFromPath(baseActivity, imageEntity.getFilePath())
                : MediaUriUtils.getImageUriForFile(baseActivity, imageEntity.getFilePath());
        intent.setDataAndType(imageUriForFile, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(3);
        }
        try {
            // The chooser is started for a result with request code 7, and a failure to start is
            // only printed.
            baseActivity.startActivityForResult(
                    Intent.createChooser(intent, baseActivity.getString(ResourceIds3.titleSetAs)), 7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void shareImage(Context ctx, ImageEntity imageEntity) {
        // A null entity returns without doing anything.
        if (imageEntity == null) return;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        if (imageEntity.isImage()) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/*");
        }
        // API 30 and later without all-files access uses getFileUriFromPath, and every other case
        // uses getEntityUri.
        if (Build.VERSION.SDK_INT >= 30 && !PermissionUtils.hasAllFilesAccess()) {
            shareIntent.putExtra("android.intent.extra.STREAM",
                    MediaUriUtils.getFileUriFromPath(ctx, imageEntity.getFilePath()));
        } else {
            shareIntent.putExtra("android.intent.extra.STREAM",
                    MediaUriUtils.getEntityUri(ctx, imageEntity));
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.addFlags(3);
        }
        try {
            ctx.startActivity(Intent.createChooser(shareIntent,
                    ctx.getString(ResourceIds3.titleShare)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void chooseWallpaperAction(BaseActivity baseActivity, ImageEntity imageEntity, ViewSwitch viewSwitch) {
        // Each of the four dialog choices maps to one action: attach through another app, or
        // SetWallpaperActivity for home, lock or both.
        AlbumOperationUtil.showWallpaperOptions(baseActivity, viewSwitch, new WallpaperChoiceCallback() {
            @Override
            public void onAttach() {
                ImageActions.attachAsWallpaper(baseActivity, imageEntity);
            }

            @Override
            public void onHome() {
                SetWallpaperActivity.openForHome(baseActivity, imageEntity);
            }

            @Override
            public void onLock() {
                SetWallpaperActivity.openForLock(baseActivity, imageEntity);
            }

            @Override
            public void onBoth() {
                SetWallpaperActivity.openForBoth(baseActivity, imageEntity);
            }
        });
    }

    public static void returnPickedImage(BaseActivity activity, ImageEntity entity) {
        Uri contentUri = null;
        Intent intent = new Intent();
        try {
            if (entity.isImage()) {
                contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entity.getMediaId());
            } else {
                contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entity.getMediaId());
            }
        } catch (Exception ignored) {}
        // A media id of 0, or a failure while building the content URI, falls back to a file URI
        // of the entity's path.
        if (entity.getMediaId() == 0L || contentUri == null) {
            intent.setData(Uri.fromFile(new File(entity.getFilePath())));
        } else {
            intent.setData(contentUri);
        }
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.setResult(Activity.RESULT_OK, intent);
            AndroidUtil.end(activity);
        } catch (Exception e) {
            ToastUtils.showToast(activity, ErrorMessages.SAVE_FAILED);
            activity.setResult(Activity.RESULT_OK, new Intent());
            AndroidUtil.end(activity);
        }
    }

    public static void clearExpiredTrash(Context ctx, List allEntities, ResultCallback callback) {
        // A negative retention disables cleanup. A retention of 0 makes any item with elapsed time
        // above zero expire.
        if (AppConfig.trashTime < 0) return;
        List<TaskItem> taskItems = new ArrayList<>();
        OperationTask operationTask = new OperationTask(ctx, taskItems)
                .setDialogLauncher(null);
        long currentTimeMillis = System.currentTimeMillis();
        for (Object item : allEntities) {
            ImageEntity imageEntity = (ImageEntity) item;
            // trashTime counts days, and the cast to long keeps the product from overflowing int.
            // For example, 30 days gives 30 × 86,400,000 = 2,592,000,000 ms, which is above the
            // int limit of 2,147,483,647.
            if (currentTimeMillis - imageEntity.getTrashTime() > (((long) AppConfig.trashTime) * 1000 * 60 * 60 * 24)) {
                taskItems.add(new EntityItem(imageEntity));
            }
        }
        // When nothing has expired, no task is submitted and the callback is never called.
        if (!taskItems.isEmpty()) {
            operationTask.setProcessCallback(new ProcessCallback() {
                @Override
                public void onPrepare(Context context, TaskItem taskItem) {
                }

                @Override
                public void onResult(Context context, TaskItem taskItem, boolean success) {
                    if (success) {
                        ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                        // Each expired item processed successfully loses its hide database row,
                        // found by path.
                        HideDBManager.getInstance().deleteByPath(imageEntity.getFilePath());
                    }
                }
            });
            operationTask.setResultListener(new OperationTask.ResultListener() {
                @Override
                public void onCompleted(List list, int result) {
                    if (callback != null) callback.onFinished(result > 0);
                    if (result > 0) {
                        // Event 0 is posted only when at least one item was removed.
                        EventBus.getDefault().post(DataChangeEvent.of(0));
                    }
                }
            });
            TaskScheduler.getInstance().submit(operationTask);
        }
    }

    public static void openVideoMakerApp(BaseActivity ctx) {
        GiftEntity gift = AppWallManager.getInstance()
                .getDataManager()
                .findFirst(list -> {
                    for (GiftEntity candidate : list) {
                        String title = candidate.getTitle();
                        if (title != null && title.contains("videomaker")) {
                            return candidate;
                        }
                    }
                    for (GiftEntity candidate : list) {
                        String title = candidate.getTitle();
                        if (title != null && title.contains("veditorMaker")) {
                            return candidate;
                        }
                    }
                    for (GiftEntity candidate : list) {
                        String packageName = candidate.getPackageName();
                        if (packageName != null && packageName.contains("photo.video.maker.music.slideshow")) {
                            return candidate;
                        }
                    }
                    return null;
                });
        // A found gift goes through GiftOpener when it is not installed and is launched directly
        // when it is.
        if (gift != null) {
            if (!gift.isInstalled()) {
                GiftOpener.open(ctx, gift, null);
            } else {
                launchPackage(ctx, gift.getPackageName());
            }
        } else if (PackageUtil.isPackageInstalled(ctx, "photo.video.maker.music.slideshow")) {
            launchPackage(ctx, "photo.video.maker.music.slideshow");
        } else if (!PackageUtil.canOpen(ctx, PackageUtil.getLaunchIntentUri("photo.video.maker.music.slideshow"))) {
            AppWallManager.getInstance().openGiftActivity(ctx);
        }
    }

    public static void moveToGroupAndFinish(BaseActivity baseActivity, List list, GroupEntity entity) {
        // Passes finishOnDone as true, so the activity ends with RESULT_OK after a successful move
        // or copy.
        chooseMoveOrCopyToGroup(baseActivity, list, entity, true);
    }

    public static void chooseMoveOrCopyToGroup(BaseActivity baseActivity, List list, GroupEntity selectableGroupEntity, boolean finishOnDone) {
        // A rejected target stops here, before any dialog is shown.
        if (!FileUtils.checkMoveTarget(baseActivity, list, selectableGroupEntity.getAlbumPath())) {
            return;
        }
        // The dialog picks move or copy. When finishOnDone is set, the activity finishes with
        // RESULT_OK only after a successful operation.
        new ItemCountDialog(baseActivity, list.size(), selectableGroupEntity.getBucketName(), moveOut -> {
            if (moveOut) {
                moveToGroup(baseActivity, list, selectableGroupEntity, finishResult -> {
                    if (finishResult && finishOnDone) {
                        baseActivity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(baseActivity);
                    }
                });
            } else {
                copyToGroup(baseActivity, list, selectableGroupEntity, finishResult -> {
                    if (finishResult && finishOnDone) {
                        baseActivity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(baseActivity);
                    }
                });
            }
        }).show();
    }
}
