/*
 * Keeps one album as a plain field with no clearing logic of its own, so the code that reads the
 * target must also set it back to null.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Base of the screens that list albums: an album to scroll to can be left for the list, which
 * scrolls to it after its next load and then clears it.
 */
public abstract class BaseGroupActivity extends BaseGalleryActivity {
    private GroupEntity scrollTarget;

    public GroupEntity getScrollTarget() {
        return scrollTarget;
    }

    public void setScrollTarget(GroupEntity scrollTarget) {
        this.scrollTarget = scrollTarget;
    }
}
