/*
 * One eagerly made instance posts each record to the default EventBus; log is a second name for
 * record and does the same.
 */
package common.app.editor.stats.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the editor's usage records to whoever counts them: each record is posted on the event
 * bus, where a statistics subscriber can pick it up.
 */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void record(AnalyticsEvent event) {
        // With no subscriber registered for the event's type, EventBus delivers it nowhere and the
        // record is dropped.
        EventBus.getDefault().post(event);
    }

    public void log(AnalyticsEvent event) {
        record(event);
    }
}
