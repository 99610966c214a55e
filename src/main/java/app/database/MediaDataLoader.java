/*
 * A stateless singleton that hands work on to other classes. reload runs a full sync through
 * MediaSyncManager. loadImages asks AlbumUtils for a group's images, using the grouping option
 * AppConfig holds at the moment of the call.
 */
package app.database;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.gallery.core.AppConfig;
import app.nativead.AlbumUtils;

/**
 * Loads the gallery's media: reload syncs the media database with the device again (after the
 * device's media changed), loadImages gives the images of one album, grouped as the gallery is
 * set to group them.
 */
public class MediaDataLoader {

    private static final MediaDataLoader INSTANCE = new MediaDataLoader();

    public static MediaDataLoader getInstance() {
        return INSTANCE;
    }

    public void reload() {
        MediaSyncManager.getInstance().syncAll();
    }

    public List loadImages(GroupEntity group) {
        return AlbumUtils.getImagesOfGroup(group, AppConfig.groupOption);
    }
}
