package convert;

import ui.dialog.NamedFileSource;

/**
 * One file of a batch file task (rename, move, convert): the file it starts from (its path) and
 * the name or path it should get (its name).
 */
public class FileItem {

    private final NamedFileSource source;

    public FileItem(NamedFileSource source) {
        this.source = source;
    }

    public NamedFileSource getSource() {
        return source;
    }
}
