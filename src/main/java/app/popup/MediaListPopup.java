/*
 * Popup shown below its anchor at the default position, with items from the data source's other
 * list when one is set, else from the activity's media items.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class MediaListPopup extends ListPopup {
    public MediaListPopup(BaseActivity activity, ItemListener itemListener) {
        super(activity, itemListener);
    }

    @Override
    protected List getItems() {
        // The default getOtherItems returns null, and then show does nothing.
        return dataSource != null ? dataSource.getOtherItems() : activity.getMediaPopupItems();
    }
}
