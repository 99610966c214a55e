/*
 * Moves or copies a selection of images into an album in three phases. First, a background scan
 * computes each image's target path and splits the selection into queued tasks and conflicts whose
 * target is taken. Next, conflicts are resolved one at a time on the UI thread, through a dialog
 * or a remembered choice. Finally, the queued tasks run through an OperationTask, each success
 * updates the database, and a toast reports the count. The isPrivate flag chooses between
 * rewriting the entity in place and adding a copied database row.
 */
package app.gallery.core;

import android.content.Context;
import android.text.TextUtils;

import app.task.MediaIndexManager;
import app.database.MediaDatabase;
import app.gallery.dialog.AlbumOperationUtil;
import app.nativead.AlbumUtils;
import app.nativead.GalleryHelper;
import app.resources2.ResourceIds3;
import app.threading.ExecutorPools;

import org.greenrobot.eventbus.EventBus;
import app.event.DataChangeEvent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.operation.OperationTask;
import app.task.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import options.SpanCalculator;

import storage.PathUtils;

import app.gallery.operation.listener.ProcessCallback;

import transfer.CopyTask;
import app.gallery.operation.SelectableEntityItem;
import app.gallery.operation.TaskItem;

import ui.dialog.DefaultDialogLauncher;

import util.FileUtil;
import util.ToastUtils;

public class EntityMoveTask {

    /**
     * Both flags are static, so every instance shares them. running is set by start and cleared
     * when the scan ends; cancelled is reset by each constructor and checked between scanned
     * entities.
     */
    public static boolean running;
    public static boolean cancelled;
    /**
     * Holds entities whose target path was taken during the scan; processedCount indexes into this
     * list while conflicts are resolved.
     */
    private final List conflictEntities = new ArrayList();
    /**
     * Holds task items for the OperationTask, built by createTask, so each wraps an entity whose
     * new path is already set.
     */
    private final List pendingEntities = new ArrayList();
    private int ignoredCount = 0;
    private int processedCount = 0;
    /**
     * Set when the dialog's apply-to-all option is chosen; null means each conflict gets its own
     * dialog.
     */
    private Integer userChoice = null;
    private final GroupEntity group;
    private final List entities;
    private final String albumPath;
    private final boolean isPrivate;
    private final ImageActions.ResultCallback callback;
    /**
     * Filled only in the database branch of the scan; in the other branch it stays empty, so its
     * checks in the conflict handlers never match.
     */
    private Set existingPaths = new HashSet();
    /**
     * Holds target paths claimed during this run, so two selected files with the same name cannot
     * get the same target.
     */
    private final Set reservedPaths = new HashSet<>();
    private final BaseActivity activity;

    public EntityMoveTask(BaseActivity activity, List chooseList, GroupEntity group, String albumPath, boolean isPrivate, ImageActions.ResultCallback callback) {
        this.activity = activity;
        this.entities = chooseList;
        this.group = group;
        this.albumPath = albumPath;
        this.isPrivate = isPrivate;
        this.callback = callback;
        cancelled = false;
    }

