/*
 * A single-method callback that ImageSaver.save calls once per save with the outcome.
 */
package core.app.editor.task.save;

/**
 * Told how saving an edited picture ended: whether it was written and its path (null when not).
 * It is called on the saving thread.
 */
public interface SaveCallback {

    void onSaved(boolean result, String path);
}
