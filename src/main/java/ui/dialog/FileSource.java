/*
 * Supplies a title, a path and an index-addressed Uri for a file source.
 */
package ui.dialog;

import android.net.Uri;

public interface FileSource {
    String getTitle();

    String getPath();

    Uri getUri(int index);
}
