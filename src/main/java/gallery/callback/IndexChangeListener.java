/*
 * Callback with a single method that receives a changed integer index.
 */
package gallery.callback;

public interface IndexChangeListener {
    void onIndexChanged(int index);
}
