/*
 * Builds a view intent for the link and starts it from the given context, adding
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity; any exception from parsing or
 * starting is swallowed.
 */
package ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the app that views it (usually the browser); nothing happens when no app can.
 */
public abstract class LinkOpener {

    public static void open(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
