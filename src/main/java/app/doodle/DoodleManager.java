/*
 * Keeps one shared undo and redo history of strokes for every doodle tool, held in two lists used
 * as stacks whose last element is the top. addStroke pushes onto the undo stack and empties the
 * redo stack. undo and redo move the top stroke from one stack to the other and return a copy of
 * the undo stack. Each change that can alter the counts reports both sizes to the single listener,
 * on the calling thread. release empties both stacks without telling anyone.
 */
package app.doodle;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo history of the doodle tools. The drawing view records each finished stroke with
 * addStroke; undo and redo move the last stroke between the two stacks and return the strokes
 * that remain drawn, which the view redraws. The tool's listener hears the number of undo and
 * redo steps after every change, to enable its buttons.
 */
public class DoodleManager {

    /**
     * Created once, so all tools share this history until clearHistory or release empties it.
     */
    private static final DoodleManager INSTANCE = new DoodleManager();

    /**
     * Holds the strokes still drawn, oldest first, so a copy of it is exactly what the view
     * redraws.
     */
    private final List<Object> undoStack = new ArrayList<>();
    private final List<Object> redoStack = new ArrayList<>();
    /**
     * Only one listener is held at a time, and a new one replaces the old.
     */
    private DoodleListener listener;

    public static DoodleManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DoodleListener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name this replaces the current listener rather than adding a second one.
     */
    public void addListener(DoodleListener listener) {
        setListener(listener);
    }

    public void removeListener() {
        this.listener = null;
    }

    /** Records a new stroke; it ends the redo history. */
    public void addStroke(Object stroke) {
        undoStack.add(stroke);
        // After an undo, a new stroke makes the undone strokes unreachable, so redo must not bring
        // them back on top of it.
        redoStack.clear();
        notifyChanged();
    }

    /** Takes back the last stroke and returns the strokes still drawn. */
    public List undo() {
        if (!undoStack.isEmpty()) {
            // Example: undo [a, b, c] and redo [] become undo [a, b] and redo [c], and [a, b] is
            // returned. With an empty undo stack nothing moves, no one is told, and an empty list
            // is returned.
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            notifyChanged();
        }
        // A copy is returned so the caller cannot change the history through it.
        return new ArrayList<>(undoStack);
    }

    /** Puts back the last undone stroke and returns the strokes now drawn. */
    public List redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            notifyChanged();
        }
        return new ArrayList<>(undoStack);
    }

    public List getUndoStroke() {
        return undo();
    }

    public List getRedoStroke() {
        return redo();
    }

    public void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        notifyChanged();
    }

    /** Drops the history and the listener when a tool closes. */
    public void release() {
        undoStack.clear();
        redoStack.clear();
        // Unlike clearHistory this sends no notice, because the listener is dropped at the same
        // time.
        listener = null;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }
    }

    /**
     * Told the number of undo and redo steps after each change; it may be called off the main
     * thread.
     */
    public interface DoodleListener {

        void onHistoryChanged(int undoCount, int redoCount);
    }
}
