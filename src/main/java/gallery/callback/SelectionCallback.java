/*
 * Abstract callback: subclasses must implement attach and detach, while show and hide default to
 * no-ops.
 */
package gallery.callback;

public abstract class SelectionCallback {

    public void onShow() {
    }

    public abstract void onAttach();

    public void onHide() {
    }

    public abstract void onDetach();
}
