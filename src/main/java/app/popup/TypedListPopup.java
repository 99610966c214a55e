/*
 * Popup shown below its anchor. It takes the data source's typed list when a source is set, and
 * otherwise one of four activity lists chosen by the listType given at construction.
 */
package app.popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TypedListPopup extends ListPopup {
    private int listType;

    public TypedListPopup(BaseActivity activity, int listType, ItemListener itemListener) {
        super(activity, itemListener);
        this.listType = listType;
    }

    @Override
    protected List getItems() {
        // A set data source wins over listType. Its default getTypedItems returns null, which
        // stops show.
        if (dataSource != null) {
            return dataSource.getTypedItems();
        } else if (listType == 1) {
            return activity.getTypeOnePopupItems();
        } else if (listType == 2) {
            return activity.getTypeTwoPopupItems();
        } else if (listType == 3) {
            return activity.getTypeThreePopupItems();
        } else if (listType == 4) {
            return activity.getTypeFourPopupItems();
        }
        // Any other listType gives an empty list, so the popup still shows, with no rows, at the
        // minimum width.
        return new ArrayList();
    }
}
