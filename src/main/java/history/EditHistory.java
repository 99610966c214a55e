/*
 * Keeps two stacks of style-change records, shared through one instance: undo reverts the newest
 * record and moves it to the redo stack, and redo does the reverse. Calls on an empty stack do
 * nothing.
 */
package history;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of the text stickers' style changes: each change is added as a record; undo
 * takes back the last one, redo puts the last undone one back. A new record ends the redo history.
 */
public class EditHistory {

    private static final EditHistory INSTANCE = new EditHistory();

    private final List<EditHistoryRecord> undoList = new ArrayList<>();
    private final List<EditHistoryRecord> redoList = new ArrayList<>();

    public static EditHistory getInstance() {
        return INSTANCE;
    }

    public void addRecord(EditHistoryRecord record) {
        undoList.add(record);
        // After adding A and B, undoing B, then adding C, B can no longer be redone.
        redoList.clear();
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            EditHistoryRecord record = undoList.remove(undoList.size() - 1);
            record.undo();
            redoList.add(record);
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            EditHistoryRecord record = redoList.remove(redoList.size() - 1);
            record.redo();
            undoList.add(record);
        }
    }
}
