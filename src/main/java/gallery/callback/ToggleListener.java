/*
 * Callback for a hidden event and for changes to one boolean flag.
 */
package gallery.callback;

public interface ToggleListener {
    void onHidden();
    void onFlagChanged(boolean flag);
}
