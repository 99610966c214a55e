/*
 * Wraps a NamedFileSource as a task item. getData hands back the source itself. execute moves the
 * file at the source's path to the source's name, and fails at once when no name was set.
 */
package convert;

import android.content.Context;

import app.gallery.operation.FileWork;
import app.gallery.operation.TaskItem;
import ui.dialog.NamedFileSource;

/**
 * One file of a batch file task (rename, move, convert): the file it starts from (its path) and
 * the name or path it should get (its name). As an OperationTask item it renames the file to that
 * path.
 */
public class FileItem implements TaskItem {

    private final NamedFileSource source;

    public FileItem(NamedFileSource source) {
        this.source = source;
    }

    public NamedFileSource getSource() {
        return source;
    }

    @Override
    public Object getData() {
        return source;
    }

    @Override
    public boolean execute(Context context) {
        // A null name returns false before FileWork.move is called, so the file is left untouched.
        // Otherwise the result is whatever move reports.
        return source.getName() != null && FileWork.move(context, source.getPath(), source.getName());
    }
}
