/*
 * Carries no data; create simply returns a new instance to post.
 */
package event;

/**
 * Posted when the user opens an album or a picture from the album grid.
 */
public class AnalyticsEvents {

    public static AnalyticsEvents create() {
        return new AnalyticsEvents();
    }
}
