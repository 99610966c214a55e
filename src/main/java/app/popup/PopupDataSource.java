/*
 * Supplies item lists to popups in place of the activity. The first and second lists must be
 * provided; the typed and other lists default to null, which keeps those popups from showing.
 */
package app.popup;

import java.util.List;

public abstract class PopupDataSource {
    public abstract List getFirstItems();

    public abstract List getSecondItems();

    public List getTypedItems() {
        return null;
    }

    public List getOtherItems() {
        return null;
    }
}
