/*
 * Single-method callback that ClearDoodleDialog calls from its positive button.
 */
package app.dialog;

/**
 * Told when the user confirms leaving an edit and dropping its changes.
 */
public interface ExitCallback {
    void onExit();
}
