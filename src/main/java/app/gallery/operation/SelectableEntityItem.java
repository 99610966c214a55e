/*
 * Wraps one ImageEntity as a task item whose work is moving its file from getFilePath to
 * getNewPath.
 */
package app.gallery.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An item that moves its photo or video to the entity's new path (set by the task's onPrepare):
 * into the privacy space or the trash, or back out of them.
 */
public class SelectableEntityItem implements TaskItem {
    private final ImageEntity entity;

    public SelectableEntityItem(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object getData() {
        return entity;
    }

    @Override
    public boolean execute(Context context) {
        // Without a new path nothing moves and the item fails. FileWork.move also fails when both
        // paths are equal or the source is missing.
        return entity.getNewPath() != null && FileWork.move(context, entity.getFilePath(), entity.getNewPath());
    }
}
