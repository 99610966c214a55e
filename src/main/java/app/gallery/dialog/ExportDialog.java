/*
 * Runs in two steps: a background query picks the items, then the UI thread shows a confirmation
 * built on ChoiceDialog. Only confirming that dialog builds one CopyTask per item and submits them
 * as a single OperationTask. Its ProcessCallback sets each item's destination before it is copied
 * and indexes each copy that succeeds. The ResultListener reports the number copied and posts a
 * data-change event.
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database2.HideDBManager;
import app.event.DataChangeEvent;
import app.gallery.core.GalleryPaths;
import app.gallery.operation.OperationTask;
import app.gallery.operation.TaskItem;
import app.gallery.operation.listener.ProcessCallback;
import app.resources2.ResourceIds3;
import app.task.MediaIndexManager;
import app.task.TaskScheduler;
import app.threading.ExecutorPools;
import storage.AppDirs;
import transfer.CopyTask;
import util.ToastUtils;

/**
 * Exports the privacy space's photos and videos: after a confirmation they are copied, under their
 * original names, into the gallery's Export album, and stay private as well. Mode 0 exports every
 * private item, mode 1 those in no privacy album.
 */
public class ExportDialog {
    private final BaseActivity activity;
    /**
     * 0 exports every visible private item. Any other value keeps only the items whose temp
     * privacy album is empty.
     */
    private final int mode;

    public ExportDialog(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private static String getExportDirectory() {
        return GalleryPaths.getAlbumDirectory() + "Export";
    }

    public void show() {
        // The database query runs off the UI thread. The toast and the dialog are then posted back
        // with runOnUiThread.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<ImageEntity> items = new ArrayList<>();
            for (ImageEntity entity : HideDBManager.getInstance().queryVisibleImages(false)) {
                if (mode == 0 || TextUtils.isEmpty(entity.getTempPrivacyAlbum())) {
                    items.add(entity);
                }
            }
            activity.runOnUiThread(() -> {
                // When nothing matches, a toast is shown instead of the dialog, so export is never
                // offered for zero items.
                if (items.isEmpty()) {
                    ToastUtils.showToast(activity, ResourceIds3.no_content);
                    return;
                }
                new ChoiceDialog(activity, activity.getString(R.string.menu_export_photos))
                        .setMessage(activity.getString(R.string.export_message, items.size(), getExportDirectory()))
                        .setConfirm(activity.getString(R.string.menu_export_photos), v -> export(items))
                        .show();
            });
        });
    }

    private void export(List<ImageEntity> items) {
        List<TaskItem> tasks = new ArrayList<>();
        for (ImageEntity entity : items) {
            tasks.add(new CopyTask(entity));
        }
        OperationTask task = new OperationTask(activity, tasks);
        task.setOperationParam(new OperationParam(OperationParam.TYPE_COPY, false));
        task.setProcessCallback(new ProcessCallback() {
            @Override
            public void onPrepare(Context context, TaskItem taskItem) {
                ImageEntity entity = (ImageEntity) taskItem.getData();
                // The original path is preferred and the current file path is the fallback. For
                // example, an original of /DCIM/a.jpg gives the name a.jpg inside the Export
                // directory.
                String original = TextUtils.isEmpty(entity.getOriginalPath()) ? entity.getFilePath() : entity.getOriginalPath();
                String target = getExportDirectory() + File.separator + new File(original).getName();
                entity.setNewPath(AppDirs.buildRestorePath(target, target));
            }

            @Override
            public void onResult(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    // Only successful copies are handed to the media index, under the destination
                    // path that onPrepare set.
                    MediaIndexManager.getInstance().addPath(((ImageEntity) taskItem.getData()).getNewPath());
                }
            }
        });
        task.setResultListener(new OperationTask.ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                // count is the number that succeeded. Zero, including when every copy failed,
                // shows the failure toast and posts no event.
                if (count > 0) {
                    ToastUtils.showToast(activity, activity.getString(R.string.export_done, count));
                    EventBus.getDefault().post(DataChangeEvent.of(5));
                } else {
                    ToastUtils.showToast(activity, ResourceIds3.toastOperationFailed);
                }
            }
        });
        TaskScheduler.getInstance().submit(task);
    }
}
