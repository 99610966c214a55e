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
}
