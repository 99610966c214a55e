/*
 * Carries one flag read through isOverwrite; a new instance reports false.
 */
package options;

/**
 * Options of a ConvertTask: whether a file already at the destination is replaced (by default it
 * is not, and that item fails).
 */
public class ConvertOptions {

    private boolean overwrite;

    public boolean isOverwrite() {
        return overwrite;
    }
}
