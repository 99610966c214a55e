package app.event;

/**
 * Posted when the app comes back to the foreground after a long enough time in the
 * background, so pages can refresh their media.
 */
public class AppResumeEvent {
}
