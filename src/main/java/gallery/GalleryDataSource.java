package gallery;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * 获取相册数据的接口
 */
public interface GalleryDataSource {

    /**
     * The lists are raw, so element types depend on the implementation.
     */
    List getImages();

    List getImagesInGroup(GroupEntity entity);

    /**
     * 获取所有分组列表
     */
    List getGroups();
    boolean isSupported();
    void refreshData();
    void deleteImage(ImageEntity entity, boolean originalNeedDelete);


}
