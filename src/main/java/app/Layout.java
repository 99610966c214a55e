/*
 * A single static field, initialised from R when the class loads, holds the FAQ screen's layout
 * id.
 */
package app;

import com.prisario.gallery.R;

/**
 * Layout resource ids that ActivityFaq reads, taken from the app's R.
 */
public abstract class Layout {
    public static int activityFaq = R.layout.activity_faq;
}
