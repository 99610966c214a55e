/*
 * Adds tool fragment handling and an exit confirmation to BaseActivity for the editor screens.
 * showFragment and removeFragment run fragment transactions against the fragmentContainerId view,
 * which every subclass layout must contain. showExitDialog decides between leaving at once and
 * asking first, based on the caller's hasChanges flag.
 */
package com.prisario.photoeditor.base;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prisario.gallery.R;

import app.dialog.ExitCallback;

/**
 * Base of the editors that open their tools as fragments over the editing area (into the
 * fragmentContainerId view of their layout) and ask before dropping an edit.
 */
public abstract class BaseEditorActivity extends BaseActivity {

    /** Shows a tool fragment over the editing area, replacing the one shown before. */
    public void showFragment(Fragment fragment) {
        // replace removes whatever fragment holds the container, so only one tool is open at a
        // time; commitAllowingStateLoss lets this run after the state is saved, at the cost that
        // the change may be missing when the screen is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerId, fragment)
                .commitAllowingStateLoss();
    }

    /** Closes a tool fragment. */
    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Leaving the editor: with changes the user is asked first and callback runs only on
     * confirmation; without changes it runs at once.
     */
    public void showExitDialog(boolean hasChanges, ExitCallback callback) {
        // No changes: the callback runs immediately and no dialog is built.
        if (!hasChanges) {
            callback.onExit();
            return;
        }
        // The negative button has no listener, so it only closes the dialog and the user stays in
        // the editor.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setNegativeButton(R.string.exit_negative, null)
                .setPositiveButton(R.string.exit_positive, (dialog, which) -> callback.onExit())
                .show();
    }
}
