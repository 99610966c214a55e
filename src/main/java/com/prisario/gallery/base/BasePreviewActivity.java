/*
 * Every entry point goes through startPreview. It copies the list into DataStore and always stores
 * the selector, then starts the preview by class name with the starting item itself, not its
 * index, as an extra. The static getters expose the bar state that the behaviour base class keeps.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Parcelable;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.nativead.SelectionManager2;
import l6.DataStore;

/**
 * Base of the list screens whose items open in the full-screen preview. The list travels to
 * PhotoPreviewActivity through DataStore ("preview_data", and "picture_selector" when the preview
 * can change the selection); the starting item, the album and the slideshow flag go in the intent.
 */
public abstract class BasePreviewActivity extends BaseBehaviorActivity {
    /** The preview screen, named so the list screens' base does not depend on the screen's code. */
    private static final String PREVIEW_ACTIVITY = "com.prisario.gallery.activity.PhotoPreviewActivity";

    /** Height of the list screen's toolbar, for dialogs placed below it. */
    public static int getBarHeight() {
        return barHeight;
    }

    /** True while the list screen's toolbar has slid away. */
    public static boolean isBarHidden() {
        return lastBarHidden;
    }

    /** Opens the preview at the first item. */
    public void openPreview(List images, GroupEntity group) {
        startPreview(images, 0, group, null, false);
    }

    /** Opens the preview at images[position]; group is the album the images belong to, or null. */
    public void openPreview(List images, int position, GroupEntity group) {
        startPreview(images, position, group, null, false);
    }

    /** Opens the preview in selection mode: selecting there changes the selection of selector. */
    public void openSelectPreview(List images, int position, SelectionManager2 selector) {
        startPreview(images, position, null, selector, false);
    }

    /** Opens the preview playing the images as a slideshow from the first one. */
    public void startSlideShow(List images, GroupEntity group) {
        startPreview(images, 0, group, null, true);
    }

    private void startPreview(List images, int position, GroupEntity group, SelectionManager2 selector, boolean slide) {
        // Stores a copy, so later changes to the caller's list do not reach the preview.
        DataStore.put("preview_data", new ArrayList(images));
        // Always written, so a null here replaces any selector left by an earlier selection
        // preview.
        DataStore.put("picture_selector", selector);
        Intent intent = new Intent().setClassName(this, PREVIEW_ACTIVITY);
        // The item is sent, not its index. An out-of-range position, such as 5 in a 3-item list,
        // sends no item at all. The cast requires list items to be Parcelable.
        if (position >= 0 && position < images.size()) {
            intent.putExtra("preview_position", (Parcelable) images.get(position));
        }
        if (group != null) {
            intent.putExtra("group_entity", group);
        }
        intent.putExtra("is_slide", slide);
        startActivity(intent);
    }
}
