package app.photoeditor.core;

import java.util.List;

import filter.Filter;

/**
 * Groups of photos and the image source for the editor.
 */
public interface PhotoListProvider {
    List getPhotosByGroup(int group);

    List getGroups();

    int getItemCountOf(int group);

    Filter getImageSource();

    List getAllPhotos();

    /*
     * Lists by the group numbers EditorItemProvider names: 4 the special items, 5 the effects, 9
     * the shapes.
     */

    default List getGlitchFilters() {
        return getPhotosByGroup(4);
    }

    default List getEffectList() {
        return getPhotosByGroup(5);
    }

    default List getTextures() {
        return getPhotosByGroup(9);
    }
}
