/*
 * Above-anchor popup that takes its items from the data source's first list when one is set, and
 * otherwise from the activity's album items.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class AlbumListPopup extends AbovePopupList {
    public AlbumListPopup(BaseActivity activity, ItemListener itemListener) {
        super(activity, itemListener);
    }

    public AlbumListPopup(BaseActivity activity, PopupDataSource dataSource, ItemListener itemListener) {
        super(activity, itemListener);
        // Assigned after the super constructor, which is enough because items are only read later,
        // when show runs.
        this.dataSource = dataSource;
    }

    @Override
    protected List getItems() {
        return dataSource != null ? dataSource.getFirstItems() : activity.getAlbumPopupItems();
    }
}
