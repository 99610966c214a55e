/*
 * Implementations write only onPhotoSaved; onSaved is a default that forwards the same list to it,
 * so either call reaches the listener.
 */
package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by a save task which files it wrote. It travels in the editor's params, so it is
 * Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {

    /** The paths (String) of the files saved, called once on the saving thread. */
    void onPhotoSaved(List paths);

    default void onSaved(List paths) {
        onPhotoSaved(paths);
    }
}
