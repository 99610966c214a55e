/*
 * Above-anchor popup that takes its items from the data source's second list when one is set, and
 * otherwise from the activity's folder items.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class FolderListPopup extends AbovePopupList {
    public FolderListPopup(BaseActivity activity, ItemListener itemListener) {
        super(activity, itemListener);
    }

    public FolderListPopup(BaseActivity activity, PopupDataSource dataSource, ItemListener itemListener) {
        super(activity, itemListener);
        // Only stored here; items are read from it each time show runs.
        this.dataSource = dataSource;
    }

    @Override
    protected List getItems() {
        return dataSource != null ? dataSource.getSecondItems() : activity.getFolderPopupItems();
    }
}
