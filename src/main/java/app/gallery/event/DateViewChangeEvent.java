package app.gallery.event;

/**
 * Posted when the date grouping of the photo list changes; the list reloads from the start.
 */
public class DateViewChangeEvent {
}
