/*
 * Static builders for the view and sort menus. Each call returns a new mutable list, so callers
 * can change their copy without affecting later calls.
 */
package app.popup;

import app.resources2.ResourceIds3;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupItems {

    public static List getViewItems() {
        List items = new ArrayList();
        items.add(MenuItem2.ofResource(ResourceIds3.viewOptionFirst));
        items.add(MenuItem2.ofResource(ResourceIds3.viewOptionSecond));
        items.add(MenuItem2.ofResource(ResourceIds3.viewOptionThird));
        return items;
    }

    public static List getSortItems() {
        List items = new ArrayList();
        // The text is loaded eagerly through the application, and ListPopup displays it instead of
        // the resource whenever it is non-empty. The numbers in titleRes are then not used for the
        // title.
        items.add(MenuItem2.of(0,com.lb.library.ApplicationHolder.getInstance().getApplication().getString(ResourceIds3.sortOptionFirst)));
        items.add(MenuItem2.of(1,com.lb.library.ApplicationHolder.getInstance().getApplication().getString( ResourceIds3.sortOptionSecond)));
        return items;
    }
}
