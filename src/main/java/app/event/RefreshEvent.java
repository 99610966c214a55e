/*
 * Carries no data; of returns a fresh instance on each call.
 */
package app.event;

/**
 * Posted after albums were pinned or unpinned in the database, so album lists refresh.
 */
public class RefreshEvent {

    public static RefreshEvent of() {
        return new RefreshEvent();
    }
}
