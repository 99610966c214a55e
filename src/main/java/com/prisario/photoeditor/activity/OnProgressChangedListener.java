/*
 * EditHistory calls it after every add and after every undo or redo that moves.
 */
package com.prisario.photoeditor.activity;

/**
 * Told where the editor's undo history stands: progress is the index of the step shown, max the
 * number of steps.
 */
public interface OnProgressChangedListener {

    void onProgressChanged(int progress, int max);
}
