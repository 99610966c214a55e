/*
 * Wraps one ImageEntity as a task item whose work is a permanent delete of the entity's file path
 * through FileWork.
 */
package app.gallery.operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An item that deletes its photo or video for good.
 */
public class EntityItem implements TaskItem {
    private final ImageEntity entity;

    public EntityItem(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object getData() {
        return entity;
    }

    @Override
    public boolean execute(Context context) {
        // A file that is already missing counts as deleted, so the item still succeeds.
        return FileWork.delete(context, entity.getFilePath());
    }
}
