/*
 * Serves gallery images and groups from the local photo database through PhotoDao, and delegates
 * the support check and refreshes to GalleryManager.
 */
package gallery;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.photo.db.PhotoDao;
import media.GalleryManager;

/**
 * 本地相册的数据源，默认相册数据为本地图片
 */
public class DefaultGalleryDataSource implements GalleryDataSource {
    @Override
    public List getImages() {
        return PhotoDao.getInstance().getAllImages(true);
    }

    @Override
    public List getImagesInGroup(GroupEntity entity) {
        return PhotoDao.getInstance().getImagesInGroup(entity);
    }

    @Override
    public List getGroups() {
        return PhotoDao.getInstance().getGroups();
    }

    @Override
    public boolean isSupported() {
        // Reads GalleryManager's static enabled flag at call time, so the answer follows later
        // changes to that flag.
        return GalleryManager.enabled;
    }

    @Override
    public void refreshData() {
        GalleryManager.getInstance().refresh();
    }

    @Override
    public void updateEntity(ImageEntity entity, boolean originalNeedDelete) {
        // Writes the edited entity back through PhotoDao.insert.
        PhotoDao.getInstance().insert(entity);
    }
}
