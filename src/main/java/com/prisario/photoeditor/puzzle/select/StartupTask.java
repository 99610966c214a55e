/*
 * Clears the shared puzzle cache when run, so a puzzle started from the select screen begins
 * without the editor states and decoded pictures an earlier puzzle left there.
 */
package com.prisario.photoeditor.puzzle.select;

import com.prisario.photoeditor.puzzle.PuzzleCache;

/**
 * Run when a new puzzle is started from the select screen: forgets the editor states and decoded
 * pictures an earlier puzzle left in the cache, so the new one starts clean. Not run when the
 * screen only picks a replacement for the open puzzle.
 */
public class StartupTask implements Runnable {

    public StartupTask(PuzzleSelectActivity activity) {
    }

    @Override
    public void run() {
        PuzzleCache.clear();
    }
}
