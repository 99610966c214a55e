/*
 * Keeps the back button, feedback and list view ids as static fields, initialised from R when the
 * class is loaded.
 */
package app;

import com.prisario.gallery.R;

/**
 * View resource ids that ActivityFaq reads, taken from the app's R.
 */
public abstract class Id {
    public static int back = R.id.back;
    public static int feedback = R.id.feedback;
    public static int recyclerView = R.id.recyclerView;
}