    private void scanEntities() {
        // The scan has two branches. This one tests each target path on disk; the other compares
        // it with the group's stored paths from the database.
        if (SpanCalculator.isAtLeast(activity, 3)) {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            for (ImageEntity entity : (List<ImageEntity>) entities) {
                // Cancelling returns at once, with no callback or toast.
                if (cancelled) {
                    return;
                }
                String newDirectory = PathUtils.getAlbumDirectory(albumPath);
                String fileName = FileUtil.getNameWithoutExtension(entity.getData());
                String suffix = FileUtil.getExtension(entity.getData(), true);
                // The target keeps the source file's name and suffix. A path already present, or
                // claimed earlier in this loop, makes the entity a conflict.
                String targetPath = newDirectory + File.separator + fileName + suffix;
                entity.setNewPath(targetPath);
                if (!(new File(targetPath)).exists() && !reservedPaths.contains(targetPath)) {
                    pendingEntities.add(createTask(entity));
                    reservedPaths.add(targetPath);
                } else {
                    conflictEntities.add(entity);
                }
            }
            running = false;
            // Results go back to the UI thread. With no conflicts the task list runs directly;
            // otherwise resolution starts at index 0, which start has reset.
            activity.runOnUiThread(() -> {
                if (conflictEntities.isEmpty()) {
                    showTaskList();
                } else {
                    processNext();
                }
            });
        });
        } else {
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                // Loaded on the worker thread because it queries the database; the handlers for
                // choices 2 and 3 read it later.
                existingPaths = MediaDatabase.getInstance().getImagePaths(group);
                String newDirectory = PathUtils.getAlbumDirectory(albumPath);
                for (ImageEntity entity : (List<ImageEntity>) entities) {
                    if (cancelled) {
                        return;
                    }
                    String fileName = FileUtil.getNameWithoutExtension(entity.getData());
                    String suffix = FileUtil.getExtension(entity.getData(), true);
                    String targetPath = newDirectory + File.separator + fileName + suffix;
                    entity.setNewPath(targetPath);
                    if (!existingPaths.contains(targetPath) && !reservedPaths.contains(targetPath)) {
                        pendingEntities.add(createTask(entity));
                        reservedPaths.add(targetPath);
                    } else {
                        conflictEntities.add(entity);
                    }
                }
                activity.runOnUiThread(() -> {
                    running = false;
                    if (conflictEntities.isEmpty()) {
                        showTaskList();
                    } else {
                        processNext();
                    }
                });
            });
        }
    }

    /**
     * With isPrivate the entity is wrapped in a SelectableEntityItem, otherwise in a CopyTask.
     */
    private TaskItem createTask(ImageEntity entity) {
        if (isPrivate) {
            return new SelectableEntityItem(entity);
        } else {
            return new CopyTask(entity);
        }
    }

    private void showTaskList() {
        // When nothing is queued, for example because every conflict was skipped, a zero count is
        // reported straight away.
        if (pendingEntities.isEmpty()) {
            reportFinished();
            return;
        }
        OperationTask task = new OperationTask(activity, pendingEntities)
                .setDialogLauncher(new DefaultDialogLauncher());
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) taskItem.getData();
                    moveEntity(entity);
                }
            }

            @Override
            public void onPrepare(Context context, TaskItem taskItem) {
            }
        });
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                reportResult(count);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    // Applies the remembered conflict choice to the next conflicting entity.
    private void handleUserChoice(ImageEntity entity) {
        // Mirrors the dialog callback in processNext. Choice 1 skips the entity. Choice 2 queues
        // it at its conflicting target, unless its current path is already in the group. Choice 3
        // finds a free numbered name off the UI thread. processNext calls this only when
        // userChoice is non-null.
        switch (userChoice) {
            case 1:
                ignoredCount++;
                processedCount++;
                processNext();
                return;
            case 2:
                if (existingPaths.contains(entity.getData())) {
                    ignoredCount++;
                } else {
                    pendingEntities.add(createTask(entity));
                }
                processedCount++;
                processNext();
                return;
            case 3:
                // With isPrivate, an entity already stored in this group is skipped rather than
                // renamed.
                if (existingPaths.contains(entity.getData()) && isPrivate) {
                    ignoredCount++;
                    processedCount++;
                    processNext();
                    return;
                }
                ExecutorPools.getFiveThreadExecutor().execute(() -> {
                    String albumDirectory = PathUtils.getAlbumDirectory(albumPath);
                    entity.setNewPath(uniqueTargetPath(albumDirectory, FileUtil.getNameWithoutExtension(entity.getData()), FileUtil.getExtension(entity.getData(), true)));
                    reservedPaths.add(entity.getNewPath());
                    activity.runOnUiThread(() -> {
                        pendingEntities.add(createTask(entity));
                        processedCount++;
                        processNext();
                    });
                });
        }
    }

    /**
     * Records one finished item. With isPrivate, the existing row is rewritten to the new path and
     * bucket, and the rename is passed to FileUtils, GalleryHelper and the media index. Otherwise
     * a copy of the entity becomes a new row with its collect time cleared, and the new path is
     * added to the index.
     */
    private void moveEntity(ImageEntity entity) {
        String oldPath = entity.getData();
        String newPath = entity.getNewPath();
        if (isPrivate) {
            entity.setData(newPath);
            FileUtils.onPathChanged(entity.getData());
            entity.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
            entity.setBucketName(group.getBucketName());
            // The first file placed into an album with no stored path gives the album that path,
            // the default sort order and type 1, and saves the album record.
            if (TextUtils.isEmpty(group.getPath())) {
                group.setSort(AlbumUtils.getSortType());
                group.setDefaultSort(AlbumUtils.getSortType());
                group.setAlbumType(1);
                group.setPath(newPath);
                MediaDatabase.getInstance().saveAlbum(group);
            }
            entity.setExcludeTime(MediaDatabase.getInstance().getExcludeTime(group));
            // Looked up by oldPath, because the entity's data already holds the new path.
            MediaDatabase.getInstance().updateImageByPath(entity, oldPath);
            GalleryHelper.handlePathPair(oldPath, entity.getData());
            MediaIndexManager.getInstance().renamePath(oldPath, newPath);
        } else {
            ImageEntity newEntity = entity.copy();
            newEntity.setData(newPath);
            newEntity.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
            newEntity.setBucketName(group.getBucketName());
            newEntity.setCollectTime(0L);
            if (TextUtils.isEmpty(group.getPath())) {
                group.setSort(AlbumUtils.getSortType());
                group.setDefaultSort(AlbumUtils.getSortType());
                group.setAlbumType(1);
                group.setPath(newPath);
                MediaDatabase.getInstance().saveAlbum(group);
            }
            MediaDatabase.getInstance().saveImage(newEntity);
            MediaIndexManager.getInstance().addPath(newPath);
        }
    }

    private void reportFinished() {
        reportResult(pendingEntities.size());
    }

    private void reportResult(int successCount) {
        // The callback learns only whether anything succeeded, not the count.
        if (callback != null) {
            callback.onFinished(successCount > 0);
        }
        if (successCount > 0) {
            String message;
            if (isPrivate) {
                message = activity.getString(ResourceIds3.moveSuccessCount, String.valueOf(successCount));
            } else {
                message = activity.getString(ResourceIds3.copySuccessCount, String.valueOf(successCount));
            }
            ToastUtils.showText(activity, message);
            EventBus.getDefault().post(DataChangeEvent.of(isPrivate ? 4 : 5));
        } else if (ignoredCount == entities.size()) {
            ToastUtils.showText(activity, activity.getString(ResourceIds3.allFilesSkipped));
        } else {
            ToastUtils.showTextRes(activity, ResourceIds3.operationFailed);
        }
    }

    /**
     * Appends _1, _2 and so on before the suffix until a path is neither on disk nor claimed. For
     * example, with IMG.jpg and IMG_1.jpg taken, it returns IMG_2.jpg.
     */
    private String uniqueTargetPath(String directory, String fileName, String suffix) {
        int count = 0;
        String targetPath = directory + File.separator + fileName + suffix;
        while (new File(targetPath).exists() || reservedPaths.contains(targetPath)) {
            count++;
            targetPath = directory + File.separator + fileName + "_" + count + suffix;
        }
        return targetPath;
    }

    private void processNext() {
         // processedCount advances one index per resolved conflict. Each branch below increments
         // it and recurses, so once every conflict is handled the queued tasks start.
         if (processedCount >= conflictEntities.size()) {
            showTaskList();
            return;
        }
        ImageEntity entity = (ImageEntity) conflictEntities.get(processedCount);
        if (userChoice != null) {
            handleUserChoice(entity);
            return;
        }
        if (!Objects.nonNull(activity)) {
            pendingEntities.add(createTask(entity));
            processedCount++;
            processNext();
            return;
        }
        String fileName = FileUtil.getNameWithoutExtension(entity.getData());
        String suffix = FileUtil.getExtension(entity.getData(), true);
        try {
            // The dialog answer arrives asynchronously. Choosing apply-to-all stores the answer,
            // so later conflicts skip the dialog and go through handleUserChoice.
            AlbumOperationUtil.showConflictDialog(activity, fileName + suffix, conflictEntities.size(), (choice, applyAll) -> {
                if (applyAll) {
                    userChoice = choice;
                }
                switch (choice) {
                    case 1:
                        ignoredCount++;
                        processedCount++;
                        processNext();
                        return;
                    case 2:
                        if (existingPaths.contains(entity.getData())) {
                            ignoredCount++;
                        } else {
                            pendingEntities.add(createTask(entity));
                        }
                        processedCount++;
                        processNext();
                        return;
                    case 3:
                        if (existingPaths.contains(entity.getData()) && isPrivate) {
                            ignoredCount++;
                            processedCount++;
                            processNext();
                            return;
                        }
                        // File-system probing runs on the executor; the result is queued on the UI
                        // thread, which also continues the loop.
                        ExecutorPools.getFiveThreadExecutor().execute(() -> {
                            String directory = PathUtils.getAlbumDirectory(albumPath);
                            String uniquePath = uniqueTargetPath(directory, fileName, suffix);
                            entity.setNewPath(uniquePath);
                            reservedPaths.add(uniquePath);
                            activity.runOnUiThread(() -> {
                                pendingEntities.add(createTask(entity));
                                processedCount++;
                                processNext();
                            });
                        });
                }
            });
        } catch (Exception e) {
            // If the dialog cannot be shown, the conflict counts as skipped and the loop
            // continues.
            ignoredCount++;
            processedCount++;
            processNext();
        }
    }

    /**
     * Entry point: resets the counters, the remembered choice and both path sets before scanning.
     */
    public void start() {
        processedCount = 0;
        ignoredCount = 0;
        userChoice = null;
        running = true;
        existingPaths.clear();
        reservedPaths.clear();
        scanEntities();
    }
}
