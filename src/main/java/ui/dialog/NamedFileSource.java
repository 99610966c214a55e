/*
 * Extends FileSource with a name.
 */
package ui.dialog;

public interface NamedFileSource extends FileSource {
    String getName();
}
