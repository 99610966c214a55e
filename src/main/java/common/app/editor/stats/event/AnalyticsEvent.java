/*
 * Carries no fields, so subscribers tell it apart only by its type; create() returns a new
 * instance on each call.
 */
package common.app.editor.stats.event;

/**
 * A usage record for the editor's statistics, made when the user adds a cut-out sticker.
 */
public class AnalyticsEvent {

    public static AnalyticsEvent create() {
        return new AnalyticsEvent();
    }
}
