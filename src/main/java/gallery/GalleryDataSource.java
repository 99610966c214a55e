/*
 * Defines how the gallery reads images and groups. Default methods forward older call names to the
 * abstract queries, so an implementer writes only getImages, getImagesInGroup and getGroups plus
 * the support, refresh and update hooks.
 */
package gallery;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * 获取相册数据的接口
 */
public interface GalleryDataSource {

    List getImages();

    /**
     * getAllImages and loadAllImages both return whatever getImages returns.
     */
    default List getAllImages() { return getImages(); }

    default List loadAllImages() { return getImages(); }

    List getImagesInGroup(GroupEntity entity);

    /**
     * getGroupImages, loadGroupImages and getBucketImages all forward to getImagesInGroup.
     */
    default List getGroupImages(GroupEntity entity) { return getImagesInGroup(entity); }

    default List loadGroupImages(GroupEntity entity) { return getImagesInGroup(entity); }

    default List getBucketImages(GroupEntity entity) { return getImagesInGroup(entity); }

    /**
     * 获取所有分组列表
     */
    List getGroups();

    /**
     * Alias for getGroups.
     */
    default List loadGroups() { return getGroups(); }
    boolean isSupported();
    void refreshData();
    void updateEntity(ImageEntity entity, boolean originalNeedDelete);


}
