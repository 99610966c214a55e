/*
 * Lets a row react when a drag picks it up and releases it.
 */
package app.dragsort;

public interface ItemTouchViewHolder {
    void onItemSelected();
    void onItemClear();
}
