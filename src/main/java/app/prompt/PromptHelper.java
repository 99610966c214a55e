/*
 * Holds only the DialogListener contract. The prompt UI and how the action is wired belong to its
 * implementations.
 */
package app.prompt;

import android.app.Activity;

/**
 * The prompts the app shows to move the user on (such as the upgrade prompt).
 */
public class PromptHelper {

    /** Shows a prompt whose confirm button runs the given action. */
    public interface DialogListener {

        void show(Activity activity, Runnable action);
    }
}
