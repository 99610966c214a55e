package freestyle;

import app.editor.freestyle.FreestyleImage;

/**
 * Told by the freestyle view what happens to its pictures, so the host can open or close the
 * picture's menu and refresh its lists.
 */
public interface EditListener {

    /** A picture was tapped and is now selected. */
    void onItemSelected(FreestyleImage image);

    /** No picture is selected any more. */
    void onSelectionCleared();

    /** A picture was added. */
    void onItemAdded();

    /** Pictures were removed. */
    void onItemsChanged();

    /** The selected picture was drawn over the others. */
    void onItemBroughtToFront(FreestyleImage image);
}
