/*
 * Serves as the ProcessCallback for trash-restore tasks started by
 * ImageActions.hideImagesWithSpaceCheck. onPrepare picks each entity's target path from its
 * current and original paths, and onResult moves a successful entity's records from the hide
 * database into the media database and the index.
 */
package app.gallery.core;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.database.ImageSnapshot;
import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.gallery.operation.TaskItem;
import app.gallery.operation.listener.ProcessCallback;
import storage.AppDirs;
import app.task.MediaIndexManager;

/**
 * Has no fields, so a single instance can serve every item of a task.
 */
class MoveOutCallback implements ProcessCallback {
    @Override
    public void onPrepare(Context context, TaskItem taskItem) {
        ImageEntity entity = (ImageEntity) taskItem.getData();
        // The path set here is read back in onResult through getNewPath.
        entity.setNewPath(AppDirs.buildRestorePath(
                entity.getFilePath(), entity.getOriginalPath()));
    }

    @Override
    public void onResult(Context context, TaskItem taskItem, boolean success) {
        if (success) {
            ImageEntity entity = (ImageEntity) taskItem.getData();
            String oldPath = entity.getFilePath();
            String newPath = entity.getNewPath();
            // setData has to run before saveImage so the media database records the restored path.
            // The hide row is then deleted by the old path.
            entity.setData(newPath);
            MediaDatabase.getInstance().saveImage(entity);
            HideDBManager.getInstance().deleteByPath(oldPath);
            // The index snapshot is stored under the new path, taken from the entity after its
            // path changed.
            MediaIndexManager.getInstance()
                    .updateSnapshot(newPath, ImageSnapshot.fromEntity(entity));
        }
    }
}
