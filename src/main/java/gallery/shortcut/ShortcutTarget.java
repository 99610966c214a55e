/*
 * Glide bitmap target that turns the result of a cover load into exactly one album shortcut. A
 * ready bitmap is passed on, while a failed or cleared load passes null, so ShortcutUtil falls
 * back to its default album icon.
 */
package gallery.shortcut;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.ApplicationHolder;

import imageload.ImageLoadCallback;
import com.bumptech.glide.request.transition.Transition;

public class ShortcutTarget extends ImageLoadCallback {
    private final GroupEntity entity;
    private final int type;
    /**
     * Set by the first callback, so a later one, such as a clear after a failure, creates no
     * second shortcut.
     */
    private boolean done;

    public ShortcutTarget(GroupEntity entity, int type) {
        this.entity = entity;
        this.type = type;
    }

    @Override
    public void onResourceReady(Object bitmap, Transition transition) {
        createShortcut((Bitmap) bitmap, transition);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        createShortcut(null, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        createShortcut(null, null);
    }

    public void createShortcut(Bitmap bitmap, Transition transition) {
        if (done) {
            return;
        }
        done = true;
        Application application = ApplicationHolder.getInstance().getApplication();
        // Type 2 comes from the refresh of existing shortcuts and takes the dynamic-shortcut path;
        // every other value requests a new pinned shortcut.
        if (type == 2) {
            ShortcutUtil.addDynamicShortcut(application, entity, bitmap);
        } else {
            ShortcutUtil.createPinnedShortcut(application, entity, bitmap);
        }
    }
}
