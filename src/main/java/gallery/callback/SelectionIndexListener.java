/*
 * Callback that receives a count together with a flag saying whether the selection is empty.
 */
package gallery.callback;

public interface SelectionIndexListener {
    void onSelectionChanged(int count, boolean isEmpty);
}
