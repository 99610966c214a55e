/*
 * A task item that copies one photo or video to the path its entity holds as new path; getData
 * hands the entity back to the task runner.
 */
package transfer;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.operation.FileWork;
import app.gallery.operation.TaskItem;

/**
 * An OperationTask item that copies its photo or video to the entity's new path, leaving the
 * original where it is.
 */
public class CopyTask implements TaskItem {
    /**
     * Carries both the source path and the target path.
     */
    private final ImageEntity entity;

    public CopyTask(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object getData() {
        return entity;
    }

    @Override
    public boolean execute(Context context) {
        // With no target path the task fails without copying; otherwise the result is whatever
        // FileWork.copy reports.
        return entity.getNewPath() != null && FileWork.copy(entity.getFilePath(), entity.getNewPath());
    }
}
